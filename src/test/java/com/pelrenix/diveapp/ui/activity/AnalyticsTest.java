/*
 * Checks what a screen reports to the analytics libraries over its lifecycle, reading the
 * recorders exposed on the library classes. On setup it reports a page view, an activity start and
 * an app-events activation. On stop the start is removed and a Mixpanel event carries the time on
 * screen. The second test checks that the lifecycle handler logs a Session event when the app goes
 * to the background after a pause followed by a resume.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.ui.application.MyLifecycleHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

public class AnalyticsTest extends AppTest {

    @Test
    public void aScreenReportsItsViewToAnalyticsAndItsTimeOnStop() throws Exception {
        // These recorders are static and outlive a test, so they are cleared to keep earlier
        // screens' entries out of the asserts.
        AppEventsLogger.activations.clear();
        EasyTracker.getInstance().startedActivities.clear();
        ActivityController<EventsActivity> controller = Robolectric.buildActivity(EventsActivity.class).setup();
        EventsActivity events = controller.get();
        // The tracker must hold exactly one view, /Events, so the screen reported itself once.
        assertEquals(List.of("/Events"),
                GoogleAnalytics.getInstance(events).getTracker(events.getString(R.string.tracker_id)).views);
        assertTrue(EasyTracker.getInstance().startedActivities.contains(EventsActivity.class.getName()));
        assertEquals(List.of(events.getString(R.string.fb_app_id)), AppEventsLogger.activations);

        // Stopping must end the activity's tracking and log its Mixpanel event.
        controller.pause().stop();
        assertFalse(EasyTracker.getInstance().startedActivities.contains(EventsActivity.class.getName()));
        List<JSONObject> tracked = MixpanelAPI.getInstance(events, BaseActivity.MIXPANEL_TOKEN).events;
        // get() throws NoSuchElementException when no Events event was logged, which fails the
        // test.
        JSONObject screen = tracked.stream().filter(e -> e.optString("event").equals("Events")).findFirst().get();
        assertTrue(screen.getJSONObject("properties").has("Time on Screen"));
    }

    @Test
    public void goingToTheBackgroundAfterAPauseWithoutStopTracksTheSession() throws Exception {
        // the counts are static, and other tests leave screens open: start from none
        for (Field count : MyLifecycleHandler.class.getDeclaredFields()) {
            // Every static int field is reset through reflection, whatever its name.
            if (count.getType() == int.class) {
                count.setAccessible(true);
                count.setInt(null, 0);
            }
        }
        ActivityController<EventsActivity> controller = Robolectric.buildActivity(EventsActivity.class).setup();
        List<JSONObject> tracked = MixpanelAPI.getInstance(controller.get(), MyLifecycleHandler.MIXPANEL_TOKEN).events;
        // a dialog-styled screen covers it and goes, then the user leaves the app
        controller.pause().resume();
        // Events logged around the brief pause are dropped, so only what the final stop logs is
        // checked.
        tracked.clear();
        controller.pause().stop();
        assertTrue(tracked.stream().anyMatch(e -> e.optString("event").equals("Session")));
    }
}
