package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelrenix.diveapp.AppTest;

import java.time.Duration;

/** Base of the screen tests: a finger swipes a list to its end, a finger taps a row. */
public abstract class ScreenTest extends AppTest {

    /** Drags the list upwards, slowly so that it does not fling, until its last row shows. */
    protected static void scrollToEnd(ListView list) {
        int x = list.getWidth() / 2;
        long t = SystemClock.uptimeMillis();
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            int y = list.getHeight() - 10;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (; y > 10; y -= 20) {
                t += 100;
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            t += 100;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** A finger taps the middle of the shown row whose texts hold the given text. */
    protected static void tapRow(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                int x = row.getLeft() + row.getWidth() / 2;
                int y = row.getTop() + row.getHeight() / 2;
                long t = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return;
            }
        }
        fail("no row shows " + text);
    }
}
