/*
 * Builds every gesture from MotionEvents dispatched straight to the view, with event times stepped
 * by hand. scrollToEnd spaces its moves 100 ms apart and fling spaces them 5 ms apart. tapRow only
 * sees drawn children, so a row must be on screen before it can be found. pull and tapRow idle the
 * main looper so that delayed work runs before the caller checks.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrenix.diveapp.AppTest;

import java.time.Duration;

/** Base of the screen tests: a finger pulls a view to refresh, swipes a list to its end, taps a row; what lists and the menu show. */
public abstract class ScreenTest extends AppTest {

    /** Goes back to the top, drags the view down by twice its height and lets go; the view calls its refresh listener. */
    protected static void pull(PullToRefreshBase<?> view) {
        view.getRefreshableView().scrollTo(0, 0);
        if (view.getRefreshableView() instanceof ListView) {
            // By pixels: setSelection(0) would stop below a header that is not selectable (the jobs search).
            ListView list = (ListView) view.getRefreshableView();
            // Scrolls up half a height per pass until the first drawn row is at position 0 or 1
            // and its top is not cut off. An empty list has no children and skips the loop.
            while (list.getChildCount() > 0 && (list.getFirstVisiblePosition() > 1 || list.getChildAt(0).getTop() < 0)) {
                list.scrollListBy(-list.getHeight() / 2);
            }
        }
        // Lets 100 ms of main looper time pass so the scroll settles before the drag begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // All events share one time, t. The drag goes down 5 px from the top and moves in 20 px
        // steps from y 25 to just under twice the height. For a 400 px view that is 25, 45, and so
        // on up to 785, then up at 800.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        for (int y = 25; y < 2 * view.getHeight(); y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 2 * view.getHeight(), 0));
    }

    /** Drags the list upwards, slowly so that it does not fling, at least once and until its last row shows. */
    protected static void scrollToEnd(ListView list) {
        // Each stroke goes down 10 px above the bottom and moves up 20 px every 100 ms until y is
        // 10, which is 0.2 px per ms. t carries over between strokes, so each stroke's events come
        // after the previous stroke's.
        int x = list.getWidth() / 2;
        long t = SystemClock.uptimeMillis();
        do {
            int y = list.getHeight() - 10;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (; y > 10; y -= 20) {
                t += 100;
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            t += 100;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        } while (list.getLastVisiblePosition() < list.getCount() - 1);
    }

    /** Flicks the list upwards, fast, so that it goes on scrolling after the finger leaves. */
    protected static void fling(ListView list) {
        int x = list.getWidth() / 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, list.getHeight() - 10, 0));
        // Moves 40 px every 5 ms, which is 8 px per ms, forty times scrollToEnd's speed, and lifts
        // at y 10 five ms after the last move.
        for (int y = list.getHeight() - 10; y > 10; y -= 40) {
            t += 5;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** A finger taps the middle of the shown row whose texts hold the given text. */
    protected static void tapRow(ViewGroup list, String text) {
        // Only drawn children are searched, so a row scrolled out of view fails the test; the
        // first matching row wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                // Taps the row's centre in the list's coordinates, with down and up 50 ms apart.
                // Idling a second afterwards lets the click, and any screen it starts, run before
                // the caller checks.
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

    /** The rows the list's adapter holds, without the list's own header and footer rows. */
    protected static int rows(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Headers and footers count in getCount, so both are taken off; an empty adapter gives 0.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts of the menu's group rows, as its adapter makes them. */
    protected static String groups(ExpandableListView menu) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < menu.getExpandableListAdapter().getGroupCount(); i++) {
            // Group views are built fresh, collapsed and without a view to reuse, so the text does
            // not depend on what is drawn.
            out.append(texts(menu.getExpandableListAdapter().getGroupView(i, false, null, menu)));
        }
        return out.toString();
    }
}
