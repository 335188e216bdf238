package com.zenlano.android.communications.json;

import com.zenlano.android.communications.token.TokenType;
import com.zenlano.core.Utilities;

/**
 * Each constant holds a table name, a legacy processing flag, a download flag and an optional
 * token type; only CarePlanProblems and PatientCarePlanMapping carry a token type.
 */
public enum JSONDataType {
	
	/** clinician patient care plan problems data */
	CarePlanProblems			("CarePlanProblems", false, true, TokenType.PATIENT_CARE_PLAN),
	/** clinician patient care plan goals data */
	CarePlanGoals				("CarePlanGoals", false, false, null),
	/** clinician patient care plan interventions data */
	CarePlanInterventions		("CarePlanInterventions", false, false, null),
	CarePlanMapping				("CarePlanMapping", false, false, null),
	CarePlanInterventionDisciplineMapping("CarePlanInterventionDisciplineMapping", false, false, null),

	/** primary patient care plan problems data */
	PatientCarePlanProblems		("PrimaryPatientCarePlanProblems", false, false, null),
	/** primary patient care plan goals data */
	PatientCarePlanGoals		("PrimaryPatientCarePlanGoals", false, false, null),
	/** primary patient care plan interventions data */
	PatientCarePlanInterventions("PrimaryPatientCarePlanInterventions", false, false, null),
	/** primary patient care plan interventions documentation data */
	PatientCarePlanInterventionsDocumentation	("PrimaryPatientCarePlanInterventionsDocumentation", false, false, null),	
	PatientCarePlanInterventionDisciplineMapping("PrimaryPatientCarePlanInterventionDisciplineMapping", false, false, null),	
	PatientCarePlanMapping		("PrimaryPatientCarePlanMapping", false, true, TokenType.PATIENT_CARE_PLAN),
	
	/**
	 * The table name differs from the constant name, so looking up "Medications" finds nothing;
	 * "PatientMeds" is needed.
	 */
	Medications("PatientMeds", true, true, null),
	MedsUnderstanding("PatientMedUnderstanding", true, true, null);

	public final String tableName;
	public final boolean legacyProcessing;
	public final boolean downloadAllowed;
	public final TokenType tokenType;
	
	JSONDataType(String tableName, boolean legacyProcessing, boolean downloadAllowed, TokenType tokenType) {
		this.tableName = tableName;
		this.legacyProcessing = legacyProcessing;
		this.downloadAllowed = downloadAllowed;
		this.tokenType = tokenType;
	}
	
	/**
	 * Attempt to retrieve a data type by its table name, ignoring case. 
	 * @param tableName the table name to look up
	 * @return JSONDataType if found, <code>null</code> otherwise
	 */
	public static JSONDataType getFromTableName(String tableName) {
		
		// Null or empty input returns null without scanning.
		if (Utilities.isNullOrEmpty(tableName))
			return null;
		
		// Matches on tableName ignoring case, not on the constant name; the first match in
		// declaration order wins, so table names must stay unique.
		for(JSONDataType x : JSONDataType.values()) {
			if (tableName.equalsIgnoreCase(x.tableName)) {
				return x;
			}
		}
		return null;
	}
}
