/*
 * Loads the page at Urls.TOOLS into the WebView of the details layout, with EDiveWebViewClient as
 * its client. It reports a "/Tools" view each time the activity starts.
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
 * Shows the tools page.
 */
public class ToolsActivity extends BaseActivity {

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

        setContentView(R.layout.details);
        
        WebView detailView = (WebView) findViewById(R.id.details);
        // JavaScript is turned on before loadUrl so that it applies to the first page; the WebView
        // default is off.
        detailView.getSettings().setJavaScriptEnabled(true); 
        detailView.setWebViewClient(new EDiveWebViewClient(this));
        detailView.loadUrl(Urls.TOOLS);
        
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker(getString(R.string.tracker_id));
		
	}

	public void onStart() {
		super.onStart();
		// This is sent from onStart, so each return to the foreground counts as a view. The
		// tracker is set in onCreate, which runs first.
		mGaTracker.sendView("/Tools");
		super.setScreen("Tools");
	}

}
