package com.pelrenix.diveapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.arellomobile.android.anlibsupport.app.AnLibDialogFragment;
import com.arellomobile.android.anlibsupport.app.DialogEvent;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.Topic;
import com.pelrenix.diveapp.manager.serverapi.request.TopicRequest;
import com.pelrenix.diveapp.uihelper.view.ViewTopicsDialog;

import java.util.ArrayList;
import java.util.List;

public class TopicsActivity extends BaseActivity implements AnLibDialogFragment.OnDialogEventListener {

	private static final int TOPIC_REQUEST = 1;
	private static final String TAG = "topics_picker_activity";
	/**
	 * Static, so the loaded list outlives this activity instance and is shared by every instance;
	 * onResume reuses it instead of loading again.
	 */
	private static ArrayList<Topic> mTopics;

	private static final String TOPICS_DIALOG = "topics_dialog";
	private static final String TOPICS = "topics";
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;

	/*
	 * Sets up the screen; onResume loads the topics and passes the result to onTopicsSuccess
	 * 
	 * 
	 * @see com.pelrenix.diveapp.ui.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topics_picker);
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker(getString(R.string.tracker_id));
	}

	@Override
	public void onResume() {
		super.onResume();

		// With topics already held, the dialog is rebuilt straight from them, unless the fragment
		// manager still holds the one shown before a rotation or pause; otherwise the topics
		// request loader is started.
		if (mTopics != null) {
			showProgress();
			if (getSupportFragmentManager().findFragmentByTag(TOPICS_DIALOG) == null) onTopicsSuccess(mTopics);
			hideProgress();
		} else {
			initCacheNetworkLoader(TOPIC_REQUEST, new TopicRequest());
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mGaTracker.sendView("/topics");
		super.setScreen("Topics");
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// mTopics may still be null here if no load has completed yet.
		savedInstanceState.putSerializable(TOPICS, mTopics);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mTopics = (ArrayList<Topic>) savedInstanceState.getSerializable(TOPICS);
	}

	@Override
	public void onTaskStart(int taskId) {
		super.onTaskStart(taskId);
		if (taskId == TOPIC_REQUEST) {
			showProgress();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskComplete(int taskId, Object result) {
		super.onTaskComplete(taskId, result);
		destroyAsyncLoader(taskId);

		if (isReloadableLoader(taskId)) {
			List<Object> resultArray = (List<Object>) getLoaderResult(result).getResult();
			switch (taskId) {
				case TOPIC_REQUEST: // get requested topics
					// Cast through List<?> because the loader result is untyped; this holds only
					// while TopicRequest yields an ArrayList of Topic.
					mTopics = (ArrayList<Topic>) (List<?>) resultArray;
					onTopicsSuccess(mTopics);
					hideProgress();
					break;
				default:
					break;
			}
		}
	}

	/*
	 * @see com.pelrenix.diveapp.ui.activity.BaseActivity#isReloadableLoader(int)
	 */
	@Override
	protected boolean isReloadableLoader(int taskId) {
		// Only TOPIC_REQUEST results are handled in onTaskComplete.
		return isListeningId(taskId, TOPIC_REQUEST);
	}

	/*
	 * Brings up the dialog fragment showing the list of topics
	 */
	private void onTopicsSuccess(ArrayList<Topic> topics) {
		// pass topics
		AnLibDialogFragment fragment = getDialogFactory().miniBuilder(ViewTopicsDialog.class)
				.setTargetFragTag(TAG)
				.create();

		// Extends the argument bundle the builder already created rather than replacing it, so its
		// own entries are kept.
		Bundle args = fragment.getArguments();
		args.putSerializable(TOPICS, topics);
		args.putString("dialog_title", getString(R.string.topics_dialog_title));
		args.putBoolean("cancel_on_touch_outside", false);

		fragment.setArguments(args);
		fragment.show(getSupportFragmentManager(), TOPICS_DIALOG);
	}

	/**
	 * A list click (ITEM) is acted on only for the topics dialog tag, while an outside click (CANCEL)
	 * finishes the activity whatever the tag.
	 */
	@Override
	public void onDialogEvent(DialogEvent event) {
		// ITEM: list item clicked, CANCEL: click outside the dialog
		if (event.getAction() == DialogEvent.ITEM && event.getFragmentTag().equals(TOPICS_DIALOG)) {
			topicSelected((Topic) event.getData());
		}
		else if (event.getAction() == DialogEvent.CANCEL) {
			// this call acts as a back when user clicks outside the dialog
			finish();
		}
	}

	/*
	 * Launches the TopicsPage activity based on the topicId and topicName
	 */
	public void topicSelected(Topic topic) {
		// TopicsPageActivity reads these extras before any saved state, so both must be set here.
		Intent topicIntent = new Intent(this, TopicsPageActivity.class);
		topicIntent.putExtra(TopicsPageActivity.TOPICNAME, topic.getName());
		topicIntent.putExtra(TopicsPageActivity.TOPICID, topic.getId());
		this.startActivity(topicIntent);
	}
	
	/*
	 * If they're backing out of the topic picker, finish the activity
	 */
	@Override
	public void onBackPressed () {
		super.onBackPressed();
		finish();
	}

}
