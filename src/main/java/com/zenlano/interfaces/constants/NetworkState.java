package com.zenlano.interfaces.constants;

/**
 * Connectivity as INetworkAPI reports it; the name is also the key of its resource string.
 */
public enum NetworkState
{
	CONNECTED,
	NO_CONNECTIONS_AVAILABLE,
	AIRPLANE_MODE_ENABLED
}
