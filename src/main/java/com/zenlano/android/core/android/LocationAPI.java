/*
 * Turns LocationManager updates into single LocationReading results. A blocking call runs a
 * Request directly, and the asynchronous call runs the same blocking work on a new thread and
 * posts the result through BaseApplication.postBusiness. Each Request listens on its own
 * HandlerThread and counts down a latch when a fix is accurate enough or when stopped, and the
 * caller then reports the best fix seen. Pending asynchronous requests are kept in a synchronized
 * set so stopAllAsync can reach them.
 */
package com.zenlano.android.core.android;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IGPSLocation;
import com.zenlano.interfaces.ILocationAPI;
import com.zenlano.interfaces.ILocationReadingListener;
import com.zenlano.interfaces.LocationReading;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Location readings through LocationManager. Asynchronous readings run on their own thread and
 * report on the business thread.
 */
public class LocationAPI implements ILocationAPI
{
	/**
	 * International mile in meters; e.g. 3218.688 m gives 2.0 miles.
	 */
	private static final double METERS_PER_MILE = 1609.344;

	private final BaseApplication _application;
	private final Set<Request> _asyncRequests = Collections.synchronizedSet(new HashSet<Request>());

	public LocationAPI(BaseApplication application)
	{
		_application = application;
	}

	private LocationManager manager()
	{
		return (LocationManager) _application.getSystemService(Context.LOCATION_SERVICE);
	}

	private static String providerName(LocationProviderType type)
	{
		return type == LocationProviderType.GPS ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
	}

	@Override
	public LocationProviderStatus getProviderStatus(LocationProviderType providerType)
	{
		LocationManager manager = manager();
		String provider = providerName(providerType);
		// A provider the device lacks is UNAVAILABLE, and one present but turned off is DISABLED.
		if (manager == null || !manager.getAllProviders().contains(provider))
			return LocationProviderStatus.UNAVAILABLE;
		return manager.isProviderEnabled(provider) ? LocationProviderStatus.ENABLED : LocationProviderStatus.DISABLED;
	}

	@Override
	public LocationReading getLocationReading(long timeoutMs, float desiredAccuracyMeters, float requiredAccuracyMeters,
			LocationProviderType providerType)
	{
		// Blocks the calling thread for up to timeoutMs.
		return new Request(desiredAccuracyMeters, requiredAccuracyMeters, providerName(providerType)).run(timeoutMs);
	}

	@Override
	public void startAsyncLocationReading(final long timeoutMs, float desiredAccuracyMeters, float requiredAccuracyMeters,
			LocationProviderType providerType, final ILocationReadingListener listener, final Object tag)
	{
		final Request request = new Request(desiredAccuracyMeters, requiredAccuracyMeters, providerName(providerType));
		_asyncRequests.add(request);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final LocationReading reading = request.run(timeoutMs);
				// Removed before the stopped check, so a finished request does not stay in the
				// set.
				_asyncRequests.remove(request);
				// A stopped request's result is discarded, even when it found a fix.
				if (request._stopped)
					return;
				_application.postBusiness(new Runnable()
				{
					@Override
					public void run()
					{
						listener.onLocationReadingComplete(reading, tag);
					}
				});
			}
		}, "Location reading").start();
	}

	/** Ends every asynchronous reading at once; their listeners are not called. */
	@Override
	public void stopAllAsync()
	{
		// Iterating a synchronized set needs its lock held, or an add or remove from another
		// thread can break the loop.
		synchronized (_asyncRequests)
		{
			for (Request request : _asyncRequests)
				request.stop();
		}
	}

	@Override
	public double getDistanceInMiles(IGPSLocation from, IGPSLocation to)
	{
		float[] meters = new float[1];
		Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), meters);
		return meters[0] / METERS_PER_MILE;
	}

	/**
	 * One reading: waits for a fix as accurate as desired, or until the timeout, and then takes the
	 * best fix seen if it meets the required accuracy.
	 */
	private final class Request implements LocationListener
	{
		private final float _desired;
		private final float _required;
		private final String _provider;
		/**
		 * Released once, by a fix within the desired accuracy or by stop; run waits on it with the
		 * timeout.
		 */
		private final CountDownLatch _done = new CountDownLatch(1);
		/**
		 * Written on the updates thread and read by run, hence the lock on this.
		 */
		private Location _best;
		private volatile boolean _stopped;

		Request(float desired, float required, String provider)
		{
			_desired = desired;
			_required = required;
			_provider = provider;
		}

		void stop()
		{
			_stopped = true;
			_done.countDown();
		}

		LocationReading run(long timeoutMs)
		{
			LocationReading reading = new LocationReading();
			long start = SystemClock.elapsedRealtime();
			// A separate looper, so updates arrive even though this thread blocks on the latch.
			HandlerThread looper = new HandlerThread("Location updates");
			looper.start();
			LocationManager manager = manager();
			try
			{
				// Zero time and distance ask for every update the provider gives.
				manager.requestLocationUpdates(_provider, 0, 0, this, looper.getLooper());
				_done.await(timeoutMs, TimeUnit.MILLISECONDS);
			}
			catch (SecurityException | IllegalArgumentException e)
			{
				Logger.warning("Location", e);
				// Missing location permission or an unknown provider ends the reading with the
				// exception's message.
				reading.ErrorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				reading.ErrorMessage = "Interrupted";
			}
			finally
			{
				// Runs on every path, so no listener stays registered and no looper thread is left
				// running.
				manager.removeUpdates(this);
				looper.quitSafely();
			}
			reading.Duration = SystemClock.elapsedRealtime() - start;
			// Time of the reading for failures; it is replaced by the fix's own time on success.
			reading.Timestamp = new HDateTime();
			Location best;
			synchronized (this)
			{
				best = _best;
			}
			if (reading.ErrorMessage != null)
				return reading;
			// Example: desired 20 m, required 100 m; a 50 m fix does not end the wait, but at the
			// timeout it is returned, while a best fix of 150 m gives the not-accurate error.
			if (best == null)
			{
				reading.ErrorMessage = _stopped ? "Stopped" : "Timed out without a location";
			}
			else if (best.getAccuracy() > _required)
			{
				reading.ErrorMessage = "Location not accurate enough (" + Math.round(best.getAccuracy()) + " m)";
			}
			else
			{
				reading.Latitude = best.getLatitude();
				reading.Longitude = best.getLongitude();
				reading.Accuracy = best.getAccuracy();
				reading.Timestamp = new HDateTime(best.getTime());
			}
			return reading;
		}

		@Override
		public void onLocationChanged(Location location)
		{
			synchronized (this)
			{
				// Keeps the most accurate fix; <= lets a newer fix of equal accuracy replace an
				// older one.
				if (_best == null || location.getAccuracy() <= _best.getAccuracy())
					_best = location;
			}
			if (location.getAccuracy() <= _desired)
				_done.countDown();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onProviderDisabled(String provider) {}
	}
}
