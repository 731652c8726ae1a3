/*
 * Fetches a page of job listings, either the plain JOBS list or a keyword and location search.
 * Each element of "objects" is mapped to a Job by Jsoner.readJson, and then the offset and next
 * link from "meta" are set on it. A following page is requested by passing that link to the String
 * constructor. Only the boolean constructor can turn off the cached connector.
 */
package com.pelrenix.diveapp.manager.serverapi.request;

import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.arellomobile.android.anlibsupport.network.JsonRequest;
import com.arellomobile.android.anlibsupport.network.RequestConnector;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.pelrenix.diveapp.data.Job;
import com.pelrenix.diveapp.manager.serverapi.CacheConnector;
import com.pelrenix.diveapp.manager.serverapi.NoCacheConnector;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobsRequest extends JsonRequest<List<Job>> {

    private boolean mIsForceRequest = false;

    public JobsRequest() {
        super(Urls.JOBS, Method.GET);
    }

    /**
     * Both this and the two-argument constructor take Strings, so one argument means a next-page
     * path and two mean a search.
     */
    public JobsRequest(String next) {
        super(Urls.BASE_URL + next, Method.GET);
    }

    public JobsRequest(boolean isForceRequest) {
        super(Urls.JOBS, Method.GET);
        mIsForceRequest = isForceRequest;
    }

    /**
     * Both values are placed into JOBS_SEARCH by String.format without encoding; see the format
     * example in Urls.
     */
    public JobsRequest(String keyWords, String location) {
        super(String.format(Urls.JOBS_SEARCH, keyWords, location), Method.GET);
    }

    @Override
    protected List<Job> convertJson(JSONObject obj) throws ServerApiException, JSONException {

        List<Job> jobs = new ArrayList<>();

        JSONObject metaObj = obj.getJSONObject("meta");
        int offset = metaObj.getInt("offset");

        String next = metaObj.getString("next");
        // A JSON null reaches here as the text "null" and is converted to Java null, meaning no
        // more pages.
        if(next.equals("null")) {
            next = null;
        }

        JSONArray objectArr = obj.getJSONArray("objects");
        int length = objectArr.length();
        for (int i = 0; i < length; i++) {
            JSONObject object = objectArr.getJSONObject(i);
            // Mapped by Jsoner from the Job class, whereas the other requests use a static build
            // method.
            Job job = Jsoner.readJson(object, Job.class);
            job.setNext(next);
            job.setOffset(offset);
            jobs.add(job);
        }

        return jobs;
    }

    @Override
    protected List<Job> convertJson(JSONArray obj) throws ServerApiException, JSONException {
        // Array-rooted responses give null.
        return null;
    }

    @Override
    protected Class<? extends RequestConnector> getConnectorClass() {
        Class<? extends RequestConnector> clazz;
        // Search and next-page requests never set the flag, so they go through CacheConnector.
        if (mIsForceRequest) {
            clazz = NoCacheConnector.class;
        } else {
            clazz = CacheConnector.class;
        }
        return clazz;
    }
}
