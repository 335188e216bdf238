/*
 * Names each visit format code and groups the codes into fixed sets, each answering one question
 * about a format, such as whether it starts care, recertifies, is hospice or requires goals. The
 * sets are String arrays built from the constants by codes. Nearly every is...Format predicate
 * asks isIn whether this constant's Code appears in one set; isReadOnlyVitalSignParametersFormat
 * and isSOCStartupVisitFormat instead derive from other predicates. getVisitFormat turns a stored
 * code into a constant, and extractVisitFormatSets hands out copies of every set keyed by field
 * name. Many sets overlap or repeat the same members as separate arrays, so each must be edited on
 * its own.
 */
package com.zenlano.pc.constants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Visit formats. Code is ServiceCodes.PointCareFormat; the *_FORMATS arrays hold format codes and
 * decide the is...Format predicates.
 */
public enum VisitFormat
{
    /**
     * Each Code here spells its constant's name. getVisitFormat matches on Code, not on the name,
     * so renaming a constant without changing its code keeps stored values resolving.
     */
    AIDE("AIDE", "Aide"),
    COMPLIMENTARY_EVAL("COMPLIMENTARY_EVAL", "Complimentary Evaluation"),
    DEATH_AT_HOME("DEATH_AT_HOME", "Death at Home"),
    SOC("SOC", "Start of Care"),
    INITIAL_ASSESSMENT_NO485("INITIAL_ASSESSMENT_NO485", "Initial Assessment (No 485)"),
    ROC_OR_FOLLOWUP("ROC_OR_FOLLOWUP", "Resumption of Care or Follow-Up"),
    WAIVER_ASSESSMENT_NO485("WAIVER_ASSESSMENT_NO485", "Waiver Assessment (No 485)"),
    WAIVER_ROC("WAIVER_ROC", "Waiver Resumption of Care"),
    STARTUP_RECERT("STARTUP_RECERT", "Start-Up Recertification"),
    RECERT_BILLABLE("RECERT_BILLABLE", "Recertification (Billable)"),
    RECERT_NONBILLABLE("RECERT_NONBILLABLE", "Recertification (Non-Billable)"),
    ROC_RECERT("ROC_RECERT", "Resumption of Care Recertification"),
    SUBSEQUENT_WO_UNEXPECTED_EVENTS("SUBSEQUENT_WO_UNEXPECTED_EVENTS", "Subsequent without Unexpected Events"),
    SUBSEQUENT("SUBSEQUENT", "Subsequent"),
    DISCHARGE_WITH_VISIT("DISCHARGE_WITH_VISIT", "Discharge with Visit"),
    DISCHARGE_WO_VISIT("DISCHARGE_WO_VISIT", "Discharge without Visit"),
    SUBSEQUENT_WO_INT_GOALS("SUBSEQUENT_WO_INT_GOALS", "Subsequent without Interventions and Goals"),
    TIF_WITH_ORDER("TIF_WITH_ORDER", "Transfer to Inpatient Facility with Order"),
    TIF_WO_ORDER("TIF_WO_ORDER", "Transfer to Inpatient Facility without Order"),
    MEDICAL_TREATMENT("MEDICAL_TREATMENT", "Medical Treatment"),
    ADD_ON_SN("ADD_ON_SN", "Add-On Skilled Nursing"),
    ADD_ON_OTHER("ADD_ON_OTHER", "Add-On Other"),
    HOMEHEALTH_INITIATION("HOMEHEALTH_INITIATION", "Home Health Initiation"),
    HOMEHEALTH_INITIATION_ADDON("HOMEHEALTH_INITIATION_ADDON", "Home Health Initiation Add-On"),
    HOMEHEALTH_INITIATION_AIDE("HOMEHEALTH_INITIATION_AIDE", "Home Health Initiation Aide"),
    HOMEHEALTH_PHONE("HOMEHEALTH_PHONE", "Home Health Phone"),
    THERAPY_SOC("THERAPY_SOC", "Therapy Start of Care"),
    THERAPY_ADDON("THERAPY_ADDON", "Therapy Add-On"),
    THERAPY_SUBSEQUENT("THERAPY_SUBSEQUENT", "Therapy Subsequent"),
    THERAPY_SUBSEQUENT_NO_SUPPLIES("THERAPY_SUBSEQUENT_NO_SUPPLIES", "Therapy Subsequent without Supplies"),
    THERAPY_SUPERVISORY("THERAPY_SUPERVISORY", "Therapy Supervisory"),
    THERAPY_RECERT_TRANSITION("THERAPY_RECERT_TRANSITION", "Therapy Recertification Transition"),
    THERAPY_ROC_OR_FOLLOWUP("THERAPY_ROC_OR_FOLLOWUP", "Therapy Resumption of Care or Follow-Up"),
    THERAPY_RECERT("THERAPY_RECERT", "Therapy Recertification"),
    THERAPY_DISCHARGE("THERAPY_DISCHARGE", "Therapy Discharge"),
    THERAPY_ROC_RECERT("THERAPY_ROC_RECERT", "Therapy Resumption of Care Recertification"),
    HOSPICE_SOC("HOSPICE_SOC", "Hospice Start of Care"),
    HOSPICE_SUBSEQUENT("HOSPICE_SUBSEQUENT", "Hospice Subsequent"),
    HOSPICE_DEATH_AT_HOME("HOSPICE_DEATH_AT_HOME", "Hospice Death at Home"),
    HOSPICE_DISCHARGE_WO_VISIT("HOSPICE_DISCHARGE_WO_VISIT", "Hospice Discharge without Visit"),
    HOSPICE_DISCHARGE_WITH_VISIT("HOSPICE_DISCHARGE_WITH_VISIT", "Hospice Discharge with Visit"),
    HOSPICE_ADDON("HOSPICE_ADDON", "Hospice Add-On"),
    HOSPICE_AIDE("HOSPICE_AIDE", "Hospice Aide"),
    HOSPICE_MEDICAL_TREATMENT("HOSPICE_MEDICAL_TREATMENT", "Hospice Medical Treatment"),
    HOSPICE_BEREAVEMENT("HOSPICE_BEREAVEMENT", "Hospice Bereavement"),
    HOSPICE_CONTINUOUS_CARE_EVAL("HOSPICE_CONTINUOUS_CARE_EVAL", "Hospice Continuous Care Evaluation"),
    HOSPICE_BEREAVEMENT_ASSESSMENT("HOSPICE_BEREAVEMENT_ASSESSMENT", "Hospice Bereavement Assessment"),
    HOSPICE_SUBSEQUENT_WO_INT_GOALS("HOSPICE_SUBSEQUENT_WO_INT_GOALS", "Hospice Subsequent without Interventions and Goals"),
    RECERT_ADDON("RECERT_ADDON", "Recertification Add-On"),
    RECERT_THERAPY_ADDON("RECERT_THERAPY_ADDON", "Recertification Therapy Add-On"),
    HOSPICE_SUBSEQUENT_PHONE("HOSPICE_SUBSEQUENT_PHONE", "Hospice Subsequent Phone"),
    HOSPICE_INITIATION("HOSPICE_INITIATION", "Hospice Initiation"),
    HOSPICE_SUBSEQUENT_AIDE_CARE_PLAN("HOSPICE_SUBSEQUENT_AIDE_CARE_PLAN", "Hospice Subsequent Aide Care Plan"),
    HOSPICE_PHYSICIAN_VISIT("HOSPICE_PHYSICIAN_VISIT", "Hospice Physician Visit"),
    HOSPICE_NURSE_PRACTITIONER_VISIT("HOSPICE_NURSE_PRACTITIONER_VISIT", "Hospice Nurse Practitioner Visit"),
    HOSPICE_TRANSITION("HOSPICE_TRANSITION", "Hospice Transition"),
    HOSPICE_THERAPY_SUBSEQUENT("HOSPICE_THERAPY_SUBSEQUENT", "Hospice Therapy Subsequent"),
    HOMEHEALTH_INITIATION_THERAPY_ADDON("HOMEHEALTH_INITIATION_THERAPY_ADDON", "Home Health Initiation Therapy Add-On"),
    RAPID_SUBSEQUENT("RAPID_SUBSEQUENT", "Rapid Subsequent"),
    HOSPICE_RAPID_SUBSEQUENT("HOSPICE_RAPID_SUBSEQUENT", "Hospice Rapid Subsequent"),
    HOSPICE_TRANSITION_ADDON("HOSPICE_TRANSITION_ADDON", "Hospice Transition Add-On");

