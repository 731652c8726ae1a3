/*
 * Checks the Dashboard's tiles. They load three into the left column and two into the right, a
 * pull refreshes them without adding tiles, and tapping a tile opens a detail screen with the
 * tile's page URL and its section title.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import org.junit.Test;

public class DashboardActivityTest extends ScreenTest {

    @Test
    public void tilesLoadRefreshAndOpenTheirPage() {
        DashboardActivity dashboard = open(DashboardActivity.class);
        LinearLayout left = (LinearLayout) dashboard.findViewById(R.id.left_column);
        LinearLayout right = (LinearLayout) dashboard.findViewById(R.id.right_column);
        // The wait ends only when both columns are filled, five tiles in all.
        waitFor(() -> left.getChildCount() == 3 && right.getChildCount() == 2);
        assertEquals("Campus networks get a refresh\n", texts(left.getChildAt(0).findViewById(R.id.dashboard_content)));

        PullToRefreshScrollView scroll = (PullToRefreshScrollView) dashboard.findViewById(R.id.dashboard_contener);
        pull(scroll);
        waitFor(() -> !scroll.isRefreshing());
        // The same counts after the refresh show the tiles were replaced, not appended.
        assertEquals(3, left.getChildCount());
        assertEquals(2, right.getChildCount());

        // The right column's second tile is the library item. Its click must pass the base URL
        // plus library/1/ and the title Library.
        View library = right.getChildAt(1);
        assertEquals("Guide to campus wireless\n", texts(library.findViewById(R.id.dashboard_content)));
        library.performClick();
        Intent detail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Urls.BASE_URL + "library/1/", detail.getStringExtra(DetailActivity.URL));
        assertEquals("Library", detail.getStringExtra(DetailActivity.TITLE));
    }
}
