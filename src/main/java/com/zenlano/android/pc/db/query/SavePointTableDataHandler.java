package com.zenlano.android.pc.db.query;

import com.zenlano.business.FalconTableDataHandler;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IColumnInfo;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISchema;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCSchemaManager;
import com.zenlano.pc.interfaces.ISavePointTableDataHandler;
import com.zenlano.pc.interfaces.lw.RestoreTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Used to place DB data into SavePoint table
 *
 */
public class SavePointTableDataHandler
        extends FalconTableDataHandler
        implements  ISavePointTableDataHandler
{
    private int _epiid;
    private int _patientID;

    /**
     * Constructor
     * @param db
     */
    public SavePointTableDataHandler(IDatabase db) throws IOException
    {
        super(db, new PCSchemaManager(db, BusinessApplication.getApplication().getSchema()), 2048);
    }


    /**
     * Not supported; use startTable(String tableName, int epiid) instead.
     */
    @Override
    @Deprecated
    public void startTable(String tableName, List<String> columnNames) {
        // Always throws, so every save point goes through an overload that records an episode or
        // patient id.
        throw new RuntimeException();
    }

    /**
     * Start the table (retrieve all the columns)
     * @param tableName
     * @param epiid
     */
    @Override
    public void startTable(String tableName, int epiid) {
        List<String> columns = getColumnNames(tableName);
        // Only the episode id is set here; _patientID keeps its last value and is written with
        // every row.
        _epiid = epiid;
        super.startTable(tableName, columns);
        // Existing restore rows for this table and episode are deleted first, so the save point
        // replaces them rather than adding to them.
        RestoreTableQuery.deleteRestorePointEpiId(_db, tableName, epiid);
    }

    /**
     * Start the table (retrieve all the columns)
     * @param tableName
     * @param patientID
     */
    @Override
    public void startTablePatientID(String tableName, int patientID)
    {
        List<String> columns = getColumnNames(tableName);
        // Only the patient id is set here; _epiid keeps its last value and is written with every
        // row.
        _patientID = patientID;
        super.startTable(tableName, columns);
        // Existing restore rows for this table and patient are deleted first, so the save point
        // replaces them.
        RestoreTableQuery.deleteRestorePointPatientID(_db, tableName, patientID);
    }

    /**
     * Get the column names for the specified table
     * @param tableName
     * @return
     */
    private List<String> getColumnNames(String tableName) {
        // Every column in the schema's table definition is included, in schema order.
        final List<IColumnInfo> columns = _dbSchema.getTable(tableName).getColumns();
        final List<String> columnsList = new ArrayList<String>(columns.size());

        for (IColumnInfo columnInfo : _dbSchema.getTable(tableName).getColumns())
        {
            columnsList.add(columnInfo.getColumnName());
        }

        return columnsList;
    }

    /**
     * The actual process of writing the SQL statements (to table)
     * @param rowSQL
     */
    private void writeSQLtoDB(String rowSQL)
    {
        // Each flushed batch becomes one RestoreTable row, tagged with the current episode,
        // patient and table name.
        final RestoreTable rt = new RestoreTable();

        rt.setepiid(_epiid);
        rt.setPatientID(_patientID);
        rt.setrestorestring(rowSQL);
        rt.settablename(_tableName);

        RestoreTableQuery.saveLW(_db, rt);
    }

    /**
     * Write the buffered contents of this._multiSQL to the restore table.
     */
    @Override
    protected void writeBufferedRowsToDB()
    {
        // Only write when there is SQL to write
        if(_multiSQL.length() > _insertPrefixLen)
        {
            // The stored string includes the insert prefix, so each restore row is a complete
            // statement.
            final String sql = _multiSQL.toString();
            writeSQLtoDB(sql);

            _bufferedRowsInMultiSQL = 0; // reset the counter to 0
            _multiSQL.setLength(_insertPrefixLen); // reset the buffer back to _insertPrefix length. The length will snap back up if it needs to expand

            // If the buffer got to big, log a message for tracking
            if(_multiSQL.capacity() > _previousMultiSQLCapacity)
            {
                Logger.info("SavePoint", "SQL buffer grew from " + _previousMultiSQLCapacity + " to " + _multiSQL.capacity());
                // Remembering the new capacity means growth is logged once per increase, not on
                // every flush.
                _previousMultiSQLCapacity = _multiSQL.capacity();
            }
        }

    }

    /**
     * Return the current EpiId
     * @return
     */
    @Override
    public int getEpiid() { return _epiid;}


    /**
     * Returns our ISchema instance
     * @return
     */
    @Override
    public ISchema getDBSchema() {return _dbSchema;}
}
