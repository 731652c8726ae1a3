/*
 * An immutable pair of strings, set once by the constructor and read through two getters; neither
 * value is checked for null.
 */
package com.pelrenix.diveapp.data;

/**
 * One push setting: the label shown and the Parse channel its toggle subscribes to.
 */
public class DiveSettingsItem {

	private String mTitle;
	private String mChannelName;

	public DiveSettingsItem(String title, String channelName) {
		mTitle = title;
		mChannelName = channelName;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getChannelName() {
		return mChannelName;
	}
}
