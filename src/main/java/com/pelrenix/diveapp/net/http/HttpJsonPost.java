/*
 * init must be called before execute, because doInBackground reads mUrl and mParams; if either is
 * missing, the run ends in the catch with an empty result.
 */
package com.pelrenix.diveapp.net.http;

import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * POSTs a JSON object to a URL in the background and hands the response body to the delegate. On
 * failure the delegate gets an empty string. One instance runs once.
 */
public class HttpJsonPost extends AsyncTask<Void, Void, String> {

	public interface AsyncResponse {
		/**
		 * Receives the response body as a String, or "" after any failure, on the UI thread.
		 */
		void processFinish(Object output);
	}

	private AsyncResponse mDelegate;
	private String mUrl;
	private JSONObject mParams;

	public HttpJsonPost(AsyncResponse delegate) {
		mDelegate = delegate;
	}

	public void init(String url, JSONObject params) {
		mUrl = url;
		mParams = params;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
			try {
				// setDoOutput switches the request method to POST.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				OutputStream out = connection.getOutputStream();
				out.write(mParams.toString().getBytes("UTF-8"));
				// The body must be fully written and the stream closed before getInputStream sends
				// the request and reads the reply.
				out.close();
				return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		mDelegate.processFinish(result);
	}
}
