/*
 * Shows the settings entries that the application's data manager supplies, as a list backed by
 * DiveSettingsAdapter, and reports the "Settings" screen on start.
 */
package com.pelrenix.diveapp.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.uihelper.adapter.DiveSettingsAdapter;

public class DiveSettings extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dive_settings);
		ListView notifMenu = (ListView) findViewById(R.id.dive_settings);
		// The adapter gets this activity and the data returned by getDiveSettingsData.
		DiveSettingsAdapter adapter = new DiveSettingsAdapter(this, mApplication.getDataManager().getDiveSettingsData());
		notifMenu.setAdapter(adapter);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		super.setScreen("Settings");
	}

}
