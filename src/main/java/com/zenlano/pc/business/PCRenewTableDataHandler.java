/*
 * Wraps each table the parent handler writes in its own transaction, opened in startTable and
 * committed in finishWritingTable, so the two calls must come in that order.
 */
package com.zenlano.pc.business;

import com.zenlano.business.SchemaManager;
import com.zenlano.interfaces.IDatabase;

import java.io.IOException;
import java.util.List;

public class PCRenewTableDataHandler extends PCFalconTableDataHandler
{
    PCRenewTableDataHandler(IDatabase db, SchemaManager schemaManager) throws IOException
    {
        super(db, schemaManager);
    }

    @Override
    public void startTable(String table, List<String> columns)
    {
        // Opened before the parent starts the table, so every row it writes falls inside this
        // transaction.
        _db.beginTransaction(false);
        super.startTable(table, columns);
    }
    
    @Override
    public void finishWritingTable(String fullTableName)
    {
        super.finishWritingTable(fullTableName);
        Settings.DB_LASTRENEWTABLE.setValue(fullTableName);
        _db.commitTransaction();
    }
}
