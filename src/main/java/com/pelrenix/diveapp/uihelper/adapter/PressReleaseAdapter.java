/*
 * Shows press releases as rows of title and publication date. The backing list is owned by the
 * adapter: addPressRelease appends to it and clear empties it, and both notify the view so it
 * redraws. Item ids are just row positions.
 */
package com.pelrenix.diveapp.uihelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.PressRelease;

import java.util.ArrayList;
import java.util.List;

public class PressReleaseAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<PressRelease> mPressReleaseList;

    public PressReleaseAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mPressReleaseList = new ArrayList<PressRelease>();
    }

    @Override
    public int getCount() {
        return mPressReleaseList.size();
    }

    @Override
    public PressRelease getItem(int i) {
        return mPressReleaseList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // Only a missing row is inflated; a recycled one has its two text views overwritten.
            convertView = mInflater.inflate(R.layout.pressrelease_item, null);
        }

        PressRelease pressRelease = mPressReleaseList.get(i);
        ((TextView)convertView.findViewById(R.id.pressrelease_title)).setText(pressRelease.getTitle());
        ((TextView)convertView.findViewById(R.id.pressrelease_date)).setText(pressRelease.getPubDateToString());
        return convertView;
    }

    public void addPressRelease(List<PressRelease> pressReleaseList) {
        // New releases go after the existing ones; nothing is replaced or removed here.
        mPressReleaseList.addAll(pressReleaseList);
        notifyDataSetChanged();
    }

    public void clear(){
        // Emptying the list and notifying leaves the view with no rows.
        mPressReleaseList.clear();
        notifyDataSetChanged();
    }

}
