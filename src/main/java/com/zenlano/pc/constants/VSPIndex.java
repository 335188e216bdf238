/*
 * Describes each configurable limit on the vital sign parameters screen. Each limit carries a
 * screen control id, the vital sign type it limits, whether it is the upper or lower bound, and a
 * display label. The constants come in adjacent pairs for the same vital sign, upper first and
 * then lower. getCompanionVSPIndex depends on that layout to step from one bound to the other by
 * ordinal. toString yields the label, so the constants can be shown directly wherever their string
 * form is used.
 */
package com.zenlano.pc.constants;

import com.zenlano.pc.business.presenters.vitalsignsparameters.VitalSignsParametersPresenter;

/**
 * The vital sign parameter limits, in pairs of upper and lower; _columnIndex is the control id
 * of the parameter on the vital sign parameters screen.
 */
public enum VSPIndex
{
    /**
     * Declaration order matters here. Every Upper constant must sit directly before the Lower of
     * the same vital sign, because the companion lookup adds or subtracts one from the ordinal.
     * Inserting a new limit between a pair, or adding a bound without its partner, breaks that
     * lookup for every constant after it.
     */
    TemperatureUpper(VitalSignsParametersPresenter.TEMPERATURE_UPPER, VitalSigns.TEMP, true, "Temperature Upper"),
    TemperatureLower(VitalSignsParametersPresenter.TEMPERATURE_LOWER, VitalSigns.TEMP, false, "Temperature Lower"),
    PulseUpper(VitalSignsParametersPresenter.PULSE_UPPER, VitalSigns.PULSE, true, "Pulse Upper"),
    PulseLower(VitalSignsParametersPresenter.PULSE_LOWER, VitalSigns.PULSE, false, "Pulse Lower"),
    RespirationsUpper(VitalSignsParametersPresenter.RESPIRATIONS_UPPER, VitalSigns.RESPIRATIONS, true, "Respirations Upper"),
    RespirationsLower(VitalSignsParametersPresenter.RESPIRATIONS_LOWER, VitalSigns.RESPIRATIONS, false, "Respirations Lower"),
    SystolicBPUpper(VitalSignsParametersPresenter.SYSTOLICBP_UPPER, VitalSigns.BPSYSTOLIC, true, "SystolicBP Upper"),
    SystolicBPLower(VitalSignsParametersPresenter.SYSTOLICBP_LOWER, VitalSigns.BPSYSTOLIC, false, "SystolicBP Lower"),
    DiastolicBPUpper(VitalSignsParametersPresenter.DIASTOLICBP_UPPER, VitalSigns.BPDIASTOLIC, true, "DiastolicBP Upper"),
    DiastolicBPLower(VitalSignsParametersPresenter.DIASTOLICBP_LOWER, VitalSigns.BPDIASTOLIC, false, "DiastolicBP Lower"),
    WeightLbsUpper(VitalSignsParametersPresenter.WEIGHTLBS_UPPER, VitalSigns.WEIGHT, true, "WeightLbs Upper"),
    WeightLbsLower(VitalSignsParametersPresenter.WEIGHTLBS_LOWER, VitalSigns.WEIGHT, false, "WeightLbs Lower"),
    GirthInsUpper(VitalSignsParametersPresenter.GIRTHINS_UPPER, VitalSigns.GIRTH, true, "GirthIns Upper"),
    GirthInsLower(VitalSignsParametersPresenter.GIRTHINS_LOWER, VitalSigns.GIRTH, false, "GirthIns Lower"),
    FBSUpper(VitalSignsParametersPresenter.FBS_UPPER, VitalSigns.FBS, true, "FBS Upper"),
    FBSLower(VitalSignsParametersPresenter.FBS_LOWER, VitalSigns.FBS, false, "FBS Lower"),
    RBSUpper(VitalSignsParametersPresenter.RBS_UPPER, VitalSigns.RBS, true, "RBS Upper"),
    RBSLower(VitalSignsParametersPresenter.RBS_LOWER, VitalSigns.RBS, false, "RBS Lower"),
    WeightKgsUpper(VitalSignsParametersPresenter.WEIGHTKGS_UPPER, VitalSigns.WEIGHTKGS, true, "WeightKgs Upper"),
    WeightKgsLower(VitalSignsParametersPresenter.WEIGHTKGS_LOWER, VitalSigns.WEIGHTKGS, false, "WeightKgs Lower"),
    GirthCmsUpper(VitalSignsParametersPresenter.GIRTHCMS_UPPER, VitalSigns.GIRTHCMS, true, "GirthCms Upper"),
    GirthCmsLower(VitalSignsParametersPresenter.GIRTHCMS_LOWER, VitalSigns.GIRTHCMS, false, "GirthCms Lower"),
    O2SatUpper(VitalSignsParametersPresenter.O2SAT_UPPER, VitalSigns.O2SAT, true, "O2Sat Upper"),
    O2SatLower(VitalSignsParametersPresenter.O2SAT_LOWER, VitalSigns.O2SAT, false, "O2Sat Lower"),
    PTUpper(VitalSignsParametersPresenter.PT_UPPER, VitalSigns.PT, true, "PT Upper"),
    PTLower(VitalSignsParametersPresenter.PT_LOWER, VitalSigns.PT, false, "PT Lower"),
    INRUpper(VitalSignsParametersPresenter.INR_UPPER, VitalSigns.INR, true, "INR Upper"),
    INRLower(VitalSignsParametersPresenter.INR_LOWER, VitalSigns.INR, false, "INR Lower"),
    PainUpper(VitalSignsParametersPresenter.PAIN_UPPER, VitalSigns.PAIN, true, "Pain Upper"),
    PainLower(VitalSignsParametersPresenter.PAIN_LOWER, VitalSigns.PAIN, false, "Pain Lower"),
    PPSUpper(VitalSignsParametersPresenter.PPS_UPPER, VitalSigns.PPS, true, "PPS Upper"),
    PPSLower(VitalSignsParametersPresenter.PPS_LOWER, VitalSigns.PPS, false, "PPS Lower"),
    BMIUpper(VitalSignsParametersPresenter.BMI_UPPER, VitalSigns.BMI, true, "BMI Upper"),
    BMILower(VitalSignsParametersPresenter.BMI_LOWER, VitalSigns.BMI, false, "BMI Lower"),
    KarnofskyUpper(VitalSignsParametersPresenter.KARNOFSKY_UPPER, VitalSigns.KARNOFSKY, true, "Karnofsky Upper"),
    KarnofskyLower(VitalSignsParametersPresenter.KARNOFSKY_LOWER, VitalSigns.KARNOFSKY, false, "Karnofsky Lower"),
    FASTUpper(VitalSignsParametersPresenter.FAST_UPPER, VitalSigns.FAST, true, "FAST Upper"),
    FASTLower(VitalSignsParametersPresenter.FAST_LOWER, VitalSigns.FAST, false, "FAST Lower"),
    NYHAUpper(VitalSignsParametersPresenter.NYHA_UPPER, VitalSigns.NYHA, true, "NYHA Upper"),
    NYHALower(VitalSignsParametersPresenter.NYHA_LOWER, VitalSigns.NYHA, false, "NYHA Lower"),
    MUACUpper(VitalSignsParametersPresenter.MUAC_UPPER, VitalSigns.MUAC, true, "MUAC Upper"),
    MUACLower(VitalSignsParametersPresenter.MUAC_LOWER, VitalSigns.MUAC, false, "MUAC Lower"),
    AnkleUpper(VitalSignsParametersPresenter.ANKLE_UPPER, VitalSigns.ANKLE, true, "Ankle Upper"),
    AnkleLower(VitalSignsParametersPresenter.ANKLE_LOWER, VitalSigns.ANKLE, false, "Ankle Lower"),
    ThighUpper(VitalSignsParametersPresenter.THIGH_UPPER, VitalSigns.THIGH, true, "Thigh Upper"),
    ThighLower(VitalSignsParametersPresenter.THIGH_LOWER, VitalSigns.THIGH, false, "Thigh Lower"),
    CalfUpper(VitalSignsParametersPresenter.CALF_UPPER, VitalSigns.CALF, true, "Calf Upper"),
    CalfLower(VitalSignsParametersPresenter.CALF_LOWER, VitalSigns.CALF, false, "Calf Lower"),
    InstepUpper(VitalSignsParametersPresenter.INSTEP_UPPER, VitalSigns.INSTEP, true, "Instep Upper"),
    InstepLower(VitalSignsParametersPresenter.INSTEP_LOWER, VitalSigns.INSTEP, false, "Instep Lower"),
    HeadCircUpper(VitalSignsParametersPresenter.HEADCIRC_UPPER, VitalSigns.HEADCIRC, true, "HeadCirc Upper"),
    HeadCircLower(VitalSignsParametersPresenter.HEADCIRC_LOWER, VitalSigns.HEADCIRC, false, "HeadCirc Lower");

