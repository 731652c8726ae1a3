/*
 * Supplies LatestTrend rows to a list using the trending_item layout, each showing a profile
 * image, author name, screen name, content and time-ago text. One MacroImageRetriever and one
 * MacroImagePostProcessor are built in the constructor from the BaseActivity's memory and disk
 * caches and reused for every row. getView clears the row image, then starts an ImageLoaderWorker
 * with an ImageIntent carrying the profile image URL and a progress displayer, and fills the text
 * fields. New items are appended by addTrends and all are dropped by clear, each followed by a
 * notify so the list re-reads the adapter.
 */
package com.pelrenix.diveapp.uihelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.LatestTrend;
import com.pelrenix.diveapp.data.Trend;
import com.pelrenix.diveapp.manager.imagecache.ImageProgressDisplayer;
import com.pelrenix.diveapp.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LatestAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stores LatestTrend entries; getItem and getView read them as Trend.
     */
    private List<LatestTrend> mTrendList;
    
    /**
     * Retrievers added in the order memory cache, disk cache, then network; one chain serves every
     * row.
     */
    private MacroImageRetriever mImageRetriever;   
    /**
     * Stores each fetched image in both the memory and the disk cache.
     */
    private MacroImagePostProcessor mImageSaver;

    public LatestAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mTrendList = new ArrayList<LatestTrend>();

        // Requires the context to be a BaseActivity; any other context throws ClassCastException
        // here.
        ImageCache memImageCache = ((BaseActivity)this.mContext).getMemImageCache(); 
        ImageCache diskImageCache = ((BaseActivity)this.mContext).getDiskImageCache(); 
   
        this.mImageRetriever = new MacroImageRetriever();
        this.mImageRetriever.addImageRetriever(new CacheImageRetriever(memImageCache));
        this.mImageRetriever.addImageRetriever(new CacheImageRetriever(diskImageCache));
        this.mImageRetriever.addImageRetriever(new InternetImageRetriever());  
        
        this.mImageSaver = new MacroImagePostProcessor(); 
    	this.mImageSaver.addImagePostProcessor(new CacheImageSaver(memImageCache));
        this.mImageSaver.addImagePostProcessor(new CacheImageSaver(diskImageCache));  
	}
    
	@Override
	public int getCount() {
		return mTrendList.size();
	}

	@Override
	public Trend getItem(int i) {
		// Typed as Trend, so callers needing the LatestTrend subtype must cast.
		return mTrendList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Returns the position, which stops matching the same item after clear and refill.
		return i;
	}
	
	@Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates only when no row is offered for reuse; a reused row keeps old content until
        // overwritten below.
        if(view == null)
            view = this.mInflater.inflate(R.layout.trending_item, null);

        Trend trendItem = this.mTrendList.get(i);
        
        //image
        ImageView imageView = (ImageView)view.findViewById(R.id.trend_image);
        // Without this the recycled row shows the previous item's picture until the new one is
        // displayed.
        imageView.setImageBitmap(null);
        ImageDisplayer imageDiplayer = new ImageProgressDisplayer(imageView, null, (ProgressBar)view.findViewById(R.id.progress_image));
        // Passes 10 plus the row position as the first argument, so row 4 gives 14.
        ImageIntent imageIntent = new ImageIntent(10+i, trendItem.getProfileImageURL(), 
        										  this.mImageRetriever, null, 
        										  imageDiplayer, this.mImageSaver);
        ImageLoaderWorker imageWorker = new ImageLoaderWorker((BaseActivity)this.mContext, imageIntent);
        imageWorker.loadImage();
        
        //text
        ((TextView)view.findViewById(R.id.trend_author)).setText(trendItem.getAuthorName());
        ((TextView)view.findViewById(R.id.trend_screen_name)).setText(trendItem.getScreenName());
       	((TextView)view.findViewById(R.id.trend_content)).setText(trendItem.getContent());
       	((TextView)view.findViewById(R.id.trend_date)).setText(trendItem.getTimeAgo());
        
        return view;
    }
	
	public void addTrends(List<LatestTrend> trends) {
		// Appends to the end; the trends already shown keep their positions.
		this.mTrendList.addAll(trends);
		this.notifyDataSetChanged();
	}
	
	public void clear() {
		// Removes every trend and notifies, so the list becomes empty.
		this.mTrendList.clear();
		this.notifyDataSetChanged();
	}
	

}
