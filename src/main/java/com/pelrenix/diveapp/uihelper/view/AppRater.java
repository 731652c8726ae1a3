/*
 * One static entry point, called on launch. It returns at once when the feature switch is off or
 * an answer is already stored; otherwise it builds the dialog. Both buttons store the same flag,
 * so either answer stops future prompts.
 */
package com.pelrenix.diveapp.uihelper.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.util.AppConfig;

/**
 * Rate-this-app prompt, shown while AppConfig.showAppRater is on (the APPRATER switch) until the
 * user answers it. The answer is kept in the "apprater" preferences.
 */
public class AppRater {

	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Dismissing the dialog without pressing a button stores nothing, so the prompt appears
		// again on the next launch.
		if (!AppConfig.showAppRater || prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(R.string.app_name)
				.setMessage("If you enjoy using this app, please take a moment to rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// commit writes the flag synchronously, before the store is opened.
						prefs.edit().putBoolean("dontshowagain", true).commit();
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
					}
				})
				.show();
	}
}
