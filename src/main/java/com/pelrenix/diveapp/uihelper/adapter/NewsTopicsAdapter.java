/*
 * Shows the list it was given directly, using the position as the id. getItem returns the Topic
 * itself, so a picker can read its id for later requests.
 */
package com.pelrenix.diveapp.uihelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.Topic;

import java.util.List;

/**
 * Rows of the topic picker, one topic name each.
 */
public class NewsTopicsAdapter extends BaseAdapter {

	private List<Topic> mTopics;
	private LayoutInflater mInflater;

	/**
	 * The list is kept by reference, not copied.
	 */
	public NewsTopicsAdapter(Context context, List<Topic> topics) {
		mTopics = topics;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mTopics.size();
	}

	@Override
	public Topic getItem(int i) {
		return mTopics.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			// A row is inflated only when no recycled one is offered; the name is set every time.
			view = mInflater.inflate(R.layout.topic_item, null);
		}
		((TextView) view.findViewById(R.id.topic_name)).setText(mTopics.get(i).getName());
		return view;
	}
}
