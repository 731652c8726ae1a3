/*
 * Describes one dialog interaction: the action code, an optional payload and the tag of the dialog
 * fragment that sent it.
 */
package com.arellomobile.android.anlibsupport.app;

import android.content.DialogInterface;

public class DialogEvent {
	public static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
	public static final int NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
	public static final int NEUTRAL = DialogInterface.BUTTON_NEUTRAL;

	/**
	 * The extra codes lie below the three button constants, which are -1 to -3, so all six actions
	 * stay distinct.
	 */
	public static final int CANCEL = -4;

	public static final int ITEM = -5;
	public static final int MULTI_ITEM = -6;
	private final int mAction;
	private Object mData;
	private final String mTag;

	/**
	 * Package-private, so code outside this package gets events from
	 * AnLibDialogFragment.createDialogEvent.
	 */
	DialogEvent(String tag, int action, Object data) {
		mTag = tag;
		mAction = action;
		mData = data;
	}

	public Object getData() {
		return mData;
	}

	public void setData(Object data) {
		mData = data;
	}

	public int getAction() {
		return mAction;
	}

	public String getFragmentTag() {
		return mTag;
	}

	/**
	 * Payload of MULTI_ITEM events: the item index and its new checked state.
	 */
	public static class MultiItemData {
		public int which;
		public boolean checked;
	}
}
