/*
 * Checks the library screen. The end of the list pages in a sixth item, and a tapped item opens
 * the detail screen at that item's address. A search does not filter the list; it opens the detail
 * screen on the library search address with the typed words appended.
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

public class LibraryActivityTest extends ScreenTest {

    @Test
    public void listOpensAnItemAndSearches() {
        LibraryActivity library = open(LibraryActivity.class);
        ListView list = ((PullToRefreshListView) library.findViewById(R.id.library)).getRefreshableView();
        // A row's texts come joined by line breaks, so this matches the title and the line below
        // it as one string.
        waitFor(() -> texts(list).contains("Guide to campus wireless\nNetCo"));

        // The first page holds five of the six items; the end of the list loads the sixth.
        int count = list.getCount();
        scrollToEnd(list);
        waitFor(() -> list.getCount() == count + 1);
        scrollToEnd(list);
        // This waits after the second scroll as well, so the row is drawn before tapRow searches
        // the shown rows for it.
        waitFor(() -> texts(list).contains("Budgeting for student systems"));
        tapRow(list, "Budgeting for student systems");
        Intent detail = shadowOf(library).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(SiteServer.BASE_URL + "library/4/", detail.getStringExtra(DetailActivity.URL));

        ((EditText) library.findViewById(R.id.search_field)).setText("tablets");
        library.findViewById(R.id.search_button).performClick();
        Intent search = shadowOf(library).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), search.getComponent().getClassName());
        // The term is appended to Urls.SEARCH_LIBRARY as typed; a plain word such as "tablets"
        // needs no escaping, so this does not show how other terms are encoded.
        assertEquals(Urls.SEARCH_LIBRARY + "tablets", search.getStringExtra(DetailActivity.URL));
    }
}
