/*
 * Declares where a save point writes patient table rows: startTable or startTablePatientID names a
 * table by episode or patient id, addToPendingInsertSQL passes a row as matching column and value
 * arrays, and finishWritingTable ends it by name.
 */
package com.zenlano.pc.interfaces;

import com.zenlano.interfaces.IColumnInfo;
import com.zenlano.interfaces.ISchema;

/**
 * Writes rows of patient tables into a save point (RestoreTable).
 */
public interface ISavePointTableDataHandler
{
    public void startTable(String tableName, int epiid);

    public void startTablePatientID(String tableName, int patientID);

    public void addToPendingInsertSQL(String tableName, IColumnInfo[] columns, String[] values);

    public void finishWritingTable(String tableName);

    public int getEpiid();

    public ISchema getDBSchema();
}
