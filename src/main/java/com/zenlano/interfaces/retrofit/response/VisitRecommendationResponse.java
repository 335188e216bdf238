/*
 * Holds the reply fields, which are filled from JSON and read through getters; only status also
 * has a setter. isSuccessful compares status with STATUS_SUCCESS without regard to case.
 */
package com.zenlano.interfaces.retrofit.response;

import java.util.List;

/**
 * Reply of the visit recommendation service (read from JSON).
 */
public class VisitRecommendationResponse
{
	public static final String STATUS_SUCCESS = "Success";

	private String requestId;
	private String status;
	private List<String> statusMessages;
	private String patientKey;
	private String episodeKey;
	private String oasisKey;
	private String guidanceLanguage;
	private String legalDisclaimer;
	private String recommendationDisclaimer;
	/**
	 * An Integer rather than an int, so a count absent from the reply stays null, and unboxing it
	 * without a check throws.
	 */
	private Integer totalVisitsCount;
	private List<VisitRecommendationVisitByDisciplineType> visitsByDisciplineType;

	public String getRequestId() { return requestId; }

	public String getStatus() { return status; }

	public void setStatus(String status) { this.status = status; }

	/**
	 * "SUCCESS" and "success" both pass. A null status returns false, because equalsIgnoreCase on
	 * null is false.
	 */
	public boolean isSuccessful() { return STATUS_SUCCESS.equalsIgnoreCase(status); }

	public List<String> getStatusMessages() { return statusMessages; }

	public String getPatientKey() { return patientKey; }

	public String getEpisodeKey() { return episodeKey; }

	public String getOasisKey() { return oasisKey; }

	public String getGuidanceLanguage() { return guidanceLanguage; }

	public String getLegalDisclaimer() { return legalDisclaimer; }

	public String getRecommendationDisclaimer() { return recommendationDisclaimer; }

	public Integer getTotalVisitsCount() { return totalVisitsCount; }

	public List<VisitRecommendationVisitByDisciplineType> getVisitsByDisciplineType() { return visitsByDisciplineType; }
}
