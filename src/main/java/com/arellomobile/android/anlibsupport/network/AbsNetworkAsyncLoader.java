/*
 * Loads a Result by calling the subclass's doRequest and checking the result with isDataValid.
 * When the request fails or its data is rejected, it can fall back to doRetrieve for stored data.
 * SaveOrder picks one of three places where doSave runs: inside doWork before the fallback, inside
 * doWork after it, or after delivery on a separate AsyncTask. The flag mDoNotPostProcess, shared
 * by doWork, deliverResult and onReset, keeps retrieved or already delivered data from being saved
 * or reported again. Once a save is done, a listener receives the loader id.
 */
package com.arellomobile.android.anlibsupport.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.arellomobile.android.anlibsupport.async.AbsDataAsyncLoader;
import com.arellomobile.android.anlibsupport.async.LoaderResult;
import com.arellomobile.android.anlibsupport.db.DataBaseException;
import com.arellomobile.android.anlibsupport.db.IDataBaseLoader;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.sql.SQLException;

public abstract class AbsNetworkAsyncLoader<Result> extends AbsDataAsyncLoader<Result> implements INetworkLoader, IDataBaseLoader {
	
	private static final String TAG = "AbsNetworkAsyncLoader";
	
	/**
	 * SECONDARY saves in a SaverTask after delivery. PRIMARY_BEFORE_RETRIEVE saves in doWork right
	 * after a valid request, and a failed save then triggers the fallback. PRIMARY_AFTER_RETRIEVE
	 * saves in doWork only for request data, and a failed save fails the load.
	 */
	public static enum SaveOrder { SECONDARY, PRIMARY_BEFORE_RETRIEVE, PRIMARY_AFTER_RETRIEVE } 
	
	private NetWorker mNetWorker;
	private final boolean mNeedRetrieve;
	private final boolean mNeedSave;
	private final SaveOrder mSaveOrder;
	private boolean mDoNotPostProcess;
	private SaverTask mSaverTask;
	private OnDataSaveListener mDataSaveListener;
	private OrmLiteSqliteOpenHelper mHelper;
	
	@Override
	protected void onReset() {
		super.onReset();
		mDataSaveListener = null;
		if (mSaverTask != null) {
			// cancel(false) lets a running doSave finish, but a cancelled AsyncTask does not run
			// onPostExecute, so no listener call follows.
			mSaverTask.cancel(false);
			mSaverTask = null;
		}
		// Lets the next load's result be saved again.
		mDoNotPostProcess = false;
	}

	public AbsNetworkAsyncLoader(Context context) {
		this(context, false, false, SaveOrder.SECONDARY);
	}
	
	public AbsNetworkAsyncLoader(Context context, boolean needRetrieve, boolean needSave) {
		this(context, needRetrieve, needSave, SaveOrder.SECONDARY);
	}
	
	public AbsNetworkAsyncLoader(Context context, boolean needRetrieve, boolean needSave, SaveOrder order) {
		super(context);
		mNeedRetrieve = needRetrieve;
		mNeedSave = needSave;
		mSaveOrder = order;		
		mDoNotPostProcess = false;
	}
	
	abstract protected Result doRequest() throws NetworkException;
	
	/**
	 * isDataValid rejects the default null, so without an override the fallback always rethrows
	 * the first error.
	 */
	protected Result doRetrieve() throws DataBaseException, SQLException {
		return null;
	}
	
	protected void doSave(Result oData) throws DataBaseException, SQLException {}
	
	protected boolean needSave() {
		return mNeedSave;
	}
	
	protected boolean needRetrieve() {
		return mNeedRetrieve;
	}
	
	protected boolean isDataValid(Result oData) {
		return (oData != null);
	}
	
