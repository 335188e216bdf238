package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.IMedication;
import com.zenlano.pc.interfaces.lw.Medications;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains a common set of methods to query the Medications table.
 */
public final class MedicationsQuery extends BaseQuery
{
    /**
     * No ROWID is selected, so loaded Medications carry no row id. CategoryID is selected but
     * fillFromCursor does not read it.
     */
    public static final String SelectMedications = 
        "SELECT active AS active," + 
        "CategoryID AS CategoryID," + 
        "Description AS Description," + 
        "MedID AS MedID " + 
        "FROM Medications as M ";

    public MedicationsQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Builds the object from active, Description and MedID only.
     */
    public static Medications fillFromCursor(IQueryResult c)
    {
        Medications retval = new Medications(
            c.getCharAt("active"), 
            c.getStringAt("Description"), 
            c.getIntAt("MedID"));

        retval.setLWState(LWBase.LWStates.UNCHANGED);

        return retval;
    }

    public static List<Medications> fillListFromCursor(IQueryResult c)
    {
        List<Medications> retval = new ArrayList<Medications>(c.getRowCount());

        while (c.moveNext()) 
            retval.add(fillFromCursor(c));

        c.close();

        return retval;
    }
    
    /**
     * This returns the name of a medication with a matching ID
     * @param db
     * @param medId
     * @return null if not found 
     */
    public static String getMedicationName(IDatabase db, int medId)
    {
        // Null is returned when no row has this MedID.
        final IQuery query = db.createQuery(SelectMedications + " where MedID = @medid");
        query.addParameter("@medid",medId);
        final IQueryResult rd = db.execSingleResult(query);
        String ret = null;
        
        if (rd.hasRows())
            ret = rd.getStringAt("Description");
        
        rd.close();
        return ret;
    }

    /**
     * If the second character is '*', only the first character is used as a prefix: "a*" gives
     * "a%". Otherwise the whole text is matched anywhere: "asp" gives "%asp%". An empty string
     * gives "%%", which matches every active medication.
     */
    public static List<Medications> getBySearch(IDatabase db, String seachString)
    {
    	final char []charArray = seachString.toCharArray();
    	String wildcard = "%";
    	// a '*' as second character searches by the first character as prefix
    	if (charArray.length >= 2 && charArray[1] == '*')
    	{
    	    wildcard = Utilities.escapeLikeClauseText(String.valueOf(charArray[0])) + "%";
    	}
    	else
    	{
    		wildcard += Utilities.escapeLikeClauseText(seachString) + "%";
    	}

        // The LIKE uses '~' as its escape character, so the text escaped above must be escaped
        // with that same character.
        final IQuery query = db.createQuery(
                SelectMedications + " " +
                " WHERE Description LIKE @searchTerm ESCAPE '~' " + 
                " AND active='Y'" +
                " ORDER BY Description");
        
        query.addParameter("@searchTerm",wildcard);
        final IQueryResult rd = db.execQuery(query);
        return fillListFromCursor(rd);
    }

    public IMedication getMedication(int medicationId)
    {
        final IQuery q = this._db.createQuery(SelectMedications + " WHERE MedID = @medicationId");
        q.addParameter("@medicationId", medicationId);
        IQueryResult rd = null;
        // The finally block closes the cursor even when filling throws.
        try
        {
            rd = this._db.execSingleResult(q);
            if (!rd.hasRows())
                return null;
            return MedicationsQuery.fillFromCursor(rd);
        }
        finally
        {
            if(rd != null)
                rd.close();
        }
    }
    
    /**
     * Check if an active medication exists whose description contains the search string.
     * @param db
     * @param seachString : NOTE: no check is done for wildcard format
     * @return true if a medication is found matching the search string
     */
    public static boolean medExists(IDatabase db, String seachString)
    {
        // LIMIT 1 stops at the first active match, since only presence is needed. The text is
        // matched anywhere in Description.
        final IQuery query = db.createQuery(
                "SELECT 1 FROM Medications" + 
                " WHERE Description LIKE @searchTerm ESCAPE '~' " +
                " AND active='Y'" +
                " LIMIT 1");
        
        query.addParameter("@searchTerm",("%" + Utilities.escapeLikeClauseText(seachString) + "%"));
        final IQueryResult rd = db.execSingleResult(query);
        boolean retval =  rd.hasRows();
        rd.close();

        return retval;
    }
}
