/*
 * Checks the press releases screen. The newest release shows first with its date, and the oldest
 * sits at the end of the list. Tapping the oldest opens the detail screen at that release's
 * address.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrenix.diveapp.R;
import com.pelrenix.stubserver.SiteServer;

import org.junit.Test;

public class PressReleaseActivityTest extends ScreenTest {

    @Test
    public void listShowsNewestFirstAndOpensARelease() {
        PressReleaseActivity releases = open(PressReleaseActivity.class);
        ListView list = ((PullToRefreshListView) releases.findViewById(R.id.press_releases)).getRefreshableView();
        // A row's title and date are joined by a line break, so this also checks how the date is
        // formatted.
        waitFor(() -> texts(list).contains("Learning platform adds offline mode\n03/10/15"));

        scrollToEnd(list);
        // The end row is checked without waiting, so the whole list is already present after the
        // first load.
        assertTrue(texts(list).contains("Tutoring service raises funds\n03/02/15"));
        tapRow(list, "Tutoring service raises funds");
        Intent detail = shadowOf(releases).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(SiteServer.BASE_URL + "press-releases/4/", detail.getStringExtra(DetailActivity.URL));
    }
}
