package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelrenix.diveapp.AppTest;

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
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
            t += 100;
        }
    }

    /** Taps the shown row whose texts hold the given text. */
    protected static void tapRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        fail("no row shows " + text);
    }
}
