/*
 * Exercises the library's dialog fragments under Robolectric. A host activity and a fragment each
 * record every DialogEvent they hear, dialogs are shown through the shower or the factory, and
 * buttons or list items are clicked on the real AlertDialog. Each show or click is followed by
 * idling the main looper, because transactions and dialog callbacks are queued there and the
 * assertions would otherwise run before them. The tests check which listener an event reaches: the
 * target fragment named by tag when one is set, otherwise the activity, and nobody when dispatch
 * is off, also across activity recreation.
 */
package com.arellomobile.android.anlibsupport.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class DialogFragmentTest extends AppTest {

    /**
     * Keeps events in arrival order, so tests can assert both how many came and which came first.
     */
    public static class Host extends AnLibActivity implements AnLibDialogFragment.OnDialogEventListener {
        final List<DialogEvent> events = new ArrayList<DialogEvent>();

        @Override
        public void onDialogEvent(DialogEvent event) {
            events.add(event);
        }
    }

    /**
     * Added under the tag "part", which is the tag the dialogs name as their event target.
     */
    public static class Part extends AnLibFragment implements AnLibDialogFragment.OnDialogEventListener {
        final List<DialogEvent> events = new ArrayList<DialogEvent>();

        @Override
        public void onDialogEvent(DialogEvent event) {
            events.add(event);
        }
    }

    private static Host host() {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show dialogs at once.
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    private static Part addPart(Host host) {
        Part part = new Part();
        // commit() only queues the transaction; idle() below runs it so the fragment is attached
        // before it is returned.
        host.getSupportFragmentManager().beginTransaction().add(part, "part").commit();
        idle();
        return part;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so the show() transaction has run; otherwise findFragmentByTag returns null and
     * getDialog() throws a NullPointerException.
     */
    private static AlertDialog shown(FragmentManager manager, String tag) {
        idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) manager.findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs whatever the click queued on the main looper, so events have reached their
        // listeners before the caller asserts.
        idle();
    }

    @Test
    public void activityShowsDialogAndGetsChosenButton() {
        Host host = host();
        host.getDialogShower().showDialog("ask", R.string.app_name, R.string.push_dialog_body,
                R.string.push_dialog_yes, R.string.push_dialog_no);

        AlertDialog dialog = shown(host.getSupportFragmentManager(), "ask");
        assertEquals("Dive News", shadowOf(dialog).getTitle().toString());
        assertEquals("Would you like to receive breaking news notifications?", shadowOf(dialog).getMessage().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button should produce exactly one NEGATIVE event, carrying the tag "ask"
        // the dialog was shown under.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);

        assertFalse(dialog.isShowing());
        assertEquals(1, host.events.size());
        assertEquals(DialogEvent.NEGATIVE, host.events.get(0).getAction());
        assertEquals("ask", host.events.get(0).getFragmentTag());
    }

    @Test
    public void fragmentShowsDialogsAndChosenItemComesBackToTarget() {
        Host host = host();
        Part part = addPart(host);

        // a dialog of the factory aimed at the fragment: the chosen item comes back to it
        AnLibDialogFragment list = part.getDialogFactory().miniBuilder().setTitle("Size")
                .setList(new CharSequence[] {"Small", "Large"}).setTargetFragTag("part").create();
        list.show(part.getFragmentManager(), "size");
        // Index 1 is "Large"; the ITEM event carries that index, 1, as its data.
        shadowOf(shown(part.getFragmentManager(), "size")).clickOnItem(1);
        idle();
        assertEquals(1, part.events.size());
        assertEquals(DialogEvent.ITEM, part.events.get(0).getAction());
        assertEquals(1, part.events.get(0).getData());

        // the shower of the fragment shows through its manager; with no target the activity hears
        part.getDialogShower().showMultiChoiceDialog("news", "Topics", "OK",
                new CharSequence[] {"Cloud", "Security"}, new boolean[] {false, true});
        AlertDialog multi = shown(part.getFragmentManager(), "news");
        // Item 0 starts unchecked, so clicking it sends an event with which 0 and checked true.
        // The positive click then sends POSITIVE, giving two host events in that order, while the
        // fragment still has only its earlier one.
        shadowOf(multi).clickOnItem(0);
        click(multi, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, host.events.size());
        DialogEvent.MultiItemData data = (DialogEvent.MultiItemData) host.events.get(0).getData();
        assertEquals(0, data.which);
        assertTrue(data.checked);
        assertEquals(DialogEvent.POSITIVE, host.events.get(1).getAction());
        assertEquals(1, part.events.size());
    }

    @Test
    public void cancelIsAnEventAndSilencedDialogSendsNothing() {
        Host host = host();
        host.getDialogShower().showDialog("ask", "Title", "Message", "OK");
        // cancel() is neither button, yet it still arrives as a CANCEL event.
        shown(host.getSupportFragmentManager(), "ask").cancel();
        idle();
        assertEquals(DialogEvent.CANCEL, host.events.get(0).getAction());

        AnLibDialogFragment quiet = host.getDialogFactory().createDialog("Title", "Message", "OK");
        // Dispatch is turned off before showing, so the positive click below leaves host.events at
        // the single CANCEL from before.
        quiet.setDispatchEvents(false);
        quiet.show(host.getSupportFragmentManager(), "quiet");
        click(shown(host.getSupportFragmentManager(), "quiet"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, host.events.size());
    }

    @Test
    public void fragmentTargetOutlivesRecreation() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Part part = addPart(controller.get());
        AnLibDialogFragment dialog = part.getDialogFactory().createDialog("Title", "Message", "OK");
        // The target is named by tag rather than held as a reference, so it can be found again
        // after recreation.
        dialog.setEventTargetFragment("part");
        dialog.show(part.getFragmentManager(), "ask");
        idle();

        // recreate() rebuilds the activity, and the fragments restored from saved state are new
        // instances, so both are looked up again by tag.
        controller.recreate();
        Host host = controller.get();
        click(shown(host.getSupportFragmentManager(), "ask"), DialogInterface.BUTTON_POSITIVE);
        Part restored = (Part) host.getSupportFragmentManager().findFragmentByTag("part");
        assertEquals(DialogEvent.POSITIVE, restored.events.get(0).getAction());
        // The activity heard nothing, so the event went to the restored fragment and did not fall
        // back to the host.
        assertTrue(host.events.isEmpty());
    }
}