    /**
     * Set from a VitalSignsParametersPresenter constant at construction; this enum only stores it.
     */
    public final int _columnIndex;
    /**
     * Holds the TypeId of the VitalSigns constant passed in, read once at construction. Both
     * constants of a pair hold the same value, so it links the two bounds of one vital sign.
     */
    public final int _vitalSignTypeId;
    /**
     * True for the first constant of each pair. getCompanionVSPIndex reads it to decide whether
     * the partner lies one ordinal ahead or one behind.
     */
    public final boolean _isUpper;
    /**
     * This is the label returned by toString. name() and valueOf still use the constant name, so a
     * label such as "Pulse Upper" cannot be turned back into a constant with valueOf.
     */
    public final String _displayString;

    /**
     * Keeps only the integer type id of the VitalSigns argument, not the VitalSigns constant
     * itself.
     */
    VSPIndex(int columnIndex, VitalSigns vitalSign, boolean isUpper, String displayString)
    {
        _columnIndex = columnIndex;
        _vitalSignTypeId = vitalSign.TypeId;
        _isUpper = isUpper;
        _displayString = displayString;
    }

    /**
     * The other bound of the same vital sign.
     */
    public static VSPIndex getCompanionVSPIndex(VSPIndex index)
    {
        // For PulseUpper (ordinal 2) it returns values()[3], which is PulseLower; for PulseLower
        // it returns values()[2]. A null index throws NullPointerException. values() builds a
        // fresh array on each call.
        return values()[index._isUpper ? index.ordinal() + 1 : index.ordinal() - 1];
    }

    @Override
    public String toString()
    {
        // Because this returns the label, string concatenation and default list rendering show
        // "Temperature Upper" instead of TemperatureUpper.
        return _displayString;
    }
}
