/*
 * Keeps its own growing list: addJobs appends a page, clear empties the list, and each notifies
 * the list view so it redraws. getView recycles rows and fills three text fields from the Job.
 */
package com.pelrenix.diveapp.uihelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.Job;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the jobs list; it starts empty and is filled page by page through addJobs.
 */
public class JobsAdapter extends BaseAdapter {

	private List<Job> mJobs;
	private LayoutInflater mInflater;

	public JobsAdapter(Context context) {
		mJobs = new ArrayList<Job>();
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mJobs.size();
	}

	@Override
	public Job getItem(int i) {
		return mJobs.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Positions serve as ids, so the ids are reassigned whenever the list is cleared and
		// refilled.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A recycled row is reused as it is; all three fields are overwritten below, so no stale
		// text remains.
		if (view == null) {
			view = mInflater.inflate(R.layout.job_item, null);
		}
		Job job = mJobs.get(i);
		((TextView) view.findViewById(R.id.job_title)).setText(job.getTitle());
		((TextView) view.findViewById(R.id.job_company)).setText(job.getCompany());
		((TextView) view.findViewById(R.id.job_location)).setText(job.getLocation());
		return view;
	}

	public void addJobs(List<Job> jobs) {
		// Appends after the existing rows, in the order given.
		mJobs.addAll(jobs);
		notifyDataSetChanged();
	}

	public void clear() {
		mJobs.clear();
		notifyDataSetChanged();
	}
}
