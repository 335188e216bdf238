/*
 * Loads MedicalDirectors rows and turns each result row into a MedicalDirectors object marked
 * UNCHANGED. fillListFromCursor reads a whole cursor and closes it, while loadByMedicalDirectorsId
 * fetches at most one director by mdid.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.MedicalDirectors;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains a common set of methods to query the MedicalDirectors table.
 */
public final class MedicalDirectorsQuery extends BaseQuery
{
    /**
     * The aliases equal the names fillFromCursor reads by, and the trailing space lets callers
     * append a WHERE clause.
     */
    public static final String SelectMedicalDirectors = 
        "SELECT ROWID AS ROWID," + 
        "city AS city," + 
        "county AS county," + 
        "firstname AS firstname," + 
        "fullname AS fullname," + 
        "gender AS gender," + 
        "homephone AS homephone," + 
        "lastname AS lastname," + 
        "mdid AS mdid," + 
        "mi AS mi," + 
        "state AS state," + 
        "street AS street," + 
        "workphone AS workphone," + 
        "zip AS zip " + 
        "FROM MedicalDirectors as MD ";

    public MedicalDirectorsQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Expects c positioned on a row; values follow the MedicalDirectors constructor's parameter
     * order, so a new column means changing the SELECT, this call and the constructor together.
     */
    public static MedicalDirectors fillFromCursor(IQueryResult c)
    {
        MedicalDirectors retval = new MedicalDirectors(
            c.getIntAt("ROWID"), 
            c.getStringAt("city"), 
            c.getStringAt("county"), 
            c.getStringAt("firstname"), 
            c.getStringAt("fullname"), 
            c.getCharAt("gender"), 
            c.getStringAt("homephone"), 
            c.getStringAt("lastname"), 
            c.getIntAt("mdid"), 
            c.getCharAt("mi"), 
            c.getStringAt("state"), 
            c.getStringAt("street"), 
            c.getStringAt("workphone"), 
            c.getStringAt("zip"));

        retval.setLWState(LWBase.LWStates.UNCHANGED);

        return retval;
    }

    /**
     * Reads every remaining row and then closes the cursor; no rows gives an empty list.
     */
    public static List<MedicalDirectors> fillListFromCursor(IQueryResult c)
    {
        List<MedicalDirectors> retval = new ArrayList<MedicalDirectors>(c.getRowCount());

        while (c.moveNext()) 
            retval.add(fillFromCursor(c));

        c.close();

        return retval;
    }

    /**
     * A null id returns null without querying; otherwise the result is the director whose mdid
     * matches, or null when no row comes back.
     */
    public MedicalDirectors loadByMedicalDirectorsId(Integer id)
    {
       if(id==null)
           return null;
       
        // convert the SQL string into a SQL statement (IQuery object)
        final IQuery q = _db.createQuery(SelectMedicalDirectors + " where mdid = @mdid");

        // ALWAYS use the parameter methods to set parameters
        // in query, including integers
        q.addParameter("@mdid",id.intValue());

        // execute query & iterate results
        final IQueryResult c = this._db.execSingleResult(q);

        MedicalDirectors retval = null;

        // The cursor is closed whether or not a row was found.
        if(c.hasRows())
            retval = fillFromCursor(c);

        // cursor should always be closed.
        c.close();
        
        return retval;
    }
}
