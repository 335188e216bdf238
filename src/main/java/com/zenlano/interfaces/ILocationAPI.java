package com.zenlano.interfaces;

/**
 * Location readings from the device's providers.
 */
public interface ILocationAPI
{
	public enum LocationProviderType
	{
		GPS,
		NETWORK
	}

	public enum LocationProviderStatus
	{
		ENABLED,
		DISABLED,
		UNAVAILABLE
	}

	public LocationProviderStatus getProviderStatus(LocationProviderType providerType);

	/**
	 * Blocks until a fix within requiredAccuracyMeters arrives or the timeout passes; a reading
	 * reaching desiredAccuracyMeters ends the wait early.
	 */
	public LocationReading getLocationReading(long timeoutMs, float desiredAccuracyMeters, float requiredAccuracyMeters,
			LocationProviderType providerType);

	/** As getLocationReading, but returns at once and hands the reading and tag to the listener. */
	public void startAsyncLocationReading(long timeoutMs, float desiredAccuracyMeters, float requiredAccuracyMeters,
			LocationProviderType providerType, ILocationReadingListener listener, Object tag);

	public void stopAllAsync();

	public double getDistanceInMiles(IGPSLocation from, IGPSLocation to);
}
