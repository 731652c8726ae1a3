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
import com.pelrenix.diveapp.ui.activity.PressReleaseActivity;
import com.pelrenix.stubserver.SiteServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class OfflineTest extends AppTest {

    private static final List<Class<? extends FragmentActivity>> SCREENS = List.of(EventsActivity.class, JobsActivity.class,
            LibraryActivity.class, PressReleaseActivity.class);
    private static final int[] LISTS = {R.id.events, R.id.jobs, R.id.library, R.id.press_releases};

    @Test
    public void listScreensShowCachedRowsWithErrorAndReloadRowThenReloadOnceServerIsBack() throws Exception {
        List<String> online = new ArrayList<String>();
        for (int i = 0; i < SCREENS.size(); i++) {
            View list = open(SCREENS.get(i)).findViewById(LISTS[i]);
            waitFor(() -> !rows(list).isEmpty());
            online.add(rows(list));
        }

        server.stop();
        List<FragmentActivity> offline = new ArrayList<FragmentActivity>();
        for (int i = 0; i < SCREENS.size(); i++) {
            FragmentActivity screen = open(SCREENS.get(i));
            View list = screen.findViewById(LISTS[i]);
            waitFor(() -> !rows(list).isEmpty());
            assertEquals(online.get(i), rows(list));
            AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(error.isShowing());
            assertEquals(screen.getString(R.string.on_network_exception_message), shadowOf(error).getMessage().toString());
            error.dismiss();
            assertTrue(screen.findViewById(R.id.button_reload).isShown());
            offline.add(screen);
        }

        server = SiteServer.start();
        for (int i = 0; i < SCREENS.size(); i++) {
            FragmentActivity screen = offline.get(i);
            screen.findViewById(R.id.button_reload).performClick();
            assertFalse(screen.findViewById(R.id.button_reload).isShown());
            waitFor(() -> screen.getSupportLoaderManager().getLoader(1) == null);
            assertEquals(online.get(i), rows(screen.findViewById(LISTS[i])));
        }
    }

    /** The texts of every row the list's adapter holds, laid out or not. */
    private static String rows(View pullToRefreshList) {
        ListView list = ((PullToRefreshListView) pullToRefreshList).getRefreshableView();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }
}
