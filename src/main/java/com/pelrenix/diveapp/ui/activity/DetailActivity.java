/*
 * Shows in a WebView, with JavaScript enabled, the URL passed in the URL extra, and sends a
 * "/Detail" view to analytics on start. The page is loaded only on a fresh start. On recreation,
 * the WebView state saved in onSaveInstanceState is restored in onRestoreInstanceState. Back first
 * steps through the page history.
 */
package com.pelrenix.diveapp.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.uihelper.view.EDiveWebViewClient;

public class DetailActivity extends BaseActivity {
	public static final String URL = "url";
	public static final String TITLE = "title";
	
	private WebView mDetails;
	
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		// mDetails is a new field on each instance, so this setup runs on every onCreate.
		if (mDetails == null) {
			mDetails = (WebView) findViewById(R.id.details);
			mDetails.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	        mDetails.getSettings().setJavaScriptEnabled(true);
	        mDetails.setWebViewClient(new EDiveWebViewClient(this));
		}
		// After recreation the page comes from the restored WebView state instead of being loaded
		// again.
		if (savedInstanceState == null) {
			mDetails.loadUrl(getIntent().getStringExtra(URL));
		}
		
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker(getString(R.string.tracker_id));
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mGaTracker.sendView("/Detail");
		super.setScreen("Detail Story");
	}

	@Override
	public void onBackPressed() {
		// Back goes to the previous page only while the WebView has focus and has history.
		// Otherwise the activity is finished.
		if (mDetails.isFocused() && mDetails.canGoBack()) {
			mDetails.goBack();
		} else {
			super.onBackPressed();
			finish();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mDetails.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mDetails.restoreState(savedInstanceState);
	}
}
