/*
 * Reads any two-column lookup table whose table, key column and description column names are set
 * in the constructor. loadAll and loadByActive build SQL text from those names with String.format
 * and run it raw. fillListFromCursor then reads each row by position, key first and description
 * second. When no key column is given, the query selects a literal null in its place, every ID
 * becomes 0, and rows are sorted by description instead of by key.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PCLookupTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic query capabilities to be used with any PCLookupTable queries
 * Note: These tables do not follow the same pattern with all other HLWBase
 * tables and thus are defined here as a sub-class of BaseQuery.
 */
public final class PCLookupTableQuery extends BaseQuery {    
    /**
     * These names are spliced into the SQL text, not bound as parameters, so they must be valid
     * identifiers in the target table.
     */
    protected String _tableName;
    protected String _pkColumnName;
    protected String _descColumnName;
    
    public PCLookupTableQuery(IDatabase db, String tableName, String pkColumn, String descColumn) {
    	super(db);
        _tableName     = tableName;
        _pkColumnName   = pkColumn;
        _descColumnName = descColumn;    
    }

    public PCLookupTable fillFromCursor(IQueryResult cursor) 
    {    
    	PCLookupTable lw = new PCLookupTable();
        // A null key column name forces the ID to 0 without reading column 0.
        lw.setID(_pkColumnName != null ? cursor.getIntAt(0).intValue() : 0);
        lw.setDescription(cursor.getStringAt(1));
        return lw;        
    }

    public List<PCLookupTable> fillListFromCursor(IQueryResult cursor) {
        List<PCLookupTable> list = new ArrayList<PCLookupTable>(cursor.getRowCount());
        // Both paths close the cursor. The early return skips the loop when the result is empty.
        if (!cursor.hasRows()) {
            cursor.close();
            return list;
        }
    
        int i=0;
        while(cursor.moveNext()) {
            // i always equals the list size here, so this appends at the end.
            list.add(i++, fillFromCursor(cursor));
        }
        cursor.close();
        return list;
    }
    
    public List<PCLookupTable> loadByActive() {
        StringBuilder sb = new StringBuilder();
        
        if (_pkColumnName == null) {
            // For table T and description column D, this yields "SELECT null, D FROM T WHERE
            // active='Y' ORDER BY D ASC".
            sb.append(String.format("SELECT null, %s FROM %s WHERE active='Y' ORDER BY %s ASC" ,_descColumnName, _tableName, _descColumnName));
        } else {
            sb.append(String.format("SELECT %s, %s FROM %s WHERE active='Y' ORDER BY %s" ,_pkColumnName, _descColumnName, _tableName, _pkColumnName));
        }        
        return fillListFromCursor(_db.execRawQuery(sb.toString()));
    }
    
    public List<PCLookupTable> loadAll() {
        StringBuilder sb = new StringBuilder();
        
        if (_pkColumnName == null) {
            sb.append(String.format("SELECT null, %s FROM %s ORDER BY %s ASC" ,_descColumnName, _tableName, _descColumnName));
        } else {
            // Same as loadByActive but with no active filter, so inactive rows are included.
            sb.append(String.format("SELECT %s, %s FROM %s ORDER BY %s" ,_pkColumnName, _descColumnName, _tableName, _pkColumnName));
        }        
        return fillListFromCursor(_db.execRawQuery(sb.toString()));
    }
}
