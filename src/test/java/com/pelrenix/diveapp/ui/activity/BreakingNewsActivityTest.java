/*
 * Checks how the screen opened from a push notification uses the JSON in the com.parse.Data extra.
 * A site path loads in its web view against the server base. An offsite URL goes to the browser
 * with the Dashboard started after it. Data without a usable URL opens the Dashboard. In every
 * case but the site path the screen finishes.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.R;
import com.pelrenix.stubserver.SiteServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BreakingNewsActivityTest extends AppTest {

    /**
     * Overloads the inherited open with a String payload and builds the start intent with the
     * application as context.
     */
    private static BreakingNewsActivity open(String data) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BreakingNewsActivity.class)
                .putExtra("com.parse.Data", data);
        return Robolectric.buildActivity(BreakingNewsActivity.class, start).setup().get();
    }

    @Test
    public void showsThePushedPage() {
        BreakingNewsActivity breaking = open("{\"url\":\"/news/1/\",\"itemTitle\":\"Big news\"}");
        WebView web = (WebView) breaking.findViewById(R.id.details);
        // The load can follow background work, so the test waits for any URL before comparing.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The payload's relative url /news/1/ must load as the server base followed by news/1/.
        assertEquals(SiteServer.BASE_URL + "news/1/", shadowOf(web).getLastLoadedUrl());
        // A site page opens no other screen.
        assertNull(shadowOf(breaking).getNextStartedActivity());
    }

    /** An offsite page goes to the browser, then the Dashboard opens; bad data opens the Dashboard. Either way the screen closes. */
    @Test
    public void offsiteOrBadDataLeadToTheDashboard() {
        BreakingNewsActivity offsite = open("{\"url\":\"http://example.org/story\",\"offsite\":true}");
        // The started intents come back latest first.
        assertEquals(DashboardActivity.class.getName(), shadowOf(offsite).getNextStartedActivity().getComponent().getClassName());
        Intent browser = shadowOf(offsite).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://example.org/story"), browser.getData());
        assertTrue(offsite.isFinishing());

        // Three kinds of bad data: text that is not JSON, JSON with no url field, and a url
        // containing a space.
        for (String bad : new String[] {"not json", "{\"alert\":\"no url\"}", "{\"url\":\"a b\"}"}) {
            BreakingNewsActivity breaking = open(bad);
            assertEquals(DashboardActivity.class.getName(), shadowOf(breaking).getNextStartedActivity().getComponent().getClassName());
            assertTrue(breaking.isFinishing());
        }
    }
}
