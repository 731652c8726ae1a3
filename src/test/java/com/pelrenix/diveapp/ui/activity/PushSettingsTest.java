/*
 * Checks the push opt-in. On the first dashboard visit a dialog asks to subscribe to the breaking
 * news channel, and its positive button subscribes. A second visit shows no dialog. The settings
 * screen's first toggle reflects the subscription, switches it off and on, and stays correct when
 * its row is bound again.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.parse.PushService;
import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PushSettingsTest extends AppTest {

    @Test
    public void firstRunDialogSubscribesBreakingNewsAndSettingsToggleSwitchesIt() {
        DashboardActivity dashboard = open(DashboardActivity.class);
        String breaking = dashboard.getString(R.string.parse_channel_breaking);
        AlertDialog optIn = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dashboard.getString(R.string.push_dialog_body), shadowOf(optIn).getMessage().toString());
        assertFalse(PushService.getSubscriptions(dashboard).contains(breaking));
        // The looper is idled after the click so any work the click queued has run before the
        // subscriptions are read.
        optIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PushService.getSubscriptions(dashboard).contains(breaking));

        // asked on the first run only
        ShadowDialog.reset();
        open(DashboardActivity.class);
        assertNull(ShadowDialog.getLatestDialog());

        DiveSettings settings = open(DiveSettings.class);
        ListView list = (ListView) settings.findViewById(R.id.dive_settings);
        // Row 0 of the settings list holds the breaking news toggle; it reads as checked because
        // of the subscription made above.
        ToggleButton toggle = (ToggleButton) list.getChildAt(0).findViewById(R.id.dive_settings_item_toggle);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(PushService.getSubscriptions(settings).contains(breaking));
        // the row scrolled off and back is bound again, as switched
        list.getAdapter().getView(0, list.getChildAt(0), list);
        assertFalse(toggle.isChecked());
        // Binding the row again must not switch the channel back on.
        assertFalse(PushService.getSubscriptions(settings).contains(breaking));
        toggle.performClick();
        assertTrue(PushService.getSubscriptions(settings).contains(breaking));
    }
}
