/*
 * Supplies the app's static navigation and settings data. A static initializer builds the main
 * menu list once, when the class loads: fourteen entries, each pairing an icon, a title string
 * resource and the Activity class to open. getMainMenuData returns that same shared list on every
 * call. getDiveSettingsData instead builds a new one-entry list on each call, reading the
 * breaking-news label and channel name from the application Context's resources, so that Context
 * must be available before it is called.
 */
package com.pelrenix.diveapp.manager.datamanager;

import android.app.Activity;

import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.DiveSettingsItem;
import com.pelrenix.diveapp.data.MainMenuItem;
import com.pelrenix.diveapp.manager.DataManager;
import com.pelrenix.diveapp.ui.activity.AboutUsActivity;
import com.pelrenix.diveapp.ui.activity.AdvertiseActivity;
import com.pelrenix.diveapp.ui.activity.ContactUsActivity;
import com.pelrenix.diveapp.ui.activity.DashboardActivity;
import com.pelrenix.diveapp.ui.activity.DiveSettings;
import com.pelrenix.diveapp.ui.activity.EventsActivity;
import com.pelrenix.diveapp.ui.activity.FeaturesActivity;
import com.pelrenix.diveapp.ui.activity.JobsActivity;
import com.pelrenix.diveapp.ui.activity.LibraryActivity;
import com.pelrenix.diveapp.ui.activity.MarketActivity;
import com.pelrenix.diveapp.ui.activity.PressReleaseActivity;
import com.pelrenix.diveapp.ui.activity.ToolsActivity;
import com.pelrenix.diveapp.ui.activity.TopicsActivity;
import com.pelrenix.diveapp.ui.activity.TrendingActivity;
import com.pelrenix.diveapp.ui.application.UtilityDiveApplicationImpl;

import java.util.ArrayList;
import java.util.List;

public class DataManagerImpl implements DataManager {

	/**
	 * Replaced with a new list on each getDiveSettingsData call; being static, it is shared by
	 * every instance and holds only the latest list.
	 */
	private static List<DiveSettingsItem> settingItems;
	private static final List<MainMenuItem> sMainMenuItems = new ArrayList<MainMenuItem>();

	static {
		// Entries are added in the order getMainMenuData returns them, so inserting or moving a
		// line here changes where that item appears in the list callers get.
		sMainMenuItems.add(getMainMenuItem(R.drawable.dashboard_icon,
				R.string.dashboard, DashboardActivity.class));
		sMainMenuItems.add(getMainMenuItem(R.drawable.topics_icon,
				R.string.topics, TopicsActivity.class));
		sMainMenuItems.add(getMainMenuItem(R.drawable.features_icon,
				R.string.features, FeaturesActivity.class));
		sMainMenuItems.add(getMainMenuItem(R.drawable.trending_icon,
				R.string.trending, TrendingActivity.class));
		sMainMenuItems.add(getMainMenuItem(R.drawable.events_icon,
				R.string.events, EventsActivity.class));
		sMainMenuItems.add(getMainMenuItem(R.drawable.jobs_icon, R.string.jobs,
				JobsActivity.class));
		sMainMenuItems.add(getMainMenuItem(R.drawable.library_icon,
				R.string.library, LibraryActivity.class));
		sMainMenuItems.add(getMainMenuItem(R.drawable.market_icon,
				R.string.market, MarketActivity.class));
		sMainMenuItems.add(getMainMenuItem(R.drawable.tools_icon,
				R.string.tools, ToolsActivity.class));
		sMainMenuItems.add(getMainMenuItem(R.drawable.press_release_icon,
				R.string.press_release, PressReleaseActivity.class));
		sMainMenuItems.add(getMainMenuItem(R.drawable.contact_us_icon,
				R.string.contact_us, ContactUsActivity.class));
		sMainMenuItems.add(getMainMenuItem(R.drawable.about_us_icon,
				R.string.about_us, AboutUsActivity.class));
		sMainMenuItems.add(getMainMenuItem(R.drawable.advertise_icon,
				R.string.advertise, AdvertiseActivity.class));
		sMainMenuItems.add(getMainMenuItem(R.drawable.settings_icon,
				R.string.dive_settings, DiveSettings.class));

	}

	@Override
	public List<MainMenuItem> getMainMenuData() {
		// Returns the shared mutable list itself, not a copy, so a caller that adds or removes
		// items changes the menu seen by every later caller.
		return sMainMenuItems;
	}

	/**
	 * Builds a MainMenuItem through its setters; imageId and titleId are resource ids, not
	 * resolved images or text.
	 */
	private static MainMenuItem getMainMenuItem(int imageId, int titleId,
			Class<? extends Activity> classToLoad) {
		MainMenuItem menuItem = new MainMenuItem();
		menuItem.setImageId(imageId);
		menuItem.setTitleId(titleId);
		menuItem.setClassToLoad(classToLoad);
		return menuItem;
	}

	@Override
	public List<DiveSettingsItem> getDiveSettingsData() {

		// Both strings are looked up at call time, so they follow the Context's current resources
		// rather than being fixed at class load.
		final String breaking_label = UtilityDiveApplicationImpl.getContext()
				.getResources().getString(R.string.breaking_news_label);
		final String breaking_parse_channel = UtilityDiveApplicationImpl
				.getContext().getResources()
				.getString(R.string.parse_channel_breaking);

		settingItems = new ArrayList<DiveSettingsItem>();

		// Only the breaking-news item is added, so the returned list always has exactly one
		// element.
		settingItems.add(getDiveSettingsItem(breaking_label,
				breaking_parse_channel));
		return settingItems;
	}

	/**
	 * Passes title and channel straight to the DiveSettingsItem constructor in that order.
	 */
	private static DiveSettingsItem getDiveSettingsItem(String title, String channel) {
		return new DiveSettingsItem(title, channel);
	}
}
