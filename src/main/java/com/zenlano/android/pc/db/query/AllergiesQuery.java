/*
 * Looks up allergy entries, either by a user's search text, by exact description, or as whole
 * lists sorted by description. Each load adds a clause to the shared SELECT, and
 * fillListFromCursor or the single-row path turns rows into Allergies objects marked UNCHANGED.
 * The search and active-only loads keep rows flagged 'Y'. getAllergy and loadAll also return
 * inactive entries.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Allergies;

import java.util.ArrayList;
import java.util.List;

public final class AllergiesQuery extends BaseQuery
{
    /**
     * AllergyID serves as the key here; no ROWID is selected.
     */
    public static final String SelectAllergies = "SELECT active AS active,AllergyID AS AllergyID,Description AS Description FROM Allergies as A ";
    
    public AllergiesQuery(IDatabase db) { super(db); }
    
    public static Allergies fillFromCursor(IQueryResult qry)
    {
            Allergies result = new Allergies(
	            qry.getCharAt("active"),
	            qry.getIntAt("AllergyID"),
	            qry.getStringAt("Description")

);
    	result.setLWState(LWBase.LWStates.UNCHANGED);
    	return result;
    }
    
    public static List<Allergies> fillListFromCursor(IQueryResult qry)
    {
        List<Allergies> returnList = new ArrayList<Allergies>(qry.getRowCount());
        while (qry.moveNext())
        {
            returnList.add(fillFromCursor(qry));
        }
        qry.close();
        
        return returnList;
    }

    
    public static List<Allergies> getBySearch(final IDatabase db, final String searchTerm)
    {
   		// A null searchTerm throws NullPointerException at endsWith.
   		String searchValue;
   		// A trailing "*" means a prefix search; otherwise match anywhere in the description
   		if (searchTerm.endsWith("*"))
   			searchValue = Utilities.escapeLikeClauseText(searchTerm.substring(0,searchTerm.length() - 1)) + "%";
   		else
   			searchValue = "%" + Utilities.escapeLikeClauseText(searchTerm) + "%";


    	// ESCAPE '~' makes '~' the escape character in the bound pattern, which the text from
    	// escapeLikeClauseText is placed into.
    	final String whereSearch = " WHERE (Description LIKE @search ESCAPE '~' ) " +
    				               "AND (active='Y') ORDER BY Description";
    	IQuery query = db.createQuery(SelectAllergies + whereSearch);
    	
    	query.addParameter("@search", searchValue);
    	
    	return fillListFromCursor(db.execQuery(query));
    }
    
    public Allergies getAllergy(String allergyName)
    {
    	// An exact match on Description that ignores the active flag. It returns the first row the
    	// single result gives, or null when none match.
    	final String whereSearch = " WHERE Description=@allergyName";
    	IQuery query = _db.createQuery(SelectAllergies + whereSearch);
    	query.addParameter("@allergyName", allergyName);
    	
    	Allergies result = null;
    	IQueryResult qry = _db.execSingleResult(query);
    	if (qry.hasRows())
    	{
    		result = fillFromCursor(qry);
    	}
    	qry.close();
        
        return result;
    }

    /**
     * Loads all the active Allergies records from the database 
     */
    public static List<Allergies> loadAllActive(final IDatabase db)
    {
        IQuery query = db.createQuery(SelectAllergies + " WHERE (active = 'Y') ORDER BY Description");

        return fillListFromCursor(db.execQuery(query));
    }

    /**
     * Loads all the Allergies records from the database 
     */
    public static List<Allergies> loadAll(final IDatabase db)
    {
        // Inactive allergies are included here, unlike loadAllActive.
        IQuery query = db.createQuery(SelectAllergies + " ORDER BY Description");

        return fillListFromCursor(db.execQuery(query));
    }

}
