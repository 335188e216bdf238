package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Vaccines;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Class for interacting with the Vaccines table
/// </summary>
public final class VaccinesQuery extends BaseQuery
{
    /// <summary>
    /// Constant string containing the base select columns
    /// </summary>
    public static final String SelectVaccines = "SELECT v.ROWID AS ROWID,v.active AS active,v.vacdesc AS vacdesc,v.vacid AS vacid,v.vactid AS vactid FROM Vaccines as V ";

    public VaccinesQuery(IDatabase db)
    {
        super(db);
    }

    /// <summary>
    /// Populate a vaccines from the data pointed to by the IQueryResult
    /// </summary>
    public static Vaccines fillFromCursor(IQueryResult row)
    {
        Vaccines lwobject = new Vaccines(row.getIntAt("ROWID")
			,
	 row.getCharAt("active")
			,
	 row.getStringAt("vacdesc")
			,
	 row.getIntAt("vacid")
			,
	 row.getIntAt("vactid")
);

        // Freshly read rows match the database, so they start UNCHANGED rather than NEW or
        // CHANGED.
        lwobject.setLWState(LWBase.LWStates.UNCHANGED);

        return lwobject;
    }

    /// <summary>
    /// Populates a List of Vaccines by advancing through all rows in the IQueryResult
    /// </summary>
    public static List<Vaccines> fillListFromCursor(IQueryResult table)
    {
        List<Vaccines> listVaccines = new ArrayList<Vaccines>(table.getRowCount());

        while (table.moveNext())
            listVaccines.add(fillFromCursor(table));

        // The cursor is closed here, so callers must not read it again after this call.
        table.close();

        return listVaccines;
    }
	 
	public List<Vaccines> loadActive()
	{
		// Only vaccines that are active themselves and whose vaccine type is also active ('Y') are
		// returned. A vaccine with no matching vaccinetypes row is dropped by the inner join.
		String sql = SelectVaccines + "inner join vaccinetypes as vt on vt.vactid = v.vactid where vt.active = 'Y' and v.active = 'Y'";
		
        IQuery q = _db.createQuery(sql);
        IQueryResult table = _db.execQuery(q);
        return fillListFromCursor(table);
    }

    public Vaccines loadByVacid(int vacid)
    {
        String sql = SelectVaccines + "where vacid = @vacid";

		IQuery q = _db.createQuery(sql);
        q.addParameter("@vacid",vacid);
        IQueryResult table = _db.execSingleResult(q);
        Vaccines lwobject = null;
        // Returns null when no vaccine has this vacid. The result is closed in both cases.
        if (table.hasRows()) {
            lwobject = fillFromCursor(table);
        }
        table.close();
        
        return lwobject;
    }

}
