/*
 * Lists Library items in the library_item layout, showing a title, a sponsor and a featured
 * marker. Items enter only through addLibraries, which appends, and leave only through clear; both
 * notify the list so it redraws.
 */
package com.pelrenix.diveapp.uihelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.Library;

import java.util.ArrayList;
import java.util.List;

public class LibraryAdapter extends BaseAdapter {
    
	private List<Library> mLibraryList;
    private LayoutInflater mInflater;

    public LibraryAdapter(Context context) {
        mLibraryList = new ArrayList<Library>();
        this.mInflater = LayoutInflater.from(context);
    }
    
	@Override
	public int getCount() {
		return mLibraryList.size();
	}

	@Override
	public Library getItem(int i) {
		return mLibraryList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position is returned as the id, so ids shift once the list is cleared and refilled.
		return i;
	}
	
	@Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates only when there is no recycled row; a recycled one has every field overwritten
        // below.
        if(view == null) {
            view = this.mInflater.inflate(R.layout.library_item, null);
        }
        
        Library libraryItem = this.mLibraryList.get(i);
        
        ((TextView)view.findViewById(R.id.library_title)).setText(libraryItem.getTitle());        
        ((TextView)view.findViewById(R.id.library_sponsor)).setText(libraryItem.getSponsor());
        
        // Both branches are needed because a recycled row may still carry the previous item's
        // visibility.
        if(libraryItem.isFeatured()) {
        	view.findViewById(R.id.library_featured).setVisibility(View.VISIBLE);
        } else {
        	view.findViewById(R.id.library_featured).setVisibility(View.GONE);
        }
        
        return view;
    }
    
    public void addLibraries(List<Library> libraryList) {
    	// Appends after existing items; duplicates are kept.
    	this.mLibraryList.addAll(libraryList);
    	this.notifyDataSetChanged();
    }
	
    public void clear() {
    	this.mLibraryList.clear();
    	this.notifyDataSetChanged();
    }
}
