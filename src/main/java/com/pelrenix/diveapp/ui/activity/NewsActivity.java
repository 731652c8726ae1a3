package com.pelrenix.diveapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.app.AnLibDialogFragment;
import com.arellomobile.android.anlibsupport.app.DialogEvent;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.News;
import com.pelrenix.diveapp.data.Topic;
import com.pelrenix.diveapp.manager.serverapi.request.NewsRequest;
import com.pelrenix.diveapp.manager.serverapi.request.TopicRequest;
import com.pelrenix.diveapp.uihelper.adapter.NewsAdapter;
import com.pelrenix.diveapp.uihelper.view.ViewTopicsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the news list, optionally filtered by topic.
 */
public class NewsActivity extends BaseActivity implements AnLibDialogFragment.OnDialogEventListener {

	/**
	 * Target tag handed to the topics dialog through setTargetFragTag.
	 */
	private static final String TAG = "news_activity";

	/** The topic id. */
	private Integer mTopicId = null;
	
	/** The topic selected. */
	private Topic mTopicSelected;
	
	/** The name of the topic selected. */
	private TextView mTopicSelectedName;
	
	/** The raw data. */
	private ArrayList<News> mNews;

	/** The raw data. */
	private ArrayList<Topic> mTopics;
	
	/** The results adapter. */
	private NewsAdapter mNewsAdapter;
	
	/** The results ListView. */
	private PullToRefreshListView mNewsList;
	
	/** The flag to know if we are at the end of the data on the server. */
	private boolean mEndOfDB = false;
	
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	
	/** The Constant TOPIC. */
	public final static String TOPIC = "topic";

	/**
	 * Saved-state keys. A list is saved only when it is non-empty, so a missing key means onCreate
	 * fetches it again.
	 */
	private static final String NEWS = "news";
	private static final String TOPICS = "topics";
	
	private static final String TOPICS_DIALOG = "topics_dialog";
	
