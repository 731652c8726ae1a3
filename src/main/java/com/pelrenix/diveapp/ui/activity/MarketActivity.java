/*
 * Shows market data in grouped, expandable sections. Two views, basic market and win/lose, are
 * chosen with two toggle buttons, and the buttons' selected state is the only record of which view
 * is active. A click on the unselected button selects it and starts that view's request. A pull
 * refresh restarts the loader for whichever view is selected, and every result replaces the
 * adapter's data wholesale. The active view is saved as a ViewType and restored by simulating a
 * click; onResume re-clicks the selected button to load it again.
 */
package com.pelrenix.diveapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.Market;
import com.pelrenix.diveapp.data.MarketGroup;
import com.pelrenix.diveapp.manager.serverapi.request.MarketBasicRequest;
import com.pelrenix.diveapp.manager.serverapi.request.MarketWinloseRequest;
import com.pelrenix.diveapp.uihelper.adapter.MarketAdapter;

import java.util.List;

public class MarketActivity extends BaseActivity {

    /**
     * Bundle key for the selected ViewType; it is absent when neither button is selected.
     */
    private static final String VIEW_TYPE = "view_type";

    /**
     * Each view has a request id, which shows the full progress indicator, and a refresh id, which
     * ends the pull header instead.
     */
    private static final int MARKET_REQUEST = 1;

    private static final int WINLOSE_REQUEST = 2;

    //reloader
    private static final int MARKET_REFRESH = 3;

    private static final int WINLOSE_REFRESH = 4;

    //ui
    private PullToRefreshExpandableListView mMarketList;
    private View mMarketButton;
    private View mWinloseButton;

    private MarketAdapter mMarketAdapter;

    // enum
    private enum ViewType {
        MARKET,
        WINLOSE
    }

