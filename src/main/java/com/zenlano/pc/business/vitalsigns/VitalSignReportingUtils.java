/*
 * Formats a numeric reading for display by vital sign type id. Ids in a fixed list of whole-number
 * signs are shown with no decimals, and all other ids keep Double's default text.
 */
package com.zenlano.pc.business.vitalsigns;

import java.util.Arrays;
import java.util.List;

public class VitalSignReportingUtils {
	
	public static final String MAX = "<max>";
	public static final Integer PULSE = 2;
	public static final Integer RESPIRATIONS = 3;
	public static final Integer GIRTH_INS = 5;
	public static final Integer PAIN = 11;
	public static final Integer BLOOD_SUGAR = 13;
	public static final Integer SYSTOLIC_BLOOD_PRESSURE = 14;
	public static final Integer DIASTOLIC_BLOOD_PRESSURE = 15;
	public static final Integer PPS = 17;
	public static final Integer KARNOFSKY = 19;
	public static final Integer FAST = 20;
	public static final Integer NYHA = 21;
	public static final Integer GIRTH_CMS = 27;

	/**
	 * A new list is built on each call, and contains compares the Integer ids by value, not by
	 * identity.
	 */
	private static List<Integer> getReadingsRequiringDecimalTruncation() {
		return Arrays.asList(
				/*INTEGER-BASED VITAL SIGNS*/
				PULSE,				/* PULSE */
				RESPIRATIONS, 		/* RESPIRATIONS */
				GIRTH_INS,			/* GIRTH - INCHES */
				GIRTH_CMS,			/* GIRTH - CENTIMETERS */
				PAIN, 				/* PAIN */
				BLOOD_SUGAR,		/* BLOOD SUGAR */
				
				/*BLOOD PRESSURE VITAL SIGNS*/
				SYSTOLIC_BLOOD_PRESSURE,
				DIASTOLIC_BLOOD_PRESSURE,
				
				/*FUNCTIONAL ASSESSMENT*/
				PPS,
				KARNOFSKY, 
				FAST, 
				NYHA);
	}

	/**
	 * Truncates the decimal from any applicable vital sign readings.
	 */
	public static String getDecimalFormattedReadingValue(Integer vsTypeId, Double readingValue) {
		if(getReadingsRequiringDecimalTruncation().contains(vsTypeId)) {
			// "%.0f" rounds half-up rather than cutting off, so 72.6 becomes "73" and 72.4 becomes
			// "72". A null readingValue prints "null".
			return String.format("%.0f", readingValue);
		} else {
			// Double's default text keeps at least one decimal, so 98.6 stays "98.6" and 72
			// becomes "72.0".
			return String.valueOf(readingValue);
		}
	}
}
