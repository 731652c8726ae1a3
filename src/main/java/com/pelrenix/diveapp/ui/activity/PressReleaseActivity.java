package com.pelrenix.diveapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.PressRelease;
import com.pelrenix.diveapp.manager.serverapi.request.PressReleaseRequest;
import com.pelrenix.diveapp.uihelper.adapter.PressReleaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the press release list.
 */
public class PressReleaseActivity extends BaseActivity {

	/** The raw data. */
	private ArrayList<PressRelease> mPressReleases;
	
	/** The results adapter. */
	private PressReleaseAdapter mPressReleaseAdapter;

	/** The results ListView. */
	private PullToRefreshListView mPressReleaseList;

	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	
	private boolean mEndOfDB = false;

	private static final String PRESS_RELEASES = "press_releases";

	/**
	 * Separate loader ids let onTaskComplete tell the initial load, a refresh and a lazy-load page
	 * apart.
	 */
	private static final int PRESS_RELEASE_REQUEST = 1;
	private static final int PRESS_RELEASE_REFRESH = 2;
	private static final int PRESS_RELEASE_LAZY_LOAD = 3;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pressrelease);

		mPressReleaseList = (PullToRefreshListView) findViewById(R.id.press_releases);
		mPressReleaseAdapter = new PressReleaseAdapter(this);
		ListView actualListView = mPressReleaseList.getRefreshableView();
		
		actualListView.setAdapter(mPressReleaseAdapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Gets the list item
				PressRelease pressRelease = (PressRelease) parent
						.getItemAtPosition(position);

				// Starts the detail activity
				Intent detailActivity = new Intent(PressReleaseActivity.this,
						DetailActivity.class);

				// Unlike news items, press releases also pass a fixed "title" extra to
				// DetailActivity.
				detailActivity.putExtra("url", pressRelease.getDetailUrl());
				detailActivity.putExtra("title", getString(R.string.press_release));

				startActivity(detailActivity);

			}
		});
		
		// A saved list is shown as-is. A missing or empty one triggers a fresh fetch.
		if (savedInstanceState != null && savedInstanceState.containsKey(PRESS_RELEASES)) {
			mPressReleases = (ArrayList<PressRelease>) savedInstanceState.getSerializable(PRESS_RELEASES);
		} else {
			mPressReleases = new ArrayList<PressRelease>();
		}

		if (mPressReleases == null || mPressReleases.size() == 0) {
			initCacheNetworkLoader(PRESS_RELEASE_REQUEST, new PressReleaseRequest());
		} else {
			mPressReleaseAdapter.addPressRelease(mPressReleases);
		}
		
		mPressReleaseList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Refresh requests with the true flag, and onPressReleaseRefresh replaces
						// the list with the result.
						restartCacheNetworkLoader(PRESS_RELEASE_REFRESH, new PressReleaseRequest(true));
					}
				});
		
		mPressReleaseList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
		    public void onLastItemVisible() {
		    	//check to see if we are at the end of the DB on the server; if we are, we give up
		    	if (!mEndOfDB && mPressReleaseAdapter.getCount() > 0){
		    		//we will need to find out the URL where we can find more data; that will be on the last press release in the list
		    		PressRelease pressRelease = mPressReleaseAdapter.getItem(mPressReleaseAdapter.getCount()-1);
		    		
		    		// The next-page URL comes from the last loaded item. If it is null, no further
		    		// page is requested.
		    		String url = pressRelease.getNext();
			    	                    		
		    		//if the URL is not null, request the remaining data
		    		if (url != null){
		    			restartCacheNetworkLoader(PRESS_RELEASE_LAZY_LOAD, new PressReleaseRequest(url));
		    		}
		    	}
		    }

		});
		
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker(getString(R.string.tracker_id));
		
	}
	
	public void onStart() {
		super.onStart();
		mGaTracker.sendView("/PressRelease");
		super.setScreen("Press Release");
	}

	@Override
	public void onTaskStart(final int loaderId) {
		super.onTaskStart(loaderId);

	    // Only the initial and lazy loads show progress here. Refresh uses the pull-to-refresh
	    // header.
	    switch(loaderId) {
	    case PRESS_RELEASE_REQUEST:
            showProgress();
	      break;
	    case PRESS_RELEASE_LAZY_LOAD:
            showLazyLoadProgress();
	      break;
        }
	}

	@Override
	public void onTaskComplete(final int loaderId, final Object response) {
		super.onTaskComplete(loaderId, response);

		// The loader is destroyed first. A result for an id this screen does not listen to is then
		// dropped.
		destroyAsyncLoader(loaderId);

		if (!isReloadableLoader(loaderId)) {
			return;
		}

		List data = getLoaderResult(
				response).getResult();

	    switch(loaderId) {
	    case PRESS_RELEASE_REQUEST:
	        hideProgress();
	    	onPressReleaseSuccess(data);
	      break;
	    case PRESS_RELEASE_REFRESH:
	    	mPressReleaseList.onRefreshComplete();
	    	onPressReleaseRefresh(data);
	      break;
	    case PRESS_RELEASE_LAZY_LOAD:
	        hideLazyLoadProgress();
	    	onPressReleaseSuccess(data);
	      break;
	    }
	}

	@Override
	public void onTaskFail(final int loaderId, final Exception e) {
		super.onTaskFail(loaderId, e);

		// The refresh header must be closed on failure too, or it stays in its refreshing state.
		if (loaderId == PRESS_RELEASE_REFRESH){
			mPressReleaseList.onRefreshComplete();
		}
	}

	@Override
	protected boolean isReloadableLoader(final int loaderId) {
		return isListeningId(loaderId, PRESS_RELEASE_REQUEST, PRESS_RELEASE_REFRESH, PRESS_RELEASE_LAZY_LOAD);
	}

	@Override
	protected void reload(final int loaderId) {
		super.reload(loaderId);
		// Reload repeats the initial load or the refresh. A lazy-load id gets no reload here.
		if (loaderId == PRESS_RELEASE_REQUEST){
			// The rows shown came from the cache; the reloaded first page replaces them.
			mPressReleases.clear();
			mPressReleaseAdapter.clear();
			mEndOfDB = false;
			restartCacheNetworkLoader(PRESS_RELEASE_REQUEST, new PressReleaseRequest());
		} else if (loaderId == PRESS_RELEASE_REFRESH){
			restartCacheNetworkLoader(PRESS_RELEASE_REFRESH, new PressReleaseRequest(true));
		}
	}

	/**
	 * Called when we need to handle the response of a press release request.
	 * 
	 * @param pressReleases the result
	 */
	private void onPressReleaseSuccess(List<PressRelease> pressReleases) {
		//if there is data to display
		if (pressReleases.size() > 0){
			// Appends to both the saved list and the adapter. An empty page sets mEndOfDB, and
			// later scrolls to the bottom request nothing.
			mPressReleases.addAll(pressReleases);
			mPressReleaseAdapter.addPressRelease(pressReleases);
		//if there is no data left to display
		} else {
			//record that we have reached the end of the data
			mEndOfDB = true;
		}
	}

	private void onPressReleaseRefresh(List<PressRelease> pressReleases) {
		// A refresh replaces the saved list and the adapter contents instead of appending, and
		// paging starts again from it.
		mEndOfDB = false;
		mPressReleases.clear();
		mPressReleases.addAll(pressReleases);
		mPressReleaseAdapter.clear();
		mPressReleaseAdapter.addPressRelease(pressReleases);
	}

	protected void onSaveInstanceState(Bundle outState) {
		// An empty list is not saved, so onCreate fetches it again.
		if (mPressReleases.size() > 0){
			outState.putSerializable(PRESS_RELEASES, mPressReleases);
		}
		super.onSaveInstanceState(outState);
		
	}

}
