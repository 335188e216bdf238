package com.zenlano.interfaces.retrofit.request;

/**
 * One OASIS item of a visit recommendation request.
 */
public class VisitRecommendationOasisItem
{
	private final String field;
	private final String value;

	public VisitRecommendationOasisItem(String field, String value)
	{
		this.field = field;
		this.value = value;
	}

	public String getField() { return field; }

	public String getValue() { return value; }
}
