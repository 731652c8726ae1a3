/*
 * Checks the contact form in four parts: field validation and the posted form, the success
 * dialog's two ways on, hidden switches typed into the name field with empty e-mail and message,
 * and QA mode, which moves a list screen's requests to another port. The SentRequests rule records
 * request URIs, and SiteServer.feedback() lists posted forms in arrival order, so tests compare
 * its size before and after. backToBase runs after each test, so a failure inside the QA test does
 * not leave later tests in QA mode.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.PushService;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.util.AppConfig;
import com.pelrenix.stubserver.SiteServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.Map;

public class ContactUsActivityTest extends ScreenTest {

    /**
     * Records the URIs of requests sent during a test. portsOfEventsScreen clears it before each
     * count.
     */
    @Rule
    public final SentRequests sent = new SentRequests();

    @After
    public void backToBase() {
        // Resets the static flag and rebuilds Urls from it, since both outlive the test.
        AppConfig.useQA = false;
        Urls.reinit();
    }

    @Test
    public void goodEmailPostsAndTheSuccessDialogLeadsOn() {
        ContactUsActivity contact = open(ContactUsActivity.class);
        View warning = contact.findViewById(R.id.email_invalid);
        TextView emailTitle = (TextView) contact.findViewById(R.id.email_title);
        // Earlier tests may have posted already, so the count is taken as a baseline.
        int posted = SiteServer.feedback().size();

        // An empty or a malformed address shows the warning in red and sends nothing.
        for (String bad : new String[] {"", "jane@example"}) {
            fill(contact, "Jane", bad, "Hello");
            // An always-true condition just idles the main looper once, so the click's effects
            // land before the asserts.
            waitFor(() -> true);
            assertEquals(View.VISIBLE, warning.getVisibility());
            assertEquals(contact.getResources().getColor(R.color.red), emailTitle.getCurrentTextColor());
        }

        // The good message carries '&', '=', spaces and parentheses, and the e-mail a '+', to
        // exercise the form encoding.
        fill(contact, "Jane Doe", "jane+news@example.com", "Budget Q&A on May 9 (cost=low)");
        // The post completes off the main thread, and the success dialog showing marks its return.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, warning.getVisibility());
        assertEquals(contact.getResources().getColor(R.color.black), emailTitle.getCurrentTextColor());
        assertEquals(posted + 1, SiteServer.feedback().size());
        // posted, the baseline size, is also the index of the form just sent.
        Map<String, String> form = SiteServer.feedback().get(posted);
        // Typed text is form-encoded, so '&', '=', '+' and spaces reach the server whole and add no field.
        assertEquals("[name, email, message, canary, mobileapp]", form.keySet().toString());
        assertEquals("Jane Doe", form.get("name"));
        assertEquals("jane+news@example.com", form.get("email"));
        assertEquals("Budget Q&A on May 9 (cost=low)", form.get("message"));
        assertEquals("1", form.get("mobileapp"));

        Dialog success = ShadowDialog.getLatestDialog();
        // getFlags is compared for equality, so each button must set FLAG_ACTIVITY_CLEAR_TOP and
        // no other flag.
        success.findViewById(R.id.back_dashboard).performClick();
        Intent dashboard = shadowOf(contact).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, dashboard.getFlags());
        // The dialog still answers after the first click, so both buttons are checked on it.
        success.findViewById(R.id.back_main_menu).performClick();
        Intent mainMenu = shadowOf(contact).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), mainMenu.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, mainMenu.getFlags());
    }

    /** APPRATER turns the dashboard's rating prompt on and off, and the prompt keeps its answer; PARSETEST (un)subscribes the test-user channel. */
    @Test
    public void hiddenSwitchesTypedAsTheName() {
        ContactUsActivity contact = open(ContactUsActivity.class);
        int posted = SiteServer.feedback().size();
        switchTo(contact, "APPRATER", AlertDialog.BUTTON_POSITIVE);
        assertTrue(ratingPromptShown());
        switchTo(contact, "APPRATER", AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ratingPromptShown());
        // The answer is kept: after "No, thanks" the next dashboard asks no more.
        switchTo(contact, "APPRATER", AlertDialog.BUTTON_POSITIVE);
        assertTrue(ratingPromptShown());
        // Declining the dashboard's prompt itself is the answer that must be kept. The next
        // dashboard shows no prompt even though APPRATER is on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertFalse(ratingPromptShown());
        // Switched off again, so later dashboards in other tests raise no prompt.
        switchTo(contact, "APPRATER", AlertDialog.BUTTON_NEGATIVE);

        switchTo(contact, "PARSETEST", AlertDialog.BUTTON_POSITIVE);
        assertTrue(PushService.getSubscriptions(contact).contains("test-user"));
        switchTo(contact, "PARSETEST", AlertDialog.BUTTON_NEGATIVE);
        assertFalse(PushService.getSubscriptions(contact).contains("test-user"));
        // With no e-mail the switches send no message.
        assertEquals(posted, SiteServer.feedback().size());
    }

    @Test
    public void qaModeSendsAListScreensRequestsToQaUrlAndOffBackToBaseUrl() {
        ContactUsActivity contact = open(ContactUsActivity.class);
        switchTo(contact, "QAMODE", AlertDialog.BUTTON_POSITIVE);
        // After QAMODE on, every non-image request of the Events screen goes to one port, and
        // after off to another. The braces list the distinct ports found.
        assertEquals("{8781}", portsOfEventsScreen());
        switchTo(contact, "QAMODE", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("{8780}", portsOfEventsScreen());
    }

    /**
     * The ports that the Events screen's requests went to, once its rows and its menu config have come. Images, whose
     * addresses the data gives whole, are left out: earlier screens may still be fetching theirs.
     */
    private String portsOfEventsScreen() {
        // Cleared so only this screen's requests are counted.
        sent.uris.clear();
        EventsActivity events = open(EventsActivity.class);
        waitFor(() -> texts(events.findViewById(R.id.events)).contains("Campus IT Summit"));
        // Waiting for the config request as well means both kinds of request are in before the
        // ports are gathered.
        waitFor(() -> sent.uris.stream().anyMatch(u -> u.getPath().endsWith("app_remote_config.json")));
        // Distinct ports are joined with commas inside braces, so requests on 8780 and 8781 would
        // give {8780,8781}. get() fails the test if no request was recorded.
        return "{" + sent.uris.stream().filter(u -> !u.getPath().startsWith("/media/")).map(URI::getPort).distinct()
                .map(String::valueOf).reduce((a, b) -> a + "," + b).get() + "}";
    }

    /**
     * Sets all three fields before clicking send, so no earlier value carries over.
     */
    private static void fill(ContactUsActivity contact, String name, String email, String message) {
        ((EditText) contact.findViewById(R.id.name)).setText(name);
        ((EditText) contact.findViewById(R.id.email_address)).setText(email);
        ((EditText) contact.findViewById(R.id.message)).setText(message);
        contact.findViewById(R.id.send_message).performClick();
    }

    /**
     * A switch is typed as the name with empty e-mail and message. Its dialog must be showing, and
     * the chosen button is clicked before the looper is idled.
     */
    private static void switchTo(ContactUsActivity contact, String name, int button) {
        fill(contact, name, "", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        waitFor(() -> true);
    }

    /** Whether a new dashboard shows the rating prompt among its dialogs. */
    private static boolean ratingPromptShown() {
        // Dialogs shown before are counted and skipped, so only those the new dashboard raised are
        // searched.
        int before = ShadowDialog.getShownDialogs().size();
        open(DashboardActivity.class);
        // A prompt is an alert dialog still showing whose message contains "rate it".
        // String.valueOf turns a null message into "null" rather than throwing.
        return ShadowDialog.getShownDialogs().stream().skip(before).anyMatch(d -> d.isShowing() && d instanceof AlertDialog
                && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("rate it"));
    }
}
