/*
 * Shows a pushed breaking-news item: the push payload arrives as JSON in the launching intent's
 * "com.parse.Data" extra. Its url is either handed to an external browser, or resolved, followed
 * through redirects on a background thread and loaded into the details web view. onCreate parses
 * the payload and starts loadContent, which passes the final url back to the UI thread through
 * mFinalURL. Any parse or URI failure sends the user to the dashboard instead, and the analytics
 * tracker is created in every case because onStart uses it.
 */
package com.pelrenix.diveapp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.uihelper.view.EDiveWebViewClient;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class BreakingNewsActivity extends BaseActivity {
	private static final String TAG="BreakingNewsReceiver";
	private WebView mDetails;
    /**
     * Written in onCreate, overwritten on each redirect by the worker thread, then read on the UI
     * thread when loading.
     */
    private String mFinalURL;
    private String mTitle;
    private Tracker mGaTracker;
    private GoogleAnalytics mGaInstance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		// Set by either catch block so the finally step can route to the dashboard.
		boolean unsuccesful=false;

		Intent startIntent = getIntent();
		try {
			
			// Receiving specific break news details
			JSONObject json = new JSONObject(startIntent.getExtras().getString(
					"com.parse.Data"));
			String final_url = json.getString("url");
			
			// Obtaining boolean flag to see if url is offsite
            boolean offsite = false;
            try {
				// A missing key means in-app display; a non-boolean value throws, is ignored here
				// and leaves offsite false.
				offsite = (!json.has("offsite")) ? false : json.getBoolean("offsite");
			} catch (JSONException e) {}
            
            if(offsite) {
            	//Open browser and dismiss intent
            	Intent implicit = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(final_url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	startActivity(implicit);
            	// After the browser is launched, the dashboard is started and this activity
            	// finishes, so nothing is loaded here.
            	Intent dash = new Intent(this, DashboardActivity.class); 
  				startActivity(dash);
  				finish();
            }
            else {
            	// Retrieve Title
				mTitle = (json.has("itemTitle")) ? json.getString("itemTitle") : "Breaking News";
				// Relative URLs are resolved against the base URL
				URI url = new URI(final_url);
				if(!url.isAbsolute()) {
					if(final_url.startsWith("/")) {
						// A leading slash is dropped before joining, e.g. "/news/12" becomes
						// "news/12" and then Urls.BASE_URL + "news/12".
						final_url = url.toString().replaceFirst("/", "");
					}
	                final_url = Urls.BASE_URL + final_url;
				}
	            mFinalURL = final_url;
	            
	            // Follow redirects off the UI thread
	            Runnable runnable = new Runnable() {
	                       @Override
	                       public void run() {
	                    	   loadContent();
	                       }
	                };
	                new Thread(runnable).start();
            }
            
		} catch(JSONException e) {
			Log.d(TAG, "JSONException: " + e.getMessage());
			unsuccesful=true;
		} catch(URISyntaxException e) {
			Log.d(TAG, "URISyntaxException: " + e.getMessage());
			unsuccesful=true;
		} finally {
			if(unsuccesful) {
				Intent dash = new Intent(this, DashboardActivity.class); 
				startActivity(dash);
				finish();
            }
			// Runs in finally so the tracker exists even on the failure path; onStart calls
			// sendView on it.
			mGaInstance = GoogleAnalytics.getInstance(this);
			mGaTracker = mGaInstance.getTracker(getString(R.string.tracker_id));
		}
	}
	
	// Resolves the final url by following redirects, then loads it in the web view
	private void loadContent() {
		HttpParams httpParams = new BasicHttpParams();
  	  	// Automatic redirects are off so each 301 or 302 Location can be recorded in mFinalURL by
  	  	// hand.
  	  	HttpClientParams.setRedirecting(httpParams,false); 
		HttpClient httpclient=new DefaultHttpClient(httpParams);
		try {
			HttpResponse response_temp=httpclient.execute(new HttpGet(mFinalURL));
			StatusLine sl1=response_temp.getStatusLine();
			int n=0;
	
			// Goes through all redirects and then gets the final url
			while(sl1.getStatusCode()==HttpStatus.SC_MOVED_PERMANENTLY || sl1.getStatusCode()==HttpStatus.SC_MOVED_TEMPORARILY)
			{
				String temp=(response_temp.getFirstHeader( "Location" ).getValue());
				mFinalURL=temp;
				HttpGet feed_next=new HttpGet(temp);
				response_temp=httpclient.execute(feed_next);
				sl1=response_temp.getStatusLine();
				n++;
				if (n > 5) //checking to make sure we don't get stuck in a feedback loop
					break;
			}
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
		// Releases the connection and its socket; only the final url is kept.
		httpclient.getConnectionManager().shutdown();
		// The web view is set up and loaded on the UI thread because this method runs on a worker
		// thread.
		runOnUiThread(new Runnable() {
			public void run() {
				mDetails = (WebView)findViewById(R.id.details);
				mDetails.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				mDetails.getSettings().setJavaScriptEnabled(true);
				mDetails.setWebViewClient(new EDiveWebViewClient(BreakingNewsActivity.this));
				mDetails.loadUrl(mFinalURL);
			}
		});
	}

	@Override
	public void onStart() {
	    super.onStart();
	    mGaTracker.sendView("/BreakingNews");
        super.setScreen("Breaking News");
	}
}
