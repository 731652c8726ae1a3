/*
 * Static entry points for location and geocoding. Address lookups check their arguments and start
 * a GetAddressTask, which is returned so the caller can cancel it. Location requests either read
 * the best provider's last known fix or start a LocationListenerWrapper that reports one live fix.
 * getLocation tries the cached fix first and falls back to a live request. Callbacks can fire on
 * the calling thread, before the method returns, when a result is ready at once.
 */
package com.arellomobile.android.anlibsupport.common;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.arellomobile.android.anlibsupport.logger.SysLog;

public class LocationUtils
{
	public interface LocationListener
	{
		public void onLocationFinded(Location location);
	}

	public interface AddressListener
	{
		public void onAddressFinded(Address address);
	}

	private static final String TAG = "LocationUtils";

	/**
	 * True when some enabled provider exists for default criteria; this says nothing about whether
	 * a fix is available yet.
	 */
	public static boolean canGetLocation(final Context context)
	{
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// True limits the choice to enabled providers.
		final String provider = lm.getBestProvider(new Criteria(), true);

		if (provider != null)
		{
			return true;
		}

		return false;
	}

	public static AsyncTask<Void, Void, Address> getAddress(final Context context, final AddressListener callback, final double latitude, final double longtitude)
	{
		if (context == null)
		{
			throw new IllegalArgumentException("Context cannot be null");
		}
		if (callback == null)
		{
			throw new IllegalArgumentException("AddressListener cannot be null");
		}
		final GetAddressTask addressFromGeo = new GetAddressTask(context, callback, latitude, longtitude);
		// Started before being returned, so the caller gets a running task.
		addressFromGeo.execute();

		return addressFromGeo;
	}

	public static AsyncTask<Void, Void, Address> getAddress(final Context context, final AddressListener callback, final int latitudeE6, final int longtitudeE6)
	{
		// Microdegree integers are scaled to degrees, e.g. 55750000 becomes 55.75.
		return getAddress(context, callback, latitudeE6 / 1e6, longtitudeE6 / 1e6);
	}

	public static AsyncTask<Void, Void, Address> getAddress(final Context context, final String address, final AddressListener callback)
	{
		if (context == null)
		{
			throw new IllegalArgumentException("Context cannot be null");
		}
		if (callback == null)
		{
			throw new IllegalArgumentException("AddressListener cannot be null");
		}
		// TextUtils.isEmpty rejects both null and the empty string.
		if (TextUtils.isEmpty(address))
		{
			throw new IllegalArgumentException("Address cannot be null or empty");
		}
		final GetAddressTask addressFromString = new GetAddressTask(context, callback, address);
		addressFromString.execute();

		return addressFromString;
	}

	public static Location getLastKnownLocation(final Context context)
	{
		if (context == null)
		{
			throw new IllegalArgumentException("Context cannot be null");
		}
		Location lastKnownLocation = null;

		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		final String provider = lm.getBestProvider(new Criteria(), true);

		if (provider != null)
		{
			// Only the single best enabled provider is asked; other providers' cached fixes are
			// not checked.
			lastKnownLocation = lm.getLastKnownLocation(provider);
		}

		if (lastKnownLocation != null)
		{
			return lastKnownLocation;
		}
		SysLog.ef(TAG, "Could not get last known location");

		return null;
	}

	/**
	 * The returned monitor's cancel stops the pending request; a null searchCriteria accepts any
	 * enabled provider.
	 */
	public static LocationMonitor getExactLocation(final Context context, final LocationListener callback, final Criteria searchCriteria)
	{
		if (context == null)
		{
			throw new IllegalArgumentException("Context cannot be null");
		}
		if (callback == null)
		{
			throw new IllegalArgumentException("LocationListener cannot be null");
		}
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		final LocationListenerWrapper listener = new LocationListenerWrapper(callback);

		listener.process(lm, searchCriteria);

		return listener;
	}

	public static LocationMonitor getExactLocation(final Context context, final LocationListener callback)
	{
		return getExactLocation(context, callback, null);
	}

	/**
	 * Returns null when the last known location was delivered right away, since nothing is left to
	 * cancel. Otherwise it returns the live request's monitor, so callers must check for null
	 * before cancelling.
	 */
	public static LocationMonitor getLocation(final Context context, final LocationListener callback)
	{
		final Location lastKnownLocation = getLastKnownLocation(context);
		LocationMonitor monitor = null;

		if (lastKnownLocation != null)
		{
			callback.onLocationFinded(lastKnownLocation);
		}
		else
		{
			monitor = getExactLocation(context, callback);
		}

		return monitor;
	}
}
