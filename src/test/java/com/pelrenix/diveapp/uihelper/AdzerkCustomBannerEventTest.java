/*
 * Calls AdzerkCustomBannerEvent.loadBanner on a live ToolsActivity, with a listener that collects
 * loaded banner views and fails the test on any error. One test waits for the banner and taps it,
 * expecting a browser intent. The other makes the ad request's cookie lookup block until
 * loadBanner has returned. It passes only if the request did not run before loadBanner returned,
 * and the banner must still arrive afterwards.
 */
package com.pelrenix.diveapp.uihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.ui.activity.ToolsActivity;

import org.junit.Test;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AdzerkCustomBannerEventTest extends AppTest {

    @Test
    public void loadBannerGetsItsBannerFromTheLocalAdServer() {
        ToolsActivity screen = open(ToolsActivity.class);
        List<View> banners = load(screen);
        // The banner reaches the listener asynchronously, so the list is polled rather than read
        // right after load.
        waitFor(() -> !banners.isEmpty());

        // the decision's click address opens in the browser
        banners.get(0).performClick();
        Intent click = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, click.getAction());
        assertEquals("http://127.0.0.1:8780/advertise/", click.getDataString());
    }

    @Test
    public void loadBannerReturnsWhileTheAdRequestIsOnItsWay() {
        ToolsActivity screen = open(ToolsActivity.class);
        CountDownLatch returned = new CountDownLatch(1);
        List<Boolean> heldUntilReturn = new ArrayList<Boolean>();
        // the ad request waits (at most 5 s) for loadBanner to return on the main thread
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                try {
                    // await returns true if the latch is counted down within 5 s and false on
                    // timeout. If the request ran inside loadBanner on the main thread, countDown
                    // could not happen first, the wait would time out, and false would be
                    // recorded.
                    heldUntilReturn.add(returned.await(5, TimeUnit.SECONDS));
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                // Returning an empty map adds no cookie headers, so the request otherwise goes on
                // unchanged.
                return Collections.emptyMap();
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
        try {
            List<View> banners = load(screen);
            // countDown is placed right after load returns, so the latch marks exactly that
            // moment.
            returned.countDown();
            waitFor(() -> !banners.isEmpty());
        } finally {
            // Resetting the default in finally stops this handler from holding requests in later
            // tests.
            CookieHandler.setDefault(null);
        }
        // Entry 0 is the first cookie lookup; if no lookup happened, the list is empty and get
        // throws.
        assertTrue(heldUntilReturn.get(0));
    }

    /**
     * The banners list is returned empty and filled later by the listener; both extras maps are
     * empty.
     */
    private static List<View> load(ToolsActivity screen) {
        List<View> banners = new ArrayList<View>();
        new AdzerkCustomBannerEvent().loadBanner(screen, new CustomEventBanner.CustomEventBannerListener() {
            @Override
            public void onBannerLoaded(View bannerView) {
                banners.add(bannerView);
            }

            @Override
            public void onBannerFailed(MoPubErrorCode errorCode) {
                fail("no banner: " + errorCode);
            }
        }, new HashMap<String, Object>(), new HashMap<String, String>());
        return banners;
    }
}
