/*
 * Adds a step after a downloaded table is written. Once the base handler finishes a table named
 * Physician, in any letter case, PhysicianQuery runs its post-download processing on the same
 * database.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.PhysicianQuery;
import com.zenlano.business.FalconTableDataHandler;
import com.zenlano.business.SchemaManager;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IDatabase;

import java.io.IOException;

public class PCFalconTableDataHandler extends FalconTableDataHandler 
{
    PCFalconTableDataHandler(final IDatabase db, final SchemaManager schemaManager) throws IOException
    {
        super(db, schemaManager);
    }

    @Override
    public void finishWritingTable(final String table)
    {
        // The base class finishes the table first, so the extra processing sees the completed
        // table.
        super.finishWritingTable(table);
        
        if (table.equalsIgnoreCase("Physician"))
        {
            Logger.verbose("Indexing", "Performing special processing for the Physician table");
            new PhysicianQuery(this._db).performPostDownloadProcessing();
        }
    }

}
