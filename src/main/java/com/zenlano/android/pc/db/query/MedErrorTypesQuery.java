/*
 * Reads MedErrorTypes rows into MedErrorTypes objects, either all rows or only those flagged
 * active. No save methods exist here, so the UNCHANGED state set on load is never used for
 * writing.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.MedErrorTypes;

import java.util.ArrayList;
import java.util.List;

public final class MedErrorTypesQuery extends BaseQuery
{

    public MedErrorTypesQuery(IDatabase db)
    {
        super(db);
    }
    
    public static final String SelectMedErrorTypes = "SELECT ROWID AS ROWID,active AS active,Description AS Description,TypeID AS TypeID FROM MedErrorTypes as MET ";
    

    public static MedErrorTypes fillFromCursor(IQueryResult reader)
    {
        // The active flag is kept as a raw character rather than converted to a boolean.
        MedErrorTypes iObject = new MedErrorTypes(reader.getIntAt("ROWID"), reader.getCharAt("active"), reader.getStringAt("Description"), reader.getIntAt("TypeID"));
        iObject.setLWState(LWBase.LWStates.UNCHANGED);
        
        return iObject;
    }

    public static List<MedErrorTypes> fillListFromCursor(IQueryResult reader)
    {
        List<MedErrorTypes> lst = new ArrayList<MedErrorTypes>(reader.getRowCount());
        // Returns an empty list when there are no rows, and closes the reader either way.
        while (reader.moveNext())
            lst.add(fillFromCursor(reader));
        
        reader.close();
        return lst;
    }
    
    public List<MedErrorTypes> loadAll()
    {
        IQuery command = _db.createQuery(SelectMedErrorTypes);
        IQueryResult reader = _db.execQuery(command);
        return fillListFromCursor(reader);        
    }

    public List<MedErrorTypes> loadAllActive()
    {
        // Only rows whose active character is exactly 'Y' match; any other value is treated as
        // inactive.
        IQuery command = _db.createQuery(SelectMedErrorTypes + " where active = 'Y'");
        IQueryResult reader = _db.execQuery(command);
        return fillListFromCursor(reader);        
    }
}
