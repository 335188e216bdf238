/*
 * Overrides the three writing steps of the base handler. Every row is recorded in a list before
 * the insert path is taken. Without insertIntoDB, startTable and finishWritingTable are skipped as
 * well, so the INSERT buffer is never opened or flushed.
 */
package com.zenlano.business;

import com.zenlano.interfaces.IColumnInfo;
import com.zenlano.interfaces.IDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data handler of the sync test: keeps every downloaded row of UnitTestData and
 * UnitTestDataWithNulls in the caller's lists, and writes them to the database only when told to.
 */
public class FalconTableTestDataHandler extends FalconTableDataHandler
{
    private final List<List<Object>> _rows;
    private final List<List<Object>> _rowsWithNulls;
    private final boolean _insertIntoDB;

    public FalconTableTestDataHandler(IDatabase db, SchemaManager schemaManager, List<List<Object>> rows,
                                      List<List<Object>> rowsWithNulls, boolean insertIntoDB)
    {
        super(db, schemaManager);
        _rows = rows;
        _rowsWithNulls = rowsWithNulls;
        _insertIntoDB = insertIntoDB;
    }

    @Override
    public void startTable(String tableName, List<String> columnNames)
    {
        if (_insertIntoDB)
            super.startTable(tableName, columnNames);
    }

    @Override
    public void addToPendingInsertSQL(String tableName, IColumnInfo[] columns, String[] values)
    {
        // The name is matched ignoring case, and rows of any other table go to _rows.
        List<List<Object>> target = tableName.equalsIgnoreCase("UnitTestDataWithNulls") ? _rowsWithNulls : _rows;
        // Each row becomes its own modifiable list, with null values kept as null.
        target.add(new ArrayList<Object>(Arrays.asList((Object[]) values)));
        // The row is recorded even if the insert that follows throws.
        if (_insertIntoDB)
            super.addToPendingInsertSQL(tableName, columns, values);
    }

    @Override
    public void finishWritingTable(String tableName)
    {
        if (_insertIntoDB)
            super.finishWritingTable(tableName);
    }
}
