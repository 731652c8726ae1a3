/*
 * Shared base for the Robolectric tests. One SiteServer starts before a test class and stops after
 * it. Static helpers open activities, pump the main looper until a condition holds, and collect
 * visible text. Subclasses reach the server through the static field, so a test that stops it and
 * starts another must assign the new one back here; otherwise stopServer stops the old one.
 */
package com.pelrenix.diveapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrenix.stubserver.SiteServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: the site's server stand-in runs on this machine, the app starts from its manifest. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static and shared by every test in a class. Tests that restart the server replace it here,
     * and stopServer stops whatever is stored last.
     */
    protected static SiteServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SiteServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while loaders work on their own threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Deadline of 20 s. Each pass idles the main looper and sleeps 20 ms so background loader
        // threads can post their results, which gives roughly a thousand passes before the
        // assertion fails.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds runs main-thread work queued alongside the
        // result, so views are settled when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        // The empty intent carries no extras, and setup drives the activity through create, start,
        // resume and visible before it is returned.
        return Robolectric.buildActivity(type, new Intent()).setup().get();
    }

    /** The texts of the visible text views under a view, one per line. */
    protected static String texts(View view) {
        // A hidden or gone view contributes nothing, and its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Buttons and edit fields are text views too, so their text counts. A title and a date,
        // for example, give "Title\nDate\n".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        // Other views give their children's texts concatenated in child order, and a leaf that is
        // not a group gives an empty string.
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
