/*
 * Lists note types, each pairing a display description with a search text; there is no lookup
 * method, so callers read the two public final fields directly.
 */
package com.zenlano.pc.constants;

public enum NoteTypeEnum {

    /**
     * This and seven other types have an empty Description, so display code cannot rely on it
     * being set.
     */
    MISCELLANEOUS("", "MISCELLANEOUS"),
    SCHEDULE_EXCEPTION_SKILLED("Schedule Exception Skilled Note", "SCHEDULE EXCEPTION SKILLED%"),
    SCHEDULE_EXCEPTION_NON_SKILLED("Schedule Exception Aide Note", "SCHEDULE EXCEPTION AIDE%"),
    VITAL_SIGN_PARAMETER_NOTIFICATION("", "VITAL SIGN PARAMETER NOTIFICATION%"),
    CLINICAL_EXCEPTION("", "CLINICAL EXCEPTION%"),
    ADVERSE_EVENT_NOTIFICATION("", "ADVERSE EVENT NOTIFICATION%"),
    NON_ADMIT_DETAILS("Non-Admit Details", "NON-ADMIT DETAILS%"),
    POINTCARE_VISIT_ALERT("", "POINTCARE VISIT ALERT%"),
    MEDICATION_INTERACTION("", "MEDICATION INTERACTION%"),
    LATE_VISIT_DOCUMENTATION("Late Visit Documentation", "LATE VISIT DOCUMENTATION%"),
    /**
     * Most search texts end in %, which in a SQL LIKE pattern matches any trailing text; this one,
     * VISIT_TIME_EXCEPTION, VISIT_TIME_CHANGE_REQUEST, FAMILY_LINK_COMMUNICATION and MISCELLANEOUS
     * have none and would match only the exact text.
     */
    SUPPLY_REQUISITION_PAR_LEVEL_EXCEPTION("", "SUPPLY REQUISITION PAR LEVEL EXCEPTION"),
    VISIT_TIME_EXCEPTION("Visit Time Exception", "VISIT TIME EXCEPTION"),
    VISIT_TIME_CHANGE_REQUEST("Visit Time Change Request", "VISIT TIME CHANGE REQUEST"),
    FAMILY_LINK_COMMUNICATION("", "FAMILY LINK COMMUNICATION"),
    NARRATIVE("Narrative Note", "NARRATIVE%"),
    MISSED_VISIT_NOTIFICATION("Missed Visit Notification", "MISSED VISIT NOTIFICATION%"),
    HOSPICE_VERBAL_CERT_MED_DIRECTOR("Hospice Verbal Certification Medical Director", "HOSPICE VERBAL CERTIFICATION MEDICAL%"),
    HOSPICE_VERBAL_CERT_PRIMARY_PHYS("Hospice Verbal Certification Primary Physician", "HOSPICE VERBAL CERTIFICATION PRIMARY%"),
    EVALUATION_SCHEDULED_AFTER_5_DAYS("Evaluation Scheduled After 5 Days", "EVALUATION SCHEDULED AFTER 5 DAYS%"),
    CARE_COORDINATION_PHYSICIAN_DIFFERS("CARE COORDINATION DOCUMENTED PHYSICIAN DIFFERS", "CARE COORDINATION DOCUMENTED PHYSICIAN DIFFERS%");

    public final String Description;
    public final String DBSearchDescription;

    NoteTypeEnum(String description, String dbSearchDescription)
    {
        Description = description;
        DBSearchDescription=dbSearchDescription;
    }
}
