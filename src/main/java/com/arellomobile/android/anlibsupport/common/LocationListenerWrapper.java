/*
 * Gets a single location fix. It picks the best enabled provider for the criteria, registers for
 * updates, passes the first location to the callback and then unregisters. If no provider is
 * enabled, the callback gets null at once and nothing is registered.
 */
package com.arellomobile.android.anlibsupport.common;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.arellomobile.android.anlibsupport.logger.SysLog;

class LocationListenerWrapper implements LocationListener, LocationMonitor
{
	private static final String TAG = "LocationListenerWrapper";

	private final LocationUtils.LocationListener mCallback;
	private LocationManager mLocationManager;

	public LocationListenerWrapper(final LocationUtils.LocationListener callback)
	{
		mCallback = callback;
	}

	public void process(final LocationManager lm, final Criteria searchCriteria)
	{
		if (lm == null)
		{
			throw new IllegalArgumentException("LocationManager cannot be null");
		}
		// Kept so that cancel can unregister later.
		mLocationManager = lm;

		Criteria criteria = searchCriteria;
		if (criteria == null)
		{
			// A default Criteria sets no requirements, so any enabled provider can be chosen.
			criteria = new Criteria();
		}
		final String provider = lm.getBestProvider(criteria, true);
		if (provider != null)
		{
			// Zero minimum time and distance ask for updates as soon as possible.
			lm.requestLocationUpdates(provider, 0, 0, this);
		}
		else
		{
			SysLog.ef(TAG, "Could not get location");
			mCallback.onLocationFinded(null);
		}
	}

	@Override
	public void onLocationChanged(final Location location)
	{
		mCallback.onLocationFinded(location);

		// Unregistering right after delivery means the callback gets only one location.
		cancel();
	}

	@Override
	public void onStatusChanged(final String provider, final int status, final Bundle extras)
	{
	}

	@Override
	public void onProviderEnabled(final String provider)
	{
	}

	@Override
	public void onProviderDisabled(final String provider)
	{
	}

	@Override
	public void cancel()
	{
		mLocationManager.removeUpdates(this);
	}
}
