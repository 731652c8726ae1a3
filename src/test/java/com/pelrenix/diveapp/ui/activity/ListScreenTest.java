package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrenix.diveapp.AppTest;

import java.time.Duration;

/** Gestures on the pull-to-refresh lists, done through the views as a finger does them. */
public abstract class ListScreenTest extends AppTest {

    /** Goes back to the top, drags the view down by twice its height and lets go; the view calls its refresh listener. */
    protected static void pull(PullToRefreshBase<?> view) {
        view.getRefreshableView().scrollTo(0, 0);
        if (view.getRefreshableView() instanceof ListView) {
            ((ListView) view.getRefreshableView()).setSelection(0);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        for (int y = 25; y < 2 * view.getHeight(); y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 2 * view.getHeight(), 0));
    }

    /** Scrolls the list to its last row and lets it come to rest, as the end of a fling does. */
    protected static void scrollToEnd(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The rows the list's adapter holds, without the list's own header and footer rows. */
    protected static int rows(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
