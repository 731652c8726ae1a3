/*
 * Opens each screen that shows a single page of the site in a WebView. For each one it checks the
 * URL loaded, whether JavaScript is on and whether the ad layout is visible. It then fetches the
 * same URL over the network to confirm that the server answers with the page's heading. Ads are
 * switched on in the application first, so a hidden ad layout reflects the screen itself.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.ui.application.UtilityDiveApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WebPagesTest extends ScreenTest {

    /** Each page screen loads its page from the site; Advertise and the sign-up page show no ad. */
    @Test
    public void toolsAboutAdvertiseAndSignUpLoadTheirPages() throws IOException {
        UtilityDiveApplication app = (UtilityDiveApplication) RuntimeEnvironment.getApplication();
        // Both flags are set before any screen opens, because each screen reads them while it
        // builds its layout.
        app.setCheckedAds(true);
        app.setShowAds(true);
        assertPage(open(ToolsActivity.class), R.id.details, Urls.TOOLS, "Tools", true, true);
        assertPage(open(AboutUsActivity.class), R.id.details, Urls.ABOUT_US, "About Us", false, true);
        assertPage(open(AdvertiseActivity.class), R.id.details, Urls.ADVERTISE, "Advertise", false, false);
        assertPage(open(SignUpActivity.class), R.id.signup, Urls.SIGN_UP, "Newsletter Sign-up", false, false);
    }

    private static void assertPage(BaseActivity screen, int webViewId, String url, String title,
            boolean javaScript, boolean ad) throws IOException {
        // Waiting for the ad layout to exist ensures the content view is inflated before the
        // WebView and the ad layout are read.
        waitFor(() -> screen.findViewById(R.id.layout_ad) != null);
        WebView page = (WebView) screen.findViewById(webViewId);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals(javaScript, page.getSettings().getJavaScriptEnabled());
        assertEquals(ad, screen.findViewById(R.id.layout_ad).getVisibility() == View.VISIBLE);
        // The shadow WebView only records the URL and fetches nothing, so the page is fetched
        // directly with java.net.URL to prove the server serves a page whose h1 equals the title.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + title + "</h1>"));
        }
    }
}
