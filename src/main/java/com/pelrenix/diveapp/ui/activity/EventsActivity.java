/*
 * Shows a paged list of events with a search box. onCreate either restores saved rows or starts
 * the first-page request. It also sends row taps and searches to DetailActivity with a URL extra.
 * Three loader ids share one callback path: onTaskStart shows the matching progress, and
 * onTaskComplete either appends a result (first page, next page) or replaces the rows
 * (pull-to-refresh). onSaveInstanceState keeps mEvents so a recreated screen can skip the request.
 * mEvents and mEventAdapter are kept holding the same rows, and mEndOfDB stops paging once a page
 * comes back empty.
 */
package com.pelrenix.diveapp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.Event;
import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.manager.serverapi.request.EventRequest;
import com.pelrenix.diveapp.uihelper.adapter.EventAdapter;

import java.util.ArrayList;
import java.util.List;

public class EventsActivity extends BaseActivity {
    /**
     * Bundle key for the saved event rows; it is written only when there is at least one row.
     */
    private static final String EVENTS = "events";

    /**
     * Loader ids; every callback below switches on them, so they must stay distinct.
     */
    private static final int EVENT_REQUEST = 1;
    private static final int EVENT_REFRESH = 2;
    private static final int EVENT_LAZY_LOAD = 3;

    /**
     * Copy of the adapter's rows kept for saving state; each add to or clear of the adapter is
     * matched here.
     */
    private ArrayList<Event> mEvents;

    private PullToRefreshListView mEventList;
    private EventAdapter mEventAdapter;

    private EditText mSearchEditText;

