/*
 * Matches care types whose description mentions covid or corona. Counter checks reject
 * descriptions that also contain "coronary" or the listed place text.
 */
package com.zenlano.pc.business.presenters.chips.rules;

import com.zenlano.pc.business.presenters.chips.ChipAlert;

public class CovidRule extends CarePlanChipRule
{
    public CovidRule(final ChipAlert chipAlertSetting) {
        super(chipAlertSetting);
        this.addCheck("covid");
        this.addCheck("corona");
        this.addCounterCheck("coronary");
        this.addCounterCheck("moreno valley/corona/riverside");

    }
}
