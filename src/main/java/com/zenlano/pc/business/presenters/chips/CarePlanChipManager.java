/*
 * Builds the ordered list of chip alerts for a client's care plan. The constructor registers a
 * fixed COVID rule and a fixed fall-risk rule. checkAlerts then runs each rule over every care
 * type, and a care type counts only when the rule's keyword test matches and the care type is in
 * effect today. Each rule adds its one ChipAlert at most once. An alert with positive priority
 * goes to the front, a zero priority is appended, and a negative priority is never added.
 */
package com.zenlano.pc.business.presenters.chips;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.presenters.chips.rules.CarePlanChipRule;
import com.zenlano.pc.business.presenters.chips.rules.CovidRule;
import com.zenlano.pc.business.presenters.chips.rules.FallRiskRule;
import com.zenlano.pc.interfaces.lw.ClientCareTypes;

import java.util.LinkedList;
import java.util.List;

public class CarePlanChipManager
{
    private LinkedList<CarePlanChipRule> mChipRules = new LinkedList<CarePlanChipRule>();

    /**
     * Priority marker for an alert that must never be added. getAlertsByPriority only appends
     * alerts whose priority is above this value.
     */
    private static final int DISABLED = -1;
    private final CarePlanChipRule mCovidRule = new CovidRule(new ChipAlert("COVID-19", 5));
    private final CarePlanChipRule mFallRule = new FallRiskRule(new ChipAlert("Fall Risk", DISABLED));

    public CarePlanChipManager()
    {
        initRules();
    }

    public List<ChipAlert> checkAlerts( final List<ClientCareTypes> allCareTypes)
    {
        final LinkedList<ChipAlert> chipsToAdd = new LinkedList<ChipAlert>();
        for(final CarePlanChipRule rule: mChipRules)
        {
            this.checkAlertsByCareTypes(allCareTypes, chipsToAdd, rule);
        }
        return chipsToAdd;
    }

    private int checkAlertsByCareTypes(
            List<ClientCareTypes> allCareTypes,
            LinkedList<ChipAlert> chipsToAdd,
            CarePlanChipRule rule)
    {
        // This starts at 0 for each rule, so an alert's priority is compared only against zero.
        // The contains check stops a second add, so the first matching care type decides the
        // position.
        int priority = 0;
        for (ClientCareTypes careType : allCareTypes)
        {
            // Cheap checks come first, so isActive, which builds a new HDateTime, only runs for
            // matching care types whose alert is not yet in the list.
            if (rule.check(careType) && !chipsToAdd.contains(rule.settings) && this.isActive(careType))
            {
                priority = this.getAlertsByPriority(chipsToAdd, priority, rule);
            }
        }
        return priority;
    }

    private int getAlertsByPriority(LinkedList<ChipAlert> chipsToAdd, int priority, CarePlanChipRule rule) {
        // For example, COVID has priority 5, which is above 0, so it goes to index 0. Fall Risk
        // has priority -1, which fails both tests, so it is never added.
        if(rule.settings.priority > priority){
            chipsToAdd.add(0, rule.settings);
            priority = rule.settings.priority;
        }else if(rule.settings.priority > DISABLED){
            chipsToAdd.add(rule.settings);
        }
        return priority;
    }

    private void addChipRule(CarePlanChipRule rule)
    {
        this.mChipRules.add(rule);
    }


    private void initRules()
    {
        addChipRule(mCovidRule);
        addChipRule(mFallRule);

    }

    private boolean isActive(ClientCareTypes type)
    {
        // True when today is on or after the effective-from date and either there is no
        // effective-to date or today is on or before it.
        HDateTime today = new HDateTime();
        return today.isSameDayOrAfter(type.geteffectivefrom()) && ( type.geteffectiveto() == null || today.isSameDayOrBefore(type.geteffectiveto()));
    }
}