    /**
     * Set when a page returns no events; it blocks further next-page requests until a refresh or
     * reload clears it.
     */
    private boolean mEndOfDB = false;
    private Tracker mGaTracker;
    private GoogleAnalytics mGaInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events);

        mSearchEditText = (EditText) findViewById(R.id.search_field);

        mEventList = (PullToRefreshListView) findViewById(R.id.events);
        mEventAdapter = new EventAdapter(this);
        ListView actualListView = mEventList.getRefreshableView();
        actualListView.setAdapter(mEventAdapter);

        actualListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> list, View view, int rownum, long id) {
                // The tapped row's detail URL is passed to DetailActivity, titled with the events
                // label.
                Event event = (Event) list.getItemAtPosition(rownum);
                Intent openEvent = new Intent(EventsActivity.this, DetailActivity.class);
                openEvent.putExtra("url", event.getDetailUrl());
                openEvent.putExtra("title", getString(R.string.events));
                startActivity(openEvent);
            }
        });

        findViewById(R.id.search_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        // getSerializable can still yield null, which the check below treats like an empty list.
        if (savedInstanceState != null && savedInstanceState.containsKey(EVENTS)) {
            mEvents = (ArrayList<Event>) savedInstanceState.getSerializable(EVENTS);
        } else {
            mEvents = new ArrayList<Event>();
        }

        // A restored non-empty list is shown directly and no request is made; e.g. after rotating
        // with 20 rows, the adapter gets those 20 rows back and nothing is loaded.
        if (mEvents == null || mEvents.size() == 0) {
            initCacheNetworkLoader(EVENT_REQUEST, new EventRequest());
        } else {
            mEventAdapter.addEvents(mEvents);
        }

        mEventList.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh runs under its own id, so its result replaces the rows instead of
                // appending to them.
                restartCacheNetworkLoader(EVENT_REFRESH, new EventRequest(true));
            }
        });

        mEventList.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The next-page URL comes from the last row shown. With no rows there is nothing
                // to page from, and a null link means no request is made.
                if (!mEndOfDB && mEventAdapter.getCount() > 0) {
                    String nextPageUrl = mEventAdapter.getItem(mEventAdapter.getCount() - 1)
                            .getNext();
                    if (nextPageUrl != null) {
                        restartCacheNetworkLoader(EVENT_LAZY_LOAD, new EventRequest(nextPageUrl));
                    }
                }
            }
        });

        mSearchEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    // Returning true marks the search action as handled; any other editor action
                    // returns false and gets default handling.
                    return true;
                }
                return false;
            }
        });

        mGaInstance = GoogleAnalytics.getInstance(this);
        mGaTracker = mGaInstance.getTracker(getString(R.string.tracker_id));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sent on every start, so coming back to this screen is counted as a new view.
        mGaTracker.sendView("/Events");
        super.setScreen("Events");
    }

    private void search() {
        String keywords = mSearchEditText.getText().toString();
        Intent doSearch = new Intent(EventsActivity.this, DetailActivity.class);
        // The typed text is appended URL-encoded; "solar panels" gives SEARCH_EVENT + "solar%20panels".
        doSearch.putExtra("url", Urls.SEARCH_EVENT + Uri.encode(keywords));
        doSearch.putExtra("title", getString(R.string.search));
        startActivity(doSearch);
    }

    @Override
    public void onTaskStart(int id) {
        super.onTaskStart(id);
        // Refresh gets no progress call here; its list state is ended in onTaskComplete or
        // onTaskFail instead.
        switch (id) {
        case EVENT_REQUEST:
            showProgress();
            break;
        case EVENT_LAZY_LOAD:
            showLazyLoadProgress();
            break;
        }
    }

    @Override
    public void onTaskComplete(int id, Object data) {
        super.onTaskComplete(id, data);
        // The loader is destroyed before the id check, so every finished task's loader is released
        // even when its result is ignored.
        destroyAsyncLoader(id);
        if (!isReloadableLoader(id)) {
            return;
        }
        // The result is read once for all ids: first page and next page both append via
        // onEventsSuccess, while refresh replaces via onEventsRefresh.
        List<Event> events = getLoaderResult(data).getResult();
        switch (id) {
        case EVENT_REQUEST:
            hideProgress();
            onEventsSuccess(events);
            break;
        case EVENT_REFRESH:
            mEventList.onRefreshComplete();
            onEventsRefresh(events);
            break;
        case EVENT_LAZY_LOAD:
            hideLazyLoadProgress();
            onEventsSuccess(events);
            break;
        }
    }

    @Override
    public void onTaskFail(int id, Exception ex) {
        super.onTaskFail(id, ex);
        // Only the refresh has to be ended on failure, or the list would stay in its refreshing
        // state.
        if (id == EVENT_REFRESH) {
            mEventList.onRefreshComplete();
        }
    }

    @Override
    protected boolean isReloadableLoader(int id) {
        // Lists the same three ids that onTaskComplete handles; any other id returns early there.
        return isListeningId(id, EVENT_REQUEST, EVENT_REFRESH, EVENT_LAZY_LOAD);
    }

    @Override
    protected void reload(int loaderId) {
        super.reload(loaderId);
        if (loaderId == EVENT_REQUEST) {
            // The rows shown came from the cache; the reloaded first page replaces them.
            mEvents.clear();
            mEventAdapter.clear();
            mEndOfDB = false;
            restartCacheNetworkLoader(EVENT_REQUEST, new EventRequest());
        } else if (loaderId == EVENT_REFRESH) {
            restartCacheNetworkLoader(EVENT_REFRESH, new EventRequest(true));
        }
    }

    private void onEventsSuccess(List<Event> events) {
        // An empty page marks the end of data; e.g. pages of 20, 20 and then 0 rows leave 40 rows
        // and stop further next-page loads.
        if (events.size() > 0) {
            mEvents.addAll(events);
            mEventAdapter.addEvents(events);
        } else {
            mEndOfDB = true;
        }
    }

    /**
     * Replaces all rows with the new result, so paging starts again from it. An empty result
     * leaves the list empty.
     */
    private void onEventsRefresh(List<Event> events) {
        mEndOfDB = false;
        mEvents.clear();
        mEvents.addAll(events);
        mEventAdapter.clear();
        mEventAdapter.addEvents(events);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // An empty list is not saved, so on recreate the key is absent and the first page is
        // requested again.
        if (mEvents.size() > 0) {
            outState.putSerializable(EVENTS, mEvents);
        }
        super.onSaveInstanceState(outState);
    }
}
