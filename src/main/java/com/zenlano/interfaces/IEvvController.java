/*
 * Sends one EVV request and hands back the response as the call's return value.
 */
package com.zenlano.interfaces;

import com.zenlano.interfaces.retrofit.request.EvvRequest;
import com.zenlano.interfaces.retrofit.response.EvvResponse;

/**
 * Uploads EVV voice files.
 */
public interface IEvvController
{
	public EvvResponse insert(EvvRequest evvRequest);
}
