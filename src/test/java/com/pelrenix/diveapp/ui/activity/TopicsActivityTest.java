/*
 * Checks the topics screen's picker dialog. After loading, the picker shows once and stays single
 * across a rebuild. It lists five topics, and a chosen row starts the topic page with that topic's
 * name and id. On a later visit the picker comes from the kept topics, and its close button
 * finishes the screen.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class TopicsActivityTest extends AppTest {

    /** Dialogs showing now, each once (a dialog put back after a rotation is shown twice). */
    private static int showing() {
        // Dialogs are recorded each time they are shown, so distinct removes repeats before
        // counting those still showing.
        return (int) ShadowDialog.getShownDialogs().stream().distinct().filter(Dialog::isShowing).count();
    }

    @Test
    public void pickerListsTopicsAndOpensTheChosenTopicPage() {
        ActivityController<TopicsActivity> controller = Robolectric.buildActivity(TopicsActivity.class, new Intent()).setup();
        // Built through a controller so the screen can be recreated while the picker shows.
        waitFor(() -> showing() == 1);
        // Turned while the picker shows, the screen shows the one picker put back.
        TopicsActivity topics = controller.recreate().get();
        // A wait that is already met, so any picker the rebuild still has queued gets its chance
        // to show before the count.
        waitFor(() -> true);
        assertEquals(1, showing());
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Higher Ed\nTechnology\nK-12\nOnline Learning\nPolicy & Regulation\n", texts(list));

        list.performItemClick(null, 1, 1);
        Intent page = shadowOf(topics).getNextStartedActivity();
        assertEquals(TopicsPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Technology", page.getStringExtra(TopicsPageActivity.TOPICNAME));
        // Technology carries id 43 in the loaded topics.
        assertEquals(43, page.getIntExtra(TopicsPageActivity.TOPICID, -1));
    }

    /** Topics are kept once loaded: a later visit shows the picker once, and its close button leaves the screen. */
    @Test
    public void laterVisitShowsOnePickerThatClosesTheScreen() {
        open(TopicsActivity.class);
        waitFor(() -> showing() > 0);
        // Clearing the record leaves only the second visit's dialogs to count.
        ShadowDialog.reset();

        TopicsActivity again = open(TopicsActivity.class);
        waitFor(() -> !again.getSupportLoaderManager().hasRunningLoaders() && showing() > 0);
        assertEquals(1, showing());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_close).performClick();
        assertTrue(again.isFinishing());
    }
}
