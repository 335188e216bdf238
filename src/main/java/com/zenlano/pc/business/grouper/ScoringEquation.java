/*
 * Enumerates scoring equations, each pairing a numeric code from 0 to 4 with a display
 * description.
 */
package com.zenlano.pc.business.grouper;

public enum ScoringEquation {
	NOTAPPLICABLE(0, "Not Applicable"),
	EARLYLOW(1,"Early, Low Therapy"),
	EARLYHIGH(2, "Early, High Therapy"),
	LATERLOW(3, "Later, Low Therapy"),
	LATERHIGH(4, "Later, High Therapy");
	
	public final int value;
	public final String Description;
	ScoringEquation(int value, String description)
	{
		this.value=value;
		this.Description = description;
	}
	
};
