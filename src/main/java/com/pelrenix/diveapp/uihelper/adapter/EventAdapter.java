/*
 * Lists Event items in the event_item layout, showing a title, a start-to-end date range, a
 * location and a featured marker. Items enter only through addEvents, which appends, and leave
 * only through clear; both notify the list so it redraws.
 */
package com.pelrenix.diveapp.uihelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.Event;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends BaseAdapter {
    
	private List<Event> mEventList;
    private LayoutInflater mInflater;

    public EventAdapter(Context context) {
        mEventList = new ArrayList<Event>();
        this.mInflater = LayoutInflater.from(context);
    }
    
	@Override
	public int getCount() {
		return mEventList.size();
	}

	@Override
	public Event getItem(int i) {
		return mEventList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position is the id, so it no longer matches the same event once the list is cleared
		// and refilled.
		return i;
	}
	
	@Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null) {
            view = this.mInflater.inflate(R.layout.event_item, null);
        }
        
        Event eventItem = this.mEventList.get(i);
        
        ((TextView)view.findViewById(R.id.event_title)).setText(eventItem.getTitle());        
        ((TextView)view.findViewById(R.id.event_period)).setText(eventItem.getStartDateToString()+" - "+eventItem.getEndDateToString());
        ((TextView)view.findViewById(R.id.event_location)).setText(eventItem.getLocation());
        
        // Both branches set the visibility because a recycled row may still carry the previous
        // event's marker.
        if(eventItem.isFeatured()) {
        	view.findViewById(R.id.event_featured).setVisibility(View.VISIBLE);
        } else {
        	view.findViewById(R.id.event_featured).setVisibility(View.GONE);
        }
        
        return view;
    }
    
    public void addEvents(List<Event> eventList) {
    	// Appends after existing events; duplicates are kept.
    	this.mEventList.addAll(eventList);
    	this.notifyDataSetChanged();
    }
	
    public void clear() {
    	this.mEventList.clear();
    	this.notifyDataSetChanged();
    }
}
