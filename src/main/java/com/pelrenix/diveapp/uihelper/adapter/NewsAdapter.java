/*
 * Lists news items, each with a title, a line joining date and source, and a thumbnail. Items grow
 * through addNews until clear empties them, and both notify the view. Image loading uses two
 * chains built once in the constructor. Retrievers are added as the memory cache, then the disk
 * cache, then the internet, and savers write to the memory and disk caches. Each time a row is
 * bound, getView starts an ImageLoaderWorker for that row's thumbnail.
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
import com.pelrenix.diveapp.data.News;
import com.pelrenix.diveapp.manager.imagecache.ImageProgressDisplayer;
import com.pelrenix.diveapp.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<News> mNewsList;
    private Context mContext;
    private MacroImageRetriever mImageRetriever;
    private MacroImagePostProcessor mImageSaver;

    public NewsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mNewsList = new ArrayList<News>();

        // context must be a BaseActivity; both caches come from it and back the retriever and
        // saver chains below.
        ImageCache memImageCache = ((BaseActivity)context).getMemImageCache();
        ImageCache diskImageCache = ((BaseActivity)context).getDiskImageCache();

        // Retrievers are added in this order: memory cache, disk cache, internet.
        mImageRetriever = new MacroImageRetriever();
        mImageRetriever.addImageRetriever(new CacheImageRetriever(memImageCache));
        mImageRetriever.addImageRetriever(new CacheImageRetriever(diskImageCache));
        mImageRetriever.addImageRetriever(new InternetImageRetriever());

        // Loaded images are passed to savers for both caches.
        mImageSaver = new MacroImagePostProcessor();
        mImageSaver.addImagePostProcessor(new CacheImageSaver(memImageCache));
        mImageSaver.addImagePostProcessor(new CacheImageSaver(diskImageCache));
    }

    @Override
    public int getCount() {
        return mNewsList.size();
    }

    @Override
    public News getItem(int i) {
        return mNewsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // Only a missing row is inflated; recycled rows are refilled below.
            convertView = mInflater.inflate(R.layout.news_item, null);
        }

        News news = mNewsList.get(i);
        ((TextView)convertView.findViewById(R.id.news_title)).setText(news.getTitle());
        // The date text and source name are joined with a comma and a space.
        String s = news.getPubDateToString() + ", " + news.getSourceName();
        ((TextView)convertView.findViewById(R.id.news_date)).setText(s);

        ImageView imageView = (ImageView)convertView.findViewById(R.id.news_image);
        // Clearing first stops a recycled row from showing the previous item's image while the new
        // one loads.
        imageView.setImageBitmap(null);
        // A new displayer on each bind targets this row's image view and progress bar, so a
        // recycled row gets its own target.
        ImageDisplayer imageDiplayer = new ImageProgressDisplayer(imageView, null, ((ProgressBar)convertView.findViewById(R.id.progress_image)));
        ImageIntent intent = new ImageIntent(i+10, news.getThumbnailURL(), mImageRetriever, null, imageDiplayer, mImageSaver);
        // The worker is given mContext cast to BaseActivity, so the adapter must be created with
        // one.
        new ImageLoaderWorker((BaseActivity)mContext, intent).loadImage();
        return convertView;
    }

    public void addNews(List<News> news) {
        // Appends rather than replaces; call clear first to reload from scratch.
        mNewsList.addAll(news);
        notifyDataSetChanged();
    }

    public void clear(){
        mNewsList.clear();
        notifyDataSetChanged();
    }

}
