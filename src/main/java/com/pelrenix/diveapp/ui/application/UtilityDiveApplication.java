/*
 * Declares the application-wide services the UI relies on: image caches, a networker and a
 * database helper from the extended interfaces, plus a data manager and two ad-related flags.
 */
package com.pelrenix.diveapp.ui.application;

import com.arellomobile.android.anlibsupport.app.DBHelperApplication;
import com.arellomobile.android.anlibsupport.app.DiskImageCacheApplication;
import com.arellomobile.android.anlibsupport.app.MemImageCacheApplication;
import com.arellomobile.android.anlibsupport.app.NetworkerApplication;
import com.pelrenix.diveapp.manager.DataManager;

public interface UtilityDiveApplication extends MemImageCacheApplication, DiskImageCacheApplication, NetworkerApplication, DBHelperApplication{
	public DataManager getDataManager();

	/**
	 * Whether the ad check has run is kept separately from its outcome, which is read through
	 * shouldShowAds.
	 */
	public boolean hasCheckedAds();

	public void setCheckedAds(boolean checkedAds);

	public void setShowAds(boolean showAds);

	public boolean shouldShowAds();
}
