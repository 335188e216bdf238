/*
 * Matches fall-related descriptions. Because "fall" is itself a check word, any description
 * containing it matches, including those the longer words cover.
 */
package com.zenlano.pc.business.presenters.chips.rules;

import com.zenlano.pc.business.presenters.chips.ChipAlert;

public class FallRiskRule extends CarePlanChipRule {
    public FallRiskRule(ChipAlert chipAlertSetting) {
        super(chipAlertSetting);
        this.addCheck("fall risk");
        this.addCheck("fall-risk");
        this.addCheck("falling");
        this.addCheck("fall");
    }
}
