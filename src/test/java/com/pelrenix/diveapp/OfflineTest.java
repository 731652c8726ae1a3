/*
 * Checks how the list screens behave when the site server goes away. Rows fetched earlier come
 * back from cache with an error dialog and a reload button. Lists that reached their end offline
 * page again after a pull once the server is back. Each test first loads every screen online, then
 * stops the shared server, then starts a fresh one and stores it in the shared field so the class
 * teardown stops it.
 */
package com.pelrenix.diveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.pelrenix.diveapp.ui.activity.EventsActivity;
import com.pelrenix.diveapp.ui.activity.JobsActivity;
import com.pelrenix.diveapp.ui.activity.LibraryActivity;
import com.pelrenix.diveapp.ui.activity.NewsActivity;
import com.pelrenix.diveapp.ui.activity.PressReleaseActivity;
import com.pelrenix.diveapp.ui.activity.ScreenTest;
import com.pelrenix.diveapp.ui.activity.TrendingActivity;
import com.pelrenix.stubserver.SiteServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class OfflineTest extends ScreenTest {

    /**
     * Parallel to LISTS: the screen at index i holds its pull-to-refresh list under the id at
     * index i.
     */
    private static final List<Class<? extends FragmentActivity>> SCREENS = List.of(EventsActivity.class, JobsActivity.class,
            LibraryActivity.class, PressReleaseActivity.class);
    private static final int[] LISTS = {R.id.events, R.id.jobs, R.id.library, R.id.press_releases};

    @Test
    public void listScreensShowCachedRowsWithErrorAndReloadRowThenReloadOnceServerIsBack() throws Exception {
        // Row texts per screen while online, kept to compare the cached rows against later.
        List<String> online = new ArrayList<String>();
        for (int i = 0; i < SCREENS.size(); i++) {
            View list = open(SCREENS.get(i)).findViewById(LISTS[i]);
            waitFor(() -> rows((PullToRefreshListView) list) > 0);
            online.add(rowTexts(list));
        }

        // From here on requests fail, so any rows can only come from what the first pass cached.
        server.stop();
        List<FragmentActivity> offline = new ArrayList<FragmentActivity>();
        for (int i = 0; i < SCREENS.size(); i++) {
            FragmentActivity screen = open(SCREENS.get(i));
            View list = screen.findViewById(LISTS[i]);
            waitFor(() -> rows((PullToRefreshListView) list) > 0);
            assertEquals(online.get(i), rowTexts(list));
            // The latest dialog belongs to this screen, because each screen's dialog is dismissed
            // before the next screen opens.
            AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(error.isShowing());
            assertEquals(screen.getString(R.string.on_network_exception_message), shadowOf(error).getMessage().toString());
            error.dismiss();
            assertTrue(screen.findViewById(R.id.button_reload).isShown());
            offline.add(screen);
        }

        // Reassigned so the reloads below and the class teardown use the running server.
        server = SiteServer.start();
        for (int i = 0; i < SCREENS.size(); i++) {
            FragmentActivity screen = offline.get(i);
            // Clicking reload hides the button at once. The reload is then awaited until the
            // loader manager holds no loader under id 1, and the rows must again match the online
            // texts.
            screen.findViewById(R.id.button_reload).performClick();
            assertFalse(screen.findViewById(R.id.button_reload).isShown());
            waitFor(() -> screen.getSupportLoaderManager().getLoader(1) == null);
            assertEquals(online.get(i), rowTexts(screen.findViewById(LISTS[i])));
        }
    }

    /**
     * A page asked for at a list's end while offline, and never cached, comes back empty and ends the list. Once
     * online, a pull brings the first page back and the list pages at its end again.
     */
    @Test
    public void listsEndedOfflinePageAgainOnceRefreshedOnline() throws Exception {
        // A copy, since List.of gives an immutable list whose addAll would throw
        // UnsupportedOperationException.
        List<Class<? extends FragmentActivity>> screens = new ArrayList<Class<? extends FragmentActivity>>(SCREENS);
        screens.addAll(List.of(NewsActivity.class, TrendingActivity.class));
        int[] lists = {R.id.events, R.id.jobs, R.id.library, R.id.press_releases, R.id.news, R.id.trending};
        // Row counts each list reaches once fully paged online, index-matched to screens and
        // lists: seven for News, six for the others.
        int[] all = {6, 6, 6, 6, 7, 6};
        List<FragmentActivity> shown = new ArrayList<FragmentActivity>();
        for (int i = 0; i < screens.size(); i++) {
            FragmentActivity screen = open(screens.get(i));
            // Waiting until no loader runs leaves each screen holding only its first page before
            // the server goes away.
            waitFor(() -> !screen.getSupportLoaderManager().hasRunningLoaders());
            shown.add(screen);
        }

        server.stop();
        for (int i = 0; i < screens.size(); i++) {
            FragmentActivity screen = shown.get(i);
            PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(lists[i]);
            // The page asked for at the end cannot be fetched and was never cached, so the list
            // must stay at the first page's five rows.
            scrollToEnd(list.getRefreshableView());
            waitFor(() -> !screen.getSupportLoaderManager().hasRunningLoaders());
            assertEquals(5, rows(list));
        }

        server = SiteServer.start();
        for (int i = 0; i < screens.size(); i++) {
            PullToRefreshListView list = (PullToRefreshListView) shown.get(i).findViewById(lists[i]);
            // The pull refreshes the first page from the restarted server. Only after it ends does
            // a scroll to the end fetch further pages, until the count reaches the matching total,
            // e.g. 7 for News.
            pull(list);
            waitFor(() -> !list.isRefreshing());
            scrollToEnd(list.getRefreshableView());
            // Copied to a local because the lambda cannot capture the loop variable i, which is
            // not effectively final.
            int whole = all[i];
            waitFor(() -> rows(list) == whole);
        }
    }

    /** The texts of every row the list's adapter holds, laid out or not. */
    private static String rowTexts(View pullToRefreshList) {
        // Reads through the adapter rather than the laid-out children, so rows scrolled off screen
        // still count.
        ListView list = ((PullToRefreshListView) pullToRefreshList).getRefreshableView();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView gets no view to recycle, so each row is built fresh before texts collects
            // its visible text views.
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }
}
