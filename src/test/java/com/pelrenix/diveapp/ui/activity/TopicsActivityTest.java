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
import org.robolectric.shadows.ShadowDialog;

public class TopicsActivityTest extends AppTest {

    private static int showing() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d.isShowing() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void pickerListsTopicsAndOpensTheChosenTopicPage() {
        TopicsActivity topics = open(TopicsActivity.class);
        waitFor(() -> showing() == 1);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Higher Ed\nTechnology\nK-12\nOnline Learning\nPolicy & Regulation\n", texts(list));

        list.performItemClick(null, 1, 1);
        Intent page = shadowOf(topics).getNextStartedActivity();
        assertEquals(TopicsPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Technology", page.getStringExtra(TopicsPageActivity.TOPICNAME));
        assertEquals(43, page.getIntExtra(TopicsPageActivity.TOPICID, -1));
    }

    /** Topics are kept once loaded: a later visit shows the picker once, and its close button leaves the screen. */
    @Test
    public void laterVisitShowsOnePickerThatClosesTheScreen() {
        open(TopicsActivity.class);
        waitFor(() -> showing() > 0);
        ShadowDialog.reset();

        TopicsActivity again = open(TopicsActivity.class);
        waitFor(() -> !again.getSupportLoaderManager().hasRunningLoaders() && showing() > 0);
        assertEquals(1, showing());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_close).performClick();
        assertTrue(again.isFinishing());
    }
}
