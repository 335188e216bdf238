/*
 * Holds the request body in private fields that only setters fill. There are no getters, so the
 * values leave the object only through field-based serialization.
 */
package com.zenlano.interfaces.retrofit.request;

import java.util.List;

/**
 * Body of a visit recommendation request (sent as JSON).
 */
public class VisitRecommendationRequest
{
	/**
	 * Each field stays null until its setter is called.
	 */
	private String client;
	private String branch;
	private String patientKey;
	private String episodeKey;
	private String oasisKey;
	private String userKey;
	private String payorSource;
	private String payorType;
	/**
	 * Each item pairs an OASIS field name with its value, both as text.
	 */
	private List<VisitRecommendationOasisItem> oasisItems;

	public void setClient(String client) { this.client = client; }

	public void setBranch(String branch) { this.branch = branch; }

	public void setPatientKey(String patientKey) { this.patientKey = patientKey; }

	public void setEpisodeKey(String episodeKey) { this.episodeKey = episodeKey; }

	public void setOasisKey(String oasisKey) { this.oasisKey = oasisKey; }

	public void setUserKey(String userKey) { this.userKey = userKey; }

	public void setPayorSource(String payorSource) { this.payorSource = payorSource; }

	public void setPayorType(String payorType) { this.payorType = payorType; }

	/**
	 * Stores the list itself, not a copy, so later changes to the caller's list show in the
	 * request.
	 */
	public void setOasisItems(List<VisitRecommendationOasisItem> oasisItems) { this.oasisItems = oasisItems; }
}
