package com.zenlano.interfaces;

/**
 * Handles a broadcast on behalf of the application.
 */
public interface IHCHBBroadcastReceiverHandler
{
}
