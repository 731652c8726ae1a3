/*
 * Backs a topic-features list that shows its data in growing chunks. All features are stored, but
 * getCount reports only the revealed prefix. addFeatures appends and then calls showMore, which
 * widens that prefix, sets the visibility of the more button and header, passes the list to the
 * height helper and notifies observers. clear empties the list and runs the same path. Each row
 * binds its text and starts a background image load through a retriever chain of memory cache,
 * disk cache and internet, with results saved to both caches.
 */
package com.pelrenix.diveapp.uihelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.imagecache.CacheImageRetriever;
import com.arellomobile.android.anlibsupport.imagecache.CacheImageSaver;
import com.arellomobile.android.anlibsupport.imagecache.ImageCache;
import com.arellomobile.android.anlibsupport.imagecache.ImageDisplayer;
import com.arellomobile.android.anlibsupport.imagecache.ImageIntent;
import com.arellomobile.android.anlibsupport.imagecache.ImageLoaderWorker;
import com.arellomobile.android.anlibsupport.imagecache.InternetImageRetriever;
import com.arellomobile.android.anlibsupport.imagecache.MacroImagePostProcessor;
import com.arellomobile.android.anlibsupport.imagecache.MacroImageRetriever;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.TopicPageFeature;
import com.pelrenix.diveapp.manager.imagecache.ImageProgressDisplayer;
import com.pelrenix.diveapp.ui.activity.BaseActivity;
import com.pelrenix.diveapp.uihelper.Util;

import java.util.ArrayList;
import java.util.List;

public class TopicPageFeatureAdapter extends BaseAdapter
{
	private Context mContext;
    private LayoutInflater mInflater;
    private PullToRefreshListView mListView;
    private List<TopicPageFeature> mFeaturesList;
    private LinearLayout mHeader;
    private MacroImageRetriever mImageRetriever;
    private MacroImagePostProcessor mImageSaver;
    
    
    /**
     * The first showMore on an empty view reveals this many rows. Each later call reveals
     * chunk_size more.
     */
    private int first_chunk_size = 3;
    private int chunk_size = 5;
    /**
     * Number of revealed items, which getCount returns. Only showMore (capped at the list size)
     * and clear (reset to 0) change it, so it never exceeds mFeaturesList.size().
     */
    private int offset = 0;
    private Button mMoreBtn;

    public TopicPageFeatureAdapter(Context context, PullToRefreshListView listview, Button moreBtn, LinearLayout header)
    {
    	mContext = context;
        mInflater = LayoutInflater.from(context);
        mListView = listview;
        mFeaturesList = new ArrayList<TopicPageFeature>();
        mHeader = header;
        mMoreBtn = moreBtn;
        
        // The context must be a BaseActivity, whose memory and disk image caches all rows share.
        // Any other Context throws ClassCastException here.
        BaseActivity myActivity = (BaseActivity)context;
        ImageCache memoryImageCache = myActivity.getMemImageCache();
        ImageCache diskImageCache = myActivity.getDiskImageCache();

        // One retriever chain and one saver, built once here, serve every row.
        mImageRetriever = new MacroImageRetriever();
        mImageRetriever.addImageRetriever(new CacheImageRetriever(memoryImageCache));
        mImageRetriever.addImageRetriever(new CacheImageRetriever(diskImageCache));
        mImageRetriever.addImageRetriever(new InternetImageRetriever());
        
        mImageSaver = new MacroImagePostProcessor();
        mImageSaver.addImagePostProcessor(new CacheImageSaver(memoryImageCache));
        mImageSaver.addImagePostProcessor(new CacheImageSaver(diskImageCache));
    }

    /**
     * Returns offset rather than the list size, so the list never asks getView for stored features
     * that are still hidden.
     */
    @Override
    public int getCount()
    {
        return offset;
    }

    @Override
    public TopicPageFeature getItem(int position)
    {
        return mFeaturesList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
   

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.topicpage_feature_item, null);
        }
        TopicPageFeature news = mFeaturesList.get(position);

        // Set the title
        TextView title = (TextView) convertView.findViewById(R.id.news_title);
        title.setText(news.getTitle());
        
        TextView author = (TextView) convertView.findViewById(R.id.news_author_line);
        author.setText(news.getAuthorLine());

        // News date & time
        TextView date = (TextView) convertView.findViewById(R.id.news_date);
        date.setText(news.getReadablePubDateToString());
        
        // Load header image (in a background worker thread)
        ImageView image = (ImageView) convertView.findViewById(R.id.feature_image);
        // Clears the previous bitmap of a recycled row, so it does not show another feature's
        // image while the new load runs.
        image.setImageBitmap(null);
        
        ProgressBar loading = (ProgressBar) convertView.findViewById(R.id.feature_progress_image);
      ImageDisplayer imageDiplayer = new ImageProgressDisplayer(image, null, loading);
        // The request id is the row position plus 10. The displayer gets this row's image view and
        // progress bar.
        ImageIntent intent = new ImageIntent(position+10,
        		news.getHeaderImageURL(),
                mImageRetriever,
                null,
                imageDiplayer,
                mImageSaver);
        
        ImageLoaderWorker loader = new ImageLoaderWorker((BaseActivity)mContext,intent);
        loader.loadImage();


        return convertView;
    }


    /**
     * Every call also reveals one more chunk. Adding 10 features to an empty adapter shows 3 of
     * them, with the more button visible.
     */
    public void addFeatures(List<TopicPageFeature> features)
    {
        mFeaturesList.addAll(features);
        showMore();
    }
    
    /**
     * With 12 stored features, successive calls move offset from 0 to 3, then 8, then 12 (min(13,
     * 12)). At that point the more button is hidden.
     */
    public void showMore()
    {
        int count = this.getCount();
        int total_len = mFeaturesList.size();
        int inc_len = 0;
        if (count == 0)
        	inc_len = this.first_chunk_size;
        else
        	inc_len = this.chunk_size;
        
        if (total_len > 0 && count == 0)
        {
        	// The header is shown on the first reveal of a non-empty list, and
        	// this adapter never hides it again.
        	mHeader.setVisibility(View.VISIBLE);
        }
        
        // Offset grows only while stored items remain hidden. With nothing stored, as after clear,
        // it stays 0.
        if (count < total_len)
        {
        	this.offset = Math.min(offset + inc_len, total_len);
        }
        
        if (this.offset >= total_len)
        {
        	mMoreBtn.setVisibility(View.GONE);
        }
        else
        {
        	mMoreBtn.setVisibility(View.VISIBLE);
        }
        // notifyDataSetChanged comes after the height helper so the list re-reads the new
        // getCount.
        Util.setListViewHeightBasedOnChildren(mListView, this, 7);
        this.notifyDataSetChanged();
    }

	/**
	 * Resets offset before showMore, which then finds nothing to reveal and hides the more button.
	 * The header keeps whatever visibility it had.
	 */
	public void clear()
	{
		mFeaturesList.clear();
		offset = 0;
		showMore();
	}
}
