/*
 * Shows a pull-to-refresh list of Library entries and opens a DetailActivity for a tapped row or a
 * search query. Rows are fetched through the base class's cache/network loaders. The three loader
 * ids split the first load, the pull refresh and the lazy next page. onTaskStart, onTaskComplete
 * and onTaskFail dispatch on these ids to switch the matching progress indicator and then either
 * append or replace rows. mLibraries mirrors the adapter rows, so they can be saved in the
 * instance state and restored without a load. mEndOfDB stops paging once a page comes back empty.
 */
package com.pelrenix.diveapp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.Library;
import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.manager.serverapi.request.LibraryRequest;
import com.pelrenix.diveapp.uihelper.adapter.LibraryAdapter;

import java.util.ArrayList;
import java.util.List;

public class LibraryActivity extends BaseActivity {

    /**
     * Bundle key for mLibraries; it is written only when the list has at least one row.
     */
    private static final String LIBRARIES = "libraries";

    /**
     * Loader ids; isReloadableLoader accepts exactly these three and onTaskComplete dispatches on
     * them.
     */
    private static final int LIBRARY_REQUEST = 1;

    /**
     * A result under this id replaces the rows instead of appending them.
     */
    private static final int LIBRARY_REFRESH = 2;

    /**
     * Requests the page named by the last row's next link; its result is appended.
     */
    private static final int LIBRARY_LAZY_LOAD = 3;

    private PullToRefreshListView mLibraryList;
    private EditText mSearchEditText;

    private LibraryAdapter mLibraryAdapter;

    // data
    private boolean mEndOfDB = false;
    /**
     * Kept equal to the adapter contents by onLibrarySuccess, onLibraryRefresh and reload, because
     * this list, not the adapter, is what gets saved and restored.
     */
    private ArrayList<Library> mLibraries;

