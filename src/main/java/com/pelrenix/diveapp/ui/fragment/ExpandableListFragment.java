/*
 * The hosting activity supplies a MenuExpandableListAdapter before the view is built. onCreateView
 * attaches it, wires group and child taps to open, and registers this fragment with the adapter.
 * open derives an activity class from the row title, starts it if one exists, then closes the
 * menu. setSelection marks the current screen using the adapter's groupParent.
 */
package com.pelrenix.diveapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.uihelper.Model;
import com.pelrenix.diveapp.uihelper.adapter.MenuExpandableListAdapter;

/**
 * The sliding menu's list. A tapped row opens the screen named by its title, by the rule the
 * adapter uses to mark the current screen: "Press Release" opens PressReleaseActivity, "Dive
 * Settings" opens DiveSettings. Rows that name no screen only close the menu.
 */
public class ExpandableListFragment extends Fragment {

	private MenuExpandableListAdapter mAdapter;
	private ExpandableListView mList;

	/**
	 * Called before the view exists; the adapter is attached in onCreateView.
	 */
	public void setListAdapter(MenuExpandableListAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mList = (ExpandableListView) inflater.inflate(R.layout.menu_list, container, false);
		// A fragment restored after recreation has no adapter; BaseActivity replaces it at once
		if (mAdapter == null) {
			return mList;
		}
		mList.setAdapter(mAdapter);
		mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				Model group = (Model) mAdapter.getGroup(groupPosition);
				// Groups with children expand instead
				if (group.isGroupParent()) {
					return false;
				}
				open(group.getTitle());
				// Returning true consumes the tap, so a group without children does not toggle its
				// expansion.
				return true;
			}
		});
		mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				open(((Model) mAdapter.getChild(groupPosition, childPosition)).getTitle());
				return true;
			}
		});
		mAdapter.setFragment(this);
		return mList;
	}

	/**
	 * position is the current screen's group, or its child within mAdapter.groupParent; -1 selects
	 * nothing.
	 */
	public void setSelection(int position) {
		// A groupParent below 0 means the current screen is a top-level group, so position is a
		// group index.
		if (mAdapter.groupParent >= 0) {
			// setSelectedChild expands the group only while another group is expanded
			mList.expandGroup(mAdapter.groupParent);
			mList.setSelectedChild(mAdapter.groupParent, position, true);
		} else if (position >= 0) {
			mList.setSelectedGroup(position);
		}
	}

	private void open(String title) {
		// Spaces are removed, and the name is tried with an Activity suffix first and then bare.
		// "Press Release" resolves to PressReleaseActivity, while "Dive Settings" falls back to
		// DiveSettings.
		String name = "com.pelrenix.diveapp.ui.activity." + title.replace(" ", "");
		try {
			startActivity(new Intent(getActivity(), Class.forName(name + "Activity")));
		} catch (ClassNotFoundException e) {
			try {
				startActivity(new Intent(getActivity(), Class.forName(name)));
			} catch (ClassNotFoundException e2) {
				// no screen has this title
			}
		}
		// Runs whether or not an activity was found.
		mAdapter.closeMenu();
	}
}
