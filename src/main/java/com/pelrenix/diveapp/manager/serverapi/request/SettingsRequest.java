/*
 * Runs the request in doInBackground and delivers the answer in onPostExecute, using null to
 * signal failure between the two.
 */
package com.pelrenix.diveapp.manager.serverapi.request;

import android.os.AsyncTask;

import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.ui.activity.BaseActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Asks the server once whether ads are shown ({"show_ads": true} on Urls.SETTINGS) and hands the
 * answer to BaseActivity.showAds, which keeps it in the application. On any failure showAds is not
 * called, so the next screen asks again.
 */
public class SettingsRequest extends AsyncTask<Void, Void, Boolean> {

	private BaseActivity mActivity;

	public SettingsRequest(BaseActivity activity) {
		mActivity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(Urls.SETTINGS).openConnection();
			try {
				// The \\A delimiter matches only at the start of input, so next() returns the
				// whole body. An empty body throws, and the catch turns that into null.
				String body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
				// getBoolean accepts a boolean or the strings "true" and "false"; a missing key
				// throws.
				return new JSONObject(body).getBoolean("show_ads");
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Boolean showAds) {
		if (showAds != null) {
			mActivity.showAds(showAds);
		}
	}
}
