/*
 * Shows topic events in chunks inside a pull-to-refresh list, with a button that reveals more.
 * offset counts the events currently shown, and getCount reports it, so the list may hold more
 * events than it shows. addEvents and clear both go through showMore, which advances offset,
 * toggles the header and the button, resizes the list and notifies the view.
 */
package com.pelrenix.diveapp.uihelper.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.imagecache.MacroImagePostProcessor;
import com.arellomobile.android.anlibsupport.imagecache.MacroImageRetriever;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.TopicPageEvent;
import com.pelrenix.diveapp.uihelper.Util;

import java.util.ArrayList;
import java.util.List;

public class TopicPageEventAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<TopicPageEvent> mEventsList;
    private int first_chunk_size = 3;
    private int chunk_size = 5;
    /**
     * Number of events revealed; it stays between 0 and mEventsList.size().
     */
    private int offset = 0;

    private Button mMoreBtn;
    private Context mContext;
    private MacroImageRetriever mImageRetriever;
    private MacroImagePostProcessor mImageSaver;
    private PullToRefreshListView mListView;
    private LinearLayout mHeader;

    public TopicPageEventAdapter(Context context,PullToRefreshListView ListView, Button MoreBtn, LinearLayout Header) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mEventsList = new ArrayList<TopicPageEvent>();
        mListView = ListView;
        mHeader = Header;
        mMoreBtn = MoreBtn;
    }

    @Override
    public int getCount() {
        // Only revealed rows are reported, so getItem and getView are asked for positions below
        // offset, and those are always within mEventsList.
        return offset;
    }

    @Override
    public TopicPageEvent getItem(int i) {
        return mEventsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.topicpage_event_item, null);
        }

        TopicPageEvent event = mEventsList.get(i);
        // Html.fromHtml turns entities and tags into styled text, and toString then drops the
        // styling, leaving plain text.
        Spanned str_title = Html.fromHtml(event.getTitle());
        Spanned str_date  = Html.fromHtml(event.getDateString());
        Spanned str_loc   = Html.fromHtml(event.getLocation());
        ((TextView)convertView.findViewById(R.id.title)).setText(str_title.toString());
        ((TextView)convertView.findViewById(R.id.date)).setText(str_date.toString());
        ((TextView)convertView.findViewById(R.id.location)).setText(str_loc.toString());
        return convertView;
    }

    public void addEvents(List<TopicPageEvent> EventsList) {
        mEventsList.addAll(EventsList);
        // Each call also reveals one more chunk, not only the newly added events.
        showMore();
    }

    // Reveals the next chunk of events; the first chunk is smaller than the following ones
    public void showMore(){
        int total_len = mEventsList.size();
        // Example with 12 events: the first call shows 3, the next shows 8, and the third shows 12
        // and hides the button. With 2 events the first call shows 2.
        int chunk = offset==0 ? first_chunk_size : chunk_size;
        // The header is shown once the first chunk has events; nothing here hides it again, even
        // after clear.
        if(offset==0 && total_len>0){
            mHeader.setVisibility(View.VISIBLE);
        }
        if(offset<total_len){
            offset = Math.min(offset + chunk, total_len);
        }
        // Once every stored event is shown, the button is hidden; it reappears only while events
        // remain.
        if(offset>=total_len){
            mMoreBtn.setVisibility(View.GONE);
        }else {
            mMoreBtn.setVisibility(View.VISIBLE);
        }
        // offset is updated first, so the height helper sees the new row count before the view is
        // notified.
        Util.setListViewHeightBasedOnChildren(mListView, this);
        notifyDataSetChanged();
    }

    public void clear(){
        mEventsList.clear();
        // offset is reset before showMore, so an empty list stays at 0 rows and the button is
        // hidden.
        offset = 0;
        showMore();
    }

}
