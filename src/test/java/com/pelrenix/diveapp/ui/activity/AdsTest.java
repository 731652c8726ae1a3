/*
 * Checks that the ads settings are fetched once and reused. The first screen waits for the
 * application to finish its check and shows an ad view in its banner row. A second screen shows
 * the banner too, and the requests recorded by the rule prove no second settings request went out.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubView;
import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.ui.application.UtilityDiveApplication;

import org.junit.Rule;
import org.junit.Test;

public class AdsTest extends AppTest {

    @Rule
    public final SentRequests sent = new SentRequests();

    @Test
    public void adsAnswerIsKeptAndEachScreenShowsTheBannerRow() {
        EventsActivity first = open(EventsActivity.class);
        UtilityDiveApplication app = (UtilityDiveApplication) first.getApplication();
        // The check finishes off the main thread, so waitFor keeps idling until the application
        // reports it.
        waitFor(app::hasCheckedAds);
        assertTrue(app.shouldShowAds());
        View row = first.findViewById(R.id.layout_ad);
        waitFor(row::isShown);
        assertTrue(((ViewGroup) row).getChildAt(0) instanceof MoPubView);

        JobsActivity second = open(JobsActivity.class);
        waitFor(() -> texts(second.findViewById(R.id.jobs)).contains("Network Engineer"));
        waitFor(second.findViewById(R.id.layout_ad)::isShown);
        // Exactly one request path across both screens contains advert_settings, so the second
        // screen used the kept answer.
        assertEquals(1, sent.uris.stream().filter(u -> u.getPath().contains("advert_settings")).count());
    }
}
