/*
 * Shows a two-column dashboard of feed items that come from a cache-and-network loader, and lets
 * the user pull down to refresh it. onCreate either redraws the columns from a list saved in the
 * instance state or starts the loader with a DashboardRequest. Loader results reach
 * onTaskComplete, which passes the list to onDashboardSuccess. onDashboardSuccess sorts the list,
 * clears both columns, builds the image retriever, saver and corner-rounding processor, then hands
 * each item to an adapter method chosen by its content type. Tapping an item opens DetailActivity
 * with the item's link, and on a first run a dialog asks about push notifications.
 */
package com.pelrenix.diveapp.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.imagecache.CacheImageRetriever;
import com.arellomobile.android.anlibsupport.imagecache.CacheImageSaver;
import com.arellomobile.android.anlibsupport.imagecache.ImageCache;
import com.arellomobile.android.anlibsupport.imagecache.ImageDisplayer;
import com.arellomobile.android.anlibsupport.imagecache.ImageIntent;
import com.arellomobile.android.anlibsupport.imagecache.ImageLoaderWorker;
import com.arellomobile.android.anlibsupport.imagecache.ImageProcessor;
import com.arellomobile.android.anlibsupport.imagecache.InternetImageRetriever;
import com.arellomobile.android.anlibsupport.imagecache.MacroImagePostProcessor;
import com.arellomobile.android.anlibsupport.imagecache.MacroImageRetriever;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.Dashboard;
import com.pelrenix.diveapp.manager.imagecache.ImageProgressDisplayer;
import com.pelrenix.diveapp.manager.serverapi.request.DashboardRequest;
import com.pelrenix.diveapp.ui.application.UtilityDiveApplicationImpl;
import com.pelrenix.diveapp.uihelper.Util;
import com.pelrenix.diveapp.uihelper.view.AppRater;
import com.pelrenix.diveapp.util.AppConfig;
import com.parse.ParseAnalytics;
import com.parse.ParsePush;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DashboardActivity extends BaseActivity {
	
	/**
	 * Bundle key for the item list; onSaveInstanceState writes it only when the list is non-empty.
	 */
	private static final String DASHBOARDS = "dashboards";
	
	/**
	 * Loader ids. DASHBOARD_REQUEST is the first load and shows a progress indicator in
	 * onTaskStart. DASHBOARD_REFRESH is started by pull-to-refresh and ends the pull animation
	 * when it finishes or fails.
	 */
	private static final int DASHBOARD_REQUEST = 1;
	private static final int DASHBOARD_REFRESH = 2;
	
	private PullToRefreshScrollView mDashboardContener;
	private LinearLayout mLeftColumn;
	private LinearLayout mRightColumn;
	private LayoutInflater mInflater;
	private ArrayList<Dashboard> mDashboards;
	/**
	 * Maps a content type to the title passed to DetailActivity. "news" has no entry, so a tapped
	 * news item sends a null title.
	 */
	private HashMap<String, String> mDashboardsTypes;
	private MacroImageRetriever mImageRetriever;
	private MacroImagePostProcessor mImageSaver;
	/**
	 * Used as the id of each ImageIntent and advanced once per image request. It starts at 10 and
	 * is never reset here, so ids keep rising across refreshes. Library and press-release items
	 * take its current value as their view id without advancing it.
	 */
	private int mIndex = 10;
	
	/**
	 * Rounds thumbnail corners. onDashboardSuccess creates a new one on each call, and only news
	 * and event thumbnails use it.
	 */
	private ImageProcessor mImageProcessor;
	private static final String IMAGE_PROCESSOR = "image_processor";
	
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "apprater" preferences, where AppRater.app_launched keeps the user's answer, are
		// wiped only when a first run is mimicked.
		SharedPreferences prefs = UtilityDiveApplicationImpl.getContext().getSharedPreferences("apprater", MODE_PRIVATE);
		if (AppConfig.mimicFirstRun) prefs.edit().clear().commit();
		setContentView(R.layout.dashboard);
		// A list restored from saved state skips the network load. If the restored list is empty,
		// the content area is hidden.
		if (savedInstanceState != null && savedInstanceState.containsKey(DASHBOARDS)) {
			 mDashboards = (ArrayList<Dashboard>) savedInstanceState.getSerializable(DASHBOARDS);
			 if (mDashboards.size() == 0) {
				 findViewById(R.id.loader_content).setVisibility(View.GONE);
			 }
		} else {
			mDashboards = new ArrayList<Dashboard>(); 
		}
		// A non-empty list is drawn at once. Otherwise the loader runs under DASHBOARD_REQUEST.
		// mDashboardsTypes is filled further down but is read only inside click handlers, so
		// drawing before it exists works.
		if (mDashboards != null && mDashboards.size() != 0) {
			onDashboardSuccess(mDashboards);
		} else {
			initCacheNetworkLoader(DASHBOARD_REQUEST, new DashboardRequest());
		}
		
		// Pulling restarts the loader under DASHBOARD_REFRESH, so its outcome takes the refresh
		// branches of onTaskComplete and onTaskFail.
		mDashboardContener = (PullToRefreshScrollView) 
				findViewById(R.id.dashboard_contener);
		mDashboardContener
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						restartCacheNetworkLoader(DASHBOARD_REFRESH,
								new DashboardRequest());
					}
				});
		
		mDashboardsTypes = new HashMap<String, String>();
		mDashboardsTypes.put("twitter", getString(R.string.trending));
		mDashboardsTypes.put("library", getString(R.string.library));
		mDashboardsTypes.put("event", getString(R.string.events));
		mDashboardsTypes.put("pressrelease", getString(R.string.press_release));		
		
		// The tracker sends a page view from onStart each time the screen becomes visible.
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker(getString(R.string.tracker_id));
		
		// Records the app open with Parse, based on the intent that launched this activity.
		ParseAnalytics.trackAppOpened(getIntent());
		
		// prefs now points to the package-named preferences, which are separate from the
		// "apprater" ones cleared above.
		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		  
		  // Test for "firstrun" key; if not found it will return the specified default 
		  // value of true
		  if (prefs.getBoolean("firstrun", true) || AppConfig.mimicFirstRun) {
		    // this is the first time the application has been run: perform
		    // first-run tasks here
			  firstRun();
		    // make sure we don't execute first-run tasks
		    // by setting the key to false
		    prefs.edit().putBoolean("firstrun", false).commit();
		  }
	
		 
		 // Runs on every onCreate, including when the activity is recreated with saved state.
		 AppRater.app_launched(this);
	
		 
	}
	
	@Override
	public void onStart() {
		super.onStart();		
		mGaTracker.sendView("/Dashboard");
		super.setScreen("Dashboard");		
		 
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		// Only a non-empty list is saved, so an empty dashboard is loaded from the network again
		// after recreation.
		if (mDashboards.size() > 0) {
			outState.putSerializable(DASHBOARDS, mDashboards);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onTaskStart(int id) {
		super.onTaskStart(id);
		// Only the first load shows the progress indicator. A refresh relies on the
		// pull-to-refresh indicator instead.
		switch (id) {
		case DASHBOARD_REQUEST:
			showProgress();
		}
	}
	
	@Override
	public void onTaskComplete(int id, Object result) {
		super.onTaskComplete(id, result);
		// The loader is destroyed before its result is used. Both ids pass isReloadableLoader, so
		// any result for them is drawn.
		destroyAsyncLoader(id);
		if (isReloadableLoader(id)) {
			List list = getLoaderResult(result).getResult();
			switch (id) {
			case DASHBOARD_REQUEST:
				hideProgress();
				onDashboardSuccess((ArrayList<Dashboard>) list);
				// && binds before ||, so this reads (result != null && list non-empty) ||
				// mDashboards non-empty. onDashboardSuccess has just set mDashboards to list, so a
				// result with 3 items shows the content and an empty list hides it.
				if (result != null && list.size() != 0 || mDashboards.size() != 0) {
					findViewById(R.id.loader_content).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.loader_content).setVisibility(View.GONE);
				}
				break;
			// The refresh animation is ended first, then the new list is drawn and the content
			// visibility is set the same way as for the first load.
			case DASHBOARD_REFRESH:
				mDashboardContener.onRefreshComplete();
				onDashboardSuccess((ArrayList<Dashboard>) list);
				if (result != null && list.size() != 0 || mDashboards.size() != 0) {
					findViewById(R.id.loader_content).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.loader_content).setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	@Override
	protected boolean isReloadableLoader(int loaderId) {
		// Both ids can be reloaded, and reload restarts the same id with a fresh DashboardRequest.
		return isListeningId(loaderId, DASHBOARD_REQUEST, DASHBOARD_REFRESH);
	}

	@Override
	protected void reload(int loaderId) {
		super.reload(loaderId);
		restartCacheNetworkLoader(loaderId, new DashboardRequest());
	}

	@Override
	public void onTaskFail(int id, Exception error) {
		super.onTaskFail(id, error);
		// Content is hidden only when the first load fails with nothing shown. Any other failure,
		// including a failed refresh, keeps the current items visible.
		if (id == DASHBOARD_REQUEST && mDashboards.size() == 0) {
			findViewById(R.id.loader_content).setVisibility(View.GONE);
		} else {
			findViewById(R.id.loader_content).setVisibility(View.VISIBLE);
		}
		// A failed refresh still ends the pull animation so the view does not stay in its
		// refreshing state.
		if (id == DASHBOARD_REFRESH) {
			mDashboardContener.onRefreshComplete();
		}
	}
	
	public void onDashboardSuccess(ArrayList<Dashboard> list) {
		// The list is sorted in place by Dashboard's natural order and then becomes mDashboards.
		// Items are added to their columns in this order.
		Collections.sort(list);
		mDashboards = list;
		mLeftColumn = (LinearLayout) findViewById(R.id.left_column);
		mRightColumn = (LinearLayout) findViewById(R.id.right_column);
		// Both columns are cleared so that each call replaces the items instead of adding to them.
		mLeftColumn.removeAllViews();
		mRightColumn.removeAllViews();
		mInflater = getLayoutInflater();
		// Image retrievers are added in the order memory cache, disk cache, internet. The
		// post-processors added below write images into both caches.
		mImageRetriever = new MacroImageRetriever();
		ImageCache memImageCache = mApplication.getMemImageCache();
		ImageCache diskImageCache = mApplication.getDiskImageCache();
		
		mImageRetriever.addImageRetriever(new CacheImageRetriever(memImageCache));
		mImageRetriever.addImageRetriever(new CacheImageRetriever(diskImageCache));
		mImageRetriever.addImageRetriever(new InternetImageRetriever());

		mImageSaver = new MacroImagePostProcessor();

		mImageSaver.addImagePostProcessor(new CacheImageSaver(memImageCache));
		mImageSaver.addImagePostProcessor(new CacheImageSaver(diskImageCache));
		// Corner radius comes from the dashboard thumbnail dimension resource. The processor is
		// passed to the news and event image requests only.
		mImageProcessor = new ImageProcessor(IMAGE_PROCESSOR) {
			
					@Override
			public Bitmap processBitmap(Bitmap bitmap, String key) {
				return Util.roundedCornersImage(bitmap, 
						DashboardActivity.this.getResources().getDimension(R.dimen.corners_dashboard_item_thumbnail));
			}
		};
		
		for (final Dashboard dashboard : list) {
			View dashboardItem = null;
			// A content type other than these five produces no view, so the item is skipped.
			if (dashboard.getContentType().equals("news")) {
				dashboardItem = newsAdapter(dashboard);
			} else if (dashboard.getContentType().equals("twitter")) {
				dashboardItem = tweetAdapter(dashboard);
			} else if (dashboard.getContentType().equals("library")) {
				dashboardItem = libraryAdapter(dashboard);
			} else if (dashboard.getContentType().equals("event")) {
				dashboardItem = eventAdapter(dashboard);
			} else if (dashboard.getContentType().equals("pressrelease")) {
				dashboardItem = pressReleaseAdapter(dashboard);
			}
			
			// dashboardItem is also null when an item's column is neither 1 nor 2. Such items get
			// no badges and no click handler.
			if (dashboardItem != null) {
				if (dashboard.isFeatured()) {
					dashboardItem.findViewById(R.id.featured).setVisibility(View.VISIBLE);
				}
				if (dashboard.isSponsored()) {
					dashboardItem.findViewById(R.id.sponsored).setVisibility(View.VISIBLE);
				}
				// The click opens DetailActivity with the item's link and the section title for
				// its type. overridePendingTransition(0, 0) turns off the transition animation.
				dashboardItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(DashboardActivity.this,
								DetailActivity.class);
						intent.putExtra(DetailActivity.URL, dashboard.getLink());
						intent.putExtra(DetailActivity.TITLE, mDashboardsTypes.get(dashboard.getContentType()));
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				});
			}
		}
	}
	
	/**
	 * Inflating with the column as parent but attachToRoot false gives the view that column's
	 * layout params, and the view is then added by hand. Column 1 is left, 2 is right, and any
	 * other value returns null with nothing added.
	 */
	private View newsAdapter(Dashboard dashboard) {
		View dashboardItem = null;
		
		if (dashboard.getColumn() == 1) {
			dashboardItem = mInflater.inflate(R.layout.dashboard_news_item, mLeftColumn, false);
			mLeftColumn.addView(dashboardItem);
		} else if (dashboard.getColumn() == 2) {
			dashboardItem = mInflater.inflate(R.layout.dashboard_news_item, mRightColumn, false);
			mRightColumn.addView(dashboardItem);
		}

		if (dashboardItem != null) {
			((TextView) dashboardItem.findViewById(R.id.dashboard_content))
					.setText(dashboard.getBody());
			((TextView) dashboardItem.findViewById(R.id.dashboard_tag))
					.setText(dashboard.getBanner());

			// A thumbnail URL that is null or the literal text "null" is not requested, and the
			// image container is hidden instead.
			if (dashboard.getThumbnailURL() != null && !"null".equals(dashboard.getThumbnailURL())) {
				ImageDisplayer imageDiplayer =
						new ImageProgressDisplayer(
						(ImageView) dashboardItem.findViewById(R.id.dashboard_image), null, 
						(ProgressBar) dashboardItem.findViewById(R.id.progress_image));
				// Each image request takes the next mIndex value. For example, the first news
				// thumbnail gets 10 and the next request gets 11.
				ImageIntent intent = new ImageIntent(mIndex++, 
						dashboard.getThumbnailURL(), mImageRetriever, mImageProcessor, 
						imageDiplayer, mImageSaver);
				new ImageLoaderWorker(this, intent).loadImage();
				dashboardItem.findViewById(R.id.image_content).setVisibility(View.VISIBLE);
			} else {
				dashboardItem.findViewById(R.id.image_content).setVisibility(View.GONE);
			}
		}
		
		return dashboardItem;
	}
	
	/**
	 * Fills a tweet item with its body, time-ago tag, author name and screen name. The author
	 * image is always requested, with no null check and no rounding processor.
	 */
	private View tweetAdapter(Dashboard dashboard) {
		View dashboardItem = null;
		
		if (dashboard.getColumn() == 1) {
			dashboardItem = mInflater.inflate(R.layout.dashboard_tweet_item, mLeftColumn, false);
			mLeftColumn.addView(dashboardItem);
		} else if (dashboard.getColumn() == 2) {
			dashboardItem = mInflater.inflate(R.layout.dashboard_tweet_item, mRightColumn, false);
			mRightColumn.addView(dashboardItem);
		}
		
		if (dashboardItem != null) {
			((TextView) dashboardItem.findViewById(R.id.dashboard_content))
					.setText(dashboard.getBody());
			((TextView) dashboardItem.findViewById(R.id.dashboard_tag))
					.setText(dashboard.getTimeAgo());
			((TextView) dashboardItem.findViewById(R.id.twitter_author_name))
					.setText(dashboard.getTwitterAuthorName());
			((TextView) dashboardItem.findViewById(R.id.twitter_screen_name))
					.setText(dashboard.getTwitterScreenName());
			
			ImageDisplayer imageDiplayer =
					new ImageProgressDisplayer(
					(ImageView) dashboardItem.findViewById(R.id.dashboard_image), null, 
					(ProgressBar) dashboardItem.findViewById(R.id.progress_image));
			ImageIntent intent = new ImageIntent(mIndex++, 
					dashboard.getTwitterAuthorImg(), mImageRetriever, null, imageDiplayer, mImageSaver);
			new ImageLoaderWorker(this, intent).loadImage();
		}

		return dashboardItem;
	}
	
	/**
	 * A library item shows only its body text. Its view id is set to the current mIndex without
	 * advancing it, so it can match the id of the next image request.
	 */
	private View libraryAdapter(Dashboard dashboard) {
		View dashboardItem = null;
		
		if (dashboard.getColumn() == 1) {
			dashboardItem = mInflater.inflate(R.layout.dashboard_library_item, mLeftColumn, false);
			mLeftColumn.addView(dashboardItem);
		} else if (dashboard.getColumn() == 2) {
			dashboardItem = mInflater.inflate(R.layout.dashboard_library_item, mRightColumn, false);
			mRightColumn.addView(dashboardItem);
		}
		
		if (dashboardItem != null) {
			dashboardItem.setId(mIndex);
			
			((TextView) dashboardItem.findViewById(R.id.dashboard_content))
					.setText(dashboard.getBody());
		}

		return dashboardItem;
	}
	
	/**
	 * Builds the same way as news, except the image_content container is never shown or hidden
	 * here.
	 */
	private View eventAdapter(Dashboard dashboard) {
		View dashboardItem = null;
		
		if (dashboard.getColumn() == 1) {
			dashboardItem = mInflater.inflate(R.layout.dashboard_event_item, mLeftColumn, false);
			mLeftColumn.addView(dashboardItem);
		} else if (dashboard.getColumn() == 2) {
			dashboardItem = mInflater.inflate(R.layout.dashboard_event_item, mRightColumn, false);
			mRightColumn.addView(dashboardItem);
		}
		
		if (dashboardItem != null) {
			((TextView) dashboardItem.findViewById(R.id.dashboard_content))
					.setText(dashboard.getBody());
			((TextView) dashboardItem.findViewById(R.id.dashboard_tag))
					.setText(dashboard.getBanner());
			// As for news, a null or "null" thumbnail is not requested.
			if (dashboard.getThumbnailURL() != null && !"null".equals(dashboard.getThumbnailURL())) {
				ImageDisplayer imageDiplayer =
						new ImageProgressDisplayer(
						(ImageView) dashboardItem.findViewById(R.id.dashboard_image), null, 
						(ProgressBar) dashboardItem.findViewById(R.id.progress_image));
				ImageIntent intent = new ImageIntent(mIndex++, 
						dashboard.getThumbnailURL(), mImageRetriever, mImageProcessor,
						imageDiplayer, mImageSaver);
				new ImageLoaderWorker(this, intent).loadImage();
			}
		}

		return dashboardItem;
	}
	
	/**
	 * A press-release item is built like a library item: body text only, with the current mIndex
	 * as its view id.
	 */
	private View pressReleaseAdapter(Dashboard dashboard) {
		View dashboardItem = null;
		
		if (dashboard.getColumn() == 1) {
			dashboardItem = mInflater.inflate(R.layout.dashboard_pressrelease_item, mLeftColumn, false);
			mLeftColumn.addView(dashboardItem);
		} else if (dashboard.getColumn() == 2) {
			dashboardItem = mInflater.inflate(R.layout.dashboard_pressrelease_item, mRightColumn, false);
			mRightColumn.addView(dashboardItem);
		}
		
		if (dashboardItem != null) {
			dashboardItem.setId(mIndex);
			
			((TextView) dashboardItem.findViewById(R.id.dashboard_content))
					.setText(dashboard.getBody());
		}

		return dashboardItem;
	}

	/**
	 * "Yes" subscribes to the breaking-news Parse channel named in resources, and "No"
	 * unsubscribes from it. Touching outside the dialog does not dismiss it.
	 */
	public void firstRun() {
		final String breaking_parse_channel = UtilityDiveApplicationImpl.getContext().getResources().getString(R.string.parse_channel_breaking);
		AlertDialog alert =  new AlertDialog.Builder(this)
	    .setTitle(R.string.app_name)
	    .setMessage(R.string.push_dialog_body)
	    .setPositiveButton(R.string.push_dialog_yes, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	ParsePush.subscribeInBackground(breaking_parse_channel);
	        }
	     })
	    .setNegativeButton(R.string.push_dialog_no, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	    			ParsePush.unsubscribeInBackground(breaking_parse_channel);	            	            
	        }
	     }).create();
			alert.setCanceledOnTouchOutside(false);
			alert.show();
	}

}
