/*
 * Looks up one Address on a background thread with the platform Geocoder and passes it to the
 * listener on the UI thread. A non-null input string makes it a forward lookup from text;
 * otherwise the stored coordinates are reverse geocoded. Start it with the no-argument execute,
 * and treat a null result as no address found.
 */
package com.arellomobile.android.anlibsupport.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.io.IOException;
import java.util.List;

class GetAddressTask extends AsyncTask<Void, Void, Address>
{
	private static final String TAG = "GetAddressTask";

	private final Context mContext;

	private final LocationUtils.AddressListener mCallback;

	private final String mInputAddress;
	private final double mLatitude;
	private final double mLongtitude;

	/**
	 * Maximum number of results asked of the Geocoder; only the first is used.
	 */
	private static final int sCount = 1;

	public GetAddressTask(final Context context, final LocationUtils.AddressListener callback, final double latitude, final double longtitude)
	{
		mContext = context;
		mCallback = callback;
		mLatitude = latitude;
		mLongtitude = longtitude;

		// Null marks this task as a coordinate lookup in doInBackground.
		mInputAddress = null;
	}

	public GetAddressTask(final Context context, final LocationUtils.AddressListener callback, final String address)
	{
		mContext = context;
		mCallback = callback;

		mInputAddress = address;

		mLatitude = 0;
		mLongtitude = 0;
	}

	@Override
	protected Address doInBackground(final Void... unused)
	{
		final Geocoder geocoder = new Geocoder(mContext);

		// Create a list to contain the result address
		List<Address> addresses;
		try
		{
			if (mInputAddress != null)
			{
				addresses = geocoder.getFromLocationName(mInputAddress, sCount);
			}
			else
			{
				addresses = geocoder.getFromLocation(mLatitude, mLongtitude, sCount);
			}
			// A null or empty list gives the same null result as an IOException.
			if (addresses != null && addresses.size() > 0)
			{
				return addresses.get(0);
			}
		}
		catch (final IOException e)
		{
			// Network or other i/o problems: fall through and report no address.
		}
		SysLog.ef(TAG, "Could not get address");

		return null;
	}

	@SuppressLint("NewApi")
	public void execute()
	{
		// From Honeycomb on, plain execute runs tasks one after another, so the thread pool lets
		// several lookups run at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
		}
		else
		{
			// The explicit argument selects the inherited varargs execute, not this no-argument
			// overload.
			this.execute((Void) null);
		}
	}

	@Override
	protected void onPostExecute(final Address result)
	{
		// Gets null when nothing was found or the lookup failed.
		mCallback.onAddressFinded(result);
	}
}
