/*
 * Checks the Events list. Its first page shows an event's dates and place, scrolling to the end
 * loads the rest, a row tap opens that event's page in a detail screen, and a search opens the
 * search URL with the typed term appended.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.stubserver.SiteServer;

import org.junit.Test;

public class EventsActivityTest extends ScreenTest {

    @Test
    public void listPagesOpensAnEventAndSearches() {
        EventsActivity events = open(EventsActivity.class);
        ListView list = ((PullToRefreshListView) events.findViewById(R.id.events)).getRefreshableView();
        waitFor(() -> texts(list).contains("Campus IT Summit"));
        // The date range sits on one line and the place on the next, since texts puts each text
        // view on its own line.
        assertTrue(texts(list).contains("Apr 06, 2015 - Apr 08, 2015\nDenver, CO"));

        // The first page holds five of the six events; the end of the list loads the sixth.
        int firstPage = list.getCount();
        // Counted against the first page's count, so exactly one row must be added by the
        // end-of-list load.
        scrollToEnd(list);
        waitFor(() -> list.getCount() == firstPage + 1);
        // Scrolled again after the sixth row arrived, so the list's end, where it sits, is shown
        // for the tap.
        scrollToEnd(list);
        tapRow(list, "Registrars Meeting");
        Intent detail = shadowOf(events).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The sixth event opens its own page, events/6/, under the server base.
        assertEquals(SiteServer.BASE_URL + "events/6/", detail.getStringExtra(DetailActivity.URL));

        ((EditText) events.findViewById(R.id.search_field)).setText("summit");
        events.findViewById(R.id.search_button).performClick();
        Intent search = shadowOf(events).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), search.getComponent().getClassName());
        // The typed term goes straight after the search URL prefix.
        assertEquals(Urls.SEARCH_EVENT + "summit", search.getStringExtra(DetailActivity.URL));
    }
}
