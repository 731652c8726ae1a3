/*
 * Shows three trend feeds (latest, best and A-list) in one pull-to-refresh list and switches
 * between them by swapping the list's adapter. Each feed has its own backing list, adapter and
 * end-of-data flag. The tab methods set mViewType, swap the adapter and then either refill it from
 * the backing list or start the feed's first load. Loader results come back through onTaskComplete
 * under nine integer IDs: first loads and next-page loads are appended, and refreshes replace the
 * rows. Backing lists and the selected tab are saved in the instance state and restored in
 * onCreate before the tab method runs, so a rotation refills from memory instead of fetching
 * again.
 */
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
import com.pelrenix.diveapp.data.BestTrend;
import com.pelrenix.diveapp.data.LatestTrend;
import com.pelrenix.diveapp.data.Trend;
import com.pelrenix.diveapp.data.TrendingAList;
import com.pelrenix.diveapp.manager.serverapi.request.AListRequest;
import com.pelrenix.diveapp.manager.serverapi.request.TrendBestRequest;
import com.pelrenix.diveapp.manager.serverapi.request.TrendLatestRequest;
import com.pelrenix.diveapp.manager.serverapi.request.TrendRequest;
import com.pelrenix.diveapp.uihelper.adapter.AListAdapter;
import com.pelrenix.diveapp.uihelper.adapter.BestAdapter;
import com.pelrenix.diveapp.uihelper.adapter.LatestAdapter;

import java.util.ArrayList;
import java.util.List;

public class TrendingActivity extends BaseActivity {
    /**
     * Bundle keys for onSaveInstanceState and onCreate. Each list key is present only if that list
     * was non-empty when saved.
     */
    private static final String LATEST_TRENDS = "latest_trends";
    private static final String BEST_TRENDS = "best_trends";
    private static final String ALIST_TRENDS = "alist_trends";
    private static final String VIEW_TYPE = "view_type";

    /**
     * Loader IDs form a chain of distinct values: LATEST_REQUEST=1, LATEST_REFRESH=2,
     * LATEST_LAZY_LOAD=3, BEST_REQUEST=4, up to ALIST_LAZY_LOAD=9. The switches in onTaskStart and
     * onTaskComplete depend on every ID being unique, so a new ID must extend the chain.
     */
    private static final int LATEST_REQUEST = 1;
    private static final int LATEST_REFRESH = LATEST_REQUEST +1;
    private static final int LATEST_LAZY_LOAD= LATEST_REFRESH +1;
    private static final int BEST_REQUEST = LATEST_LAZY_LOAD +1;
    private static final int BEST_REFRESH = BEST_REQUEST +1;
    private static final int BEST_LAZY_LOAD= BEST_REFRESH +1;
    private static final int ALIST_REQUEST = BEST_LAZY_LOAD +1;
    private static final int ALIST_REFRESH = ALIST_REQUEST +1;
    private static final int ALIST_LAZY_LOAD= ALIST_REFRESH +1;

    /**
     * One list widget serves all three tabs; only its adapter changes when the tab changes.
     */
    private PullToRefreshListView mTrendList;
    private View mLatest;
    private View mBest;
    private View mAList;
    private View mAListHeader;

    /**
     * Every row loaded for each tab is kept here across tab switches. These lists are what gets
     * saved in the bundle and what the adapters are refilled from.
     */
    private ArrayList<LatestTrend> mLatestTrends;
    private ArrayList<BestTrend> mBestTrends;
    private ArrayList<TrendingAList> mAlistTrends;

    private BestAdapter mBestAdapter;
    private LatestAdapter mLatestAdapter;
    private AListAdapter mAListAdapter;

    /**
     * Set when a load returns an empty page and checked before asking for the next page. A refresh
     * or a reload of the first page clears it.
     */
    private boolean mEndOfLatestDB = false;
    private boolean mEndOfBestDB = false;
    private boolean mEndOfAlistDB = false;

    /**
     * The tab now shown. The refresh and last-item listeners read it to choose which loader ID and
     * request to start.
     */
    private ViewType mViewType;

    private GoogleAnalytics mGaInstance;
    private Tracker mGaTracker;

