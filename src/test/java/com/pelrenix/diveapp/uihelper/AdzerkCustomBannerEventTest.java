package com.pelrenix.diveapp.uihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.ui.activity.ToolsActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdzerkCustomBannerEventTest extends AppTest {

    @Test
    public void loadBannerGetsItsBannerFromTheLocalAdServer() {
        ToolsActivity screen = open(ToolsActivity.class);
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
        waitFor(() -> !banners.isEmpty());

        // the decision's click address opens in the browser
        banners.get(0).performClick();
        Intent click = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, click.getAction());
        assertEquals("http://127.0.0.1:8780/advertise/", click.getDataString());
    }
}
