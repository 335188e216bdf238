/*
 * Reads rows of the AnatomicalLocations table into AnatomicalLocations objects. Each lookup adds a
 * WHERE clause, and optionally an ORDER BY, to the shared SELECT text. It binds named parameters
 * and runs the query on the database given to the constructor. fillListFromCursor then builds one
 * object per row with fillFromCursor and closes the result. Every lookup is limited to a single
 * version value.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.wounds.AnatomicalLocations;

import java.util.ArrayList;
import java.util.List;

public class AnatomicalLocationsQuery extends BaseQuery {

    /**
     * The column aliases match the names fillFromCursor reads. Version is selected but is not
     * passed to the constructor. The trailing space lets callers append clauses.
     */
    public static final String SelectAnatomicalLocations = 
            "SELECT ROWID AS ROWID,Active AS Active,BoundingBox AS BoundingBox,Description AS Description,Gender AS Gender,Hierarchy AS Hierarchy,HierarchyLevel AS HierarchyLevel,ImageName AS ImageName,LocationID AS LocationID,Parent AS Parent,ShortDescription AS ShortDescription,HighLevelX AS HighLevelX,HighLevelY AS HighLevelY,Version AS Version" +
            " FROM AnatomicalLocations as AL "; //SPACE at end!!!

    public AnatomicalLocationsQuery(IDatabase db) {
        super(db);
    }
    
    /**
     * Maps the current row to an object and marks it UNCHANGED, so it counts as loaded rather than
     * pending a save. It neither advances nor closes the result, so the caller must position it
     * first.
     */
    static public AnatomicalLocations fillFromCursor(IQueryResult cur) {
        AnatomicalLocations obj = 
                new AnatomicalLocations( 
                   cur.getIntAt("ROWID"),
                   cur.getCharAt("Active"),
                   cur.getStringAt("BoundingBox"),
                   cur.getStringAt("Description"),
                   cur.getCharAt("Gender"),
                   cur.getStringAt("Hierarchy"),
                   cur.getIntAt("HierarchyLevel"),
                   cur.getStringAt("ImageName"),
                   cur.getIntAt("LocationID"),
                   cur.getStringAt("Parent"),
                   cur.getStringAt("ShortDescription"),
                   cur.getIntAt("HighLevelX"),
                   cur.getIntAt("HighLevelY")
             );
        obj.setLWState(LWBase.LWStates.UNCHANGED);
        return obj;
    }

    /**
     * Advances with moveNext from the current position, so a fresh result yields every row. The
     * list is pre-sized from getRowCount. The result is closed before returning, so callers must
     * not use it afterwards. An empty result gives an empty list, never null.
     */
    static public List<AnatomicalLocations> fillListFromCursor(IQueryResult cur) {
        List<AnatomicalLocations> list = new ArrayList<AnatomicalLocations>(cur.getRowCount());
        while (cur.moveNext()) {
            list.add(fillFromCursor(cur));
        }
        cur.close();
        return list;
    }

    // Return all locations of the given version
    public List<AnatomicalLocations> getAll(String version) {
        final IQuery query = _db.createQuery( 
        SelectAnatomicalLocations + 
        " WHERE version = @version");
        query.addParameter("@version", version);
        
        IQueryResult cur = _db.execQuery(query);
        return fillListFromCursor(cur);
    }

    public AnatomicalLocations getByHierachy(String version, String Hierarchy) {
        final IQuery query = _db.createQuery( 
        SelectAnatomicalLocations + 
        " WHERE hierarchy = @hierarchy AND version = @version");
        query.addParameter("@hierarchy", Hierarchy);
        query.addParameter("@version", version);
        
        IQueryResult cur = _db.execQuery(query);
        List<AnatomicalLocations> list = fillListFromCursor(cur);
        // Returns null when no row matches. If several rows share the hierarchy and version, the
        // query has no ORDER BY, so this code does not fix which row comes first.
        return (list.isEmpty()) ? null : list.get(0);
        
    }

    public List<AnatomicalLocations> getByParent(String version, String Parent) {
        final IQuery query = _db.createQuery( 
        SelectAnatomicalLocations + 
        " WHERE parent = @parent AND version = @version");
        query.addParameter("@parent", Parent);
        query.addParameter("@version", version);
        
        IQueryResult cur = _db.execQuery(query);
        return fillListFromCursor(cur);
        
    }
    
    /**
     * This returns the results in a predetermined order based on the gender 
     * passed in: male (or no gender) sorts 'M' first, any other gender sorts 'F' first.
     */
    public List<AnatomicalLocations> getByParentOrderByGender(String version, String Parent, Character priorLocationContentGender) {
        // The CASE gives each Gender value a rank, and rows sort by that rank in ascending order.
        String orderByGenderExpression = " ORDER BY (CASE ";        
        // Example: for 'F', rows with Gender 'F' rank 1, 'A' rank 2, 'M' rank 3, and any other
        // value such as 'X' ranks 100. Rows therefore come out F, A, M, then the rest. Rows of
        // equal rank have no guaranteed order.
        if( priorLocationContentGender == null || priorLocationContentGender.charValue() == 'M')
        {
            orderByGenderExpression += "WHEN GENDER = 'M' THEN 1 WHEN GENDER = 'A' THEN 2 WHEN GENDER = 'F' THEN 3 ELSE 100 END)";
        }
        else
        {
            orderByGenderExpression += "WHEN GENDER = 'F' THEN 1 WHEN GENDER = 'A' THEN 2 WHEN GENDER = 'M' THEN 3 ELSE 100 END)";
        }
        final IQuery query = _db.createQuery( 
        SelectAnatomicalLocations + 
        " WHERE parent = @parent AND version = @version"+
        orderByGenderExpression);
        query.addParameter("@parent", Parent);
        query.addParameter("@version", version);
        
        IQueryResult cur = _db.execQuery(query);
        return fillListFromCursor(cur);
        
    }
}
