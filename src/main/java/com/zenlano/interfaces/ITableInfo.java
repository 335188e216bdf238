/*
 * Describes one table for storage and sync: name, columns, indexes, full-text search schema,
 * owning database, sync direction, and the enum rules used when selecting rows to transmit and
 * deleting them on send or receive.
 */
package com.zenlano.interfaces;

import java.util.List;
import java.util.Map;

public interface ITableInfo
{
    public String getTableName();
    public List<IColumnInfo> getColumns();
    public IColumnInfo getColumnInfo(String name);
    public TableType getTabletype();

    public TXSelect getTxSelect();
    public TXDelete getTxDelete();
    public RXDelete getRxDelete();

    public SyncType getTableSync();
    public TableDB getTableDB();
    public boolean isMemberOfSet(String setName);
    public Map<String, String> getIndexes();
    
    public FTSSchema getFTSSchema();
    public boolean isFTSEnabled();
    public boolean sendExplicitNulls();

    public enum TableType { CLIENT, LOOKUP, LOCAL, PERSISTANT, EXTERNAL, GLOBAL }
    
    public enum TXSelect
    { 
        UNDEFINED,
        ALL,
        DONE,
        VISITS_WITH_CSVID,
        CHANGED_VISITS,
        CHANGED_RECORDS
    }
    
    public enum TXDelete
    {
        UNDEFINED,
        ALL,
        DONE,
        DONE_EPI,
        VISITS_WITH_CSVID,
        CHANGED_RECORDS,
        CHANGED_VISITS,
        SOFT_DELETE
    }
    
    public enum RXDelete
    {
        UNDEFINED,
        ALL,
        EPI,
        EPI_NOT_PAUSED,
        VISIT_STATUS,
		//Delete by agent assigned to patient
        PATIENTID
    }
    
    public enum SyncType { Send, Recieve, Both, Neither }
    public enum TableDB
    { 
        Main, 
        ICD;

        /**
         * Matches dbName exactly and case-sensitively against constant names: "ICD" gives ICD,
         * "icd" gives null; a null dbName throws NullPointerException.
         */
        public static TableDB getTableDBByName(String dbName)
        {
            for (TableDB x : values())
                if (dbName.equals(x.name()))
                    return x;

            // No match returns null instead of throwing, so callers must check it.
            return null;
        }
    }   
}
