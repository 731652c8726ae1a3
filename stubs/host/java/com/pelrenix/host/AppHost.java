/*
 * Stand-in for the Android host, for the README's start command: starts the site's server stand-in, then runs the
 * app under Robolectric as Android does (the Application from the manifest, then the launcher activity and each
 * activity it starts), lets the loaders finish, prints the screen's texts and writes a PNG of it.
 */
package com.pelrenix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrenix.stubserver.SiteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppHost {

    @Test
    public void run() throws Exception {
        SiteServer server = SiteServer.start();
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = null;
            while (intent != null) {
                System.out.println("Starting " + intent.getComponent().getClassName());
                // Each started activity is built and resumed on its own, and the previous one is
                // never paused or stopped, unlike Android, which pauses the calling activity when
                // it starts another.
                activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                String shown = settle(activity);
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent == null) {
                    System.out.println("Screen of " + activity.getClass().getSimpleName() + ":\n" + shown);
                }
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/screen.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Runs the main looper as time passes, until no progress shows and the screen's texts stop changing, or an
     * activity is started, or 30 s have passed.
     */
    private static String settle(Activity activity) throws InterruptedException {
        String shown = null;
        long end = System.currentTimeMillis() + 30000;
        for (int still = 0; (still < 10 || busy(activity.getWindow().getDecorView()))
                && System.currentTimeMillis() < end; ) {
            // Each pass moves the looper's clock forward 250 ms but sleeps only 100 ms of real
            // time, so delayed work runs sooner than it would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(100);
            String now = texts(activity.getWindow().getDecorView());
            still = now.equals(shown) ? still + 1 : 0;
            shown = now;
            if (shadowOf(activity).peekNextStartedActivity() != null) {
                break;
            }
        }
        return shown;
    }

    private static boolean busy(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (busy(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : text + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
