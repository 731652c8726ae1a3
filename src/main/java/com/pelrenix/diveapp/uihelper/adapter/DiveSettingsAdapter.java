/*
 * Shows one toggle row per DiveSettingsItem and ties each toggle to a push channel. The
 * constructor snapshots the current channel subscriptions into allSubscriptions; getView sets each
 * toggle from that set, and the listener from getOnCheckedChange keeps the set and the Parse
 * subscription in step when the user flips it.
 */
package com.pelrenix.diveapp.uihelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.DiveSettingsItem;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.PushService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DiveSettingsAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<DiveSettingsItem> mData;
	/**
	 * Local copy of subscribed channel names; getView reads it and the toggle listener writes it.
	 */
	private Set<String> allSubscriptions;
	private ParseInstallation installation;

	/**
	 * The caller's list is kept as passed, not copied. Subscriptions are read once here; later
	 * toggles update allSubscriptions, so a rebound row shows its current state.
	 */
	public DiveSettingsAdapter(Context context, List<DiveSettingsItem> data){
		mContext = context;
		mData = data;
		mInflater = LayoutInflater.from(mContext);
		installation = ParseInstallation.getCurrentInstallation();
		allSubscriptions = new HashSet<String>(PushService.getSubscriptions(mContext));
	}

	
    @Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public DiveSettingsItem getItem(int location) {
		return mData.get(location);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}
	
	/**
	 * A new listener is built on each bind and captures that row's item, so a recycled toggle acts
	 * on the channel it now shows.
	 */
	public CompoundButton.OnCheckedChangeListener getOnCheckedChange(final DiveSettingsItem item){
		return new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The local set is updated synchronously before the background Parse call, so a
				// rebind right after a tap already shows the new state.
				if(isChecked){
					allSubscriptions.add(item.getChannelName());
					ParsePush.subscribeInBackground(item.getChannelName());
				}else{
					allSubscriptions.remove(item.getChannelName());
					ParsePush.unsubscribeInBackground(item.getChannelName());
				}
			}
		};
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null)
        	convertView = this.mInflater.inflate(R.layout.dive_settings_item, null);
        final DiveSettingsItem item = mData.get(position);
        
        ToggleButton toggle = (ToggleButton) convertView.findViewById(R.id.dive_settings_item_toggle);
        // The new listener is attached before setChecked: if setChecked fires it, it only re-adds
        // or re-removes this item's own channel, whereas the old listener would change the
        // previously shown item's channel.
        toggle.setOnCheckedChangeListener(getOnCheckedChange(item));
        // A channel shows as on only if it is in allSubscriptions.
        toggle.setChecked(allSubscriptions.contains(item.getChannelName()));
        
        TextView title = (TextView) convertView.findViewById(R.id.dive_settings_item_title);
        title.setText(item.getTitle());
        return convertView;
    }

}
