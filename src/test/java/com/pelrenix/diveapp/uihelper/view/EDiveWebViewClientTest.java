/*
 * Exercises the WebViewClient that DetailActivity installs on its page. Tapped links are passed to
 * shouldOverrideUrlLoading, and the activity each one starts is read back. A load error is raised
 * by hand to check the error dialog and the reload row. Site links map to the app's own screens, a
 * topic link opens the news screen with the topic as an extra, and a link off the site opens in
 * the browser.
 */
package com.pelrenix.diveapp.uihelper.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.ui.activity.DashboardActivity;
import com.pelrenix.diveapp.ui.activity.DetailActivity;
import com.pelrenix.diveapp.ui.activity.NewsActivity;
import com.pelrenix.diveapp.ui.activity.PressReleaseActivity;
import com.pelrenix.diveapp.ui.activity.TrendingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class EDiveWebViewClientTest extends AppTest {

    private DetailActivity mDetail;
    private WebView mPage;

    /**
     * Every tap must be handled by the client (true), so the WebView never loads the link itself;
     * the intent returned is the one the tap started.
     */
    private Intent tap(String url) {
        assertTrue(shadowOf(mPage).getWebViewClient().shouldOverrideUrlLoading(mPage, url));
        return shadowOf(mDetail).getNextStartedActivity();
    }

    /**
     * The detail screen opens on the site's tools page, so the WebView and its client exist before
     * any tap.
     */
    private void open() {
        Intent intent = new Intent().putExtra(DetailActivity.URL, Urls.BASE_URL + "tools/");
        mDetail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        mPage = (WebView) mDetail.findViewById(R.id.details);
    }

    @Test
    public void linksOpenTheirScreens() {
        open();
        // The root of the site's public host opens the dashboard rather than the news list.
        assertEquals(DashboardActivity.class.getName(), tap("http://www.example-dive.com/").getComponent().getClassName());
        assertEquals(NewsActivity.class.getName(), tap(Urls.BASE_URL + "news/").getComponent().getClassName());
        // The trending link has no trailing slash and still maps to TrendingActivity.
        assertEquals(TrendingActivity.class.getName(), tap(Urls.BASE_URL + "trending").getComponent().getClassName());
        assertEquals(PressReleaseActivity.class.getName(), tap(Urls.BASE_URL + "press-releases/").getComponent().getClassName());

        Intent topic = tap(Urls.BASE_URL + "topic/K-12/");
        assertEquals(NewsActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("K-12", topic.getStringExtra("topic"));

        Intent outside = tap("http://example.org/news/2/");
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://example.org/news/2/", outside.getDataString());
    }

    @Test
    public void failedPageShowsErrorAndReloadsOnTap() {
        open();
        shadowOf(mPage).getWebViewClient().onReceivedError(mPage, -2, "no route", Urls.BASE_URL + "tools/");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The reload row is found inside the WebView, because the error view is added to the
        // WebView as a child.
        View reload = mPage.findViewById(R.id.button_reload);
        assertTrue(reload.isShown());

        reload.performClick();
        assertEquals(Urls.BASE_URL + "tools/", shadowOf(mPage).getLastLoadedUrl());
        // Reloading loads the failed page's URL again and removes the error view, leaving the
        // WebView with no children.
        assertEquals(0, mPage.getChildCount());
    }
}
