/*
 * One entry of the reply's per-discipline list: a discipline description and its visit count, both
 * read-only and possibly null.
 */
package com.zenlano.interfaces.retrofit.response;

/**
 * Recommended number of visits for one discipline.
 */
public class VisitRecommendationVisitByDisciplineType
{
	private String disciplineTypeDescription;
	/**
	 * An Integer, so a missing count reads as null.
	 */
	private Integer numberOfVisits;

	public String getDisciplineTypeDescription() { return disciplineTypeDescription; }

	public Integer getNumberOfVisits() { return numberOfVisits; }
}
