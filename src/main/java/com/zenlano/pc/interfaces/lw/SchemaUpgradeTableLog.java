/*
 * Logs a schema change for one table column: the table and column names, a date, the previous and
 * new schema numbers, and an integer synced value. It can be built empty and filled through
 * setters, or built whole. Each setter assigns and then calls updateLWState. Only the two name
 * setters call checkLength first, both with a limit of 100.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class SchemaUpgradeTableLog extends LWBase
{

    private Long _ROWID;
    private String _ColumnName;
    private HDateTime _Date;
    private Integer _NewSchema;
    private Integer _PreviousSchema;
    private Integer _Synced;
    private String _TableName;

    public SchemaUpgradeTableLog()
    {
    }

    /**
     * Parameters follow field order, so TableName comes last and NewSchema comes before
     * PreviousSchema. Those two are both Integer, so swapping them compiles without error.
     */
    public SchemaUpgradeTableLog(Long ROWID, String ColumnName, HDateTime Date, Integer NewSchema, Integer PreviousSchema, Integer Synced, String TableName)
    {
        _ROWID = ROWID;
        _ColumnName = ColumnName;
        _Date = Date;
        _NewSchema = NewSchema;
        _PreviousSchema = PreviousSchema;
        _Synced = Synced;
        _TableName = TableName;
    }
    public Long getROWID() { return _ROWID; }
    public void setROWID(Long myROWID) {_ROWID = myROWID; updateLWState(); }

    public String getColumnName() { return _ColumnName; }
    public void setColumnName(String myColumnName) {checkLength("ColumnName", 100, myColumnName); _ColumnName = myColumnName; updateLWState(); }

    public HDateTime getDate() { return _Date; }
    public void setDate(HDateTime myDate) {_Date = myDate; updateLWState(); }

    public Integer getNewSchema() { return _NewSchema; }
    public void setNewSchema(Integer myNewSchema) {_NewSchema = myNewSchema; updateLWState(); }

    public Integer getPreviousSchema() { return _PreviousSchema; }
    public void setPreviousSchema(Integer myPreviousSchema) {_PreviousSchema = myPreviousSchema; updateLWState(); }

    public Integer getSynced() { return _Synced; }
    public void setSynced(Integer mySynced) {_Synced = mySynced; updateLWState(); }

    public String getTableName() { return _TableName; }
    public void setTableName(String myTableName) {checkLength("TableName", 100, myTableName); _TableName = myTableName; updateLWState(); }

}
