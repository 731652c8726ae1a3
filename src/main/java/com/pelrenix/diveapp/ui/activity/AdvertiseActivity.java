/*
 * Shows the advertising web page inside the shared BaseActivity frame and reports the screen to
 * Google Analytics and to the BaseActivity Mixpanel timer.
 */
package com.pelrenix.diveapp.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.uihelper.view.EDiveWebViewClient;

public class AdvertiseActivity extends BaseActivity {

	private GoogleAnalytics mGaInstance; 
    private Tracker mGaTracker; 
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
        // This runs after BaseActivity.onCreate has already chosen whether to load a banner, so it
        // only clears the flag that onBannerLoaded reads to show or hide the ad strip; a later
        // showAds call overwrites it.
        setAdMobNeeded(false);
		setContentView(R.layout.details);

		WebView detailWebView = (WebView) findViewById(R.id.details);
		detailWebView.setWebViewClient(new EDiveWebViewClient(this));
		
		detailWebView.loadUrl(Urls.ADVERTISE);
		 // Get the GoogleAnalytics singleton.
	        mGaInstance = GoogleAnalytics.getInstance(this); 

	    // Use the GoogleAnalytics singleton to get a Tracker.
	        mGaTracker = mGaInstance.getTracker(getString(R.string.tracker_id));
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// mGaTracker is assigned in onCreate, so this view hit relies on onCreate having run
		// first.
		mGaTracker.sendView("/Advertise");
		super.setScreen("Advertise");
	}
}