	/**
	 * Each request type gets its own loader id so onTaskComplete can route the result: initial
	 * load uses full progress, refresh replaces the list, lazy load appends.
	 */
	private static final int TOPIC_REQUEST = 1;
	private static final int NEWS_REQUEST = 2;
	private static final int NEWS_REFRESH = 3;
	private static final int NEWS_LAZY_LOAD = 4;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news);

		mTopicSelectedName = (TextView) findViewById(R.id.topic_selected);
		mNewsList = (PullToRefreshListView) findViewById(R.id.news);
		ListView actualListView = mNewsList.getRefreshableView();

		mNewsAdapter = new NewsAdapter(this);
		actualListView.setAdapter(mNewsAdapter);
		actualListView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {

				// Gets the list item
				News news = (News) parent
						.getItemAtPosition(position);
				
				// Starts the detail activity
				Intent detailActivity = new Intent(
						NewsActivity.this, DetailActivity.class);
				
				// DetailActivity gets the permalink under "url". Unlike press releases, no "title"
				// extra is passed.
				detailActivity.putExtra("url", news.getPermalink());
				
				startActivity(detailActivity);

			}
		});
		
		// In the saved bundle the TOPIC key holds a Topic object. In the launching intent the same
		// key holds a slug String.
		if (savedInstanceState != null && savedInstanceState.containsKey(TOPIC)){
			mTopicSelected = (Topic) savedInstanceState
					.getSerializable(TOPIC);
			// "Show all" keeps the layout's latest_news label and no topic id, as topicSelected set them.
			if (!mTopicSelected.getName().equals(getString(R.string.show_all))) {
				mTopicSelectedName.setText(mTopicSelected.getName());
				mTopicId = mTopicSelected.getId();
			}
		}
		
		// When launched for a topic and none was picked since, saved news is never restored and a
		// filtered fetch always runs.
		if (getIntent().hasExtra(TOPIC) && mTopicSelected == null) {
			String topicSlug = getIntent().getStringExtra(TOPIC);

			String topicSelected = "";
			// An unrecognised slug keeps id 0 and an empty label, and the request is still sent
			// with id 0.
			mTopicId = 0;
			mNews = new ArrayList<News>();

			if (topicSlug.equals("HigherED")){
				topicSelected = "Higher Ed";
				mTopicId = 34;
			} else if (topicSlug.equals("Technology")){
				topicSelected = "Technology";
				mTopicId = 43;
			} else if (topicSlug.equals("K-12")){
				topicSelected = "K-12";
				mTopicId = 33;
			} else if (topicSlug.equals("Online")){
				topicSelected = "Online Learning";
				mTopicId = 38;
			} else if (topicSlug.equals("Policy")){
				topicSelected = "Policy & Regulation";
				mTopicId = 35;
			}

			mTopicSelectedName.setText(topicSelected);
			initCacheNetworkLoader(NEWS_REQUEST, new NewsRequest(mTopicId.intValue()));
		} else {			
			// Otherwise saved news is reused, and the picked topic, if any, is fetched only when
			// nothing was saved.
			if (savedInstanceState != null && savedInstanceState.containsKey(NEWS)){
				mNews = (ArrayList<News>) savedInstanceState
						.getSerializable(NEWS);
			} else {
				mNews = new ArrayList<News>();
			}

			if (mNews == null || mNews.size() == 0) {
				initCacheNetworkLoader(NEWS_REQUEST, (mTopicId != null ? new NewsRequest(mTopicId.intValue()) : new NewsRequest()));
			} else {
				mNewsAdapter.addNews(mNews);
			}
			
		}

		if (savedInstanceState != null && savedInstanceState.containsKey(TOPICS)){
			mTopics = (ArrayList<Topic>) savedInstanceState
					.getSerializable(TOPICS);
		} else {
			mTopics = new ArrayList<Topic>();
		}

		// Restored topics already hold the "Show all" entry added on the first fetch, so they go
		// to onTopicsSuccess unchanged.
		if (mTopics == null || mTopics.size() == 0) {
			initCacheNetworkLoader(TOPIC_REQUEST, new TopicRequest());
		} else {
			onTopicsSuccess(mTopics);
		}
		
		mNewsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshNews();
			}
		});

		mNewsList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
		    public void onLastItemVisible() {
				lazyLoadNews();
		    }
		});
		
		// The tracker is set up here so it exists before onStart sends the view.
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker(getString(R.string.tracker_id));
	}

	public void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible, so the view is counted per visit.
		mGaTracker.sendView("/News");
		super.setScreen("News");
	}

	private void refreshNews() {

		boolean firstPage;
		
		// The filter is chosen from the label text: the latest_news label means unfiltered.
		if (mTopicSelectedName.getText().toString().equals(getString(R.string.latest_news))){
			firstPage = true;
			restartCacheNetworkLoader(NEWS_REFRESH, new NewsRequest(firstPage));
		} else {
			// Both branches ask for the first page, and onNewsRefresh replaces the list with it.
			firstPage = true;
			// A topic opened from the launching intent has no selected Topic object
			int topicId = mTopicSelected != null ? mTopicSelected.getId() : mTopicId.intValue();
			restartCacheNetworkLoader(NEWS_REFRESH, new NewsRequest(topicId, firstPage));
		}
	}

	private void lazyLoadNews() {
		//check to see if we are at the end of the DB on the server; if we are, we give up
    	if (!mEndOfDB && mNewsAdapter.getCount() > 0){
    		//we will need to find out the URL where we can find more data; that will be on the last news item in the list
    		News news = mNewsAdapter.getItem(mNewsAdapter.getCount()-1);
    		
    		// The next-page URL comes from the last loaded item. If it is null, nothing is
    		// requested.
    		String url = news.getNext();
	    	                    		
    		//if the URL is not null, request the remaining data
    		if (url != null){
    			restartCacheNetworkLoader(NEWS_LAZY_LOAD, new NewsRequest(url));
    		}
    	}
	}

	@Override
	public void onTaskStart(final int loaderId) {
		super.onTaskStart(loaderId);

		// Refresh and topic loads show no progress here. Refresh relies on the pull-to-refresh
		// header instead.
		switch (loaderId) {
		case NEWS_REQUEST:
			showProgress();
			break;
		case NEWS_LAZY_LOAD:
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

		List data = getLoaderResult(response)
				.getResult();
		
		switch (loaderId) {
		case TOPIC_REQUEST:
			mTopics = (ArrayList<Topic>) data;
			Topic showAllTopic = new Topic();
			showAllTopic.setId(0);
			showAllTopic.setName(getString(R.string.show_all));
			// A "Show all" topic with id 0 goes first so the dialog lists it at the top.
			// topicSelected recognises it by name, not id.
			mTopics.add(0,showAllTopic);
			onTopicsSuccess(mTopics);
			break;
		case NEWS_REQUEST:
			hideProgress();
			onNewsSuccess(data);
			break;
		case NEWS_REFRESH:
			mNewsList.onRefreshComplete();
			onNewsRefresh(data);
			break;
		case NEWS_LAZY_LOAD:
			hideLazyLoadProgress();
			onNewsSuccess(data);
			break;
		}
	}

	@Override
	public void onTaskFail(final int loaderId, final Exception e) {
		super.onTaskFail(loaderId, e);
		// The refresh header must be closed on failure too, or it stays in its refreshing state.
		if (loaderId == NEWS_REFRESH){
			mNewsList.onRefreshComplete();
		}
	}

	@Override
	protected boolean isReloadableLoader(final int loaderId) {
		return isListeningId(loaderId, TOPIC_REQUEST, NEWS_REQUEST, NEWS_REFRESH, NEWS_LAZY_LOAD);
	}

	@Override
	protected void reload(final int loaderId) {
		super.reload(loaderId);
		if (loaderId == TOPIC_REQUEST){
			restartCacheNetworkLoader(TOPIC_REQUEST, new TopicRequest());
		} else if (loaderId == NEWS_REQUEST){
			// A null mTopicId means no topic is chosen, so the unfiltered request is repeated.
			// The rows shown came from the cache; the reloaded first page replaces them.
			mNews.clear();
			mNewsAdapter.clear();
			mEndOfDB = false;
			restartCacheNetworkLoader(NEWS_REQUEST, (mTopicId != null ? new NewsRequest(mTopicId.intValue()) : new NewsRequest()));
		} else if (loaderId == NEWS_REFRESH){
			refreshNews();
		} else if (loaderId == NEWS_LAZY_LOAD){
			lazyLoadNews();
		}
	}

	/**
	 * Called when we need to handle the response of a news request.
	 * 
	 * @param news the result
	 */
	private void onNewsSuccess(List<News> news) {
		//if there is data to display
		if (news.size() > 0){
			// Appends to both mNews and the adapter so the saved list matches what is shown. An
			// empty page sets mEndOfDB, and later lazy loads request nothing.
			mNews.addAll(news);
			mNewsAdapter.addNews(news);
		//if there is no data left to display
		} else {
			//record that we have reached the end of the data
			mEndOfDB = true;
		}
	}

	/**
	 * A refresh replaces the saved list and the adapter contents instead of appending, and paging
	 * starts again from it.
	 */
	private void onNewsRefresh(List<News> news) {
		mEndOfDB = false;
		mNews.clear();
		mNews.addAll(news);
		mNewsAdapter.clear();
		mNewsAdapter.addNews(news);
	}

	/**
	 * Called when we need to handle the response of a topic request.
	 * 
	 * @param topics the result
	 */
	private void onTopicsSuccess(final ArrayList<Topic> topics) {
		findViewById(R.id.view_topics)
		.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v) {
						// The dialog is built on each click and gets the topics list captured when
						// onTopicsSuccess ran.
						AnLibDialogFragment dialog = getDialogFactory()
								.miniBuilder(ViewTopicsDialog.class)
								.setTargetFragTag(TAG).create();
						// add topic to bundle
						Bundle bundle = dialog.getArguments();
						bundle.putSerializable("topics", topics);
						dialog.setArguments(bundle);
						dialog.show(getSupportFragmentManager(),TOPICS_DIALOG);
					}
				});
	}

	@Override
	public void onDialogEvent(final DialogEvent event) {
		// Only action ITEM from the topics dialog counts as a selection. Its data is cast to Topic.
		if (event.getAction() == DialogEvent.ITEM && event.getFragmentTag().equals(TOPICS_DIALOG)){
			topicSelected((Topic) event.getData());
		}
	}
	
	/**
	 * User has selected a Topic.
	 */
	public void topicSelected(Topic topic){
		mTopicSelected = topic;

		// No reload when the chosen topic is already shown, or when "Show all" is chosen while
		// latest news is shown.
		if (!mTopicSelectedName.getText().equals(topic.getName()) && !(topic.getName().equals(getString(R.string.show_all)) && mTopicSelectedName.getText().equals(getString(R.string.latest_news)))){
			
			// The held list is what is saved, so it is emptied with the adapter.
			mNews.clear();
			mNewsAdapter.clear();
			mEndOfDB = false;

			// "Show all" fetches unfiltered news and shows the latest_news label rather than the
			// show-all name.
			if (topic.getName().equals(getString(R.string.show_all))) {
				mTopicSelectedName.setText(getString(R.string.latest_news));
				mTopicId = null;
				restartCacheNetworkLoader(NEWS_REQUEST, new NewsRequest());
			} else {
				mTopicSelectedName.setText(topic.getName());
				// mTopicId is updated so reload fetches this topic again.
				mTopicId = topic.getId();
				restartCacheNetworkLoader(NEWS_REQUEST, new NewsRequest(mTopicId.intValue()));
			}

		}

		
		
	}

	protected void onSaveInstanceState(Bundle outState) {
		// Empty lists are not saved, so onCreate fetches them again.
		if (mNews.size() > 0){
			outState.putSerializable(NEWS, mNews);
		}
		if (mTopics.size() > 0){
			outState.putSerializable(TOPICS, mTopics);
		}
		super.onSaveInstanceState(outState);
		// The selected topic is saved so onCreate can restore the label.
		if (mTopicSelected != null){
			outState.putSerializable(TOPIC, mTopicSelected);
		}
		
	}

}
