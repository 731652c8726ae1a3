/*
 * Checks TrendingActivity's tabs, which all share one pull-to-refresh list. The default tab loads
 * five rows, and the Latest tab replaces them after a fling and keeps five through a pull. The
 * A-list button shows three rows and its header. The Best tab grows by a page when the list is
 * scrolled to the end, and its first row opens a detail page titled Trending. Each step waits on
 * the row count, because every click refills the list asynchronously.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.Trend;
import com.pelrenix.diveapp.data.TrendingAList;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import org.junit.Test;

public class TrendingActivityTest extends ScreenTest {

    /**
     * Reads the first data row past the headers. The A-list tab holds TrendingAList rows and the
     * other tabs hold Trend rows, so the name comes from whichever type is present; any other row
     * type would throw ClassCastException.
     */
    private static String first(PullToRefreshListView list) {
        Object row = list.getRefreshableView().getItemAtPosition(list.getRefreshableView().getHeaderViewsCount());
        return row instanceof Trend ? ((Trend) row).getAuthorName() : ((TrendingAList) row).getName();
    }

    @Test
    public void tabsLoadPageRefreshAndOpen() {
        TrendingActivity trending = open(TrendingActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) trending.findViewById(R.id.trending);
        waitFor(() -> rows(list) == 5);
        assertEquals("Tom Ray", first(list));

        // The Latest tab is empty while its first page loads; a fling that stops then asks for no next page.
        // The empty page is laid out and the fling stopped before the looper runs, so the first page cannot come first.
        ListView rows = list.getRefreshableView();
        fling(rows);
        trending.findViewById(R.id.trending_latest).performClick();
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        rows.smoothScrollBy(0, 0);
        waitFor(() -> rows(list) == 5);
        assertEquals("Ann Lee", first(list));
        pull(list);
        waitFor(() -> !list.isRefreshing());
        assertEquals(5, rows(list));

        trending.findViewById(R.id.a_list).performClick();
        waitFor(() -> rows(list) == 3);
        assertEquals(View.VISIBLE, trending.findViewById(R.id.a_list_header).getVisibility());

        trending.findViewById(R.id.trending_best).performClick();
        // Reaching the end of the list loads a further page, which brings the Best tab to six
        // rows.
        scrollToEnd(list.getRefreshableView());
        waitFor(() -> rows(list) == 6);
        assertTrue(trending.findViewById(R.id.trending_best).isSelected());
        // rows is the same ListView as list's refreshable view, so this taps the first Best row.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(trending).getNextStartedActivity();
        assertEquals(Urls.BASE_URL + "trending/2/", detail.getStringExtra(DetailActivity.URL));
        // The title extra is fixed for every trending row, whatever the tapped item is.
        assertEquals("Trending", detail.getStringExtra(DetailActivity.TITLE));
    }
}
