/*
 * Drives real app screens and loaders under Robolectric, recording listener calls through
 * ListenerCalls and polling with waitFor until the expected calls arrive. The tests cover delivery
 * of parsed data, failure mapping for a 404 and for a non-JSON body, release of the ORMLite helper
 * count after a full screen lifecycle, and how AbsNetworkAsyncLoader saves results on reload and
 * on failure.
 */
package com.arellomobile.android.anlibsupport.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.arellomobile.android.anlibsupport.async.ListenerCalls;
import com.arellomobile.android.anlibsupport.network.AbsNetworkAsyncLoader;
import com.arellomobile.android.anlibsupport.network.InvalidStatusException;
import com.arellomobile.android.anlibsupport.network.JsonRequest;
import com.arellomobile.android.anlibsupport.network.NetworkException;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.arellomobile.android.anlibsupport.network.SingleNetworkAsyncLoader;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.ui.activity.ToolsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A loader started by an app screen runs a JSON request through the application's networker against the server stand-in. */
public class AnLibActivityTest extends AppTest {

    /** The names of the topics in a response. */
    static class TopicNames extends JsonRequest<List<String>> {
        /**
         * Only the object form is parsed; a top-level array yields a null list.
         */
        TopicNames(String url) {
            super(url, Method.GET);
        }

        @Override
        protected List<String> convertJson(JSONObject obj) throws JSONException {
            List<String> names = new ArrayList<String>();
            // Expects the list under "objects", each element with a "name"; any other shape throws
            // JSONException, which surfaces as ServerApiException.
            JSONArray objects = obj.getJSONArray("objects");
            for (int i = 0; i < objects.length(); i++) {
                names.add(objects.getJSONObject(i).getString("name"));
            }
            return names;
        }

        @Override
        protected List<String> convertJson(JSONArray obj) {
            return null;
        }
    }

    /** What the activity hands on to its loader listeners, for a loader of the given address started by an app screen. */
    private static ListenerCalls load(String url) {
        AnLibActivity activity = open(ToolsActivity.class);
        ListenerCalls heard = new ListenerCalls();
        activity.addLoaderListener(heard);
        // A free id keeps this loader from attaching to one the screen has already registered.
        int id = activity.getFreeLoaderId();
        activity.initAsyncLoader(id, new SingleNetworkAsyncLoader<List<String>>(activity, new TopicNames(url)));
        // The two calls are start plus either complete or fail. The first is checked here, so each
        // test inspects only the second.
        waitFor(() -> heard.calls.size() == 2);
        assertEquals("start " + id, heard.calls.get(0));
        return heard;
    }

    @Test
    public void loaderDeliversParsedResponse() {
        ListenerCalls heard = load(Urls.TOPICS);
        assertTrue(heard.calls.get(1).startsWith("complete "));
        assertEquals("Higher Ed", ((List<?>) heard.result).get(0));
        assertEquals(5, ((List<?>) heard.result).size());
    }

    @Test
    public void badStatusAndBadJsonFail() {
        // Topic page 999 does not exist, so the status check fails before any parsing and the
        // error carries 404.
        ListenerCalls missing = load(Urls.TOPICPAGE + 999);
        assertTrue(missing.calls.get(1).startsWith("fail "));
        assertEquals(404, ((InvalidStatusException) missing.error).getStatus());

        // The tools page is expected to be non-JSON, so its parse failure must surface as
        // ServerApiException rather than as a transport error.
        ListenerCalls html = load(Urls.TOOLS);
        assertTrue(html.calls.get(1).startsWith("fail "));
        assertTrue(html.error instanceof ServerApiException);
    }

    @Test
    public void dbHelperReleasedWhenFinishedAfterABackgroundTrip() throws ReflectiveOperationException {
        // Reads OpenHelperManager's private use counter by reflection. The test passes when the
        // count after destroy equals the count before.
        Field users = OpenHelperManager.class.getDeclaredField("instanceCount");
        users.setAccessible(true);
        int before = users.getInt(null);
        ActivityController<AnLibActivity> screen = Robolectric.buildActivity(AnLibActivity.class, new Intent()).setup();
        screen.get().getDBHelper();
        // Stopping with saved state and then restarting mimics leaving and returning; the helper
        // must still be released at the end.
        screen.pause().stop().saveInstanceState(new Bundle()).restart().start().resume();
        // Calling finish before destroy makes this a real exit rather than a configuration change.
        screen.get().finish();
        screen.pause().stop().destroy();
        assertEquals(before, users.getInt(null));
    }

    @Test
    public void reloadedNetworkLoaderSavesEachFreshResult() {
        AnLibActivity activity = open(AnLibActivity.class);
        List<String> saved = new ArrayList<String>();
        // doRequest numbers its pages by the saves made so far, so "page 2" can only be produced
        // after "page 1" was saved.
        AbsNetworkAsyncLoader<String> loader = new AbsNetworkAsyncLoader<String>(activity, false, true,
                AbsNetworkAsyncLoader.SaveOrder.PRIMARY_AFTER_RETRIEVE) {
            @Override
            protected String doRequest() {
                return "page " + (saved.size() + 1);
            }

            @Override
            protected void doSave(String data) {
                saved.add(data);
            }
        };
        ListenerCalls heard = new ListenerCalls();
        activity.initAsyncLoader(activity.getFreeLoaderId(), loader, heard);
        waitFor(() -> "page 1".equals(heard.result));
        // forceLoad reruns doRequest on the same loader, which yields the second result.
        loader.forceLoad();
        waitFor(() -> "page 2".equals(heard.result));
        assertEquals(Arrays.asList("page 1", "page 2"), saved);
    }

    @Test
    public void failedNetworkLoadIsNotReportedAsSaved() {
        AnLibActivity activity = open(AnLibActivity.class);
        List<Integer> saved = new ArrayList<Integer>();
        AbsNetworkAsyncLoader<String> loader = new AbsNetworkAsyncLoader<String>(activity, false, true,
                AbsNetworkAsyncLoader.SaveOrder.PRIMARY_BEFORE_RETRIEVE) {
            @Override
            protected String doRequest() throws NetworkException {
                throw new NetworkException();
            }
        };
        // saved::add records every report from the save listener, and the list must stay empty.
        loader.setDataSaveListener(saved::add);
        ListenerCalls heard = new ListenerCalls();
        activity.initAsyncLoader(activity.getFreeLoaderId(), loader, heard);
        // Waits for the failure to reach the listener before checking that no save was reported.
        waitFor(() -> heard.error != null);
        assertTrue(saved.isEmpty());
    }
}
