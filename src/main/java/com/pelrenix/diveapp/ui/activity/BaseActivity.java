/*
 * Base for the app's screens: wraps each subclass layout in a custom action bar, a logo that leads
 * back to the dashboard, a right-side sliding menu, progress and reload views and a MoPub banner
 * strip. onCreate builds the menu, banner and reload view and decides whether ads load, then the
 * subclass's setContentView call assembles the tree the banner later attaches to. Loader callbacks
 * send failures and cache-served results to an error dialog and reload button for ids marked
 * reloadable. setScreen and onStop time each screen for Mixpanel.
 */
package com.pelrenix.diveapp.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.app.AnLibActivity;
import com.arellomobile.android.anlibsupport.async.AbsAsyncLoader;
import com.arellomobile.android.anlibsupport.network.ServerRequest;
import com.facebook.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.manager.serverapi.request.LoaderResult;
import com.pelrenix.diveapp.manager.serverapi.request.SettingsRequest;
import com.pelrenix.diveapp.net.http.AppRemoteConfigSharedPreferences;
import com.pelrenix.diveapp.ui.application.UtilityDiveApplication;
import com.pelrenix.diveapp.ui.application.UtilityDiveApplicationImpl;
import com.pelrenix.diveapp.ui.fragment.ExpandableListFragment;
import com.pelrenix.diveapp.uihelper.adapter.MenuExpandableListAdapter;
import com.pelrenix.diveapp.uihelper.loader.CacheNetworkAsyncLoader;
import com.pelrenix.diveapp.uihelper.loader.SingleNetworkAsyncLoader;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AnLibActivity implements MoPubView.BannerAdListener {
	
	/**
	 * Token passed to MixpanelAPI.getInstance when onStop reports time on screen.
	 */
	public final static String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN"; 
	/**
	 * Read once when the class is initialized, through the application's static context, so that
	 * context must already exist before any BaseActivity subclass class is loaded.
	 */
	private static final String AD_MOB_ID = UtilityDiveApplicationImpl.getContext().getResources()
			.getString(R.string.ad_mob_id);
			
	protected UtilityDiveApplication mApplication;
	private SlidingMenu menu;
    private View mProgress, mReloadLayout;
    private LinearLayout mLazyProgress;
    private View mActionBar;
	private View mAdLayout;
	private AlertDialog mNetworkErrorDialog;

	/**
	 * Read only inside setContentView, so setActionBarNeeded has to be called before the subclass
	 * calls setContentView.
	 */
	private boolean mIsActionBarNeeded = true;
	/**
	 * Decides in onBannerLoaded whether the ad strip is visible; set by showAds, setAdMobNeeded
	 * and the else branch of onCreate.
	 */
	private boolean mIsAdMobNeeded = false;
	private MoPubView mAdView;
	/**
	 * Guards the one-time addView of mAdLayout in onBannerLoaded, because a view that already has
	 * a parent cannot be added again.
	 */
	private boolean call = true;
	/**
	 * Created in setContentView; onBannerLoaded dereferences it, so a banner must not finish
	 * loading before the subclass has set its content.
	 */
	private LinearLayout mainContent;
	public TextView mActionbarTitle;
	private ImageView mDiveTitle;
	
	
	/**
	 * mAdLayout must already be inflated; onCreate does that before its own call here.
	 */
	public void showAds(Boolean showAds) {
		mIsAdMobNeeded = showAds;
		if (mIsAdMobNeeded) { 
		mAdLayout.setVisibility(View.VISIBLE); 
		} else { 
		mAdLayout.setVisibility(View.GONE); 
		}
		
		// Store the result in the application so later
		// activities don't have to request it again
		if (mApplication != null) {
		// Caching the answer makes onCreate of later activities take the showAds branch instead of
		// sending another SettingsRequest.
		mApplication.setCheckedAds(true); 
		mApplication.setShowAds(showAds);
		}
	}
	
	/**
	 * The menu slides in from the right over the whole window and hosts an expandable list
	 * fragment placed into menu_frame.
	 */
	public void setMenu(){
		menu = new SlidingMenu(this);
        menu.setMenu(R.layout.menu_frame);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setBehindOffset(R.dimen.sliding_menu_offset);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.sliding_menu_offset);

        ExpandableListFragment mExpandableListFragment = new ExpandableListFragment();
        mExpandableListFragment.setListAdapter(new MenuExpandableListAdapter(this));
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mExpandableListFragment).commit(); 
	}
	
	public void closeMenu(){
		menu.showContent();
	}

	 @Override
	    public void onBackPressed() {
	        // Back first closes an open sliding menu and only leaves the activity when the menu is
	        // already closed.
	        if (menu.isMenuShowing()) {
	        	menu.showContent();
	        } else {
	            super.onBackPressed();
	        }
	    }
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppRemoteConfigSharedPreferences remoteConfig = new AppRemoteConfigSharedPreferences(this);
		remoteConfig.execute();
		
		setMenu();
		mApplication = (UtilityDiveApplication) getApplication();
		
		// The banner view goes into the inflated ad layout here, but that layout is attached to
		// the screen only in onBannerLoaded.
		mAdView=new MoPubView(this);
		mAdView.setBannerAdListener(this);
        mAdView.setAdUnitId(getString(R.string.mopub_id));
        
        mAdLayout = View.inflate(this,R.layout.layout_ad, null);
    	ViewGroup adLayout = (ViewGroup) mAdLayout.findViewById(R.id.layout_ad);
    	adLayout.addView(mAdView);
        
        mAdView.setVisibility(View.VISIBLE);

		mReloadLayout = View.inflate(this, R.layout.layout_reload, null);
		mReloadLayout.setVisibility(View.GONE);

		// If we didn't check existence of ads then
		// we have to query application about them now
		// using dummy background request
		if (!mApplication.hasCheckedAds()) {
			SettingsRequest r = new SettingsRequest(this);
			r.execute();
		}
		// Otherwise we have to setup ads right away as
		// we already had our status check
		else {
			showAds(mApplication.shouldShowAds());
		}
		
		// Trace: ads checked and allowed, showAds(true) sets the flag, so the banner loads;
		// checked and not allowed, the flag stays false and nothing loads; not yet checked, the
		// banner loads at once and stays hidden unless showAds(true) arrives later.
		if (!mApplication.hasCheckedAds()
				|| mIsAdMobNeeded) {
			
			mAdView.loadAd();
		} else {
			mIsAdMobNeeded = mApplication.shouldShowAds();
		}
	}
	
	@Override
	public void onBannerLoaded(MoPubView banner) {
		// The banner may have loaded before the ads answer came, so visibility follows the current
		// flag rather than the load itself.
		if(mIsAdMobNeeded){
			mAdLayout.setVisibility(View.VISIBLE);
		}else{
			mAdLayout.setVisibility(View.GONE);
		}
		// The ad strip is appended after the reload layout, at the bottom of mainContent.
		if(call) {mainContent.addView(mAdLayout);
		call = false;}
	}

	/**
	 * Nothing happens on failure, and because the ad layout is attached only on a successful load,
	 * a failed banner adds no strip.
	 */
	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
	}

	@Override
	public void onBannerClicked(MoPubView banner) {
		
	}

	@Override
	public void onBannerExpanded(MoPubView banner) {
		
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {
		
	}

	
	@Override
	public void onStart() {
		AppEventsLogger.activateApp(getApplicationContext(), getString(R.string.fb_app_id));
		super.onStart();
	   EasyTracker.getInstance().activityStart(this);
	}
	

	@Override
	public void onStop() {
		
		// startTime stays 0 until setScreen is called, so screens that never call it send no
		// Mixpanel event.
		if(startTime != 0){
		long timeElapsed = System.currentTimeMillis() - startTime;
		
		JSONObject props = new JSONObject();
		try {
			// Integer division drops the remainder: 4500 ms is reported as 4 seconds.
			props.put("Time on Screen", timeElapsed/1000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MixpanelAPI mixpanel =
			    MixpanelAPI.getInstance(this.getApplicationContext(), MIXPANEL_TOKEN);
		
		
		if(screenProps != null){
		JSONArray nameJson = screenProps.names();
	  
	    // names() is null for an empty object
	    for(int i = 0; nameJson != null && i < nameJson.length() ; i++){
	    	try {
	    		String key = nameJson.getString(i);
				// Keys from screenProps are copied over props, so a "Time on Screen" key there
				// would replace the measured value.
				props.put(key, screenProps.get(key));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
	     }

	    mixpanel.track(screenTitle, props);
		}
		else
			mixpanel.track(screenTitle, props);
			
		}
		
	    
		super.onStop();
	   EasyTracker.getInstance().activityStop(this);
	}
	
	/**
	 * These three fields are written only by setScreen; startTime is not reset in onStop, so
	 * screens that call setScreen from onStart restart the timer on each visit.
	 */
	String screenTitle;
	long startTime;
	JSONObject screenProps;
	
	public void setScreen(String screen){
		screenTitle = screen;
		startTime = System.currentTimeMillis();
	}
	
	public void setScreen(String screen, JSONObject props){
		setScreen(screen);
		screenProps = props;
	}
	
	 /**
	  * For example, isListeningId(3, 1, 3) is true, and with no listed ids the result is false.
	  */
	 protected boolean isListeningId(int loaderId, Integer... listentingIds) {
	        final List<Integer> ids = Arrays.asList(listentingIds);
	        return ids.contains(loaderId);
	    }
	 
	protected boolean isReloadVisible(){
		return mReloadLayout.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Each call replaces the button's listener, so the button retries the id from the latest call.
	 */
	protected void showReloadLayout(final int loaderId) {
		
		mReloadLayout.setVisibility(View.VISIBLE);
		mReloadLayout.findViewById(R.id.button_reload).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reload(loaderId);
			}
		});
		
	}
	
	/**
	 * The base version only reloads the banner and hides the reload view.
	 */
	protected void reload(int loaderId){
		mAdView.loadAd();
		mReloadLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		
		// The same params object is given to both the root and mainContent, since both fill the
		// window.
		ViewGroup.LayoutParams fillParrent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		RelativeLayout mainLayout = new RelativeLayout(this);
		mainLayout.setLayoutParams(fillParrent);
		
		// This calls the View overload, not this method, so there is no recursion.
		setContentView(mainLayout);
		
		LayoutInflater inflater = getLayoutInflater();
	

		// Top to bottom, this holds the action bar, the content, the lazy-load progress, the
		// reload view and later the ad strip.
		mainContent = new LinearLayout(this);
		mainContent.setLayoutParams(fillParrent);
		mainContent.setOrientation(LinearLayout.VERTICAL);
		
		View actionBarView = inflater.inflate(R.layout.action_bar, null);
		actionBarView.findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menu.showSecondaryMenu();
				
			}
		});
		mActionBar = actionBarView.findViewById(R.id.action_bar);
		mActionbarTitle = (TextView) actionBarView.findViewById(R.id.actionbar_title);
		actionBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.action_bar_height)));
		mainContent.addView(actionBarView);
		// The bar is always added, only hidden, so showActionBar can bring it back later.
		if (mIsActionBarNeeded) {
			actionBarView.setVisibility(View.VISIBLE);
		} else {
			actionBarView.setVisibility(View.GONE);
		}
		
		mProgress = inflater.inflate(R.layout.progress, null);
		mProgress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		mLazyProgress = (LinearLayout) inflater.inflate(R.layout.lazy_progress, null);
		mLazyProgress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		View content = inflater.inflate(layoutResID, null);
		// Weight 1 lets the content take the height left over by the bar, the lazy progress, the
		// reload view and the ads.
		content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		
		//Logo in actionbar
		ImageView logo = new ImageView(this);
		logo.setImageResource(R.drawable.actionbar_logo);
		final int logoSize = (int) getResources().getDimension(R.dimen.action_bar_logo);
		RelativeLayout.LayoutParams wrapContent = new RelativeLayout.LayoutParams(logoSize, logoSize);
		// Margins are raw pixels; the negative top margin lifts the logo 9 px so it overlaps the
		// action bar.
		wrapContent.setMargins(10, -9, 0, 0);
		logo.setLayoutParams(wrapContent);
		logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the logo goes back to the dashboard unless this is the dashboard;
				// CLEAR_TOP drops activities above an existing dashboard in the task.
				if (!(BaseActivity.this instanceof DashboardActivity)) {
					Intent dashboardActivity = new Intent(BaseActivity.this, DashboardActivity.class);
					dashboardActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(dashboardActivity);
				}
			}
		});
		
		RelativeLayout loaderTarget = (RelativeLayout) content.findViewById(R.id.loader_content);
		// Put the progress into the layout's own loader target if it has one,
		// otherwise wrap the content together with the progress
		if (loaderTarget != null) {
			// The progress view is added after the content, so inside a RelativeLayout it is drawn
			// on top of it.
			loaderTarget.addView(mProgress);
			mainContent.addView(content);
			mainContent.addView(mLazyProgress);
		} else {
			RelativeLayout res = new RelativeLayout(this);
			// Height 0 with weight 1 makes this wrapper, not the content, take the spare height.
			res.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			res.addView(content);
			res.addView(mProgress);
			mainContent.addView(res);
			mainContent.addView(mLazyProgress);
		}
		mainContent.addView(mReloadLayout);
		mainLayout.addView(mainContent);
		// The logo is added last so it draws above the action bar and content.
		mainLayout.addView(logo);
	}
	
	
	
	@Override
	protected void onDestroy() {
		// The banner is destroyed before the activity's own teardown; clearing mProgress
		// afterwards makes showProgress and hideProgress do nothing.
		mAdView.destroy();
		super.onDestroy();
		mApplication = null;
		mProgress = null;
	}
	
	protected void setActionBarNeeded(boolean isNeeded) {
		mIsActionBarNeeded = isNeeded;
	}

	/**
	 * Changes only the flag; the current strip visibility is updated on the next banner load or
	 * showAds call.
	 */
	protected void setAdMobNeeded(boolean isNeeded) {
		mIsAdMobNeeded = isNeeded;
	}
	
	protected void changeNavBarTitle(int title)  {
		changeNavBarTitle(getString(title));
	}
	
	protected void changeNavBarTitle(String title)  {
		mActionbarTitle.setText(title);
	}
	
	protected void showActionBar() {
		mActionBar.setVisibility(View.VISIBLE);
	}

	protected void hideActionBar() {
		mActionBar.setVisibility(View.GONE);
	}
	
	public void showProgress() {
		if(mProgress != null) mProgress.setVisibility(View.VISIBLE);
	}
	
	public void hideProgress() {
		if(mProgress != null) mProgress.setVisibility(View.GONE);
	}
	
	protected void showLazyLoadProgress() {
		if(mLazyProgress != null) mLazyProgress.setVisibility(View.VISIBLE);
	}
	
	protected void hideLazyLoadProgress() {
		if(mLazyProgress != null) mLazyProgress.setVisibility(View.GONE);
	}
	
	public void networkError() {
		// The dialog is built once and reused; if it is already showing, repeated errors return
		// early instead of stacking dialogs.
		if (mNetworkErrorDialog == null) {
			mNetworkErrorDialog = new AlertDialog.Builder(BaseActivity.this).setTitle(R.string.app_name).setMessage(R.string.on_network_exception_message).setPositiveButton(android.R.string.ok, null).setOnCancelListener(null).create();
			mNetworkErrorDialog.setCanceledOnTouchOutside(false);
		} else if (mNetworkErrorDialog.isShowing()) {
			return;
		}
		mNetworkErrorDialog.show();
	}
	
	@Override
	public void onTaskComplete(int id, Object result) {
		super.onTaskComplete(id, result);
		// For reloadable ids the result must be a LoaderResult, because getLoaderResult casts it
		// without a check.
		if (isReloadableLoader(id) && getLoaderResult(result).isFromCache()) {
			networkError();
			showReloadLayout(id);
		}
	}
		
	@Override
	public void onTaskFail(int id, Exception error) {
		super.onTaskFail(id, error);
		// The failed loader is destroyed first, so a retry through the reload button creates a
		// fresh one.
		destroyAsyncLoader(id);
		networkError();
		if (isReloadableLoader(id)) {
			showReloadLayout(id);
		}
		// Both progress views are hidden so no spinner is left running after a failure.
		hideProgress();
		hideLazyLoadProgress();
	}
	
	/**
	 * Returns false here, so reload views appear only for ids a subclass accepts.
	 */
	protected boolean isReloadableLoader(int loaderId) {
		return false;
	}
	
	protected void showAlert(Context context, int messageId, int okButtonId) {
		showAlert(context, getString(messageId), okButtonId);
	}
	
	protected void showAlert(Context context, int messageId, int positiveId, int negativeId, DialogInterface.OnClickListener onPositiveListener, DialogInterface.OnClickListener onNegativeListener, DialogInterface.OnCancelListener onCancelListener) {
		// Like every showAlert variant, it is titled with the app name and is not closed by
		// touches outside it.
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(getString(messageId)).setPositiveButton(positiveId, onPositiveListener)
				.setNegativeButton(negativeId, onNegativeListener).setOnCancelListener(onCancelListener).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	protected void showAlert(Context context, int messageId, int positive, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnClickListener onClickListener) {
		showAlert(context, getString(messageId), positive, onCancelListener, onClickListener);
	}

	protected void showAlert(Context context, String message, int positive) {
		// Both hooks return null by default, so the OK button only closes the dialog and
		// cancelling runs no action.
		showAlert(context, message, positive, getOnCancelAction(), getPositiverButtonAction());
	}

	protected void showAlert(Context context, String message, int positive, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnClickListener onPositiveListener) {
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(message).setPositiveButton(positive, onPositiveListener).setOnCancelListener(onCancelListener).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	protected DialogInterface.OnCancelListener getOnCancelAction() {
		return null;
	}

	protected DialogInterface.OnClickListener getPositiverButtonAction() {
		return null;
	}
	
	/**
	 * Ties a CacheNetworkAsyncLoader for the request to this id through the AnLibActivity loader
	 * methods; the restart variant below uses restartAsyncLoader instead.
	 */
	public <Result> AbsAsyncLoader<LoaderResult<Result>> initCacheNetworkLoader(int id, ServerRequest<List<Result>> request) {
		return initAsyncLoader(id, new CacheNetworkAsyncLoader<Result>(this, request));
	}

	public <Result> AbsAsyncLoader<LoaderResult<Result>> restartCacheNetworkLoader(int id, ServerRequest<List<Result>> request) {
		return restartAsyncLoader(id, new CacheNetworkAsyncLoader<Result>(this, request));
	}
	
	/**
	 * Same as the cache-network pair, but with a SingleNetworkAsyncLoader.
	 */
	public <Result> AbsAsyncLoader<LoaderResult<Result>> initOwnSingleNetworkLoader(int id, ServerRequest<List<Result>> request) {
		return initAsyncLoader(id, new SingleNetworkAsyncLoader<Result>(this, request));
	}

	public <Result> AbsAsyncLoader<LoaderResult<Result>> restartOwnSingleNetworkLoader(int id, ServerRequest<List<Result>> request) {
		return restartAsyncLoader(id, new SingleNetworkAsyncLoader<Result>(this, request));
	}
	
	public LoaderResult getLoaderResult(Object result) {
		// Unchecked cast; any object that is not a LoaderResult throws ClassCastException.
		return (LoaderResult) result;
	}

}
