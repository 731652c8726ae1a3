/*
 * Drives TopicsPageActivity under Robolectric with a topic id and name passed as extras. The first
 * test checks that the news, features and events sections fill from the server, keep the same
 * counts after a pull-to-refresh, and open detail pages on a tap. The second checks that an
 * unknown topic id gives an error dialog and a reload row instead of rows. Both tests build the
 * screen with open, then poll with waitFor, because rows arrive after setup returns.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TopicsPageActivityTest extends ScreenTest {

    /**
     * setup() creates, starts and resumes the activity, so its loading begins at once; in these
     * tests id 33 yields rows and id 99 an error.
     */
    private static TopicsPageActivity open(int id, String name) {
        Intent intent = new Intent().putExtra(TopicsPageActivity.TOPICNAME, name).putExtra(TopicsPageActivity.TOPICID, id);
        return Robolectric.buildActivity(TopicsPageActivity.class, intent).setup().get();
    }

    @Test
    public void topicPageShowsItsSectionsRefreshesAndOpensItems() {
        TopicsPageActivity page = open(33, "K-12");
        PullToRefreshListView news = (PullToRefreshListView) page.findViewById(R.id.news);
        PullToRefreshListView features = (PullToRefreshListView) page.findViewById(R.id.features);
        PullToRefreshListView events = (PullToRefreshListView) page.findViewById(R.id.events);
        // Only the news count is waited on, and features and events are read right after it, so
        // all three sections are expected to be filled once news shows its two rows.
        waitFor(() -> rows(news) == 2);
        assertEquals("K-12", ((TextView) page.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals(1, rows(features));
        assertEquals(2, rows(events));
        // Two news rows are fewer than the three shown at first (see TopicPageNewsAdapterTest), so
        // there is nothing left for the more button to reveal.
        assertEquals(View.GONE, page.findViewById(R.id.more_news).getVisibility());

        pull(news);
        waitFor(() -> !news.isRefreshing());
        assertEquals(2, rows(news));
        assertEquals(1, rows(features));
        assertEquals(2, rows(events));

        ListView newsRows = news.getRefreshableView();
        // Item positions include header views, so header count + 1 is the second news row, which
        // must link to news/4/.
        newsRows.performItemClick(null, newsRows.getHeaderViewsCount() + 1, 1);
        assertEquals(Urls.BASE_URL + "news/4/", shadowOf(page).getNextStartedActivity().getStringExtra(DetailActivity.URL));
        ListView eventRows = events.getRefreshableView();
        // Header count alone is the first event row.
        eventRows.performItemClick(null, eventRows.getHeaderViewsCount(), 0);
        assertEquals(Urls.BASE_URL + "events/2/", shadowOf(page).getNextStartedActivity().getStringExtra(DetailActivity.URL));
    }

    @Test
    public void unknownTopicShowsErrorAndReloadRow() {
        TopicsPageActivity page = open(99, "Nothing");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(page.findViewById(R.id.button_reload).isShown());
        assertEquals(0, rows((PullToRefreshListView) page.findViewById(R.id.news)));
    }
}
