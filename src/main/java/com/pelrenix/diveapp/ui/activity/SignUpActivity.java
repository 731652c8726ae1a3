/*
 * Shows the page at Urls.SIGN_UP in a WebView that uses EDiveWebViewClient as its client, and
 * reports the screen to analytics each time the activity starts.
 */
package com.pelrenix.diveapp.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.uihelper.view.EDiveWebViewClient;

/**
 * Shows the newsletter sign-up page.
 */
public class SignUpActivity extends BaseActivity {

	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setAdMobNeeded(false);
		
		setContentView(R.layout.signup);
		
		WebView signUpView = (WebView) findViewById(R.id.signup);
        signUpView.setWebViewClient(new EDiveWebViewClient(this));
        // JavaScript is left at the WebView default, which is off.
        signUpView.loadUrl(Urls.SIGN_UP);
        
		// The tracker is set up here because onCreate always runs before onStart, which uses it.
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker(getString(R.string.tracker_id));
		
	}
	
	public void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, so a view is sent each time, not once
		// per creation.
		mGaTracker.sendView("/SignUp");
		super.setScreen("Newsletter");
	}
	
}
