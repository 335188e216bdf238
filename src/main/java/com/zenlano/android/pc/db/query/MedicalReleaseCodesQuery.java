package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.MedicalReleaseCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains a common set of methods to query the MedicalReleaseCodes table.
 */
public final class MedicalReleaseCodesQuery extends BaseQuery
{
    /**
     * Public so other classes can reuse it; the trailing space lets a WHERE clause be appended.
     */
    public static final String SelectMedicalReleaseCodes = 
        "SELECT ROWID AS ROWID," + 
        "active AS active," + 
        "Code AS Code," + 
        "Description AS Description " + 
        "FROM MedicalReleaseCodes as MRC ";

    public MedicalReleaseCodesQuery(IDatabase db)
    {
        super(db);
    }

    public static MedicalReleaseCodes fillFromCursor(IQueryResult c)
    {
        // Code is read as a single char, matching the char parameter of loadByCode.
        MedicalReleaseCodes retval = new MedicalReleaseCodes(
            c.getIntAt("ROWID"), 
            c.getCharAt("active"), 
            c.getCharAt("Code"), 
            c.getStringAt("Description"));

        retval.setLWState(LWBase.LWStates.UNCHANGED);

        return retval;
    }

    public static List<MedicalReleaseCodes> fillListFromCursor(IQueryResult c)
    {
        List<MedicalReleaseCodes> retval = new ArrayList<MedicalReleaseCodes>(c.getRowCount());

        while (c.moveNext()) 
            retval.add(fillFromCursor(c));

        c.close();

        return retval;
    }

    /**
     * Returns every row with this code, active or not, as a list; no match gives an empty list.
     */
    public List<MedicalReleaseCodes> loadByCode(char code)
    {
        // convert the SQL string into a SQL statement (IQuery object)
        final IQuery q = _db.createQuery(SelectMedicalReleaseCodes + " where Code = @code");

        // ALWAYS use the parameter methods to set parameters
        // in query, including integers
        q.addParameter("@code",code);

        // execute query & iterate results
        final IQueryResult c = this._db.execQuery(q);

        return fillListFromCursor(c);  
    }
    
    /**
     * Only rows whose active value is exactly 'Y' are returned; any other value is excluded.
     */
    public static List<MedicalReleaseCodes> loadAllActive(IDatabase db)
    {
        // include only records that are active
        IQuery q = db.createQuery(SelectMedicalReleaseCodes + " WHERE (active = 'Y')");
        final IQueryResult c = db.execQuery(q);
        
        return fillListFromCursor(c);  
    }
}
