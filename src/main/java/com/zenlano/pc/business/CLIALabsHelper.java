/*
 * Reports whether CLIA labs can be offered. Both of these must hold: either no visit is in
 * progress or the visit's service code has at least one CLIA test, and the billing setting is on
 * with CLIA billing enabled for the episode.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.CLIATestsJoinCLIATestServiceCodesQuery;
import com.zenlano.android.pc.db.query.FundingSourceQuery;
import com.zenlano.interfaces.IDatabase;

public class CLIALabsHelper
{

    public static boolean cliaLabsAreAvailable(PCState pcState, IDatabase db)
    {
        Boolean canWorkTheseCliaLabFunds=false;
        // The || returns early, so the service code query runs only while a visit is in progress.
        Boolean workingExpectedVisits =
            (!pcState.isInVisit() ||
            new CLIATestsJoinCLIATestServiceCodesQuery(db).loadByServiceCode(pcState.Visit.getServiceCodeID()).size() > 0);

        // When the setting is off, the funding query is skipped, the flag stays false, and the
        // method returns false.
        if (Settings.ALLOWCLIALABBILLING.getValueAsBoolean())
        {
            canWorkTheseCliaLabFunds = new FundingSourceQuery(db).isCLIABillingEnabled(pcState.Episode.getEpiID());
        }

        return workingExpectedVisits && canWorkTheseCliaLabFunds;
    }
}
