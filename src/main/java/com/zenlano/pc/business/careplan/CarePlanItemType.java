/*
 * Enumerates the four kinds of care plan entry and fixes, per kind, a display type name, a minimum
 * text length, the character filter regex, localized add-custom and search-hint strings, a label
 * and whether asterisk checks apply. CarePlanUtilities and the problem model and presenter read
 * the constants through their public final fields. findByAddCustomText maps a drop-down label back
 * to its kind.
 */
package com.zenlano.pc.business.careplan;

import com.zenlano.pc.business.ResourceString;

public enum CarePlanItemType {
    Problem("Problem",
            3,
            CarePlanUtilities.CHARACTER_FILTERS,
            ResourceString.patient_careplan_addcustom_problem.toString(),
            ResourceString.patient_careplan_hint_problem.toString(),
            "Problems",
            true),

    Goal("Goal",
            3,
            CarePlanUtilities.CHARACTER_FILTERS,
            ResourceString.patient_careplan_addcustom_goal.toString(),
            ResourceString.patient_careplan_hint_goal.toString(),
            "Goals",
            true),

    Intervention("Intervention",
            3,
            CarePlanUtilities.CHARACTER_FILTERS,
            ResourceString.patient_careplan_addcustom_intervention.toString(),
            ResourceString.patient_careplan_hint_intervention.toString(),
            "Interventions",
            true),

    InterventionOutcome("Intervention Outcome",
            1,
            CarePlanUtilities.CHARACTER_FILTERS,
            ResourceString.patient_careplan_addcustom_intervention_outcome.toString(),
            ResourceString.patient_careplan_hint_intervention_outcome.toString(),
            "Intervention Outcome",
            false);

    public final String Type;
    /**
     * Problem, Goal and Intervention require 3 characters and InterventionOutcome requires 1.
     * CarePlanUtilities.itemDescriptionHasMinimumRequiredLength compares text length against this,
     * so "ab" fails for a Problem.
     */
    public final int MinCharactersLength;
    public final String CharacterFiltersRegex;
    public final String AddCustomText;
    public final String SearchHintText;
    public final String LabelText;
    /**
     * True for all but InterventionOutcome. When false, CarePlanUtilities.asteriskDetected returns
     * false without inspecting the text.
     */
    public final boolean mAsteriskDetectionEnabled;

    private CarePlanItemType(String type,
                             int minCharactersLength,
                             String characterFiltersRegex,
                             String addCustomText,
                             String searchHintText,
                             String labelText,
                             boolean asteriskDetectionEnabled) {
        this.Type = type;
        this.MinCharactersLength = minCharactersLength;
        this.CharacterFiltersRegex = characterFiltersRegex;
        this.AddCustomText = addCustomText;
        this.SearchHintText = searchHintText;
        this.LabelText = labelText;
        this.mAsteriskDetectionEnabled = asteriskDetectionEnabled;
    }

    /**
     * Scans the constants in declaration order and returns the first whose AddCustomText equals
     * the argument ignoring case. It returns null when none matches, which includes a null
     * argument, since equalsIgnoreCase(null) is false.
     */
    public static CarePlanItemType findByAddCustomText(String addCustomText) {
        for (CarePlanItemType carePlanItemType : CarePlanItemType.values()) {
            if (carePlanItemType.AddCustomText.equalsIgnoreCase(addCustomText))
                return carePlanItemType;
        }
        return null;
    }
}
