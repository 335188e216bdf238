/*
 * Keyword rule for care-type descriptions. A care type matches when its description contains any
 * check word, ignoring case, unless it also contains a counter-check word. Subclasses register
 * both word lists in their constructors, and settings is the alert the manager adds on a match.
 */
package com.zenlano.pc.business.presenters.chips.rules;

import com.zenlano.pc.business.presenters.chips.ChipAlert;
import com.zenlano.pc.interfaces.lw.ClientCareTypes;

import java.util.ArrayList;

public abstract class CarePlanChipRule {

    public final ChipAlert settings;

    private ArrayList<String> mChecks = new ArrayList<String>();
    private ArrayList<String> mCounterChecks = new ArrayList<String>();


    CarePlanChipRule(final ChipAlert chipAlertSetting){
        this.settings = chipAlertSetting;
    }

    public boolean check(final ClientCareTypes type){
        for(final String check: this.mChecks){
            // A null description never matches.
            if(type.getdescription() != null && type.getdescription().toLowerCase().contains(check.toLowerCase())){
                // Stops at the first check word found, and the counter checks can still veto the
                // match. For example, "Coronary artery disease" contains "corona" but also
                // "coronary", so the result is false.
                return !this.counterCheck(type.getdescription());
            }
        }
        return false;
    }

    private boolean counterCheck(final String lowerCaseDescription){
        for(final String check: this.mCounterChecks){
            // The raw description arrives here, so it is lowercased before comparing, despite the
            // parameter name.
            if(lowerCaseDescription.toLowerCase().contains(check.toLowerCase())){
                return true;
            }
        }
        return false;
    }

    void addCheck(final String check){
        // Duplicates are skipped by exact, case-sensitive string equality.
        if(!this.mChecks.contains(check)) {
            this.mChecks.add(check);
        }
    }

    void addCounterCheck(final String counterCheck){
        if(!this.mCounterChecks.contains(counterCheck)){
            this.mCounterChecks.add(counterCheck);
        }
    }

}
