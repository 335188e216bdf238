/*
 * Declares a single call that sends a visit recommendation request and returns the service's
 * response; the transport is left to the implementer.
 */
package com.zenlano.interfaces;

import com.zenlano.interfaces.retrofit.request.VisitRecommendationRequest;
import com.zenlano.interfaces.retrofit.response.VisitRecommendationResponse;

/**
 * Asks the visit recommendation service.
 */
public interface IVisitRecommendationController
{
	public VisitRecommendationResponse getResponse(VisitRecommendationRequest request);
}
