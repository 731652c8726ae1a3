/*
 * Checks the jobs screen. Scrolling to the end of the list pages in a sixth job, and tapping a job
 * opens the detail screen at that job's own address. A search by keyword and place narrows the
 * list, and an empty search brings back the first page. Tapping the list's header row starts no
 * screen.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrenix.diveapp.R;
import com.pelrenix.stubserver.SiteServer;

import org.junit.Test;

public class JobsActivityTest extends ScreenTest {

    @Test
    public void listPagesOpensAJobAndSearches() {
        JobsActivity jobs = open(JobsActivity.class);
        ListView list = ((PullToRefreshListView) jobs.findViewById(R.id.jobs)).getRefreshableView();
        waitFor(() -> texts(list).contains("Network Engineer"));

        // The first page holds five of the six jobs; the end of the list loads the sixth.
        int firstPage = list.getCount();
        scrollToEnd(list);
        waitFor(() -> list.getCount() == firstPage + 1);
        // The second scroll brings the newly added row into view, since tapRow only looks among
        // the rows that are drawn.
        scrollToEnd(list);
        assertTrue(texts(list).contains("Policy Analyst"));

        tapRow(list, "Policy Analyst");
        Intent detail = shadowOf(jobs).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(SiteServer.BASE_URL + "jobs/6/", detail.getStringExtra(DetailActivity.URL));

        // A keyword and a place keep only the jobs that match both.
        ((EditText) jobs.findViewById(R.id.keywords)).setText("teacher");
        ((EditText) jobs.findViewById(R.id.city_or_zip)).setText("san francisco");
        jobs.findViewById(R.id.search_jobs).performClick();
        waitFor(() -> texts(list).contains("Science Teacher"));
        assertFalse(texts(list).contains("Math Teacher"));
        assertFalse(texts(list).contains("Instructional Designer"));

        // An empty search brings back every job.
        ((EditText) jobs.findViewById(R.id.keywords)).setText("");
        ((EditText) jobs.findViewById(R.id.city_or_zip)).setText("");
        jobs.findViewById(R.id.search_jobs).performClick();
        waitFor(() -> texts(list).contains("Network Engineer"));
        // The count matches the first page, so an empty search pages again from the top rather
        // than keeping the six rows loaded earlier.
        assertEquals(firstPage, list.getCount());

        // A search empties the list at once; a fling that stops then asks for no next page.
        fling(list);
        ((EditText) jobs.findViewById(R.id.keywords)).setText("astronaut");
        jobs.findViewById(R.id.search_jobs).performClick();
        // Nothing is asserted after this step; it only has to finish with no loader left running
        // and without throwing.
        waitFor(() -> !jobs.getSupportLoaderManager().hasRunningLoaders());
    }

    @Test
    public void tappingTheListHeaderOpensNothing() {
        JobsActivity jobs = open(JobsActivity.class);
        ListView list = ((PullToRefreshListView) jobs.findViewById(R.id.jobs)).getRefreshableView();
        waitFor(() -> texts(list).contains("Network Engineer"));
        // The list's header row carries the text "Jobs", so tapRow hits the header; the null
        // intent shows that a header tap starts nothing.
        tapRow(list, "Jobs");
        assertNull(shadowOf(jobs).getNextStartedActivity());
    }
}
