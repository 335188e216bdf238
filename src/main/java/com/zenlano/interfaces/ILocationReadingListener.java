package com.zenlano.interfaces;

/**
 * Receives the result of an asynchronous location reading.
 */
public interface ILocationReadingListener
{
	public void onLocationReadingComplete(LocationReading reading, Object requesterInfo);
}
