/*
 * Drives the features screen end to end. It waits for three stories to load and checks the last
 * one's title. It then pulls the list to refresh and checks the count stays at three. Finally it
 * taps a row and checks that the started detail screen gets that story's address and "Features" as
 * its title.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.Features;

import org.junit.Test;

public class FeaturesActivityTest extends ScreenTest {

    @Test
    public void featuresLoadRefreshAndOpen() {
        FeaturesActivity features = open(FeaturesActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) features.findViewById(R.id.features);
        waitFor(() -> rows(list) == 3);
        assertEquals("Online courses reach new learners", ((Features) list.getRefreshableView().getItemAtPosition(2)).getTitle());

        pull(list);
        waitFor(() -> !list.isRefreshing());
        assertEquals(3, rows(list));

        // A null view is enough here: performItemClick hands the position straight to the list's
        // item click listener, with no touch involved.
        list.getRefreshableView().performItemClick(null, 3, 0);
        Intent story = shadowOf(features).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8780/news/6/", story.getStringExtra(DetailActivity.URL));
        assertEquals("Features", story.getStringExtra(DetailActivity.TITLE));
    }
}
