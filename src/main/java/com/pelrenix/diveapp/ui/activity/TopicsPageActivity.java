/*
 * Shows one topic's page as three pull-to-refresh lists (news, features, events), all filled from
 * a single network request for the topic id. The topic name and id come from the launching intent,
 * or from saved state when the intent lacks them. onCreate either refills the adapters from saved
 * lists or starts the TOPICPAGE_REQUEST loader. onTaskComplete splits the mixed result by class
 * through mapTPItems, then appends to the held lists on a first load or clears and refills them on
 * a pull-to-refresh. Pulling any one list refreshes all three, and when that refresh completes or
 * fails the refresh state of every list is ended.
 */
package com.pelrenix.diveapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.TopicPageEvent;
import com.pelrenix.diveapp.data.TopicPageFeature;
import com.pelrenix.diveapp.data.TopicPageNews;
import com.pelrenix.diveapp.manager.serverapi.request.TopicPageRequest;
import com.pelrenix.diveapp.uihelper.adapter.TopicPageEventAdapter;
import com.pelrenix.diveapp.uihelper.adapter.TopicPageFeatureAdapter;
import com.pelrenix.diveapp.uihelper.adapter.TopicPageNewsAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicsPageActivity extends BaseActivity {

	private static final String EVENTS = "events";
	private static final String FEATURES = "features";
	private static final String NEWS = "news";
	private static final String TAG = "topicpage_activity";
	private static final String TOPICPAGE = "topicpage";

	private static final int NEWS_REQUEST = 1;
	private static final int NEWS_REFRESH = 2;
	private static final int NEWS_LAZY_LOAD = 3;

	private static final int FEATURE_REQUEST = 11;
	private static final int FEATURE_REFRESH = 12;
	private static final int FEATURE_LAZY_LOAD = 13;

	private static final int EVENT_REQUEST = 21;
	private static final int EVENT_REFRESH = 22;
	private static final int EVENT_LAZY_LOAD = 23;

	/**
	 * Loader task ids for the combined topic page request; onTaskStart, onTaskComplete, onTaskFail
	 * and reload all branch on these values.
	 */
	private static final int TOPICPAGE_REQUEST = 31;
	private static final int TOPICPAGE_REFRESH = 32;
	private static final int TOPICPAGE_LAZY_LOAD = 33;

	/**
	 * Key shared by the intent extra and the saved state; it is protected so that TopicsActivity,
	 * in the same package, can set the extra.
	 */
	protected final static String TOPICNAME = "topicName";
	/**
	 * Starts empty; onSaveInstanceState stores the name only when it is non-empty.
	 */
	private String mTopicName = "";

	protected final static String TOPICID = "topicID";
	/**
	 * Stays null if neither the intent nor the saved state holds an id, and is passed unchanged to
	 * every TopicPageRequest.
	 */
	private Integer mTopicId = null;

	private PullToRefreshListView mNewsList, mFeaturesList, mEventsList;
	private TopicPageNewsAdapter mNewsAdapter;
	private TopicPageFeatureAdapter mFeaturesAdapter;
	private TopicPageEventAdapter mEventsAdapter;
	private ArrayList<TopicPageNews> mNews;
	private ArrayList<TopicPageFeature> mFeatures;
	private ArrayList<TopicPageEvent> mEvents;

	@SuppressWarnings("unused")
	private boolean mEndOfDB = false;
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topicpage);

		// The intent extra wins over saved state; the saved-state branch is used only when a
		// recreated activity's intent lacks the extra.
		if (getIntent().hasExtra(TOPICNAME)) {
			mTopicName = getIntent().getStringExtra(TOPICNAME);
		}
		else if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(TOPICNAME))
				mTopicName = savedInstanceState.getString(TOPICNAME);
		}

		if (getIntent().hasExtra(TOPICID)) {
			mTopicId = getIntent().getIntExtra(TOPICID, -1);
		}
		else if (savedInstanceState != null)
			if (savedInstanceState.containsKey(TOPICID))
				mTopicId = savedInstanceState.getInt(TOPICID);
		
		mActionbarTitle = (TextView) findViewById(R.id.actionbar_title);
		changeNavBarTitle(""+ mTopicName);

		mNewsList = (PullToRefreshListView) findViewById(R.id.news);
		Button moreBtn = (Button) findViewById(R.id.more_news);

		ListView actualNewsListView = mNewsList.getRefreshableView();
		// The news adapter gets the list and its "more" button but no header layout, unlike the
		// features and events adapters.
		mNewsAdapter = new TopicPageNewsAdapter(this, mNewsList, moreBtn);
		actualNewsListView.setAdapter(mNewsAdapter);
		actualNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				// The clicked row is read through the adapter view, and its permalink is sent to
				// DetailActivity under the "url" key.
				TopicPageNews clickedItem = (TopicPageNews) adapter.getItemAtPosition(position);
				Intent detailIntent = new Intent(TopicsPageActivity.this, DetailActivity.class);
				detailIntent.putExtra("url", clickedItem.getPermalink());
				TopicsPageActivity.this.startActivity(detailIntent);
			}
		});

		mFeaturesList = (PullToRefreshListView) findViewById(R.id.features);
		LinearLayout featuresHead = (LinearLayout) findViewById(R.id.features_head);
		Button moreFeatures = (Button) findViewById(R.id.more_features);

		ListView actualFeaturesListView = mFeaturesList.getRefreshableView();
		mFeaturesAdapter = new TopicPageFeatureAdapter(this, mFeaturesList, moreFeatures, featuresHead);
		actualFeaturesListView.setAdapter(mFeaturesAdapter);
		actualFeaturesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				TopicPageFeature clickedItem = (TopicPageFeature) adapter.getItemAtPosition(position);
				Intent detailIntent = new Intent(TopicsPageActivity.this, DetailActivity.class);
				detailIntent.putExtra("url", clickedItem.getPermalink());
				TopicsPageActivity.this.startActivity(detailIntent);
			}
		});

		mEventsList = (PullToRefreshListView) findViewById(R.id.events);
		LinearLayout eventsHead = (LinearLayout) findViewById(R.id.events_head);
		Button moreEvents = (Button) findViewById(R.id.more_events);

		ListView actualEventsListView = mEventsList.getRefreshableView();
		mEventsAdapter = new TopicPageEventAdapter(this, mEventsList, moreEvents, eventsHead);
		actualEventsListView.setAdapter(mEventsAdapter);
		actualEventsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				TopicPageEvent clickedItem = (TopicPageEvent) adapter.getItemAtPosition(position);
				Intent detailIntent = new Intent(TopicsPageActivity.this, DetailActivity.class);
				// Events open their detail url instead of a permalink, and pass the fixed events
				// string as the title.
				detailIntent.putExtra("url", clickedItem.getDetailUrl());
				detailIntent.putExtra("title", getString(R.string.events));
				TopicsPageActivity.this.startActivity(detailIntent);
			}
		});

		// recover stuff from savedInstanceState
		boolean hasNews = (savedInstanceState != null &&
				savedInstanceState.containsKey(NEWS)) ?
				true : false;
		boolean hasFeatures = (savedInstanceState != null &&
				savedInstanceState.containsKey(FEATURES)) ?
				true : false;
		boolean hasEvents = (savedInstanceState != null &&
				savedInstanceState.containsKey(EVENTS)) ?
				true : false;

		// The lists start empty so that later addAll and size calls always have a list, even when
		// nothing was saved.
		mNews = new ArrayList<TopicPageNews>();
		mFeatures = new ArrayList<TopicPageFeature>();
		mEvents = new ArrayList<TopicPageEvent>();

		// Saved lists are used only when all three keys are present; because onSaveInstanceState
		// writes each key only for a non-empty list, a page saved with no events restores none of
		// the three.
		if (hasNews && hasFeatures && hasEvents) {
			mNews = (ArrayList<TopicPageNews>) savedInstanceState.getSerializable(NEWS);
			mFeatures = (ArrayList<TopicPageFeature>) savedInstanceState.getSerializable(FEATURES);
			mEvents = (ArrayList<TopicPageEvent>) savedInstanceState.getSerializable(EVENTS);
		}

		// Cached rows are shown only if news and features are non-empty; events may be empty. On a
		// fresh start all three lists have size 0, so the page request is sent instead.
		if (mNews != null && mNews.size() != 0 && mFeatures != null && mFeatures.size() != 0 && mEvents != null) {
			mNewsAdapter.addNews(mNews);
			mFeaturesAdapter.addFeatures(mFeatures);
			mEventsAdapter.addEvents(mEvents);
		} else {
			// The result of this first load comes back through onTaskComplete under
			// TOPICPAGE_REQUEST and is appended by onTopicPageSuccess.
			initOwnSingleNetworkLoader(TOPICPAGE_REQUEST, new TopicPageRequest(mTopicId));// LOAD LIST
		}

		// set refresh and lazy load listeners
		mNewsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshTopicPageItems();

			}
		});
		mNewsList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				lazyLoadTopicPageItems();
			}
		});

		// Every list's pull starts the same request, which reloads all three lists at once.
		mFeaturesList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshTopicPageItems();
			}
		});
		mFeaturesList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				lazyLoadTopicPageItems();
			}
		});

		mEventsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshTopicPageItems();
			}
		});
		mEventsList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				lazyLoadTopicPageItems();
			}
		});

		// Wires the "more" buttons of all three lists, not only the events one.
		showMoreEvents();
		// The tracker is created only at the end of onCreate, which is why onStart checks it for
		// null.
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker(getString(R.string.tracker_id));
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(mGaTracker != null){
			mGaTracker.sendView("/Topic");
		}
		// put declares the checked JSONException; if it is thrown, the trace is printed and
		// setScreen still runs, with params lacking the topic name.
		JSONObject params = new JSONObject();
		try {
			params.put("Topic Name", mTopicName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.setScreen("Topic", params);
	}


	/**
	 * Looks up each "more" button again by id and makes a click call showMore on the adapter of
	 * that button's list.
	 */
	private void showMoreEvents() {

		Button newsBtn = (Button) findViewById(R.id.more_news);
		newsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNewsAdapter.showMore();
			}
		});

		Button featuresBtn = (Button) findViewById(R.id.more_features);
		featuresBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFeaturesAdapter.showMore();

			}
		});

		Button eventsBtn = (Button) findViewById(R.id.more_events);
		eventsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEventsAdapter.showMore();

			}
		});
	}

	/**
	 * One request serves all three lists, whichever one was pulled; its result reaches
	 * onTopicPageRefresh through onTaskComplete.
	 */
	private void refreshTopicPageItems() {
		restartOwnSingleNetworkLoader(TOPICPAGE_REFRESH, new TopicPageRequest(mTopicId));
	}

	private void lazyLoadTopicPageItems() {
		// lazy loading is not implemented
	}

	@Override
	public void onTaskStart(int taskId) {
		super.onTaskStart(taskId);
		// Only the first load and the lazy-load id show progress here; a refresh shows none, and
		// its list state is ended in onTaskComplete or onTaskFail.
		switch (taskId) {
			case TOPICPAGE_REQUEST:
				 showProgress();
				break;
			case TOPICPAGE_LAZY_LOAD:
				showLazyLoadProgress();
				break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskComplete(int taskId, Object result) {
		super.onTaskComplete(taskId, result);
		destroyAsyncLoader(taskId);

		if (isReloadableLoader(taskId)) {
			// The loader result is unwrapped into one mixed list of news, feature and event
			// objects, which mapTPItems later sorts by class.
			List<Object> resultArray = (List<Object>) getLoaderResult(result).getResult();
			switch (taskId) {
				case TOPICPAGE_REQUEST:
					hideProgress();
					onTopicPageSuccess(resultArray);
					break;
				// All three lists end their refresh state, because the single request refreshed
				// all of them.
				case TOPICPAGE_REFRESH:
					mNewsList.onRefreshComplete();
					mFeaturesList.onRefreshComplete();
					mEventsList.onRefreshComplete();
					onTopicPageRefresh(resultArray);
					break;
				case TOPICPAGE_LAZY_LOAD:
					hideLazyLoadProgress();
					onTopicPageSuccess(resultArray);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onTaskFail(int taskId, Exception exception) {
		super.onTaskFail(taskId, exception);
		// Only the refresh is handled here, by taking all three lists out of their refreshing
		// state so the pull headers do not stay open.
		if (taskId == TOPICPAGE_REFRESH) {
			mNewsList.onRefreshComplete();
			mFeaturesList.onRefreshComplete();
			mEventsList.onRefreshComplete();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelrenix.diveapp.ui.activity.BaseActivity#isReloadableLoader(int)
	 */
	@Override
	protected boolean isReloadableLoader(int taskId) {
		// Limits onTaskComplete's result handling to the three topic page ids.
		return isListeningId(taskId, TOPICPAGE_REQUEST, TOPICPAGE_REFRESH, TOPICPAGE_LAZY_LOAD);
	}

	@Override
	protected void reload(int taskId) {
		// Re-runs the task for the given id: the first load is restarted with the same topic id,
		// and a refresh goes through refreshTopicPageItems.
		super.reload(taskId);
		if (taskId == TOPICPAGE_REQUEST) {
			restartOwnSingleNetworkLoader(TOPICPAGE_REQUEST, new TopicPageRequest(mTopicId));
		}
		else if (taskId == TOPICPAGE_REFRESH) {
			refreshTopicPageItems();
		}
		else if (taskId == TOPICPAGE_LAZY_LOAD) {
			lazyLoadTopicPageItems();
		}
	}

	/*
	 * Groups the loaded items into news, features and events
	 * by their class.
	 */
	private Map<String, List<Object>> mapTPItems(List<Object> results) {

		// All three keys are present even for an empty input, so callers can call
		// hash.get(...).addAll without null checks.
		Map<String, List<Object>> hash = new HashMap<String, List<Object>>();
		hash.put(NEWS, new ArrayList<Object>());
		hash.put(FEATURES, new ArrayList<Object>());
		hash.put(EVENTS, new ArrayList<Object>());

		int length = results.size();
		for (int i = 0; i < length; i++) {
			Object obj = results.get(i);
			// Matching uses the exact class, so subclasses of the three types, and any other
			// objects, are left out of every group.
			if (obj.getClass().equals(TopicPageNews.class)) {
				hash.get(NEWS).add(obj);
			}
			else if (obj.getClass().equals(TopicPageFeature.class)) {
				hash.get(FEATURES).add(obj);
			}
			else if (obj.getClass().equals(TopicPageEvent.class)) {
				hash.get(EVENTS).add(obj);
			}
		}
		return hash;
	}

	@SuppressWarnings("unchecked")
	private void onTopicPageSuccess(List<Object> resultArray) {
		
		// An empty result sets mEndOfDB and leaves the lists and adapters unchanged.
		if (resultArray.size() > 0) {
			Map<String, List<Object>> hash = mapTPItems(resultArray);

			// New items are appended to the held list, and the whole held list, not only the new
			// items, is handed to the adapter.
			mNews.addAll((Collection<? extends TopicPageNews>) (List) hash.get(NEWS));
			mNewsAdapter.addNews(mNews);
			mFeatures.addAll((Collection<? extends TopicPageFeature>) (List) hash.get(FEATURES));
			mFeaturesAdapter.addFeatures(mFeatures);
			mEvents.addAll((Collection<? extends TopicPageEvent>) (List) hash.get(EVENTS));
			mEventsAdapter.addEvents(mEvents);

		} else {
			mEndOfDB = true;
		}
	}

	@SuppressWarnings("unchecked")
	private void onTopicPageRefresh(List<Object> resultArray) {
		// Unlike onTopicPageSuccess there is no empty check. The refreshed page replaces the held
		// lists and the adapters' rows, so an empty result empties them.
		mNews.clear();
		mNewsAdapter.clear();
		mFeatures.clear();
		mFeaturesAdapter.clear();
		mEvents.clear();
		mEventsAdapter.clear();
		// For example, a result holding 2 news items and 1 event leaves the features list and its
		// adapter empty after the refresh.
		Map<String, List<Object>> hash = mapTPItems(resultArray);
		mNews.addAll((Collection<? extends TopicPageNews>) (List) hash.get(NEWS));
		mNewsAdapter.addNews(mNews);
		mFeatures.addAll((Collection<? extends TopicPageFeature>) (List) hash.get(FEATURES));
		mFeaturesAdapter.addFeatures(mFeatures);
		mEvents.addAll((Collection<? extends TopicPageEvent>) (List) hash.get(EVENTS));
		mEventsAdapter.addEvents(mEvents);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Each list is saved only when it is non-empty. With 5 news, 3 features and 0 events, only
		// two keys are written, so the recreated activity sends the page request again.
		if (mNews.size() > 0) {
			outState.putSerializable(NEWS, mNews);
		}
		if (mFeatures.size() > 0) {
			outState.putSerializable(FEATURES, mFeatures);
		}
		if (mEvents.size() > 0) {
			outState.putSerializable(EVENTS, mEvents);
		}

		// The name and id are added after the super call but are still saved, because it is the
		// same bundle object that is kept once this method returns.
		super.onSaveInstanceState(outState);

		if (mTopicName.length() > 0)
			outState.putSerializable(TOPICNAME, mTopicName);
		if (mTopicId != null)
			outState.putSerializable(TOPICID, mTopicId);
	}
}
