package com.zenlano.interfaces;

/**
 * The outcome of one location request.
 */
public class LocationReading
{
	public double Latitude;
	public double Longitude;
	public float Accuracy;
	/** When the reading was taken. */
	public HDateTime Timestamp;
	/** Milliseconds from the request to the reading. */
	public long Duration;
	/** Null for a good reading. */
	public String ErrorMessage;

	public boolean isValid()
	{
		return ErrorMessage == null && (Latitude != 0.0D || Longitude != 0.0D);
	}

	@Override
	public String toString()
	{
		return isValid()
				? String.format(java.util.Locale.US, "Lat %.6f, Lon %.6f, accuracy %.0f m, %d ms", Latitude, Longitude, Accuracy, Duration)
				: "Error: " + ErrorMessage + " (" + Duration + " ms)";
	}
}
