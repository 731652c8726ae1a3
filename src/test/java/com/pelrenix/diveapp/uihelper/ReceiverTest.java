/*
 * Sends the push-open broadcast, restricted to the app's own package so that only its manifest
 * receivers get it, and checks which activity is started. A site-relative url reaches
 * DetailActivity, which resolves it against the site's base URL when loading its WebView. A url
 * flagged offsite is passed on unchanged in the url extra.
 */
package com.pelrenix.diveapp.uihelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.ui.activity.DetailActivity;
import com.pelrenix.stubserver.SiteServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ReceiverTest extends AppTest {

    /** Opening a push reaches the Receiver from the manifest, which opens the pushed page of the site. */
    @Test
    public void pushOpenOpensThePage() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.parse.push.intent.OPEN").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", "{\"alert\":\"Breaking\",\"url\":\"news/2/\"}"));
        waitFor(() -> true);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), page.getComponent().getClassName());
        // The flags must be exactly NEW_TASK, which Android requires when an activity is started
        // from a non-activity context such as a receiver.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, page.getFlags());

        // The started intent is given to a real DetailActivity, to check the URL its WebView
        // finally loads.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, page).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.details);
        assertEquals(SiteServer.BASE_URL + "news/2/", shadowOf(web).getLastLoadedUrl());
    }

    /** An offsite url is opened as it is. */
    @Test
    public void offsitePushKeepsItsUrl() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.parse.push.intent.OPEN").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", "{\"url\":\"http://127.0.0.1:8781/news/3/\",\"offsite\":1}"));
        waitFor(() -> true);
        // Here the url extra is taken directly from the started intent, and no detail screen is
        // built.
        assertEquals("http://127.0.0.1:8781/news/3/", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }
}
