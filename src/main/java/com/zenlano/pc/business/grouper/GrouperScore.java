/*
 * Enumerates the nine grouper score codes plus NA, splitting each code into a clinical and a
 * functional part.
 */
package com.zenlano.pc.business.grouper;

public enum GrouperScore {
	C1F1("C1F1"),
	C1F2("C1F2"),
	C1F3("C1F3"),
	C2F1("C2F1"),
	C2F2("C2F2"),
	C2F3("C2F3"),
	C3F1("C3F1"),
	C3F2("C3F2"),
	C3F3("C3F3"), 
	NA("Not Applicable");
	
	public final String Score;
	public final String ClinicalScore;
	public final String FunctionalScore;
	
	private GrouperScore(String score)
	{
		Score           = score;
		// Takes the first two characters, e.g. C2F3 gives C2 here and F3 below.
		ClinicalScore   = score.substring(0, 2);
		FunctionalScore = Score.substring(2);
	}
	
}
