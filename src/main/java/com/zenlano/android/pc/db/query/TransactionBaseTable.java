package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.pc.constants.TransactionType;

/**
 * Counts rows by transaction type for any table with epiid and transtype columns.
 */
public class TransactionBaseTable extends BaseQuery
{
    /**
     * Concatenated straight into SQL, so it must be a plain table name, not user input.
     */
    final protected String _tablename;
    
    public TransactionBaseTable(IDatabase database, String tablename)
    {
        super(database);
        _tablename = tablename;
    }

    /**
     * Counts every row whose transtype differs from Unchanged, so adds are counted as well as
     * edits.
     */
    public int countModifiedRecordsByEpiid(int epiid)
    {
        IQuery query = _db.createQuery("SELECT COUNT(*) FROM " + _tablename + " WHERE (epiid = @epiid) AND (transtype != @transtype)");
        query.addParameter("@epiid", epiid);
        query.addParameter("@transtype", TransactionType.Unchanged.Code);
        
        return _db.execIntScalar(query);
    }
    
    /**
     * Return the number of "Add" transactions for a given episode.
     * 
     * @param epiid Episode Id to count the new records for.
     * @return the number of added records
     */
    public int countAddedRecordsByEpiid(int epiid)
    {
        IQuery query = _db.createQuery("SELECT COUNT(*) FROM " + _tablename + " WHERE (epiid = @epiid) AND (transtype = @transtype)");
        query.addParameter("@epiid", epiid);
        query.addParameter("@transtype", TransactionType.Add.Code);
        
        return _db.execIntScalar(query);
    }
}