    /**
     * Static fields of an enum are initialised after all constants exist, so codes can read each
     * Code here. The constructor must not touch these arrays, because they are still null while
     * the constants are built.
     */
    public static final String[] SOC_FORMATS = codes(SOC, INITIAL_ASSESSMENT_NO485, WAIVER_ASSESSMENT_NO485, THERAPY_SOC, HOSPICE_SOC);
    public static final String[] INITIATION_FORMATS = codes(HOMEHEALTH_INITIATION, HOMEHEALTH_INITIATION_ADDON, HOMEHEALTH_INITIATION_AIDE, HOMEHEALTH_INITIATION_THERAPY_ADDON, HOSPICE_INITIATION);
    /**
     * Includes STARTUP_RECERT and THERAPY_RECERT_TRANSITION but no add-on format. The two-episode
     * and order sets below differ from it by just those members.
     */
    public static final String[] RECERT_FORMATS = codes(STARTUP_RECERT, RECERT_BILLABLE, RECERT_NONBILLABLE, ROC_RECERT, THERAPY_RECERT, THERAPY_ROC_RECERT, THERAPY_RECERT_TRANSITION);
    /**
     * Unlike RECERT_FORMATS, it leaves out STARTUP_RECERT and adds both recert add-on formats.
     */
    public static final String[] RECERT_TWO_EPISODES_FORMATS = codes(RECERT_BILLABLE, RECERT_NONBILLABLE, ROC_RECERT, THERAPY_RECERT, THERAPY_ROC_RECERT, THERAPY_RECERT_TRANSITION, RECERT_ADDON, RECERT_THERAPY_ADDON);
    /**
     * The same as RECERT_FORMATS without THERAPY_RECERT_TRANSITION.
     */
    public static final String[] RECERT_ORDER_FORMATS = codes(STARTUP_RECERT, RECERT_BILLABLE, RECERT_NONBILLABLE, ROC_RECERT, THERAPY_RECERT, THERAPY_ROC_RECERT);
    public static final String[] RECERT_TRANSITION_FORMATS = codes(THERAPY_RECERT_TRANSITION);
    public static final String[] RECERT_ADDON_FORMATS = codes(RECERT_ADDON, RECERT_THERAPY_ADDON);
    /**
     * Includes HOSPICE_TRANSITION but neither no-485 assessment. CLEAR_LOCATOR21_ORDERS_FORMATS
     * lists the same eleven codes as a separate array, so editing one does not update the other.
     */
    public static final String[] SOC_RECERT_FORMATS = codes(SOC, STARTUP_RECERT, RECERT_BILLABLE, RECERT_NONBILLABLE, ROC_RECERT, THERAPY_SOC, THERAPY_RECERT_TRANSITION, THERAPY_RECERT, THERAPY_ROC_RECERT, HOSPICE_SOC, HOSPICE_TRANSITION);
    /**
     * Adds both no-485 assessments to the home health and therapy start of care and recert codes,
     * and has no hospice format.
     */
    public static final String[] HOMEHEALTH_SOC_RECERT_FORMATS = codes(SOC, INITIAL_ASSESSMENT_NO485, WAIVER_ASSESSMENT_NO485, THERAPY_SOC, STARTUP_RECERT, RECERT_BILLABLE, RECERT_NONBILLABLE, ROC_RECERT, THERAPY_RECERT, THERAPY_ROC_RECERT, THERAPY_RECERT_TRANSITION);
    public static final String[] ROC_ORDER_FORMATS = codes(ROC_OR_FOLLOWUP, WAIVER_ROC, THERAPY_ROC_OR_FOLLOWUP, ROC_RECERT, THERAPY_ROC_RECERT);
    /**
     * Lists exactly the union of SOC_FORMATS and ROC_ORDER_FORMATS, written out again rather than
     * built from them. isReadOnlyVitalSignParametersFormat depends on it.
     */
    public static final String[] SOC_ROC_FORMATS = codes(SOC, INITIAL_ASSESSMENT_NO485, WAIVER_ASSESSMENT_NO485, THERAPY_SOC, HOSPICE_SOC, ROC_OR_FOLLOWUP, WAIVER_ROC, THERAPY_ROC_OR_FOLLOWUP, ROC_RECERT, THERAPY_ROC_RECERT);
    /**
     * HOSPICE_TRANSITION_ADDON is both here and in HOSPICE_TRANSITION_FORMATS, so it answers true
     * to both predicates.
     */
    public static final String[] ADD_ON_FORMATS = codes(ADD_ON_SN, ADD_ON_OTHER, HOMEHEALTH_INITIATION_ADDON, THERAPY_ADDON, HOSPICE_ADDON, RECERT_ADDON, RECERT_THERAPY_ADDON, HOMEHEALTH_INITIATION_THERAPY_ADDON, HOSPICE_TRANSITION_ADDON);
    /**
     * Holds all 21 constants whose names begin with HOSPICE_ and no others. A new hospice format
     * counts as hospice only once it is added here.
     */
    public static final String[] HOSPICE_FORMATS = codes(HOSPICE_SOC, HOSPICE_SUBSEQUENT, HOSPICE_DEATH_AT_HOME, HOSPICE_DISCHARGE_WO_VISIT, HOSPICE_DISCHARGE_WITH_VISIT, HOSPICE_ADDON, HOSPICE_AIDE, HOSPICE_MEDICAL_TREATMENT, HOSPICE_BEREAVEMENT, HOSPICE_CONTINUOUS_CARE_EVAL, HOSPICE_BEREAVEMENT_ASSESSMENT, HOSPICE_SUBSEQUENT_WO_INT_GOALS, HOSPICE_SUBSEQUENT_PHONE, HOSPICE_INITIATION, HOSPICE_SUBSEQUENT_AIDE_CARE_PLAN, HOSPICE_PHYSICIAN_VISIT, HOSPICE_NURSE_PRACTITIONER_VISIT, HOSPICE_TRANSITION, HOSPICE_THERAPY_SUBSEQUENT, HOSPICE_RAPID_SUBSEQUENT, HOSPICE_TRANSITION_ADDON);
    public static final String[] HOSPICE_BEREAVEMENT_FORMATS = codes(HOSPICE_BEREAVEMENT, HOSPICE_BEREAVEMENT_ASSESSMENT);
    public static final String[] HOSPICE_ITEM_SET_FORMATS = codes(HOSPICE_SOC, HOSPICE_TRANSITION, HOSPICE_DISCHARGE_WITH_VISIT, HOSPICE_DISCHARGE_WO_VISIT, HOSPICE_DEATH_AT_HOME);
    /**
     * Leaves out the death at home formats, which have their own set below, and the transfer
     * formats.
     */
    public static final String[] DISCHARGE_FORMATS = codes(DISCHARGE_WITH_VISIT, DISCHARGE_WO_VISIT, THERAPY_DISCHARGE, HOSPICE_DISCHARGE_WITH_VISIT, HOSPICE_DISCHARGE_WO_VISIT);
    public static final String[] DEATH_DISCHARGE_FORMATS = codes(DEATH_AT_HOME, HOSPICE_DEATH_AT_HOME);
    public static final String[] TIF_FORMATS = codes(TIF_WITH_ORDER, TIF_WO_ORDER);
    public static final String[] MED_TREATMENT_FORMATS = codes(MEDICAL_TREATMENT, HOSPICE_MEDICAL_TREATMENT);
    /**
     * Includes both rapid subsequent formats, so any format that passes isRapidSubVisitFormat also
     * passes isSubsequentVistitFormat.
     */
    public static final String[] SUBSEQUENT_FORMATS = codes(SUBSEQUENT_WO_UNEXPECTED_EVENTS, SUBSEQUENT, SUBSEQUENT_WO_INT_GOALS, THERAPY_SUBSEQUENT, THERAPY_SUBSEQUENT_NO_SUPPLIES, HOSPICE_SUBSEQUENT, HOSPICE_SUBSEQUENT_WO_INT_GOALS, HOSPICE_THERAPY_SUBSEQUENT, HOSPICE_SUBSEQUENT_AIDE_CARE_PLAN, RAPID_SUBSEQUENT, HOSPICE_RAPID_SUBSEQUENT);
    public static final String[] RAPID_SUBSEQUENT_FORMATS = codes(RAPID_SUBSEQUENT, HOSPICE_RAPID_SUBSEQUENT);
    public static final String[] INTERVENTIONS_NO_GOALS_FORMATS = codes(HOMEHEALTH_PHONE, HOSPICE_SUBSEQUENT_PHONE, HOSPICE_SUBSEQUENT_AIDE_CARE_PLAN);
    /**
     * Has RECERT_BILLABLE but not RECERT_NONBILLABLE. It has no waiver, aide, phone, bereavement,
     * death, transfer or without-visit format.
     */
    public static final String[] REQUIRED_INTERVENTIONS_AND_GOALS_FORMATS = codes(SOC, INITIAL_ASSESSMENT_NO485, ROC_OR_FOLLOWUP, STARTUP_RECERT, RECERT_BILLABLE, ROC_RECERT, SUBSEQUENT_WO_UNEXPECTED_EVENTS, SUBSEQUENT, DISCHARGE_WITH_VISIT, ADD_ON_SN, ADD_ON_OTHER, HOMEHEALTH_INITIATION, HOMEHEALTH_INITIATION_ADDON, THERAPY_SOC, THERAPY_ADDON, THERAPY_SUBSEQUENT, THERAPY_SUBSEQUENT_NO_SUPPLIES, THERAPY_SUPERVISORY, THERAPY_RECERT_TRANSITION, THERAPY_ROC_OR_FOLLOWUP, THERAPY_RECERT, THERAPY_DISCHARGE, THERAPY_ROC_RECERT, HOSPICE_SOC, HOSPICE_SUBSEQUENT, HOSPICE_DISCHARGE_WITH_VISIT, HOSPICE_ADDON, HOSPICE_CONTINUOUS_CARE_EVAL, RECERT_ADDON, RECERT_THERAPY_ADDON, HOSPICE_INITIATION, HOSPICE_THERAPY_SUBSEQUENT, HOMEHEALTH_INITIATION_THERAPY_ADDON, RAPID_SUBSEQUENT, HOSPICE_RAPID_SUBSEQUENT);
    /**
     * SOC_RECERT_FORMATS plus INITIAL_ASSESSMENT_NO485. PROMPT_MED_CONVERSION_FORMATS repeats the
     * same twelve codes in its own array.
     */
    public static final String[] MED_REVIEW_FORMATS = codes(SOC, INITIAL_ASSESSMENT_NO485, STARTUP_RECERT, RECERT_BILLABLE, RECERT_NONBILLABLE, ROC_RECERT, THERAPY_SOC, THERAPY_RECERT_TRANSITION, THERAPY_RECERT, THERAPY_ROC_RECERT, HOSPICE_SOC, HOSPICE_TRANSITION);
    /**
     * Hospice formats only, and HOSPICE_SUBSEQUENT itself is not among them.
     */
    public static final String[] CARE_PLAN_REVIEW_FORMATS = codes(HOSPICE_DISCHARGE_WITH_VISIT, HOSPICE_CONTINUOUS_CARE_EVAL, HOSPICE_SUBSEQUENT_WO_INT_GOALS, HOSPICE_SUBSEQUENT_PHONE, HOSPICE_SUBSEQUENT_AIDE_CARE_PLAN, HOSPICE_PHYSICIAN_VISIT, HOSPICE_NURSE_PRACTITIONER_VISIT, HOSPICE_THERAPY_SUBSEQUENT);
    /**
     * SOC_FORMATS plus both evaluation formats, every member of RECERT_FORMATS, and
     * HOSPICE_TRANSITION.
     */
    public static final String[] EVALUATION_FORMATS = codes(SOC, INITIAL_ASSESSMENT_NO485, WAIVER_ASSESSMENT_NO485, THERAPY_SOC, HOSPICE_SOC, COMPLIMENTARY_EVAL, HOSPICE_CONTINUOUS_CARE_EVAL, STARTUP_RECERT, RECERT_BILLABLE, RECERT_NONBILLABLE, ROC_RECERT, THERAPY_RECERT, THERAPY_ROC_RECERT, THERAPY_RECERT_TRANSITION, HOSPICE_TRANSITION);
    public static final String[] HOSPICE_TRANSITION_FORMATS = codes(HOSPICE_TRANSITION, HOSPICE_TRANSITION_ADDON);
    public static final String[] CLEAR_LOCATOR21_ORDERS_FORMATS = codes(SOC, STARTUP_RECERT, RECERT_BILLABLE, RECERT_NONBILLABLE, ROC_RECERT, THERAPY_SOC, THERAPY_RECERT_TRANSITION, THERAPY_RECERT, THERAPY_ROC_RECERT, HOSPICE_SOC, HOSPICE_TRANSITION);
    /**
     * Only HOMEHEALTH_PHONE, so HOSPICE_SUBSEQUENT_PHONE is not a match for
     * isHomeHealthPhoneFormat.
     */
    public static final String[] PHONE_FORMATS = codes(HOMEHEALTH_PHONE);
    /**
     * Leaves out THERAPY_SUBSEQUENT, THERAPY_SUBSEQUENT_NO_SUPPLIES and THERAPY_DISCHARGE. It does
     * take in RECERT_THERAPY_ADDON and HOMEHEALTH_INITIATION_THERAPY_ADDON.
     */
    public static final String[] THERAPY_GOALS_REQUIRED_FORMATS = codes(THERAPY_SOC, THERAPY_ADDON, THERAPY_SUPERVISORY, THERAPY_RECERT_TRANSITION, THERAPY_ROC_OR_FOLLOWUP, THERAPY_RECERT, THERAPY_ROC_RECERT, RECERT_THERAPY_ADDON, HOMEHEALTH_INITIATION_THERAPY_ADDON);
    /**
     * SOC_FORMATS plus HOSPICE_TRANSITION. EDIT_REFERRAL_MEDS_FORMATS holds the same six codes
     * separately.
     */
    public static final String[] CLEAR_NEW_ORDERS_FORMATS = codes(SOC, INITIAL_ASSESSMENT_NO485, WAIVER_ASSESSMENT_NO485, THERAPY_SOC, HOSPICE_SOC, HOSPICE_TRANSITION);
    public static final String[] DIAGNOSES_EXEMPTION_FORMATS = codes(AIDE, HOSPICE_AIDE, HOMEHEALTH_INITIATION_AIDE, HOSPICE_BEREAVEMENT, HOSPICE_BEREAVEMENT_ASSESSMENT, HOMEHEALTH_PHONE, HOSPICE_SUBSEQUENT_PHONE);
    public static final String[] EDIT_REFERRAL_MEDS_FORMATS = codes(SOC, INITIAL_ASSESSMENT_NO485, WAIVER_ASSESSMENT_NO485, THERAPY_SOC, HOSPICE_SOC, HOSPICE_TRANSITION);
    /**
     * The same five codes as SOC_FORMATS, kept as a separate array.
     */
    public static final String[] VALIDATION_FROM_REFERRAL_FORMATS = codes(SOC, INITIAL_ASSESSMENT_NO485, WAIVER_ASSESSMENT_NO485, THERAPY_SOC, HOSPICE_SOC);
    public static final String[] PHARMACY_ACTION_FORMATS = codes(SOC, INITIAL_ASSESSMENT_NO485, ROC_OR_FOLLOWUP, ROC_RECERT, THERAPY_SOC, THERAPY_ROC_OR_FOLLOWUP, THERAPY_ROC_RECERT);
    public static final String[] PROMPT_MED_CONVERSION_FORMATS = codes(SOC, INITIAL_ASSESSMENT_NO485, STARTUP_RECERT, RECERT_BILLABLE, RECERT_NONBILLABLE, ROC_RECERT, THERAPY_SOC, THERAPY_RECERT_TRANSITION, THERAPY_RECERT, THERAPY_ROC_RECERT, HOSPICE_SOC, HOSPICE_TRANSITION);
    /**
     * ROC_ORDER_FORMATS without its two recert formats.
     */
    public static final String[] NEW_ORDER_CALENDAR_CONTENT_REASON_ONLY_FORMATS = codes(ROC_OR_FOLLOWUP, WAIVER_ROC, THERAPY_ROC_OR_FOLLOWUP);
    /**
     * Both phone formats, plus the formats done without a visit or without an order.
     */
    public static final String[] MASK_CLIENT_SIGNATURE_FORMATS = codes(HOMEHEALTH_PHONE, HOSPICE_SUBSEQUENT_PHONE, DISCHARGE_WO_VISIT, HOSPICE_DISCHARGE_WO_VISIT, TIF_WO_ORDER);
    public static final String[] FORCE_INTERVENTIONS_AND_GOALS_NARRATIVE_NOTE_FORMATS = codes(HOMEHEALTH_PHONE, HOSPICE_SUBSEQUENT_PHONE);
    /**
     * HOSPICE_SOC is the only hospice format in this set.
     */
    public static final String[] CONFIRMABLE_WOUNDS_FORMATS = codes(SOC, INITIAL_ASSESSMENT_NO485, ROC_OR_FOLLOWUP, STARTUP_RECERT, RECERT_BILLABLE, RECERT_NONBILLABLE, ROC_RECERT, DISCHARGE_WITH_VISIT, THERAPY_SOC, THERAPY_ROC_OR_FOLLOWUP, THERAPY_RECERT, THERAPY_ROC_RECERT, THERAPY_DISCHARGE, HOSPICE_SOC);

