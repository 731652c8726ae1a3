/*
 * Holds one main-menu entry: two int ids for its image and title, and the Activity class it points
 * to. Values are set through the setters after construction, and the class is not persisted.
 */
package com.pelrenix.diveapp.data;

import android.app.Activity;

public class MainMenuItem {

	private int mImageId;
	private int mTitleId;
	private Class<? extends Activity> mClassToLoad;

	public void setImageId(int id) {
		mImageId = id;
	}

	public void setTitleId(int id) {
		mTitleId = id;
	}

	public void setClassToLoad(Class<? extends Activity> classToLoad) {
		mClassToLoad = classToLoad;
	}

	public Class<? extends Activity> getClassToLoad() {
		return mClassToLoad;
	}

	public int getImageId() {
		return mImageId;
	}

	public int getTitleId() {
		return mTitleId;
	}
}
