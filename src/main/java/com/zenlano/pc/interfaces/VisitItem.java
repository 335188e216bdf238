/*
 * Each constant pairs a display Description with the ViewTypes screen opened for it; both are
 * fixed in the constructor and exposed as public final fields that callers read directly.
 */
package com.zenlano.pc.interfaces;

import com.zenlano.pc.constants.ViewTypes;

/**
 * Items of a visit checklist. Description is also the key of the item's CompletedItems row.
 */
public enum VisitItem
{
    Demographics("Demographics", ViewTypes.DemographicsMenu),
    Allergies("Allergies", ViewTypes.Allergies),
    BereavementCarePlan("Bereavement Care Plan", ViewTypes.BereavementContactCare),
    Assessment("Assessment", ViewTypes.AssessmentCategories),
    CarePlan("Care Plan", ViewTypes.CarePlan),
    CarePlanTasks("Care Plan Tasks", ViewTypes.AideCarePlanTask),
    ClaimCodes("Claim Codes", ViewTypes.ClaimCodes),
    Complaint("Complaint", ViewTypes.ComplaintsList),
    DeathAtHomeInfo("Death at Home Info", ViewTypes.DeathAtHomeInfo),
    DischargeOrder("Discharge Order", ViewTypes.DischargeOrder),
    Entitlement("Entitlement", ViewTypes.Entitlement),
    Procedures("Procedures", ViewTypes.ProceduresList),
    SignatureForms("Signature Forms", ViewTypes.ElectronicForms),
    Diagnoses("Diagnoses", ViewTypes.DiagnosesList),
    HospiceInpatientEncounters("Hospice Inpatient Encounters", ViewTypes.InpatientEncountersList),
    InfectionControl("Infection Control", ViewTypes.InfectionsList),
    InterventionsAndGoals("Interventions and Goals", ViewTypes.FormRunnerIGs),
    /**
     * The constant name and the Description differ here, e.g. MedErrors against "Medication
     * Errors", so VisitItem.valueOf on a stored Description throws IllegalArgumentException;
     * matching by Description needs a loop over values().
     */
    MedErrors("Medication Errors", ViewTypes.MedErrors),
    MedClassifications("Medication Classifications", ViewTypes.MedClassificationsReport),
    Meds("Medications", ViewTypes.Medications),
    MedsUnderstanding("Medication Understanding", ViewTypes.MedsUnderstanding),
    Order("Order", ViewTypes.NewOrders),
    /**
     * RocOrder opens the same NewOrders screen as Order; only its Description tells the two apart.
     */
    RocOrder("ROC Order", ViewTypes.NewOrders),
    Pathways("Pathways", ViewTypes.FormRunnerPathways),
    Mileage("Mileage", ViewTypes.MileageTracker),
    NDP("NDP", ViewTypes.NdpHistoryReport),
    PRNAllotment("PRN Allotment", ViewTypes.PRNAllotmentList),
    PatientCenteredCarePlan("Patient Centered Care Plan", ViewTypes.PatientCarePlan),
    Verification("Verification", ViewTypes.PatientVisitDetails),
    Supplies("Supplies", ViewTypes.Supply),
    SupplyOrders("Supply Orders", ViewTypes.SupplyReqListAddEdit),
    SuppliesUsed("Supplies Used", ViewTypes.SuppliesDelivered),
    PlanOfCareDev("Plan of Care Development", ViewTypes.POCDevelopment),
    PlanOfCareReview("Plan of Care Review", ViewTypes.HospicePOCList),
    Vaccinations("Vaccinations", ViewTypes.Vaccinations),
    VitalSigns("Vital Signs", ViewTypes.VitalSigns),
    VitalSignsNew("Vital Signs New", ViewTypes.VitalSignsNew),
    VitalSignsEditNew("Vital Signs Edit", ViewTypes.VitalSignsEditNew),
    WoundHistory("Wound History", ViewTypes.WoundHistoryReport),
    Wounds("Wounds", ViewTypes.WoundsList),
    CLIALabs("CLIA Labs", ViewTypes.CLIALabsList),
    IntegumentaryCommandCenter("Integumentary Command Center", ViewTypes.IntegumentaryCommandCenterNew),
    PatientPrograms("Patient Programs", ViewTypes.PatientPrograms),
    PatientOccurrence("Patient Occurrence", ViewTypes.ClientOccurrenceList),
    TherapyAssessPlan("Therapy Assessment Plan", ViewTypes.TherapyAssessPlan),
    TherapyGoalsActive("Therapy Goals Active", ViewTypes.TherapyMenu),
    /**
     * Shares TherapyMenu with TherapyGoalsActive, so a lookup by ViewType alone cannot tell the
     * two items apart.
     */
    TherapyGoalsAll("Therapy Goals All", ViewTypes.TherapyMenu),
    PatientCalendarEdit("Patient Calendar", ViewTypes.ClientCalendar),
    PatientGoals("Patient Goals", ViewTypes.PatientGoalAddEdit),
    AgencyMedAdmin("Agency Med Admin", ViewTypes.AgencyMedAdmin);

    /**
     * All the Descriptions here are distinct, so each one identifies a single constant; changing
     * one changes the key its CompletedItems row is found under, and rows saved under the old text
     * no longer match.
     */
    public final String Description;
    /**
     * Not unique across constants (see Order and RocOrder, TherapyGoalsActive and
     * TherapyGoalsAll), so it cannot serve as a key.
     */
    public final ViewTypes ViewType;

    /**
     * Enum constructors are private by rule of the language, so the constants listed above are the
     * whole set of items.
     */
    VisitItem(String description, ViewTypes viewType)
    {
        Description = description;
        ViewType = viewType;
    }
}
