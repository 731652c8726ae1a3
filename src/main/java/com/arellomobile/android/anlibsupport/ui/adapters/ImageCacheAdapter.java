package com.arellomobile.android.anlibsupport.ui.adapters;

import android.widget.BaseAdapter;

/**
 * ListView/GridView adapter that hands out sequential image loader ids
 */
public abstract class ImageCacheAdapter extends BaseAdapter {
	private int mStartId;
	
	public ImageCacheAdapter() {
		this(0);
	}
	
	public ImageCacheAdapter(int startId) {
		mStartId = startId;
	}
	
	/**
	 * Returns the next loader id, counting up from the start id
	 * @return
	 */
	protected int getItemLoaderId() {
		// Post-increment returns the current id and then advances it, so start id 5 yields 5, 6,
		// 7.
		return mStartId++;
	}
}
