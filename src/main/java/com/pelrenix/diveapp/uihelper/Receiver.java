/*
 * Handles a tap on a Parse push notification. It records the app open, reads "url" and "offsite"
 * from the push payload, and opens DetailActivity with the resulting URL.
 */
package com.pelrenix.diveapp.uihelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.ui.activity.DetailActivity;
import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class Receiver extends ParsePushBroadcastReceiver {
    @SuppressLint("NewApi")
	@Override
    public void onPushOpen(Context context, Intent intent) {
        ParseAnalytics.trackAppOpened(intent);
        Log.e("Parse Push", "Clicked");
        String url = null;
        try {
            JSONObject pushData = new JSONObject(intent.getStringExtra("com.parse.Data"));
            // optString returns an empty string when "url" is absent.
            url = pushData.optString("url");
            int offsite = pushData.optInt("offsite");
            if (offsite == 0) {
            	url = context.getString(R.string.base_url) + url;
            }

        } catch (JSONException e) {
            // On bad JSON, url keeps whatever value it had, possibly null, and DetailActivity is
            // still started with it.
            Log.v("com.parse.ParsePushReceiver", "Unexpected JSONException when receiving push data: ", e);
        }
        
        // Open the DetailActivity here
        Intent openDetailIntent = new Intent(context, DetailActivity.class);
        openDetailIntent.putExtra("url", url);
        // Required because the activity is started from a receiver context, not from an activity.
        openDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openDetailIntent);
    }
}
