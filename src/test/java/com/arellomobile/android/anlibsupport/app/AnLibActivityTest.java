package com.arellomobile.android.anlibsupport.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.arellomobile.android.anlibsupport.async.AbsAsyncLoader.LoaderListener;
import com.arellomobile.android.anlibsupport.network.InvalidStatusException;
import com.arellomobile.android.anlibsupport.network.JsonRequest;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.arellomobile.android.anlibsupport.network.SingleNetworkAsyncLoader;
import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.ui.activity.ToolsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A loader started by an app screen runs a JSON request through the application's networker against the server stand-in. */
public class AnLibActivityTest extends AppTest {

    /** The names of the topics in a response. */
    static class TopicNames extends JsonRequest<List<String>> {
        TopicNames(String url) {
            super(url, Method.GET);
        }

        @Override
        protected List<String> convertJson(JSONObject obj) throws JSONException {
            List<String> names = new ArrayList<String>();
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

    /** What the activity hands on to its loader listeners for one loader. */
    static class Seen implements LoaderListener {
        final int id;
        final List<String> calls = new ArrayList<String>();
        Object result;
        Exception error;

        Seen(int id) {
            this.id = id;
        }

        public void onTaskStart(int loaderId) {
            if (loaderId == id) calls.add("start");
        }

        public void onTaskComplete(int loaderId, Object result) {
            if (loaderId == id) { calls.add("complete"); this.result = result; }
        }

        public void onTaskFail(int loaderId, Exception ex) {
            if (loaderId == id) { calls.add("fail"); error = ex; }
        }

        public void onTaskDestroy(int loaderId) {
        }
    }

    private static Seen load(String url) {
        AnLibActivity activity = open(ToolsActivity.class);
        Seen seen = new Seen(activity.getFreeLoaderId());
        activity.addLoaderListener(seen);
        activity.initAsyncLoader(seen.id, new SingleNetworkAsyncLoader<List<String>>(activity, new TopicNames(url)));
        waitFor(() -> seen.calls.size() == 2);
        return seen;
    }

    @Test
    public void loaderDeliversParsedResponse() {
        Seen seen = load(Urls.TOPICS);
        assertEquals(Arrays.asList("start", "complete"), seen.calls);
        assertEquals("Higher Ed", ((List<?>) seen.result).get(0));
        assertEquals(5, ((List<?>) seen.result).size());
    }

    @Test
    public void badStatusAndBadJsonFail() {
        Seen missing = load(Urls.TOPICPAGE + 999);
        assertEquals(Arrays.asList("start", "fail"), missing.calls);
        assertEquals(404, ((InvalidStatusException) missing.error).getStatus());

        Seen html = load(Urls.TOOLS);
        assertEquals(Arrays.asList("start", "fail"), html.calls);
        assertTrue(html.error instanceof ServerApiException);
    }
}
