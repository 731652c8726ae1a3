package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.util.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.CookieHandler;
import java.net.URI;

public class QaModeTest extends AppTest {

    @After
    public void backToBase() {
        AppConfig.useQA = false;
        Urls.reinit();
        CookieHandler.setDefault(null);
    }

    @Test
    public void qaModeSendsAListScreensRequestsToQaUrlAndOffBackToBaseUrl() {
        switchQa(DialogInterface.BUTTON_POSITIVE);
        assertEquals("{8781}", portsOfEventsScreen());
        switchQa(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("{8780}", portsOfEventsScreen());
    }

    private static void switchQa(int button) {
        ContactUsActivity contact = open(ContactUsActivity.class);
        ((EditText) contact.findViewById(R.id.name)).setText("QAMODE");
        contact.findViewById(R.id.send_message).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ports that the Events screen's requests went to, once its rows and its menu config have come. */
    private static String portsOfEventsScreen() {
        SentRequests sent = SentRequests.install();
        EventsActivity events = open(EventsActivity.class);
        waitFor(() -> texts(events.findViewById(R.id.events)).contains("Campus IT Summit"));
        waitFor(() -> sent.uris.stream().anyMatch(u -> u.getPath().endsWith("app_remote_config.json")));
        return "{" + sent.uris.stream().map(URI::getPort).distinct().map(String::valueOf)
                .reduce((a, b) -> a + "," + b).get() + "}";
    }
}
