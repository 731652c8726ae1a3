/*
 * Shows a paged list of features that opens each item's permalink in DetailActivity. Saved rows
 * are restored in onCreate; otherwise the first page is loaded. Pull-to-refresh replaces the rows,
 * and reaching the last row calls lazyLoadFeatures, which fetches the page linked from the last
 * item. Loader results for the three ids meet in onTaskComplete, which appends or replaces.
 * mFeatures mirrors the adapter so onSaveInstanceState can keep the rows. mEndOfDB is set by an
 * empty page and cleared by refresh or reload.
 */
package com.pelrenix.diveapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.Features;
import com.pelrenix.diveapp.manager.serverapi.request.FeaturesRequest;
import com.pelrenix.diveapp.uihelper.adapter.FeaturesAdapter;

import java.util.ArrayList;
import java.util.List;

public class FeaturesActivity extends BaseActivity {
    /**
     * Bundle key for saved rows, present only when the list was non-empty.
     */
    private static final String FEATURES = "features";

    /**
     * Distinct loader ids; the callbacks and reload branch on them.
     */
    private static final int FEATURES_REQUEST = 1;
    private static final int FEATURES_REFRESH = 2;
    private static final int FEATURES_LAZY_LOAD = 3;

    /**
     * Copy of the adapter's rows for state saving; it is cleared and filled together with the
     * adapter.
     */
    private ArrayList<Features> mFeatures;

    private PullToRefreshListView mFeaturesList;
    private FeaturesAdapter mFeaturesAdapter;

    /**
     * True after a page comes back empty; lazyLoadFeatures then makes no more requests.
     */
    private boolean mEndOfDB = false;
    private Tracker mGaTracker;
    private GoogleAnalytics mGaInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.features);

        mFeaturesList = (PullToRefreshListView) findViewById(R.id.features);
        ListView actualListView = mFeaturesList.getRefreshableView();
        mFeaturesAdapter = new FeaturesAdapter(this);
        actualListView.setAdapter(mFeaturesAdapter);

        actualListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> list, View view, int rownum, long id) {
                Features features = (Features) list.getItemAtPosition(rownum);
                Intent openFeatures = new Intent(FeaturesActivity.this, DetailActivity.class);
                // The item's permalink is what DetailActivity loads, under the features title.
                openFeatures.putExtra("url", features.getPermalink());
                openFeatures.putExtra("title", getString(R.string.features));
                startActivity(openFeatures);
            }
        });

        if (savedInstanceState != null && savedInstanceState.containsKey(FEATURES)) {
            mFeatures = (ArrayList<Features>) savedInstanceState.getSerializable(FEATURES);
        } else {
            mFeatures = new ArrayList<Features>();
        }

        // A null or empty restore falls back to the first-page request; otherwise the saved rows
        // are shown with no request.
        if (mFeatures == null || mFeatures.size() == 0) {
            initCacheNetworkLoader(FEATURES_REQUEST, new FeaturesRequest());
        } else {
            mFeaturesAdapter.addFeatures(mFeatures);
        }

        mFeaturesList.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the refresh id, so onTaskComplete replaces rows rather than appending.
                restartCacheNetworkLoader(FEATURES_REFRESH, new FeaturesRequest(true));
            }
        });

        mFeaturesList.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                lazyLoadFeatures();
            }
        });

        mGaInstance = GoogleAnalytics.getInstance(this);
        mGaTracker = mGaInstance.getTracker(getString(R.string.tracker_id));
    }

    @Override
    public void onStart() {
        super.onStart();
        mGaTracker.sendView("/Features");
        super.setScreen("Features");
    }

    private void lazyLoadFeatures() {
        // Paging needs at least one row, because the next-page link is read from the last row; a
        // null link means no further page.
        if (!mEndOfDB && mFeaturesAdapter.getCount() > 0) {
            String nextPageUrl = mFeaturesAdapter.getItem(mFeaturesAdapter.getCount() - 1)
                    .getNext();
            if (nextPageUrl != null) {
                restartCacheNetworkLoader(FEATURES_LAZY_LOAD, new FeaturesRequest(nextPageUrl));
            }
        }
    }

    @Override
    public void onTaskStart(int id) {
        // No progress call for refresh; the list's refreshing state is closed in onTaskComplete or
        // onTaskFail.
        super.onTaskStart(id);
        switch (id) {
        case FEATURES_REQUEST:
            showProgress();
            break;
        case FEATURES_LAZY_LOAD:
            showLazyLoadProgress();
            break;
        }
    }

    @Override
    public void onTaskComplete(int id, Object data) {
        super.onTaskComplete(id, data);
        // Released before the id check, so ignored results still free their loader.
        destroyAsyncLoader(id);
        if (!isReloadableLoader(id)) {
            return;
        }
        // First page and next page both go through onFeaturesSuccess (append); refresh goes
        // through onFeaturesRefresh (replace).
        List<Features> features = getLoaderResult(data).getResult();
        switch (id) {
        case FEATURES_REQUEST:
            hideProgress();
            onFeaturesSuccess(features);
            break;
        case FEATURES_REFRESH:
            mFeaturesList.onRefreshComplete();
            onFeaturesRefresh(features);
            break;
        case FEATURES_LAZY_LOAD:
            hideLazyLoadProgress();
            onFeaturesSuccess(features);
            break;
        }
    }

    @Override
    public void onTaskFail(int id, Exception ex) {
        super.onTaskFail(id, ex);
        // Ends the refreshing state on failure so the list does not stay stuck pulling.
        if (id == FEATURES_REFRESH) {
            mFeaturesList.onRefreshComplete();
        }
    }

    @Override
    protected boolean isReloadableLoader(int id) {
        // Matches the ids handled in onTaskComplete and reload.
        return isListeningId(id, FEATURES_REQUEST, FEATURES_REFRESH, FEATURES_LAZY_LOAD);
    }

    @Override
    protected void reload(int loaderId) {
        super.reload(loaderId);
        if (loaderId == FEATURES_REQUEST) {
            // The rows shown came from the cache; the reloaded first page replaces them.
            mFeatures.clear();
            mFeaturesAdapter.clear();
            mEndOfDB = false;
            restartCacheNetworkLoader(FEATURES_REQUEST, new FeaturesRequest());
        } else if (loaderId == FEATURES_REFRESH) {
            // Only restarts the refresh; onFeaturesRefresh clears old rows when the result
            // arrives.
            restartCacheNetworkLoader(FEATURES_REFRESH, new FeaturesRequest(true));
        } else if (loaderId == FEATURES_LAZY_LOAD) {
            // A next-page reload reruns the same checks, so it is skipped once mEndOfDB is set or
            // the last row has no link.
            lazyLoadFeatures();
        }
    }

    private void onFeaturesSuccess(List<Features> features) {
        // An empty page ends paging; e.g. pages of 15 then 0 rows keep 15 rows and set mEndOfDB.
        if (features.size() > 0) {
            mFeatures.addAll(features);
            mFeaturesAdapter.addFeatures(features);
        } else {
            mEndOfDB = true;
        }
    }

    /**
     * Replaces everything with the refreshed first page, so paging starts again from it.
     */
    private void onFeaturesRefresh(List<Features> features) {
        mEndOfDB = false;
        mFeatures.clear();
        mFeatures.addAll(features);
        mFeaturesAdapter.clear();
        mFeaturesAdapter.addFeatures(features);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Empty lists are not saved, so recreation loads the first page again.
        if (mFeatures.size() > 0) {
            outState.putSerializable(FEATURES, mFeatures);
        }
        super.onSaveInstanceState(outState);
    }
}
