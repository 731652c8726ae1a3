/*
 * Shows the splash layout for two seconds, registers the app name as a Mixpanel super property,
 * then opens DashboardActivity and finishes itself. The timer is kept in a field so that onDestroy
 * can cancel it.
 */
package com.pelrenix.diveapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.pelrenix.diveapp.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    private static final int APPLICATION_START_DELAY = 2000;
    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    private CountDownTimer mTimer;

    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splash);

        setupMixpanel();
        
        // The tick interval equals the total of 2000 ms, so only onFinish does any work.
        mTimer = new CountDownTimer(APPLICATION_START_DELAY, APPLICATION_START_DELAY) {

            public void onTick(final long millisUntilFinished) {
                // Do nothing.
            }

            public void onFinish() {
	            // Starts the dashboard activity
	            final Intent dashboardActivity = new Intent(SplashActivity.this, DashboardActivity.class);
	            startActivity(dashboardActivity);

	            // Finishing removes the splash, so Back from the dashboard does not return here.
	            finish();
            }
        }.start();
    }
    
    void setupMixpanel() {
		MixpanelAPI mixpanel = MixpanelAPI.getInstance(getApplicationContext(), MIXPANEL_TOKEN);
		
		// Register super properties
		JSONObject props = new JSONObject();
		
			// If the put fails, the stack trace is printed and the empty props are still
			// registered.
			try {
				props.put("App Name", getString(R.string.app_name));	
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mixpanel.registerSuperProperties(props);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A splash left before its 2 s opens no dashboard.
        mTimer.cancel();

    }
}
