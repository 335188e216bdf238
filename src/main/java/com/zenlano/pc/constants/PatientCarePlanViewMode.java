package com.zenlano.pc.constants;

/**
 * Whether the patient care plan is opened in or outside a visit.
 */
public enum PatientCarePlanViewMode
{
    InVist,
    OutOfVisit
}
