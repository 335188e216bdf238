/*
 * Reads electronic form definitions together with the branches that use them, mapping each joined
 * row to an ElectronicForms object. Each lookup appends a WHERE clause to the shared SELECT, binds
 * named parameters, and passes the result to fillListFromCursor or fillFromCursor, which return
 * objects marked UNCHANGED. The method that consumes a result also closes it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.interfaces.lw.ElectronicForms;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public final class ElectronicFormsQuery extends BaseQuery {

    /**
     * The inner join drops forms that have no ElectronicFormBranches row and repeats a form once
     * per branch. ROWID and FormID from both tables get separate aliases so that each can be read
     * by name.
     */
    public static final String SelectElectronicFormsQuery="SELECT EF.ROWID AS EFROWID,AdditionalDocNeeded AS AdditionalDocNeeded,Description AS Description,ExplainText AS ExplainText,EF.FormID AS EFFormID,FormTypeID AS FormTypeID,Required AS Required,serviceLineType AS serviceLineType,EFB.ROWID AS EFBROWID,BranchCode AS BranchCode,EFB.FormID AS EFBFormID,PrimaryFormID AS PrimaryFormID FROM ElectronicFormBranches as EFB " +
            "inner join ElectronicForms as EF on  EF.FormID = EFB.FormID";

    public ElectronicFormsQuery(IDatabase db)
    {
        super(db);
    }

    public static ElectronicForms fillFromCursor(IQueryResult result)
    {
        ElectronicForms lw_ = new ElectronicForms(
            result.getIntAt("EFROWID"),
result.getCharAt("AdditionalDocNeeded"),
result.getStringAt("Description"),
result.getStringAt("ExplainText"),
result.getIntAt("EFFormID"),
result.getIntAt("FormTypeID"),
result.getCharAt("Required"),
result.getIntAt("serviceLineType"),
result.getIntAt("EFBROWID"),
result.getStringAt("BranchCode"),
result.getIntAt("EFBFormID"),
result.getIntAt("PrimaryFormID"));

        lw_.setLWState(LWBase.LWStates.UNCHANGED);
        return lw_;
    }

    public static List<ElectronicForms> fillListFromCursor(IQueryResult result)
    {
        // The list is presized from getRowCount, and rows are read until moveNext returns false.
        // The result is then closed, so the caller cannot reuse it.
        final List<ElectronicForms> list = new ArrayList<ElectronicForms>(
            result.getRowCount());
        while (result.moveNext())
        {
            final ElectronicForms obj = fillFromCursor(result);
            list.add(obj);
        }
        result.close();
        return list;
    }

    /**
     * Besides matching service line and branch, a form needs a link to serviceCodeID in
     * ElectronicFormsToServiceCodes. When visitDate is given, the link must also cover that date,
     * with a null bound counting as open: a link with EffectiveFrom set and EffectiveTo null
     * covers every date on or after EffectiveFrom.
     */
    public List<ElectronicForms> load(final ServiceLineType serviceLineType, final String branchCode, Integer serviceCodeID, HDateTime visitDate)
    {
        // A null visit date matches every service code regardless of its effective range
        final IQuery query =
            _db.createQuery(SelectElectronicFormsQuery +
                " WHERE EF.ServiceLineType=@serviceLineTypeID " +
                " AND EFB.BranchCode=@branchCode" +
                " AND EXISTS(SELECT NULL " +
                "\t\t\t\t FROM ElectronicFormsToServiceCodes AS EFTSC         " +
                "     WHERE EF.FormID = EFTSC.FormID " +
                "              AND EFTSC.ServiceCodeId = @serviceCodeId " +
                "\t\t\t\t  AND (" +
                "\t\t\t\t\t   @visitDate IS NULL " +
                "\t\t\t\t\t   OR " +
                "\t\t\t\t\t\t(" +
                "\t\t\t\t\t\t\t(EFTSC.EffectiveFrom IS NULL OR EFTSC.EffectiveFrom <= @visitDate) " +
                "\t\t\t\t\t\t\tAND                          " +
                "(EFTSC.EffectiveTo IS NULL OR EFTSC.EffectiveTo >= @visitDate)" +
                "\t\t\t\t\t\t)" +
                "                   )" +
                "           ) "
        );
        query.addParameter("@serviceLineTypeID", serviceLineType.ID);
        query.addParameter("@branchCode", branchCode);
        query.addParameter("@serviceCodeId", serviceCodeID);
        query.addParameter("@visitDate", visitDate);


        return fillListFromCursor(_db.execQuery(query));
    }

    /**
     * Ignores service codes and dates, and takes the raw service line ID rather than a
     * ServiceLineType. A null branchCode is logged and yields false without running a query.
     */
    public boolean formsExistFor(int serviceLineType, String branchCode){

        if(branchCode == null){
            Logger.error("ElectronicFormsQuery", "BranchCode is null");
            return false;
        }

        final IQuery query =
                _db.createQuery(SelectElectronicFormsQuery +
                        " WHERE EF.ServiceLineType=@serviceLineTypeID" +
                        " AND EFB.BranchCode=@branchCode"
                );
        query.addParameter("@serviceLineTypeID", serviceLineType);
        query.addParameter("@branchCode", branchCode);

        // Only whether a row exists matters, so nothing is mapped.
        IQueryResult result = _db.execSingleResult(query);
        boolean hasForms = result.hasRows();
        result.close();

        return hasForms;
    }

    /**
     * Returns null when nothing matches. For a form in several branches, only the row the
     * single-result cursor sits on is mapped, since fillFromCursor is called without moveNext.
     */
    public ElectronicForms loadByFormId(final int formId)
    {
        final IQuery query =
                _db.createQuery(SelectElectronicFormsQuery +
                        " WHERE EF.FormID = @formId"
                );
        query.addParameter("@formId", formId);

        IQueryResult result = _db.execSingleResult(query);

        ElectronicForms form = null;

        if(result.hasRows())
            form = fillFromCursor(result);

        result.close();

        return form;
    }

}