    /**
     * This is the stored format code. isIn compares it case-sensitively, which matches because
     * every set is built from these same strings.
     */
    public final String Code;
    public final String Description;

    VisitFormat(String code, String description)
    {
        Code = code;
        Description = description;
    }

    /**
     * Copies each constant's Code in argument order. No arguments give an empty array, and
     * duplicates are kept as they come.
     */
    private static String[] codes(VisitFormat... formats)
    {
        String[] result = new String[formats.length];
        for (int i = 0; i < formats.length; i++)
        {
            result[i] = formats[i].Code;
        }
        return result;
    }

    /**
     * Scans the set front to back for an exact, case-sensitive match of Code. An empty set gives
     * false.
     */
    private boolean isIn(String[] set)
    {
        for (String code : set)
        {
            if (code.equals(Code))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Null for a null or unknown code.
     */
    public static VisitFormat getVisitFormat(String code)
    {
        // Trims the code and ignores case, so " soc " and "Soc" both resolve to SOC. The trim
        // comes after the null check because trimming null would throw.
        if (code != null)
        {
            String c = code.trim();
            for (VisitFormat f : values())
            {
                if (f.Code.equalsIgnoreCase(c))
                {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Every public String[] set of this class by field name.
     */
    public static Map<String, String[]> extractVisitFormatSets()
    {
        Map<String, String[]> sets = new HashMap<String, String[]>();
        // getFields lists public fields only. The constants fail the type test, and Code and
        // Description fail the static test, which leaves just the set arrays, keyed by names such
        // as SOC_FORMATS.
        for (Field field : VisitFormat.class.getFields())
        {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String[].class)
            {
                try
                {
                    // Each array is cloned, so changing an array in the returned map leaves the
                    // predicates' sets untouched. field.get(null) works because the fields are
                    // static.
                    sets.put(field.getName(), ((String[]) field.get(null)).clone());
                }
                catch (IllegalAccessException e)
                {
                    // Wraps the checked exception in an unchecked one, so the method declares no
                    // throws clause.
                    throw new IllegalStateException(e);
                }
            }
        }
        // The result is a HashMap, so iterating it follows no particular field order.
        return sets;
    }

    public boolean isSOCVisitFormat()
    {
        // True for SOC, both no-485 assessments, THERAPY_SOC and HOSPICE_SOC. No resumption of
        // care format is counted here.
        return isIn(SOC_FORMATS);
    }

    public boolean isInInitiationVisitFormatSet()
    {
        // Covers the aide and therapy add-on initiation formats as well as HOSPICE_INITIATION.
        return isIn(INITIATION_FORMATS);
    }

    public boolean isRecertVisitFormat()
    {
        // STARTUP_RECERT counts here; isRecertDealWithTwoEpisodesFormat is the one that excludes
        // it.
        return isIn(RECERT_FORMATS);
    }

    public boolean isRecertDealWithTwoEpisodesFormat()
    {
        // Counts the two recert add-ons but not STARTUP_RECERT.
        return isIn(RECERT_TWO_EPISODES_FORMATS);
    }

    public boolean isRecertOrderVisitFormat()
    {
        return isIn(RECERT_ORDER_FORMATS);
    }

    public boolean isRecertTransitionFormat()
    {
        // Only THERAPY_RECERT_TRANSITION matches.
        return isIn(RECERT_TRANSITION_FORMATS);
    }

    public boolean isRecertAddOnVisitFormat()
    {
        return isIn(RECERT_ADDON_FORMATS);
    }

    public boolean isSOCRecertVisitFormat()
    {
        return isIn(SOC_RECERT_FORMATS);
    }

    public boolean isHomeHealthSOCRecertFormat()
    {
        return isIn(HOMEHEALTH_SOC_RECERT_FORMATS);
    }

    public boolean isRocOrderVisitFormat()
    {
        // Includes ROC_RECERT and THERAPY_ROC_RECERT, which also pass isRecertVisitFormat.
        return isIn(ROC_ORDER_FORMATS);
    }

    public boolean isSocRocVisitFormat()
    {
        return isIn(SOC_ROC_FORMATS);
    }

    public boolean isAddOnVisitFormat()
    {
        // Covers nine add-on formats, including the initiation, recert and hospice transition
        // add-ons.
        return isIn(ADD_ON_FORMATS);
    }

    public boolean isHospiceVisitFormat()
    {
        // Decided by membership in the set, not by the HOSPICE_ prefix of the name.
        return isIn(HOSPICE_FORMATS);
    }

    public boolean isHospiceBereavementVisitFormat()
    {
        return isIn(HOSPICE_BEREAVEMENT_FORMATS);
    }

    public boolean isHospiceItemSetVisitFormat()
    {
        // Covers the hospice start of care, transition, both discharge and death at home formats:
        // five in all.
        return isIn(HOSPICE_ITEM_SET_FORMATS);
    }

    public boolean isDischargeVisitFormat()
    {
        // A death at home format answers false here and true to isDeathDischargeVisitFormat.
        return isIn(DISCHARGE_FORMATS);
    }

    public boolean isDeathDischargeVisitFormat()
    {
        return isIn(DEATH_DISCHARGE_FORMATS);
    }

    public boolean isTIFVisitFormat()
    {
        return isIn(TIF_FORMATS);
    }

    public boolean isMedTreatmentFormat()
    {
        return isIn(MED_TREATMENT_FORMATS);
    }

    public boolean isSubsequentVistitFormat()
    {
        return isIn(SUBSEQUENT_FORMATS);
    }

    public boolean isRapidSubVisitFormat()
    {
        return isIn(RAPID_SUBSEQUENT_FORMATS);
    }

    public boolean isInterventionsNoGoalsVisitFormat()
    {
        // Covers both phone formats and HOSPICE_SUBSEQUENT_AIDE_CARE_PLAN.
        return isIn(INTERVENTIONS_NO_GOALS_FORMATS);
    }

    public boolean isRequiredInterventionsAndGoalsFormat()
    {
        return isIn(REQUIRED_INTERVENTIONS_AND_GOALS_FORMATS);
    }

    public boolean isMedReviewVisitFormat()
    {
        return isIn(MED_REVIEW_FORMATS);
    }

    public boolean isCarePlanReviewFormat()
    {
        return isIn(CARE_PLAN_REVIEW_FORMATS);
    }

    public boolean isEvaluationVisitFormat()
    {
        return isIn(EVALUATION_FORMATS);
    }

    public boolean isHomeHealthPhoneFormat()
    {
        return isIn(PHONE_FORMATS);
    }

    public boolean isInTherapyGoalsRequiredSet()
    {
        return isIn(THERAPY_GOALS_REQUIRED_FORMATS);
    }

    public boolean isHospiceTransitionFormat()
    {
        // True for HOSPICE_TRANSITION and its add-on.
        return isIn(HOSPICE_TRANSITION_FORMATS);
    }

    public boolean isInClearLocator21OrdersSet()
    {
        return isIn(CLEAR_LOCATOR21_ORDERS_FORMATS);
    }

    public boolean isInClearNewOrdersSet()
    {
        return isIn(CLEAR_NEW_ORDERS_FORMATS);
    }

    public boolean isVisitInDiagnosesExcemptionFormat()
    {
        // Covers the aide, bereavement and phone formats.
        return isIn(DIAGNOSES_EXEMPTION_FORMATS);
    }

    public boolean isEditReferralMedsVisitFormat()
    {
        return isIn(EDIT_REFERRAL_MEDS_FORMATS);
    }

    public boolean isValidationFromReferralFormat()
    {
        return isIn(VALIDATION_FROM_REFERRAL_FORMATS);
    }

    public boolean isPharmacyActionVisitFormat()
    {
        return isIn(PHARMACY_ACTION_FORMATS);
    }

    public boolean isPromptMedConversionVisitFormat()
    {
        return isIn(PROMPT_MED_CONVERSION_FORMATS);
    }

    /** As on the vital signs screens: parameters are set at the start or resumption of care only. */
    public boolean isReadOnlyVitalSignParametersFormat()
    {
        // For example, SUBSEQUENT and HOSPICE_TRANSITION give true, while ROC_RECERT and
        // WAIVER_ROC give false because they are in SOC_ROC_FORMATS.
        return !isSocRocVisitFormat();
    }

    public boolean isNewOrderCalendarContentReasonOnlyFormat()
    {
        return isIn(NEW_ORDER_CALENDAR_CONTENT_REASON_ONLY_FORMATS);
    }

    public boolean isMaskClientSignatureFormat()
    {
        return isIn(MASK_CLIENT_SIGNATURE_FORMATS);
    }

    public boolean isForceInterventionsAndGoalsNarrativeNoteFormat()
    {
        // Only the two phone formats match.
        return isIn(FORCE_INTERVENTIONS_AND_GOALS_NARRATIVE_NOTE_FORMATS);
    }

    public boolean isConfirmableWoundsFormat()
    {
        // Includes RECERT_NONBILLABLE as well as the home health and therapy discharge formats.
        return isIn(CONFIRMABLE_WOUNDS_FORMATS);
    }

    public boolean isSOCStartupVisitFormat()
    {
        // Adds STARTUP_RECERT to the start of care set; every other recert format still gives
        // false.
        return isSOCVisitFormat() || this == STARTUP_RECERT;
    }
}
