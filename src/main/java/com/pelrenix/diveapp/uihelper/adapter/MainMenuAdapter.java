/*
 * Wraps the list it is given by reference, so the grid reflects that list's current contents each
 * time it asks.
 */
package com.pelrenix.diveapp.uihelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.MainMenuItem;

import java.util.List;

/**
 * Main-menu grid: one cell per item, its icon over its title.
 */
public class MainMenuAdapter extends BaseAdapter {

	private List<MainMenuItem> mData;
	private LayoutInflater mInflater;

	public MainMenuAdapter(Context context, List<MainMenuItem> data) {
		mData = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Counts the shared list on every call, so changes to it show once the grid is notified
		// through notifyDataSetChanged.
		return mData.size();
	}

	@Override
	public MainMenuItem getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			// A row is inflated only when the grid offers no view to recycle.
			view = mInflater.inflate(R.layout.main_menu_item, null);
		}
		// Both fields are resource ids: setImageResource takes a drawable id, and setText(int)
		// takes a string resource id.
		MainMenuItem item = mData.get(i);
		((ImageView) view.findViewById(R.id.main_menu_item_icon)).setImageResource(item.getImageId());
		((TextView) view.findViewById(R.id.main_menu_item_title)).setText(item.getTitleId());
		return view;
	}
}
