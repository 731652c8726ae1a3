/*
 * Drives the shared navigation frame from the settings screen. The menu button shows ten sections,
 * with the current screen's row expanded and marked white. Back closes the menu without leaving
 * the screen. Menu rows either open screens or expand groups. The logo starts the dashboard with
 * clear-top set.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelrenix.diveapp.R;

import org.junit.Test;

public class NavigationFrameTest extends ScreenTest {

    @Test
    public void menuButtonShowsSectionsBackClosesTapOpensLogoGoesHome() {
        DiveSettings screen = open(DiveSettings.class);
        ExpandableListView menu = (ExpandableListView) screen.getWindow().getDecorView().findViewById(R.id.menu_list);
        assertFalse(menu.isShown());
        // a screen may title its bar
        screen.changeNavBarTitle(R.string.app_name);
        assertEquals(screen.getString(R.string.app_name), ((TextView) screen.findViewById(R.id.actionbar_title)).getText().toString());

        screen.findViewById(R.id.menu).performClick();
        // Runs whatever the click left queued on the main looper, so the menu's state is settled
        // before isShown is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isShown());
        assertEquals("Dashboard\nFeatures\nTopics\nTrending\nEvents\nJobs\nLibrary\nMarket\nResources\nAbout\n", groups(menu));
        // this screen's row, under About, shows open and marked
        assertTrue(menu.isGroupExpanded(9));
        // Child 3 of group 9 is the Dive Settings row; its view is built fresh and kept so it can
        // be reused below.
        View currentRow = menu.getExpandableListAdapter().getChildView(9, 3, false, null, menu);
        TextView current = (TextView) currentRow.findViewById(R.id.text1);
        assertEquals("Dive Settings", current.getText().toString());
        assertEquals(Color.WHITE, current.getCurrentTextColor());
        // The row before it, child 2, has a colour other than white, so only the current screen's
        // row is marked.
        assertNotEquals(Color.WHITE, ((TextView) menu.getExpandableListAdapter().getChildView(9, 2, false, null, menu)
                .findViewById(R.id.text1)).getCurrentTextColor());
        // the marked row, reused for another row, is not marked there
        menu.getExpandableListAdapter().getChildView(9, 2, false, currentRow, menu);
        assertNotEquals(Color.WHITE, current.getCurrentTextColor());

        screen.onBackPressed();
        assertFalse(menu.isShown());
        // While the menu is open, back only closes it; the screen keeps running.
        assertFalse(screen.isFinishing());

        // a section row opens its screen and closes the menu
        screen.findViewById(R.id.menu).performClick();
        // Flat position 5 is the sixth group, Jobs; About's expanded children come after it, so
        // they do not shift the count.
        menu.performItemClick(null, 5, 0);
        assertEquals(JobsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(menu.isShown());

        // a group with rows under it expands; a row under it opens its screen
        screen.findViewById(R.id.menu).performClick();
        // Position 8 is Resources, a group that has rows under it.
        menu.performItemClick(null, 8, 0);
        assertTrue(menu.isGroupExpanded(8));
        // Once Resources is expanded its rows follow from position 9, so position 10 is its second
        // row, which opens the press releases.
        menu.performItemClick(null, 10, 0);
        assertEquals(PressReleaseActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // the logo, last in the frame, leads back to the Dashboard
        ViewGroup frame = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        frame.getChildAt(frame.getChildCount() - 1).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), home.getComponent().getClassName());
        // Masking isolates the clear-top bit, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
