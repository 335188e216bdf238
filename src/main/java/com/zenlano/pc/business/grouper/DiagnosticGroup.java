/*
 * Lists diagnostic groups, each with a fixed integer code from 1 to 22.
 * AbstractRule.hasDiagnosticGroup compares raw integers against that code, so renumbering a
 * constant changes which inputs match it.
 */
package com.zenlano.pc.business.grouper;

public enum DiagnosticGroup {
    BlindnessandLowVision(1),
    BloodDisorders(2),
    CancerandSelectedBenignNeoplasms(3),
    Diabetes(4),
    Dysphagia(5),
    GaitAbnormality(6),
    GastrointestinalDisorders(7),
    HeartDisease(8),
    Hypertension(9),
    Neuro1BrainDisordersandParalysis(10),
    Neuro2PeripheralNeurologicalDisorders(11),
    Neuro3Stroke(12),
    Neuro4MultipleSclerosis(13),
    Ortho1LegDisorders(14),
    Ortho2OtherOrthopedicDisorders(15),
    Psych1AffectiveandOtherPsychosesDepression(16),
    Psych2DegenerativeandOtherOrganicPsychiatricDisorders(17),
    PulmonaryDisorders(18),
    Skin1TraumaticWoundsBurnsandPostOperativeComplications(19),
    Skin2UlcersandOtherSkinConditions(20),
    TracheostomyCare(21),
    UrostomyCystostomyCare(22);

    /**
     * Rules match on this code rather than on ordinal(), which would start at 0.
     */
    public final int value;
    
    DiagnosticGroup(int value){
        this.value=value;
    }
}