	@Override
	protected final Result doWork() throws DataBaseException, SQLException, NetworkException, InvalidDataException {
		Result oData = null;
		Exception lastError = null;
		// A new load's result is not yet saved, also when the loader is reloaded without a reset.
		mDoNotPostProcess = false;
		try {
			oData = doRequest();
			if (!isDataValid(oData)) {
				SysLog.df(TAG, "doRequest returned invalid data.");
				lastError = new InvalidDataException();
			}
			if (mSaveOrder == SaveOrder.PRIMARY_BEFORE_RETRIEVE && needSave() && lastError == null) {
				SysLog.df(TAG, "Saving on primary back thread before retrieve");
				try {
					doSave(oData);
				} catch (DataBaseException err) {
					SysLog.ef(TAG, "Could not save data", err);
					lastError = err;
				} catch (SQLException err) {
					SysLog.ef(TAG, "Could not save data", err);
					lastError = err;
				}
			}
		} catch (NetworkException err) {
			lastError = err;
		}
		if (lastError != null) {
			if (needRetrieve()) {
				SysLog.vf(TAG, "Retrieving.");
				try {
					// A retrieve failure is only logged; the error thrown below is always the
					// earlier one from the request or the save.
					oData = doRetrieve();
				} catch (Exception err) {
					SysLog.ef(TAG, "Could not retrieve data", err);
				}
				if (!isDataValid(oData)) {
					SysLog.df(TAG, "doRetrieve returned invalid data.");
					// lastError is always one of the four types throwException checks, so this
					// call throws. Example: doRequest throws NetworkException, doRetrieve returns
					// null, and that NetworkException reaches the caller.
					throwException(lastError);
				}
				SysLog.df(TAG, "doRetrieve succeeded", lastError);
				// Retrieved data is not written back: this flag skips both the after-retrieve save
				// and the save in doPost.
				mDoNotPostProcess = true;
			} else {
				throwException(lastError);
			}
		}
		if (mSaveOrder == SaveOrder.PRIMARY_AFTER_RETRIEVE && !mDoNotPostProcess && needSave()) {
			SysLog.df(TAG, "Saving on primary back thread after retrieve");
			try {
				doSave(oData);
			} catch (DataBaseException err) {
				SysLog.ef(TAG, "Could not save data", err);
				// Unlike the before-retrieve save, a failure here is not recovered through
				// doRetrieve.
				throw err;
			} catch (SQLException err) {
				SysLog.ef(TAG, "Could not save data", err);
				throw err;
			}
		}
		return oData;
	}

	private void throwException(Exception err) throws DataBaseException, SQLException, NetworkException, InvalidDataException {
		if (err instanceof NetworkException) {
			throw ((NetworkException)err);
		} else if (err instanceof InvalidDataException) {
			throw ((InvalidDataException)err);
		} else if (err instanceof DataBaseException) {
			throw ((DataBaseException)err);
		} else if (err instanceof SQLException) {
			throw ((SQLException)err);
		}
	}
	
	@Override
	public final void deliverResult(LoaderResult<Result> oLResult) {
		super.deliverResult(oLResult);
		doPost(oLResult.getData());
		// Set after the first delivery, so a redelivered result is not saved twice before the next
		// load.
		mDoNotPostProcess = true;
	}
	
	private void doPost(Result oData) {
		// A failed load delivers no valid data, so there is nothing to save or report as saved.
		if (!mDoNotPostProcess && needSave() && isDataValid(oData)) {
			if (mSaveOrder == SaveOrder.SECONDARY) {
				SysLog.df(TAG, "Saving on secondary back thread");
				// Kept so onReset can cancel it.
				mSaverTask = new SaverTask(oData);
				mSaverTask.execute();
			} else if (mDataSaveListener != null) {
				mDataSaveListener.onDataSave(getId());
			}
		}
	}

	public static interface OnDataSaveListener {
		void onDataSave(int iLoaderId);
	}
	
	/**
	 * As an inner class it calls the loader's doSave, and it reads mDataSaveListener only when it
	 * finishes, by which time onReset may have cleared it.
	 */
	class SaverTask extends AsyncTask<Void, Void, Void> {

		private final Result mDataToSave;
		
		SaverTask(Result oData) {
			mDataToSave = oData;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				doSave(mDataToSave);
			} catch (Exception err) {
				// The listener is still notified in onPostExecute after a failed save.
				SysLog.ef(TAG, "Could not save data", err);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (mDataSaveListener != null) {
				mDataSaveListener.onDataSave(getId());
			}
		}
		
		@SuppressLint("NewApi")
		public void execute() {
            // From Honeycomb on, plain execute runs tasks one at a time on a shared serial
            // executor; the thread pool lets this save run beside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            	executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
            } else {
            	execute((Void)null);
            }
		}
	}	
	
	public OnDataSaveListener getDataSaveListener() {
		return mDataSaveListener;
	}
	
	public void setDataSaveListener(OnDataSaveListener oListener) {
		mDataSaveListener = oListener;
	}

	@Override
	public void setNetworker(NetWorker oNetWorker) {
		mNetWorker = oNetWorker;
	}
	
	@Override
	public NetWorker getNetWorker() {
		return mNetWorker;
	}

	@Override
	public void setDBHelper(OrmLiteSqliteOpenHelper oHelper) {
		mHelper = oHelper;
	}
	
	@Override
	public OrmLiteSqliteOpenHelper getDBHelper() {
		return mHelper;
	}
	
}
