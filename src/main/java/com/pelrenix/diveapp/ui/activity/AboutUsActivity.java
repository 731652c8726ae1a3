/*
 * Shows an "About Us" web page inside the shared BaseActivity frame, with links handled by
 * EDiveWebViewClient, and reports the screen to Google Analytics and, through setScreen, to the
 * Mixpanel timer in BaseActivity.
 */
package com.pelrenix.diveapp.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.uihelper.view.EDiveWebViewClient;

public class AboutUsActivity extends BaseActivity {
	
	private GoogleAnalytics mGaInstance; 
    private Tracker mGaTracker; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This goes through BaseActivity's setContentView override, which wraps the layout in the
		// action bar, progress and reload frame.
		setContentView(R.layout.details);

		WebView detailWebView = (WebView) findViewById(R.id.details);
		detailWebView.setWebViewClient(new EDiveWebViewClient(this));
		
		detailWebView.loadUrl(Urls.ABOUT_US);
	 // Get the GoogleAnalytics singleton.
        mGaInstance = GoogleAnalytics.getInstance(this); 

    // Use the GoogleAnalytics singleton to get a Tracker.
        mGaTracker = mGaInstance.getTracker(getString(R.string.tracker_id));
       
        System.out.println(mGaTracker);
	}
		
	@Override
	public void onStart() {
		super.onStart();

		// mGaTracker is assigned in onCreate, which always runs before onStart, so it is non-null
		// here.
		mGaTracker.sendView("/AboutUs");
		// This starts the screen timer that BaseActivity.onStop turns into a "Time on Screen"
		// Mixpanel event.
		super.setScreen("About Us");
	}
}
