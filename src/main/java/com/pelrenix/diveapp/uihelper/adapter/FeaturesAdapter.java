/*
 * Binds Features items to the news_item layout: a title, a line joining the publication date and
 * source name, and a thumbnail loaded asynchronously. The constructor reads the memory and disk
 * caches from the hosting BaseActivity and builds one retriever chain and one saver chain from
 * them; each getView call wraps the thumbnail URL, those chains and a progress displayer in an
 * ImageIntent and starts an ImageLoaderWorker. Items are appended by addFeatures and removed
 * together by clear, each followed by notifyDataSetChanged.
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
import com.pelrenix.diveapp.data.Features;
import com.pelrenix.diveapp.manager.imagecache.ImageProgressDisplayer;
import com.pelrenix.diveapp.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FeaturesAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Backing list indexed by row position in getCount, getItem and getView.
     */
    private List<Features> mFeaturesList;

    private MacroImageRetriever mImageRetriever;   
    private MacroImagePostProcessor mImageSaver;

    public FeaturesAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mFeaturesList = new ArrayList<Features>();

        // Casting here means a context that is not a BaseActivity fails when the adapter is
        // created.
        ImageCache memImageCache = ((BaseActivity)this.mContext).getMemImageCache(); 
        ImageCache diskImageCache = ((BaseActivity)this.mContext).getDiskImageCache(); 
        
        // Registered in the order memory cache, disk cache, network; the chain is shared by every
        // row.
        this.mImageRetriever = new MacroImageRetriever();
        this.mImageRetriever.addImageRetriever(new CacheImageRetriever(memImageCache));
        this.mImageRetriever.addImageRetriever(new CacheImageRetriever(diskImageCache));
        this.mImageRetriever.addImageRetriever(new InternetImageRetriever());  
        
        // Saves each loaded thumbnail into the same memory and disk caches the retriever chain
        // reads.
        this.mImageSaver = new MacroImagePostProcessor(); 
    	this.mImageSaver.addImagePostProcessor(new CacheImageSaver(memImageCache));
        this.mImageSaver.addImagePostProcessor(new CacheImageSaver(diskImageCache));  
	}

	@Override
	public int getCount() {
		return this.mFeaturesList.size();
	}

	@Override
	public Features getItem(int i) {
		return this.mFeaturesList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Position is the id, so it is not tied to a particular Features item.
		return i;
	}

	@Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row reaches the rest of getView unchanged, so each text and the image are set
        // again below.
        if(view == null) {
        	view = this.mInflater.inflate(R.layout.news_item, null);
        }
        
        Features featuresItem = this.mFeaturesList.get(i);
        
        //text
        ((TextView)view.findViewById(R.id.news_title)).setText(featuresItem.getTitle());
        ((TextView)view.findViewById(R.id.news_date)).setText(featuresItem.getPubDateToString() + ", " + featuresItem.getSourceName());
        
        //image
        ImageView imageView = (ImageView)view.findViewById(R.id.news_image);
        // Blanks the thumbnail so a recycled row does not show the previous item's image while
        // this one loads.
        imageView.setImageBitmap(null);
        ImageDisplayer imageDiplayer = new ImageProgressDisplayer(imageView, null, (ProgressBar)view.findViewById(R.id.progress_image));
        // The first argument is 10 plus the row position, so row 2 passes 12.
        ImageIntent imageIntent = new ImageIntent(10+i, featuresItem.getThumbnailURL(), 
        										  this.mImageRetriever, null, 
        										  imageDiplayer, this.mImageSaver);
        ImageLoaderWorker imageWorker = new ImageLoaderWorker((BaseActivity)this.mContext, imageIntent);
        imageWorker.loadImage();
        
        return view;
	}
	
	public void addFeatures(List<Features> features) {
		// Appends, leaving earlier positions unchanged.
		this.mFeaturesList.addAll(features);
		this.notifyDataSetChanged();
	}
	
	public void clear() {
		// After this getCount is 0 and the notify makes the list drop all rows.
		this.mFeaturesList.clear();
		this.notifyDataSetChanged();
	}
}
