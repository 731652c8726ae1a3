/*
 * Checks the news screen. Five stories load, the end of the list pages in two more, and a pull
 * refresh goes back to five; a tapped story opens its address. A topic picked from the dialog, or
 * passed in the intent, filters the list and survives a rebuild of the screen. "Show all" restores
 * unfiltered paging. The helpers read story titles past the header rows and pick a dialog row once
 * the topics button listens.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.News;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class NewsActivityTest extends ScreenTest {

    /**
     * Lists the titles of the adapter's rows, one per line. It skips the header rows so the first
     * entry is the first story, and relies on rows() to leave the footers out.
     */
    private static String titles(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows(list); i++) {
            out.append(((News) rows.getItemAtPosition(rows.getHeaderViewsCount() + i)).getTitle()).append('\n');
        }
        return out.toString();
    }

    /** Once the topics have come (the button listens only then), picks the dialog's row. */
    private static void pick(NewsActivity news, int row) {
        waitFor(() -> news.findViewById(R.id.view_topics).hasOnClickListeners());
        news.findViewById(R.id.view_topics).performClick();
        // The dialog is built after the click, so this waits until the latest dialog is a showing
        // AlertDialog before its list is tapped.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
    }

    @Test
    public void newsPagesAtTheEndRefreshesAndOpensAStory() {
        NewsActivity news = open(NewsActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) news.findViewById(R.id.news);
        waitFor(() -> rows(list) == 5);
        // One page is five stories; reaching the end loads two more, seven in all.
        scrollToEnd(list.getRefreshableView());
        waitFor(() -> rows(list) == 7);
        assertEquals("Colleges share open course material", ((News) list.getRefreshableView().getItemAtPosition(7)).getTitle());

        pull(list);
        // A refresh drops the paged-in rows, so the count falls back to a single page.
        waitFor(() -> rows(list) == 5 && !list.isRefreshing());

        list.getRefreshableView().performItemClick(null, 1, 0);
        Intent story = shadowOf(news).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8780/news/1/", story.getStringExtra(DetailActivity.URL));
    }

    /** A chosen topic filters the list, also after the screen is rebuilt; "Show all" brings back every story. */
    @Test
    public void topicFilterKeepsOnlyThatTopicsNews() {
        // Built through a controller rather than open(), so the same screen can be recreated
        // below.
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class, new Intent()).setup();
        NewsActivity news = controller.get();
        waitFor(() -> rows((PullToRefreshListView) news.findViewById(R.id.news)) == 5);
        // Dialog row 2 is Technology, as the label read after the rebuild shows.
        pick(news, 2);
        PullToRefreshListView list = (PullToRefreshListView) news.findViewById(R.id.news);
        waitFor(() -> rows(list) == 3);
        assertEquals("Campus networks get a refresh\nDistricts pilot tablets in class\nCoding clubs spread to middle schools\n", titles(list));

        // recreate rebuilds the screen as a rotation would. The rebuilt screen must restore the
        // topic label and show the same titles as the first screen's list.
        NewsActivity rebuilt = controller.recreate().get();
        assertEquals("Technology", ((TextView) rebuilt.findViewById(R.id.topic_selected)).getText().toString());
        assertEquals(titles(list), titles((PullToRefreshListView) rebuilt.findViewById(R.id.news)));

        // Dialog row 0 is "Show all"; picking it resets the label to "Latest News".
        pick(rebuilt, 0);
        PullToRefreshListView all = (PullToRefreshListView) rebuilt.findViewById(R.id.news);
        waitFor(() -> rows(all) == 5);
        assertEquals("Latest News", ((TextView) rebuilt.findViewById(R.id.topic_selected)).getText().toString());

        // Rebuilt after "Show all", the screen keeps the latest news and refreshes them unfiltered.
        NewsActivity again = controller.recreate().get();
        assertEquals("Latest News", ((TextView) again.findViewById(R.id.topic_selected)).getText().toString());
        PullToRefreshListView latest = (PullToRefreshListView) again.findViewById(R.id.news);
        pull(latest);
        waitFor(() -> !latest.isRefreshing());
        // Five rows after the pull show that the refresh fetched the unfiltered first page, not
        // Technology's three.
        assertEquals(5, rows(latest));
    }

    @Test
    public void topicLinkOpensFilteredNews() {
        // The extra holds "Online" while the label shows "Online Learning", so the screen matches
        // the extra to a topic rather than showing it as given.
        Intent intent = new Intent().putExtra(NewsActivity.TOPIC, "Online");
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class, intent).setup();
        NewsActivity news = controller.get();
        PullToRefreshListView list = (PullToRefreshListView) news.findViewById(R.id.news);
        waitFor(() -> rows(list) == 2);
        assertEquals("Online Learning", ((TextView) news.findViewById(R.id.topic_selected)).getText().toString());
        assertEquals("Online courses reach new learners\nColleges share open course material\n", titles(list));

        // A topic picked since the link stays when the screen is rebuilt.
        pick(news, 2);
        waitFor(() -> rows(list) == 3);
        NewsActivity rebuilt = controller.recreate().get();
        assertEquals("Technology", ((TextView) rebuilt.findViewById(R.id.topic_selected)).getText().toString());
        assertEquals(titles(list), titles((PullToRefreshListView) rebuilt.findViewById(R.id.news)));

        // A topic with no news (a link to an unknown one) ends its list; "Show all" after it pages to the end again.
        NewsActivity empty = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra(NewsActivity.TOPIC, "Arts")).setup().get();
        // This waits on the loaders rather than a row count, since an empty list gives no count to
        // wait for.
        waitFor(() -> !empty.getSupportLoaderManager().hasRunningLoaders());
        pick(empty, 0);
        PullToRefreshListView all = (PullToRefreshListView) empty.findViewById(R.id.news);
        waitFor(() -> rows(all) == 5);
        scrollToEnd(all.getRefreshableView());
        // Seven rows show that paging works again after the empty topic ended it.
        waitFor(() -> rows(all) == 7);
    }
}