    private GoogleAnalytics mGaInstance;
    private Tracker mGaTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.library);

        mSearchEditText = (EditText) findViewById(R.id.search_field);
        mLibraryList = (PullToRefreshListView) findViewById(R.id.library);

        mLibraryAdapter = new LibraryAdapter(this);

        ListView actualListView = mLibraryList.getRefreshableView();
        actualListView.setAdapter(mLibraryAdapter);

        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Library library = (Library) adapterView.getItemAtPosition(i);

                Intent intent = new Intent(LibraryActivity.this, DetailActivity.class);
                intent.putExtra("url", library.getDetailURL());
                intent.putExtra("title", getString(R.string.library));
                startActivity(intent);
            }
        });

        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                search();
            }
        });

        // A restored list skips the network entirely; the unchecked cast relies on
        // onSaveInstanceState having stored an ArrayList<Library> under this key.
        if (savedInstanceState != null && savedInstanceState.containsKey(LIBRARIES)) {
            mLibraries = (ArrayList<Library>) savedInstanceState.getSerializable(LIBRARIES);
        } else {
            mLibraries = new ArrayList<Library>();
        }

        // Only an empty list starts the first-page load; restored rows go straight to the adapter,
        // and paging later continues from the last restored row's next link.
        if (mLibraries == null || mLibraries.size() == 0) {
            initCacheNetworkLoader(LIBRARY_REQUEST, new LibraryRequest());
        } else {
            mLibraryAdapter.addLibraries(mLibraries);
        }

        mLibraryList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                restartCacheNetworkLoader(LIBRARY_REFRESH, new LibraryRequest(true));
            }
        });

        mLibraryList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Paging stops after an empty page has set mEndOfDB, or while the adapter has no
                // rows yet; a null next link on the last row also means there is nothing more to
                // request.
                if (!mEndOfDB && mLibraryAdapter.getCount() > 0) {
                    String nextPage = mLibraryAdapter.getItem(mLibraryAdapter.getCount() - 1).getNext();
                    if (nextPage != null) {
                        restartCacheNetworkLoader(LIBRARY_LAZY_LOAD,
                                new LibraryRequest(nextPage));
                    }
                }
            }
        });

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only the keyboard's search action is consumed; any other action returns false,
                // so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    handled = true;
                }

                return handled;
            }
        });

        mGaInstance = GoogleAnalytics.getInstance(this);
        mGaTracker = mGaInstance.getTracker(getString(R.string.tracker_id));
    }

    @Override
    public void onStart() {
        super.onStart();

        mGaTracker.sendView("/Library");
        super.setScreen("Library");
    }

    private void search() {
        String query = mSearchEditText.getText().toString();

        Intent intent = new Intent(LibraryActivity.this, DetailActivity.class);
        // The field text is URL-encoded before it is appended, so "wreck dive" is sent as
        // "wreck%20dive"; an empty field sends SEARCH_LIBRARY alone.
        intent.putExtra("url", Urls.SEARCH_LIBRARY + Uri.encode(query));
        intent.putExtra("title", getString(R.string.search));
        startActivity(intent);
    }

    @Override
    public void onTaskStart(int id) {
        super.onTaskStart(id);

        // LIBRARY_REFRESH has no case here; its pull header is ended in onTaskComplete or
        // onTaskFail instead.
        switch (id) {
            case LIBRARY_REQUEST:
                showProgress();
                break;
            case LIBRARY_LAZY_LOAD:
                showLazyLoadProgress();
                break;
        }
    }

    @Override
    public void onTaskComplete(int id, Object result) {
        super.onTaskComplete(id, result);

        // Runs for every id, including ones that isReloadableLoader rejects.
        destroyAsyncLoader(id);
        if (isReloadableLoader(id)) {
            List<Library> libraries = (List<Library>) getLoaderResult(result).getResult();

            switch (id) {
                case LIBRARY_REQUEST:
                    hideProgress();
                    onLibrarySuccess(libraries);
                    break;
                case LIBRARY_REFRESH:
                    mLibraryList.onRefreshComplete();
                    onLibraryRefresh(libraries);
                    break;
                // A lazy page is appended exactly like the first page, so an empty one sets
                // mEndOfDB.
                case LIBRARY_LAZY_LOAD:
                    hideLazyLoadProgress();
                    onLibrarySuccess(libraries);
            }
        }
    }

    @Override
    public void onTaskFail(int id, Exception e) {
        super.onTaskFail(id, e);

        // Only the pull header is reset here; everything else is left to the base class.
        if (id == LIBRARY_REFRESH) {
            mLibraryList.onRefreshComplete();
        }
    }

    @Override
    protected boolean isReloadableLoader(int id) {
        return isListeningId(id,
                LIBRARY_REQUEST,
                LIBRARY_REFRESH,
                LIBRARY_LAZY_LOAD);
    }

    @Override
    protected void reload(int id) {
        super.reload(id);

        if (id == LIBRARY_REQUEST) {
            // The rows shown came from the cache; the reloaded first page replaces them.
            mLibraries.clear();
            mLibraryAdapter.clear();
            // Cleared so that lazy paging can resume from the reloaded first page.
            mEndOfDB = false;
            restartCacheNetworkLoader(LIBRARY_REQUEST, new LibraryRequest());
        } else if (id == LIBRARY_REFRESH) {
            restartCacheNetworkLoader(LIBRARY_REFRESH, new LibraryRequest(true));
        }
    }

    /**
     * Appends a page. An empty page sets mEndOfDB, which stops lazy loading. The flag is not
     * saved; a refresh clears it.
     */
    private void onLibrarySuccess(List<Library> libraries) {
        if (libraries.size() > 0) {
            mLibraries.addAll(libraries);
            mLibraryAdapter.addLibraries(libraries);
        } else {
            mEndOfDB = true;
        }
    }

    /**
     * Refresh replaces both the mirror list and the adapter contents, so the two stay equal, and
     * paging starts again from it.
     */
    private void onLibraryRefresh(List<Library> libraries) {
        mEndOfDB = false;
        mLibraries.clear();
        mLibraries.addAll(libraries);

        mLibraryAdapter.clear();
        mLibraryAdapter.addLibraries(libraries);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Skipping an empty list leaves the key absent, so a recreated activity takes the
        // first-load branch in onCreate.
        if (mLibraries.size() > 0) {
            outState.putSerializable(LIBRARIES, mLibraries);
        }

        super.onSaveInstanceState(outState);
    }
}
