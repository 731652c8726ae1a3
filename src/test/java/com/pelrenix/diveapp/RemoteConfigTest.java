/*
 * Checks which menu entries a screen shows as the remote config changes. The bundled config shows
 * when nothing usable is stored, and a stored config stays while the fetch fails. The fetched
 * config shows once the server is back and its answer replaces the stored one under the
 * preferences key json_response. Each step opens a new screen and reads the menu after a click on
 * the menu button.
 */
package com.pelrenix.diveapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;

import com.pelrenix.diveapp.ui.activity.EventsActivity;
import com.pelrenix.diveapp.ui.activity.JobsActivity;
import com.pelrenix.diveapp.ui.activity.LibraryActivity;
import com.pelrenix.diveapp.ui.activity.PressReleaseActivity;
import com.pelrenix.diveapp.ui.activity.ScreenTest;
import com.pelrenix.stubserver.SiteServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RemoteConfigTest extends ScreenTest {

    /**
     * Group texts of the full menu, one per line, in the format the texts helper produces.
     */
    private static final String SERVED = "Dashboard\nFeatures\nTopics\nTrending\nEvents\nJobs\nLibrary\nMarket\nResources\nAbout\n";

    @Test
    public void menuShowsBundledThenStoredConfigUntilTheFetchedOneIsStored() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Stopped first, so every screen below falls back on bundled or stored data.
        server.stop();
        // nothing stored yet: the bundled config
        assertEquals(SERVED, menu(open(EventsActivity.class)));
        // a stored answer without the menu lists: the bundled config too
        prefs.edit().putString("json_response", "{}").commit();
        assertEquals(SERVED, menu(open(EventsActivity.class)));
        // a config stored by an earlier run stays while the fetch fails
        String stored = "{\"RightMenuItems\":{\"MainMenuItems\":[\"Jobs\"]}}";
        prefs.edit().putString("json_response", stored).commit();
        // Jobs is the stored list's only entry. The three groups ahead of it appear in either
        // config.
        assertEquals("Dashboard\nFeatures\nTopics\nJobs\n", menu(open(JobsActivity.class)));

        server = SiteServer.start();
        open(LibraryActivity.class);
        // The fetch has stored its answer once the key holds anything else. The default makes a
        // missing key read as unchanged rather than as done.
        waitFor(() -> !stored.equals(prefs.getString("json_response", stored)));
        assertEquals(SERVED, menu(open(PressReleaseActivity.class)));
    }

    private static String menu(Activity screen) {
        // Idling after the click lets the menu list be shown before its groups are read from the
        // window's decor view.
        screen.findViewById(R.id.menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return groups((ExpandableListView) screen.getWindow().getDecorView().findViewById(R.id.menu_list));
    }
}
