/*
 * Tracks whether the app is visible or in the foreground by counting activity lifecycle callbacks
 * in static counters, and reports each foreground session's length to Mixpanel. When an activity
 * stops and no activity remains resumed, the app is treated as backgrounded: the elapsed seconds
 * since appStartTime are sent, and wasInBackground is set. The next onActivityResumed sees that
 * flag and restarts the clock, which begins a new session. The counters are static, so every
 * instance and every caller of the static queries share the same state.
 */
package com.pelrenix.diveapp.ui.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
	public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

	  /**
	   * Counters only ever grow. Comparing resumed with paused, or started with stopped, says
	   * whether any activity is currently in that state.
	   */
	  private static int resumed;
	  private static int paused;
	  private static int started;
	  private static int stopped;
	  
	  public static long appStartTime;
	  public static boolean wasInBackground;
	  
	  static {
		  // Runs when the class loads, so the first session is timed from class load rather than
		  // from the first resume.
		  appStartTime = System.currentTimeMillis();
	  }
	  
	  /**
	   * Checks to see if the app is visible to the user.
	   * @return If more activities were started than stopped.
	   */
	  public static boolean isApplicationVisible() {
	    return started > stopped;
	  }
	  
	  /**
	   * Checks to see if the app is in the foreground or the background.
	   * @return If more activities were resumed than paused.
	   */
	  public static boolean isApplicationInForeground() {
	    return resumed > paused;
	  }
	  
	  /**
	   * Sends the time elapsed if the user enters the background
	   */
	  public void inBackground() {
		  MixpanelAPI mixpanel = MixpanelAPI.getInstance(getContext(), MIXPANEL_TOKEN);
		  JSONObject props = new JSONObject();
		  try {
			// Integer division truncates to whole seconds, so 90500 ms elapsed is sent as 90.
			props.put("Length", (System.currentTimeMillis() - appStartTime) / 1000);
		  } catch (JSONException e) {
			e.printStackTrace();
		  }
		  mixpanel.track("Session", props);
	      mixpanel.flush();
	  }

	  @Override
	  public void onActivityCreated(Activity activity, Bundle bundle) {}

	  @Override
	  public void onActivityDestroyed(Activity activity) {}

	  @Override
	  public void onActivityResumed(Activity activity) {
	    ++resumed;
	    // The clock is reset only after a real trip to the background, so moving between the app's
	    // own activities does not start a new session.
	    if (wasInBackground) {
	    	appStartTime = System.currentTimeMillis();
	    	wasInBackground = false;
	    }
	  }
	  
	  @Override
	  public void onActivityPaused(Activity activity) {
	    ++paused;
	  }

	  @Override
	  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

	  @Override
	  public void onActivityStarted(Activity activity) {
		++started;
	  }

	  @Override
	  public void onActivityStopped(Activity activity) {
		++stopped;
		// During a switch between activities, the new one resumes before the old one stops, so
		// resumed still exceeds paused and no session is reported.
		if (!isApplicationInForeground()) {
			wasInBackground = true;
			inBackground();
		}
	  }
	  
	  public static Context getContext() {
		// Returns null until UtilityDiveApplicationImpl.onCreate has stored the application
		// context.
		return UtilityDiveApplicationImpl.getContext();
	}

}
