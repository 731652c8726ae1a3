/*
 * Fragment base that links itself to an AnLibActivity host and to services offered by the
 * Application. On attach it registers as a loader listener and as a task-scope listener, if it
 * implements those interfaces, and removes itself on detach. Loader methods forward to the host
 * after checkParentActivity, which throws unless the host is an AnLibActivity. Service getters
 * return null when there is no activity or the Application lacks the matching interface. The DB
 * helper is fetched lazily, cached in mHelper, and released in onDestroy only while mSavedState is
 * false.
 */
package com.arellomobile.android.anlibsupport.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.arellomobile.android.anlibsupport.async.AbsAsyncLoader;
import com.arellomobile.android.anlibsupport.imagecache.ImageCache;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.NetWorker;
import com.arellomobile.android.anlibsupport.network.ServerRequest;
import com.arellomobile.android.anlibsupport.storager.Storager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class AnLibFragment extends Fragment {
	private static final String TAG = "AnLibFragment";
	/**
	 * Cached by the first getDBHelper call that finds a DBHelperApplication; cleared only when
	 * onDestroy releases it.
	 */
	private OrmLiteSqliteOpenHelper mHelper;
	private boolean mSavedState;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A fresh attach starts with no saved state.
		mSavedState = false;
		if (activity instanceof AnLibActivity) {
			final AnLibActivity ac = (AnLibActivity) activity;
			if (this instanceof AbsAsyncLoader.LoaderListener) {
				final AbsAsyncLoader.LoaderListener l = (AbsAsyncLoader.LoaderListener) this;
				ac.addLoaderListener(l);
				SysLog.vf(TAG, "Added as LoaderListener");
			}
			if (this instanceof AnLibActivity.OnTaskScopeListener) {
				final AnLibActivity.OnTaskScopeListener ts = (AnLibActivity.OnTaskScopeListener) this;
				ac.addScopeListener(ts);
				SysLog.vf(TAG, "Added as OnTaskScopeListener");
			}
		}
	}

	/**
	 * Reuses a non-zero id saved under idKey, for example 7 stays 7; a missing key or a saved 0
	 * takes a new id from the host, so 0 never counts as a valid id.
	 */
	public final int checkLoaderId(Bundle savedInstanceState, String idKey) {
		int loaderId = 0;
		if (savedInstanceState != null && savedInstanceState.containsKey(idKey)) {
			loaderId = savedInstanceState.getInt(idKey, 0);
		}
		if (loaderId == 0) {
			loaderId = getFreeLoaderId();
		}
		return loaderId;
	}

	//connected with AnLibActivity
	public int getFreeLoaderId() {
		// Throws IllegalStateException through checkParentActivity when the host is not an
		// AnLibActivity.
		checkParentActivity();
		return ((AnLibActivity) getActivity()).getFreeLoaderId();
	}

	//connected with AnLibActivity
	public int getLoaderId(String name) {
		checkParentActivity();
		return ((AnLibActivity) getActivity()).getLoaderId(name);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Back in use after a state save, so a later destroy is no recreation.
		mSavedState = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Once state is saved, onDestroy keeps the DB helper instead of releasing it, unless
		// onStart runs again first.
		mSavedState = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		final FragmentActivity activity = getActivity();
		if (activity instanceof AnLibActivity) {
			final AnLibActivity ac = (AnLibActivity) activity;
			if (this instanceof AbsAsyncLoader.LoaderListener) {
				final AbsAsyncLoader.LoaderListener l = (AbsAsyncLoader.LoaderListener) this;
				SysLog.vf(TAG, "Removed as LoaderListener");
				ac.removeLoaderListener(l);
			}
			if (this instanceof AnLibActivity.OnTaskScopeListener) {
				final AnLibActivity.OnTaskScopeListener ts = (AnLibActivity.OnTaskScopeListener) this;
				SysLog.vf(TAG, "Removed as OnTaskScopeListener");
				ac.removeScopeListener(ts);
			}
		}
	}

	//connected with AnLibActivity
	public <Result> AbsAsyncLoader<Result> initAsyncLoader(
			int loaderId, AbsAsyncLoader<Result> asyncLoader) {
		checkParentActivity();
		return ((AnLibActivity) getActivity()).initAsyncLoader(loaderId, asyncLoader);
	}

	//connected with AnLibActivity
	public <Result> AbsAsyncLoader<Result> restartAsyncLoader(
			int loaderId, AbsAsyncLoader<Result> asyncLoader) {
		checkParentActivity();
		return ((AnLibActivity) getActivity()).restartAsyncLoader(loaderId, asyncLoader);
	}

	//connected with AnLibActivity
	public <Result> AbsAsyncLoader<Result> initSingleNetworkLoader(
			int loaderId, final ServerRequest<Result> request) {
		checkParentActivity();
		return ((AnLibActivity) getActivity()).initSingleNetworkLoader(loaderId, request);
	}

	//connected with AnLibActivity
	public <Result> AbsAsyncLoader<Result> restartSingleNetworkLoader(
			int loaderId, final ServerRequest<Result> request) {
		checkParentActivity();
		return ((AnLibActivity) getActivity()).restartSingleNetworkLoader(loaderId, request);
	}

	//connected with AnLibActivity
	public <Result> AbsAsyncLoader<Result> getAsyncLoader(int loaderId) {
		checkParentActivity();
		return ((AnLibActivity) getActivity()).getAsyncLoader(loaderId);
	}

	//connected with AnLibActivity
	public void destroyAsyncLoader(int loaderId) {
		checkParentActivity();
		((AnLibActivity) getActivity()).destroyAsyncLoader(loaderId);
	}

	//connected with AnLibActivity
	public void excludeFromScope(int loaderId) {
		checkParentActivity();
		((AnLibActivity) getActivity()).excludeFromScope(loaderId);
	}

	/**
	 * Returns null when detached or when the Application does not implement
	 * DiskImageCacheApplication, so callers must handle null; the other service getters below
	 * follow the same rule.
	 */
	public final ImageCache getDiskImageCache() {
		ImageCache result = null;
		if (getActivity() != null) {
			final Application owner = getActivity().getApplication();
			if (owner instanceof DiskImageCacheApplication) {
				result = ((DiskImageCacheApplication) owner).getDiskImageCache();
			}
		}
		return result;
	}

	public final ImageCache getMemImageCache() {
		ImageCache result = null;
		if (getActivity() != null) {
			final Application owner = getActivity().getApplication();
			if (owner instanceof MemImageCacheApplication) {
				result = ((MemImageCacheApplication) owner).getMemImageCache();
			}
		}
		return result;
	}

	/**
	 * Only the first successful fetch asks the Application; later calls return the cached helper
	 * until onDestroy releases it.
	 */
	public OrmLiteSqliteOpenHelper getDBHelper() {
		OrmLiteSqliteOpenHelper f = null;
		if (getActivity() != null) {
			final Application owner = getActivity().getApplication();
			if (mHelper == null) {
				if (owner instanceof DBHelperApplication) {
					mHelper = ((DBHelperApplication) owner).getDBHelper();
				}
			}
			f = mHelper;
		}
		return f;
	}

	public NetWorker getNetworker() {
		NetWorker result = null;
		if (getActivity() != null) {
			final Application owner = getActivity().getApplication();
			if (owner instanceof NetworkerApplication) {
				result = ((NetworkerApplication) owner).getNetworker();
			}
		}
		return result;
	}

	public final DialogFragmentFactory getDialogFactory() {
		DialogFragmentFactory result = null;
		if (getActivity() != null) {
			final Application owner = getActivity().getApplication();
			if (owner instanceof AnLibApplication) {
				result = ((AnLibApplication) owner).getDialogFactory();
			}
		}
		return result;
	}

	public final DialogFragmentShower getDialogShower() {
		DialogFragmentShower result = null;
		if (getActivity() != null) {
			final Application owner = getActivity().getApplication();
			if (owner instanceof AnLibApplication) {
				final DialogFragmentFactory factory = ((AnLibApplication) owner).getDialogFactory();
				// A new shower is built on every call from the current fragment manager and the
				// Application's dialog factory.
				result = new DialogFragmentShower(getFragmentManager(), factory);
			}
		}
		return result;
	}

	public final Storager getStorager() {
		Storager result = null;
		if (getActivity() != null) {
			final Application owner = getActivity().getApplication();
			if (owner instanceof StoragerApplication) {
				result = ((StoragerApplication) owner).getStorager();
			}
		}
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		final Application owner = getActivity().getApplication();
		if (mHelper != null) {
			// Released only if no state was saved since attach or start. Otherwise mHelper stays set.
			if (owner instanceof DBHelperApplication && !mSavedState) {
				((DBHelperApplication) owner).releaseDBHelper();
				// Cleared so that a later getDBHelper call fetches a helper again.
				mHelper = null;
			}
		}
	}

	/**
	 * Also throws while detached, since a null activity fails the instanceof check.
	 */
	private void checkParentActivity() {
		if (!(getActivity() instanceof AnLibActivity)) {
			throw new IllegalStateException("Parent activity: " + getActivity()
					+ " not extending AnLibActivity");
		}
	}
}
