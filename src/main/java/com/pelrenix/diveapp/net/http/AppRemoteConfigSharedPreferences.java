/*
 * One-shot background download whose only output is the stored preference; nothing is returned to
 * the UI thread.
 */
package com.pelrenix.diveapp.net.http;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.pelrenix.diveapp.manager.serverapi.Urls;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches the remote menu config from Urls.REMOTE_CONFIG and stores the raw body under
 * "json_response" in the default shared preferences, where MenuExpandableListAdapter reads it.
 * On failure the stored (or bundled) config stays in use.
 */
public class AppRemoteConfigSharedPreferences extends AsyncTask<Void, Void, Void> {

	private Context mContext;

	public AppRemoteConfigSharedPreferences(Context context) {
		// Only the application context is kept, so no activity is referenced while the request
		// runs.
		mContext = context.getApplicationContext();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(Urls.REMOTE_CONFIG).openConnection();
			try {
				// getInputStream throws for an error status, so only a successful body is stored,
				// and it is stored unchecked, as a single string.
				String body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
				PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("json_response", body).commit();
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