    private GoogleAnalytics mGaInstance;
    private Tracker mGaTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.market);

        mMarketList = (PullToRefreshExpandableListView) findViewById(R.id.market_list);
        mMarketButton = findViewById(R.id.market);
        mWinloseButton = findViewById(R.id.winlose);

        mMarketAdapter = new MarketAdapter(this);

        ExpandableListView actualListView = mMarketList.getRefreshableView();
        actualListView.setAdapter(mMarketAdapter);

        actualListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int group, int position, long l) {
                Market market = (Market) expandableListView.getExpandableListAdapter().getChild(group, position);

                Intent intent = new Intent(MarketActivity.this, DetailActivity.class);
                intent.putExtra("url", market.getDetailURL());
                intent.putExtra("title", getString(R.string.market));
                startActivity(intent);
                return true;
            }
        });

        mMarketList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // The selection state decides which refresh loader runs, so a refresh always
                // targets the view on screen.
                if (mMarketButton.isSelected()) {
                    restartCacheNetworkLoader(MARKET_REFRESH, new MarketBasicRequest());
                } else {
                    restartCacheNetworkLoader(WINLOSE_REFRESH, new MarketWinloseRequest());
                }
            }
        });

        // Must run before the performClick calls below, because those clicks rely on these
        // listeners to select a button and start a load.
        setOnClickListener();

        if (savedInstanceState != null && savedInstanceState.containsKey(VIEW_TYPE)) {
            ViewType type = (ViewType) savedInstanceState.getSerializable(VIEW_TYPE);

            // Restoring through performClick drives the same path as a user tap, so the selection
            // and the load are both set up.
            if (type.equals(ViewType.MARKET)) {
                mMarketButton.performClick();
            } else if (type.equals(ViewType.WINLOSE)) {
                mWinloseButton.performClick();
            }

        } else {
            // With nothing saved, the basic market view is the default.
            mMarketButton.performClick();
        }

        mGaInstance = GoogleAnalytics.getInstance(this);
        mGaTracker = mGaInstance.getTracker(getString(R.string.tracker_id));
    }

    @Override
    public void onStart() {
        super.onStart();
        mGaTracker.sendView("/Market");
        super.setScreen("Market");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing the selection first lets performClick get past the listener's not-selected
        // guard, so the current view is requested again on every resume, including the first one
        // after onCreate.
        if (mMarketButton.isSelected()) {
            mMarketButton.setSelected(false);
            mMarketButton.performClick();
        } else if (mWinloseButton.isSelected()) {
            mWinloseButton.setSelected(false);
            mWinloseButton.performClick();
        }
    }

    private void setOnClickListener() {
        mMarketButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A click on the button that is already selected does nothing, which is why
                // onResume clears the selection before clicking.
                if (!mMarketButton.isSelected()) {
                    mMarketButton.setSelected(true);
                    mWinloseButton.setSelected(false);

                    if (isReloadVisible()) {
                        restartCacheNetworkLoader(MARKET_REQUEST, new MarketBasicRequest());
                    } else {
                        initCacheNetworkLoader(MARKET_REQUEST, new MarketBasicRequest());
                    }
                }
            }
        });

        mWinloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!mWinloseButton.isSelected()) {
                    mMarketButton.setSelected(false);
                    mWinloseButton.setSelected(true);

                    if (isReloadVisible()) {
                        restartCacheNetworkLoader(WINLOSE_REQUEST, new MarketWinloseRequest());
                    } else {
                        initCacheNetworkLoader(WINLOSE_REQUEST, new MarketWinloseRequest());
                    }
                }
            }
        });
    }

    @Override
    public void onTaskStart(int id) {
        super.onTaskStart(id);

        // Refresh ids show no progress here; the pull header already indicates activity.
        if (id == MARKET_REQUEST || id == WINLOSE_REQUEST) {
            showProgress();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTaskComplete(int id, Object result) {
        super.onTaskComplete(id, result);

        if (isReloadableLoader(id)) {
            List<MarketGroup> marketGroups = (List<MarketGroup>) getLoaderResult(result).getResult();

            // Requests and refreshes end different indicators but share the same success path.
            if (id == MARKET_REQUEST || id == WINLOSE_REQUEST) {
                hideProgress();
            } else if (id == MARKET_REFRESH || id == WINLOSE_REFRESH) {
                mMarketList.onRefreshComplete();
            }

            // Results from all four ids replace the whole adapter data rather than merging into
            // it.
            onMarketSuccess(marketGroups);
        }
    }

    @Override
    public void onTaskFail(int id, Exception e) {
        super.onTaskFail(id, e);

        if (id == MARKET_REFRESH || id == WINLOSE_REFRESH) {
            mMarketList.onRefreshComplete();
        }
    }

    @Override
    protected boolean isReloadableLoader(int id) {
        return isListeningId(id,
                MARKET_REQUEST,
                WINLOSE_REQUEST,
                MARKET_REFRESH,
                WINLOSE_REFRESH);
    }

    @Override
    protected void reload(int id) {
        super.reload(id);

        // The same id is reused, so a reloaded request still shows progress and a reloaded refresh
        // still ends the pull header.
        if (id == MARKET_REQUEST || id == MARKET_REFRESH) {
            restartCacheNetworkLoader(id, new MarketBasicRequest());
        } else if (id == WINLOSE_REQUEST || id == WINLOSE_REFRESH) {
            restartCacheNetworkLoader(id, new MarketWinloseRequest());
        }
    }

    private void onMarketSuccess(List<MarketGroup> marketGroups) {
        mMarketAdapter.changeData(marketGroups);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // If neither button is selected nothing is saved, and onCreate then falls back to clicking
        // the market button.
        if (mMarketButton.isSelected()) {
            outState.putSerializable(VIEW_TYPE, ViewType.MARKET);
        } else if (mWinloseButton.isSelected()) {
            outState.putSerializable(VIEW_TYPE, ViewType.WINLOSE);
        }
    }
}
