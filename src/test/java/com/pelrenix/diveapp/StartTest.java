/*
 * Checks the start-up path. The splash screen hands over to the Dashboard after two seconds and
 * finishes, the Dashboard's tiles come from the site server, and a splash left before its delay
 * has passed starts nothing.
 */
package com.pelrenix.diveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelrenix.diveapp.ui.activity.DashboardActivity;
import com.pelrenix.diveapp.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class StartTest extends AppTest {

    @Test
    public void splashOpensDashboardWithTilesFromServer() {
        SplashActivity splash = open(SplashActivity.class);
        // Two seconds of main-looper time lets the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the splash's own intent, so the Dashboard starts as the splash asked.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        waitFor(() -> texts(dashboard.getWindow().getDecorView()).contains("Campus networks get a refresh"));

        // A splash left with Back before its 2 s opens nothing.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup();
        left.get().onBackPressed();
        // The splash is torn down before its two seconds pass, so the idle below checks that its
        // delayed start opens nothing for a screen already left.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
