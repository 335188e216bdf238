/*
 * Reads ServiceCodes rows into ServiceCodes objects. The list loaders go through
 * fillListFromCursor, which closes the cursor. The two single-code lookups go through loadSingle,
 * which runs execSingleResult and returns null when nothing matches. Every list is sorted by
 * SvcCode, and nothing here writes to the table.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ServiceCodes lookup: the agency's visit service codes and their visit format
 * (PointCareFormat), discipline and flags.
 */
public final class ServiceCodesQuery extends BaseQuery
{
    /**
     * Loaders append WHERE or ORDER BY right after FROM ServiceCodes, which is why the string ends
     * in a space.
     */
    public static final String SelectServiceCodes = "SELECT ROWID, active, Billable, DCSCID, DeathSCID, Description, Discipline, "
            + "MinExpectedInHomeInMinutes, payable, PHESCID, PointCareFormat, productivitypoints, SCICSCID, sctid, SvcCode, SvcCodeID, "
            + "TransferSCID, VisitType, Haselectronicforms, HasHospiceDeathForm, RequireNarrativeNoteInVisit, IsPrnVisit, "
            + "AllowPatientGoalComments, RequirePatientGoalComments, AllowPatientGoalEdit, RequireInHomeTime, AgencyMedAdmin, "
            + "CompleteWithin5DaysOfAdmit FROM ServiceCodes ";

    public ServiceCodesQuery(IDatabase db)
    {
        super(db);
    }

    public static ServiceCodes fillFromCursor(IQueryResult c)
    {
        // The argument order follows the ServiceCodes constructor. productivitypoints is the only
        // double, ROWID is read as an int, and the many flag columns are read as chars.
        ServiceCodes row = new ServiceCodes(c.getIntAt("ROWID"), c.getCharAt("active"), c.getCharAt("Billable"), c.getIntAt("DCSCID"),
                c.getIntAt("DeathSCID"), c.getStringAt("Description"), c.getStringAt("Discipline"), c.getIntAt("MinExpectedInHomeInMinutes"),
                c.getCharAt("payable"), c.getIntAt("PHESCID"), c.getStringAt("PointCareFormat"), c.getDoubleAt("productivitypoints"),
                c.getIntAt("SCICSCID"), c.getIntAt("sctid"), c.getStringAt("SvcCode"), c.getIntAt("SvcCodeID"), c.getIntAt("TransferSCID"),
                c.getStringAt("VisitType"), c.getCharAt("Haselectronicforms"), c.getCharAt("HasHospiceDeathForm"),
                c.getCharAt("RequireNarrativeNoteInVisit"), c.getCharAt("IsPrnVisit"), c.getCharAt("AllowPatientGoalComments"),
                c.getCharAt("RequirePatientGoalComments"), c.getCharAt("AllowPatientGoalEdit"), c.getCharAt("RequireInHomeTime"),
                c.getCharAt("AgencyMedAdmin"), c.getCharAt("CompleteWithin5DaysOfAdmit"));
        // A freshly read row matches the table, so it starts UNCHANGED.
        row.setLWState(LWBase.LWStates.UNCHANGED);
        return row;
    }

    public static List<ServiceCodes> fillListFromCursor(IQueryResult cursor)
    {
        // getRowCount only presizes the list; moveNext drives the loop, so an empty result gives
        // an empty list.
        List<ServiceCodes> list = new ArrayList<ServiceCodes>(cursor.getRowCount());
        while (cursor.moveNext())
            list.add(fillFromCursor(cursor));
        // The cursor is closed here, so callers get only the list.
        cursor.close();
        return list;
    }

    /**
     * Shared by the lookups by id and by code. The result is closed whether or not a row was
     * found.
     */
    private ServiceCodes loadSingle(IQuery query)
    {
        IQueryResult result = _db.execSingleResult(query);
        // Unlike fillListFromCursor, no moveNext is called before reading, and a result with no
        // rows gives null.
        ServiceCodes row = result.hasRows() ? fillFromCursor(result) : null;
        result.close();
        return row;
    }

    /** Every service code, by code. */
    public List<ServiceCodes> load()
    {
        // Inactive codes are included here, unlike the other two list loaders.
        return fillListFromCursor(_db.execQuery(_db.createQuery(SelectServiceCodes + "ORDER BY SvcCode")));
    }

    public ServiceCodes loadByServiceCodeID(int serviceCodeID)
    {
        IQuery query = _db.createQuery(SelectServiceCodes + "WHERE SvcCodeID = @svccodeid");
        query.addParameter("@svccodeid", serviceCodeID);
        // Returns null when no code has this id.
        return loadSingle(query);
    }

    public ServiceCodes loadByServiceCode(String serviceCode)
    {
        IQuery query = _db.createQuery(SelectServiceCodes + "WHERE SvcCode = @svccode");
        query.addParameter("@svccode", serviceCode);
        // Returns null when no row has this SvcCode.
        return loadSingle(query);
    }

    public List<ServiceCodes> loadActiveServiceCodesByVisitFormat(VisitFormat visitFormat)
    {
        IQuery query = _db.createQuery(SelectServiceCodes + "WHERE active = 'Y' AND PointCareFormat = @format ORDER BY SvcCode");
        // The enum's Code is compared with PointCareFormat; a null visitFormat throws a
        // NullPointerException here before the query is executed.
        query.addParameter("@format", visitFormat.Code);
        return fillListFromCursor(_db.execQuery(query));
    }

    /** The active service codes of a discipline. */
    public List<ServiceCodes> loadForDiscipline(String discipline)
    {
        IQuery query = _db.createQuery(SelectServiceCodes + "WHERE active = 'Y' AND Discipline = @discipline ORDER BY SvcCode");
        // Discipline is compared with the given string as is, and an unmatched discipline gives an
        // empty list.
        query.addParameter("@discipline", discipline);
        return fillListFromCursor(_db.execQuery(query));
    }
}
