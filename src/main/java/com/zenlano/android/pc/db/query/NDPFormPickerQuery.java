/*
 * Looks up which form applies to a service code within a pathway. It matches the picker's skill
 * code to the service code's discipline and returns the single FormID as an Integer.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;

/************************************************************************
NDPFormPicker Query Class
*************************************************************************/
public final class NDPFormPickerQuery extends BaseQuery
{
    //#region Constructors

        public NDPFormPickerQuery(IDatabase db)
        {
            super(db);
        }

    //#endregion Constructors

        public Integer getFormID(int servcodeId, int pathwayId )
        {
            // Both sides are trimmed, so padding in either the skill code or the discipline does
            // not stop a match.
            IQuery dbQuery = _db.createQuery("SELECT FormID FROM NDPFormPicker fp JOIN ServiceCodes sc ON TRIM(fp.Skillcode) = TRIM(sc.Discipline) " +
                    "WHERE fp.pathwayid=@pathwayID AND sc.SvcCodeID = @serviceCodeID");
            dbQuery.addParameter("@serviceCodeID", servcodeId);
            dbQuery.addParameter("@pathwayID", pathwayId);
            return _db.execIntScalar(dbQuery);
        }

        
        
}
