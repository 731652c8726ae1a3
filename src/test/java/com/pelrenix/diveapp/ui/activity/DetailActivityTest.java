/*
 * Checks the web detail screen. It loads the URL passed in its intent, and a site link handed to
 * its web view client starts a new detail screen for that link while the current page stays
 * loaded.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DetailActivityTest extends AppTest {

    @Test
    public void pageLoadsAndASiteLinkOpensTheNextPage() {
        Intent intent = new Intent().putExtra(DetailActivity.URL, Urls.BASE_URL + "news/1/");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        WebView page = (WebView) detail.findViewById(R.id.details);
        // The URL is already loaded by the end of setup, so no wait is needed.
        assertEquals(Urls.BASE_URL + "news/1/", shadowOf(page).getLastLoadedUrl());

        // A tapped link reaches the view's client, which opens it in a new screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Urls.BASE_URL + "events/1/");
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Urls.BASE_URL + "events/1/", next.getStringExtra(DetailActivity.URL));
        // The last loaded URL is unchanged, so the link did not load in place.
        assertEquals(Urls.BASE_URL + "news/1/", shadowOf(page).getLastLoadedUrl());
    }
}