    /**
     * Stored in the bundle with putSerializable, which works because Java enums are serializable.
     */
    private static enum ViewType {
        LATEST, BEST, A_LIST;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trending);

        mTrendList = (PullToRefreshListView) findViewById(R.id.trending);
        mAList = findViewById(R.id.a_list);
        mLatest = findViewById(R.id.trending_latest);
        mBest = findViewById(R.id.trending_best);
        mAListHeader = findViewById(R.id.a_list_header);

        mLatestAdapter = new LatestAdapter(this);
        mBestAdapter = new BestAdapter(this);
        mAListAdapter = new AListAdapter(this);

        // The click listener goes on the inner ListView that the pull-to-refresh widget wraps.
        ListView actualListView = mTrendList.getRefreshableView();
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Any position whose item is not a Trend, including a null item, opens nothing.
                if (parent.getItemAtPosition(position) instanceof Trend) {
                    Trend trend = (Trend) parent.getItemAtPosition(position);
                    Intent intent = new Intent(TrendingActivity.this, DetailActivity.class);
                    intent.putExtra("url", trend.getDetailUrl());
                    intent.putExtra("title", getString(R.string.trending));
                    startActivity(intent);
                }

            }
        });

        // Only registers the tab listeners; the tab state itself is set further down.
        setOnClickListener();

        // restore from previous state
        if (savedInstanceState != null && savedInstanceState.containsKey(LATEST_TRENDS)) {
            // The unchecked cast holds because only onSaveInstanceState writes this key, with the
            // same list type.
            mLatestTrends = (ArrayList<LatestTrend>) savedInstanceState.getSerializable(LATEST_TRENDS);
        }
        else{
            mLatestTrends = new ArrayList<LatestTrend>();
        }

        // restore from previous state
        if (savedInstanceState != null && savedInstanceState.containsKey(BEST_TRENDS)) {
            mBestTrends = (ArrayList<BestTrend>) savedInstanceState.getSerializable(BEST_TRENDS);
        }
        else{
            mBestTrends = new ArrayList<BestTrend>();
        }

        // restore from previous state
        if (savedInstanceState != null && savedInstanceState.containsKey(ALIST_TRENDS)) {
            mAlistTrends = (ArrayList<TrendingAList>) savedInstanceState.getSerializable(ALIST_TRENDS);
        }
        else{
            mAlistTrends = new ArrayList<TrendingAList>();
        }

        //  default to BEST trends
        mViewType = ViewType.BEST;

        // restore from previous state
        if (savedInstanceState != null && savedInstanceState.containsKey(VIEW_TYPE)) {
            // Each tab method below sets mViewType again, marks its tab selected and attaches its
            // adapter. If the restored list is non-empty it repopulates from memory; otherwise it
            // starts that tab's first load.
            mViewType = (ViewType) savedInstanceState.getSerializable(VIEW_TYPE);

            // display the previously selected view type if we were in the middle
            // of a rotation change
            if(mViewType.equals(ViewType.BEST))     // switch to best trends
                bestClick();
            else if(mViewType.equals(ViewType.LATEST))
                latestClick();
            else if(mViewType.equals(ViewType.A_LIST))
                aListClick();
        }
        else{
            bestClick();
        }

        // A refresh uses the request built with true and a REFRESH ID, so onTaskComplete replaces
        // the tab's rows instead of appending to them.
        mTrendList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(mViewType.equals(ViewType.LATEST)) {
                    restartCacheNetworkLoader(LATEST_REFRESH, new TrendLatestRequest(true));
                }else if(mViewType.equals(ViewType.A_LIST)){
                    restartCacheNetworkLoader(ALIST_REFRESH, new AListRequest(true));
                }else if(mViewType.equals(ViewType.BEST)){
                    restartCacheNetworkLoader(BEST_REFRESH, new TrendBestRequest(true));
                }
            }
        });

        mTrendList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // These checks are separate ifs, but at most one can fire because mViewType holds
                // a single value. Once an empty page has set the end flag for a tab, no further
                // pages are asked for on that tab until it is refreshed.
                if (mViewType.equals(ViewType.LATEST) && !mEndOfLatestDB && mLatestAdapter.getCount() > 0) {
                    // The next-page URL comes from the last loaded row, and the getCount() > 0
                    // check prevents getItem(-1). A null URL means no further page, so nothing is
                    // requested.
                    String url = mLatestAdapter.getItem(mLatestAdapter.getCount() - 1).getNext();

                    if (url != null)
                        restartCacheNetworkLoader(LATEST_LAZY_LOAD, new TrendRequest(url));
                }
                if (mViewType.equals(ViewType.BEST) && !mEndOfBestDB && mBestAdapter.getCount() > 0) {
                    String url = mBestAdapter.getItem(mBestAdapter.getCount() - 1).getNext();

                    if (url != null)
                        restartCacheNetworkLoader(BEST_LAZY_LOAD, new TrendRequest(url));
                }
                if (mViewType.equals(ViewType.A_LIST) && !mEndOfAlistDB && mAListAdapter.getCount() > 0) {
                    String url = mAListAdapter.getItem(mAListAdapter.getCount() - 1).getNext();

                    if (url != null)
                        restartCacheNetworkLoader(ALIST_LAZY_LOAD, new AListRequest(url));
                }
            }
        });

        // Get Google Analytics instance and Tracker
        mGaInstance = GoogleAnalytics.getInstance(this);
        // The tracker ID is read from a string resource and used for the screen views sent in
        // onStart.
        mGaTracker = mGaInstance.getTracker(getString(R.string.tracker_id));
    }

    @Override
    public void onStart(){
        // Runs each time the activity becomes visible, so a screen view is sent on every start,
        // including a return from DetailActivity.
        super.onStart();
        // Send a screen view
        mGaTracker.sendView("/Trend");
        super.setScreen("Trending");
    }

    private void setOnClickListener() {
        mAList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clicking the tab already shown does nothing. Without this check the tab method
                // would clear its adapter and rebuild it from the backing list for no gain.
                if (!mAList.isSelected()) {
                    aListClick();
                }
            }
        });
        mLatest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!mLatest.isSelected()) {
                    latestClick();
                }
            }
        });
        mBest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!mBest.isSelected()) {
                    bestClick();
                }
            }
        });
    }

    @Override
    public void onTaskStart(int loaderID){
        super.onTaskStart(loaderID);

        // Refresh IDs are left out because the pull gesture already shows its own indicator until
        // onRefreshComplete is called.
        switch(loaderID){
            case LATEST_REQUEST:
            case BEST_REQUEST:
            case ALIST_REQUEST:
                showProgress();
                break;
            case LATEST_LAZY_LOAD:
            case BEST_LAZY_LOAD:
            case ALIST_LAZY_LOAD:
                showLazyLoadProgress();
                break;
        }
    }

    @Override
    public void onTaskComplete(int loaderID, Object result) {
        super.onTaskComplete(loaderID, result);
        destroyAsyncLoader(loaderID);
        
        if(isReloadableLoader(loaderID)){
            // The raw list goes unchecked to typed handlers, so each ID's request must return the
            // row type its handler expects. For example, BEST_LAZY_LOAD uses a TrendRequest, and
            // its page is treated as BestTrend rows.
            List list = getLoaderResult(result).getResult();

            // REQUEST and LAZY_LOAD results share the append handlers and differ only in which
            // progress indicator they hide. REFRESH results use the replace handlers.
            switch (loaderID) {
                case LATEST_REQUEST:
                    hideProgress();
                    onLatestSuccess(list);
                    break;

                case BEST_REQUEST:
                    hideProgress();
                    onBestSuccess(list);
                    break;

                case ALIST_REQUEST:
                    hideProgress();
                    onAListSuccess(list);
                    break;

                case LATEST_REFRESH:
                    mTrendList.onRefreshComplete();
                    onLatestRefresh(list);
                    break;

                case BEST_REFRESH:
                    mTrendList.onRefreshComplete();
                    onBestRefresh(list);
                    break;

                case ALIST_REFRESH:
                    mTrendList.onRefreshComplete();
                    onAListRefresh(list);
                    break;

                case LATEST_LAZY_LOAD:
                    hideLazyLoadProgress();
                    onLatestSuccess(list);
                    break;

                case BEST_LAZY_LOAD:
                    hideLazyLoadProgress();
                    onBestSuccess(list);
                    break;

                case ALIST_LAZY_LOAD:
                    hideLazyLoadProgress();
                    onAListSuccess(list);
                    break;
            }
        }
    }

    @Override
    public void onTaskFail(int loaderID, Exception ex) {
        super.onTaskFail(loaderID, ex);
        // hide the pull to refresh spinner when a refresh fails
        if(loaderID == LATEST_REFRESH || loaderID == BEST_REFRESH || loaderID == ALIST_REFRESH)
            mTrendList.onRefreshComplete();
    }

    @Override
    protected boolean isReloadableLoader(int loaderID) {
        // All nine IDs are listed, so onTaskComplete handles a result from any of them. A result
        // from any other ID is passed to super and otherwise ignored here.
        return isListeningId(loaderID, LATEST_REQUEST, BEST_REQUEST, ALIST_REQUEST,
                LATEST_REFRESH, BEST_REFRESH, ALIST_REFRESH,
                LATEST_LAZY_LOAD, BEST_LAZY_LOAD, ALIST_LAZY_LOAD);
    }

    @Override
    protected void reload(int loaderID) {
        super.reload(loaderID);

        // A first-page reload clears the rows and the end flag before restarting. A refresh reload
        // only restarts, and the old rows stay until the refreshed page replaces them. Lazy-load
        // IDs have no branch, so they are not restarted here.
        if (loaderID == LATEST_REQUEST) {
            // The rows shown came from the cache; the reloaded first page replaces them.
            mLatestTrends.clear();
            mLatestAdapter.clear();
            mEndOfLatestDB = false;
            restartCacheNetworkLoader(LATEST_REQUEST, new TrendLatestRequest());
        } else if (loaderID == BEST_REQUEST) {
            mBestTrends.clear();
            mBestAdapter.clear();
            mEndOfBestDB = false;
            restartCacheNetworkLoader(BEST_REQUEST, new TrendBestRequest());
        } else if (loaderID == ALIST_REQUEST) {
            mAlistTrends.clear();
            mAListAdapter.clear();
            mEndOfAlistDB = false;
            restartCacheNetworkLoader(ALIST_REQUEST, new AListRequest());
        } else if (loaderID == LATEST_REFRESH) {
            restartCacheNetworkLoader(LATEST_REFRESH, new TrendLatestRequest(true));
        } else if (loaderID == ALIST_REFRESH) {
            restartCacheNetworkLoader(ALIST_REFRESH, new AListRequest(true));
        } else if (loaderID == BEST_REFRESH) {
            restartCacheNetworkLoader(BEST_REFRESH, new TrendBestRequest(true));
        }
    }

    private void onLatestSuccess(List<LatestTrend> latestTrends) {
        // Rows are added to the backing list and the adapter together so the two stay in step. For
        // example, pages of 20, 20 and 0 rows leave 40 rows and set the end flag, so
        // onLastItemVisible stops asking for pages. An empty first page sets the flag as well.
        if (latestTrends.size() > 0) {
            mLatestTrends.addAll(latestTrends);
            mLatestAdapter.addTrends(latestTrends);
        }
        else{
            // we reached the end of searchable items
            mEndOfLatestDB = true;
        }
    }

    private void onBestSuccess(List<BestTrend> bestTrends) {
        // Same append-or-end rule as onLatestSuccess, for the best tab.
        if (bestTrends.size() > 0) {
            mBestTrends.addAll(bestTrends);
            mBestAdapter.addTrends(bestTrends);
        }
        else{
            // we reached the end of searchable items
            mEndOfBestDB = true;
        }
    }

    private void onAListSuccess(List<TrendingAList> aListTrends) {
        // Same append-or-end rule as onLatestSuccess, for the A-list tab. The adapter method here
        // is addAList rather than addTrends.
        if (aListTrends.size() > 0) {
            // API result had results, add to list
            mAlistTrends.addAll(aListTrends);
            mAListAdapter.addAList(aListTrends);
        }
        else{
            // we reached the end of searchable items
            mEndOfAlistDB = true;
        }
    }

    /**
     * Replaces both the saved list and the adapter contents with the refreshed page, and clears
     * the tab's end flag so paging starts again from it. An empty result leaves the tab empty.
     */
    private void onLatestRefresh(List<LatestTrend> latestTrends) {
        mEndOfLatestDB = false;
        mLatestTrends.clear();
        mLatestTrends.addAll(latestTrends);
        mLatestAdapter.clear();
        mLatestAdapter.addTrends(latestTrends);
    }

    /**
     * Same replace-and-reset as onLatestRefresh, for the best tab.
     */
    private void onBestRefresh(List<BestTrend> bestTrends) {
        mEndOfBestDB = false;
        mBestTrends.clear();
        mBestTrends.addAll(bestTrends);
        mBestAdapter.clear();
        mBestAdapter.addTrends(bestTrends);
    }

    /**
     * Same replace-and-reset as onLatestRefresh, for the A-list tab.
     */
    private void onAListRefresh(List<TrendingAList> aListTrends) {
        mEndOfAlistDB = false;
        mAlistTrends.clear();
        mAlistTrends.addAll(aListTrends);
        mAListAdapter.clear();
        mAListAdapter.addAList(aListTrends);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // save the views current view type
        if (mViewType != null) {
            outState.putSerializable(VIEW_TYPE, mViewType);
        }
        // save latest trends
        if(mLatestTrends.size() > 0){
            // Writing the whole ArrayList requires each row class to be Serializable. An empty
            // list is not written, so after a restore that tab fetches again when it is shown.
            outState.putSerializable(LATEST_TRENDS, mLatestTrends);
        }
        // save best trends
        if(mBestTrends.size() > 0){
            outState.putSerializable(BEST_TRENDS, mBestTrends);
        }
        // save AList trends
        if(mAlistTrends.size() > 0){
            outState.putSerializable(ALIST_TRENDS, mAlistTrends);
        }
        // The bundle entries are written before the super call, so they are all in outState when
        // it is passed on.
        super.onSaveInstanceState(outState);
    }

    /**
     * Switches to the best tab. The adapter is cleared before refilling because it still holds the
     * rows from the last time this tab was shown. For example, with 30 best rows, switching to
     * latest and back removes the 30 adapter rows and re-adds the same 30 from mBestTrends without
     * a new request.
     */
    private void bestClick() {
        mViewType = ViewType.BEST;
        mAList.setSelected(false);
        mLatest.setSelected(false);
        mBest.setSelected(true);
        mAListHeader.setVisibility(View.GONE);
        mTrendList.getRefreshableView().setAdapter(mBestAdapter);
        mBestAdapter.clear();

        if (mBestTrends == null || mBestTrends.size() == 0) {
            // Only an empty backing list starts a load, using initCacheNetworkLoader. Refresh and
            // next-page loads use restartCacheNetworkLoader instead.
            initCacheNetworkLoader(BEST_REQUEST, new TrendBestRequest());
        } else {
            mBestAdapter.addTrends(mBestTrends);
        }
    }

    /**
     * Same switch as bestClick for the latest tab. The A-list header stays hidden.
     */
    private void latestClick() {
        mViewType = ViewType.LATEST;
        mAList.setSelected(false);
        mLatest.setSelected(true);
        mBest.setSelected(false);
        mAListHeader.setVisibility(View.GONE);
        mTrendList.getRefreshableView().setAdapter(mLatestAdapter);
        mLatestAdapter.clear();

        if (mLatestTrends == null || mLatestTrends.size() == 0) {
            initCacheNetworkLoader(LATEST_REQUEST, new TrendLatestRequest());
        } else {
            mLatestAdapter.addTrends(mLatestTrends);
        }
    }

    /**
     * Same switch as bestClick for the A-list tab, except that the A-list header is shown only on
     * this tab.
     */
    private void aListClick() {
        mViewType = ViewType.A_LIST;
        mAList.setSelected(true);
        mLatest.setSelected(false);
        mBest.setSelected(false);
        mAListHeader.setVisibility(View.VISIBLE);
        mTrendList.getRefreshableView().setAdapter(mAListAdapter);
        mAListAdapter.clear();

        if (mAlistTrends == null || mAlistTrends.size() == 0) {
            initCacheNetworkLoader(ALIST_REQUEST, new AListRequest());
        } else {
            mAListAdapter.addAList(mAlistTrends);
        }
    }
}
