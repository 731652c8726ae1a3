/*
 * Shows a paged list of jobs under a search form carried as the list's header row. Unless saved
 * rows are restored, onCreate loads the first page. Pull-to-refresh and search both replace the
 * rows through onJobsRefresh, while first and next pages append through onJobsSuccess. Four loader
 * ids share onTaskStart and onTaskComplete; the search id uses its own network loader, and the
 * other three use the cache loader. onSaveInstanceState keeps the rows and both search fields, and
 * mJobs is kept in step with the adapter so the saved rows match the screen.
 */
package com.pelrenix.diveapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.pelrenix.diveapp.data.Job;
import com.pelrenix.diveapp.manager.serverapi.request.JobsRequest;
import com.pelrenix.diveapp.uihelper.adapter.JobsAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class JobsActivity extends BaseActivity {
    /**
     * Bundle keys for the search fields; each is saved only when its field has text.
     */
    private static final String KEYWORDS = "keywords";
    private static final String CITY_ZIP = "city_zip";

    private static final int JOBS_REQUEST = 1;
    private static final int JOBS_REFRESH = 2;
    private static final int JOBS_LAZY_LOAD = 3;
    /**
     * Search is started with restartOwnSingleNetworkLoader, unlike the three ids above.
     */
    private static final int JOBS_SEARCH = 4;
    private static final String JOBS = "jobs";

    private EditText mKeywordsEditText;
    private EditText mCityEditText;

    private PullToRefreshListView mJobList;
    private JobsAdapter mJobsAdapter;
    /**
     * Rows mirrored from the adapter for saving; cleared and refilled together with it.
     */
    private ArrayList<Job> mJobs;

    /**
     * Set by an empty page; it stops next-page requests until a refresh, search or first-page
     * reload clears it.
     */
    private boolean mEndOfDB = false;
    private Tracker mGaTracker;
    private GoogleAnalytics mGaInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobs);

        mJobList = (PullToRefreshListView) findViewById(R.id.jobs);
        ListView actualListView = mJobList.getRefreshableView();

        View jobSearch = LayoutInflater.from(this).inflate(R.layout.job_search, null);
        // Added as a non-selectable header, so taps on the form are not handled as job clicks.
        actualListView.addHeaderView(jobSearch, null, false);
        mKeywordsEditText = (EditText) findViewById(R.id.keywords);
        mCityEditText = (EditText) findViewById(R.id.city_or_zip);

        mJobsAdapter = new JobsAdapter(this);
        actualListView.setAdapter(mJobsAdapter);

        actualListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> list, View view, int rownum, long id) {
                // getItemAtPosition accounts for header rows, so rownum maps to the tapped job.
                Job job = (Job) list.getItemAtPosition(rownum);
                Intent openJob = new Intent(JobsActivity.this, DetailActivity.class);
                openJob.putExtra("url", job.getSourceUrl());
                startActivity(openJob);
            }
        });

        findViewById(R.id.search_jobs).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        mCityEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action on the city field starts a search and consumes the event;
                // other actions return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        // Search fields are restored from their own keys, separately from the rows.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEYWORDS)) {
                mKeywordsEditText.setText(savedInstanceState.getString(KEYWORDS));
            }
            
            if (savedInstanceState.containsKey(CITY_ZIP)) {
                mCityEditText.setText(savedInstanceState.getString(CITY_ZIP));                
            }
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(JOBS)) {
            mJobs = (ArrayList<Job>) savedInstanceState.getSerializable(JOBS);
        } else {
            mJobs = new ArrayList<Job>();
        }

        // Restored rows are shown as they are; only a null or empty list triggers the first-page
        // request.
        if (mJobs == null || mJobs.size() == 0) {
            initCacheNetworkLoader(JOBS_REQUEST, new JobsRequest());
        } else {
            mJobsAdapter.addJobs(mJobs);
        }

        mJobList.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                restartCacheNetworkLoader(JOBS_REFRESH, new JobsRequest(true));
            }
        });

        mJobList.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The next-page link is read from the last row, so paging needs at least one row
                // and a non-null link.
                if (!mEndOfDB && mJobsAdapter.getCount() > 0) {
                    String nextPageUrl = mJobsAdapter.getItem(mJobsAdapter.getCount() - 1)
                            .getNext();
                    if (nextPageUrl != null) {
                        restartCacheNetworkLoader(JOBS_LAZY_LOAD, new JobsRequest(nextPageUrl));
                    }
                }
            }
        });

        mGaInstance = GoogleAnalytics.getInstance(this);
        mGaTracker = mGaInstance.getTracker(getString(R.string.tracker_id));
    }

    @Override
    public void onStart() {
        super.onStart();
        mGaTracker.sendView("/Jobs");
        super.setScreen("Jobs");
    }

    private void search() {
        String keywords = mKeywordsEditText.getText().toString();
        String cityZip = mCityEditText.getText().toString();
        // Old rows vanish at once, while mJobs is only replaced when results arrive in
        // onJobsRefresh.
        mJobsAdapter.clear();
        // Both fields are form-encoded as UTF-8, e.g. "sea diver" becomes "sea+diver". If encoding
        // throws, any field not yet encoded goes out as typed.
        try {
            keywords = URLEncoder.encode(keywords, "utf-8");
            cityZip = URLEncoder.encode(cityZip, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            Log.i("JobsActivity", ex.getMessage());
        }
        restartOwnSingleNetworkLoader(JOBS_SEARCH, new JobsRequest(keywords, cityZip));
        // Hides the keyboard once the search has started.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCityEditText.getWindowToken(), 0); 
    }

    @Override
    public void onTaskStart(int id) {
        super.onTaskStart(id);
        // Search shows the same full progress as the first load; refresh shows none here.
        if (id == JOBS_REQUEST || id == JOBS_SEARCH) {
            showProgress();
        } else if (id == JOBS_LAZY_LOAD) {
            showLazyLoadProgress();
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
        // First and next pages append via onJobsSuccess; refresh and search replace via
        // onJobsRefresh.
        List<Job> jobsPage = getLoaderResult(data).getResult();
        switch (id) {
        case JOBS_REQUEST:
            hideProgress();
            onJobsSuccess(jobsPage);
            break;
        case JOBS_REFRESH:
            mJobList.onRefreshComplete();
            onJobsRefresh(jobsPage);
            break;
        case JOBS_LAZY_LOAD:
            hideLazyLoadProgress();
            onJobsSuccess(jobsPage);
            break;
        case JOBS_SEARCH:
            hideProgress();
            // Search results replace the list just as a refresh does, so paging resumes from the
            // new results.
            onJobsRefresh(jobsPage);
            break;
        }
    }

    @Override
    public void onTaskFail(int id, Exception ex) {
        super.onTaskFail(id, ex);
        if (id == JOBS_REFRESH) {
            // Ends the refreshing state on failure so the list does not stay pulled.
            mJobList.onRefreshComplete();
        }
    }

    @Override
    protected boolean isReloadableLoader(int id) {
        // All four ids are listed, matching the cases in onTaskComplete.
        return isListeningId(id, JOBS_REQUEST, JOBS_REFRESH, JOBS_LAZY_LOAD, JOBS_SEARCH);
    }

    @Override
    protected void reload(int loaderId) {
        super.reload(loaderId);
        if (loaderId == JOBS_REQUEST) {
            // The rows shown came from the cache; the reloaded first page replaces them.
            mJobs.clear();
            mJobsAdapter.clear();
            mEndOfDB = false;
            restartCacheNetworkLoader(JOBS_REQUEST, new JobsRequest());
        } else if (loaderId == JOBS_REFRESH) {
            restartCacheNetworkLoader(JOBS_REFRESH, new JobsRequest(true));
        } else if (loaderId == JOBS_SEARCH) {
            // Re-reads both fields, so a search reload uses whatever text is in them now.
            search();
        }
    }

    private void onJobsSuccess(List<Job> jobsPage) {
        // An empty page ends paging; e.g. 20, 20, then 0 rows keeps 40 rows and sets mEndOfDB.
        if (jobsPage.size() > 0) {
            mJobs.addAll(jobsPage);
            mJobsAdapter.addJobs(jobsPage);
        } else {
            mEndOfDB = true;
        }
    }

    /**
     * Used by both refresh and search, so the saved list always matches what is shown. Paging
     * starts again from the new list.
     */
    private void onJobsRefresh(List<Job> jobs) {
        mEndOfDB = false;
        mJobs.clear();
        mJobs.addAll(jobs);
        mJobsAdapter.clear();
        mJobsAdapter.addJobs(jobs);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Empty rows or fields are left out; on recreate the missing rows key leads to a fresh
        // first-page request.
        if (mJobs.size() > 0) {
            outState.putSerializable(JOBS, mJobs);
        }
        if (mKeywordsEditText.getText().length() > 0) {
            outState.putString(KEYWORDS, mKeywordsEditText.getText().toString());
        }
        if (mCityEditText.getText().length() > 0) {
            outState.putString(CITY_ZIP, mCityEditText.getText().toString());
        }
        super.onSaveInstanceState(outState);
    }
}
