/*
 * Holds one schema table's settings plus the columns, indexes and full-text setup that Schema adds
 * as it reads the lines under that table. The adders are package-private, so only same-package
 * code fills a table; readers get the collections through the interface getters.
 */
package com.zenlano.business;

import com.zenlano.interfaces.FTSSchema;
import com.zenlano.interfaces.IColumnInfo;
import com.zenlano.interfaces.ITableInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A schema table as Schema reads it. Indexes map each index name to its CREATE INDEX statement.
 */
public final class TableInfo implements ITableInfo
{
    private final String _name;
    private final TableType _type;
    private final SyncType _sync;
    private final TXSelect _txSelect;
    private final TXDelete _txDelete;
    private final RXDelete _rxDelete;
    private final TableDB _db;
    private final Set<String> _sets;
    private final boolean _explicitNulls;
    /**
     * Columns in declaration order, the order CREATE TABLE statements are built in; the map beside
     * it gives case-insensitive lookup, and a repeated column name appears twice here but only
     * once, the last, in the map.
     */
    private final List<IColumnInfo> _columns = new ArrayList<IColumnInfo>();
    private final Map<String, IColumnInfo> _columnsByName = new TreeMap<String, IColumnInfo>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Insertion order is kept so indexes are dropped and recreated in file order; a repeated index
     * name replaces the earlier statement.
     */
    private final Map<String, String> _indexes = new LinkedHashMap<String, String>();
    /**
     * Stays null unless an fts line follows the table line, which is what isFTSEnabled reports.
     */
    private FTSSchema _fts;

    public TableInfo(String name, TableType type, SyncType sync, TXSelect txSelect, TXDelete txDelete, RXDelete rxDelete,
                     TableDB db, Set<String> sets, boolean explicitNulls)
    {
        _name = name;
        _type = type;
        _sync = sync;
        _txSelect = txSelect;
        _txDelete = txDelete;
        _rxDelete = rxDelete;
        _db = db;
        _sets = sets;
        _explicitNulls = explicitNulls;
    }

    void addColumn(IColumnInfo column)
    {
        _columns.add(column);
        _columnsByName.put(column.getColumnName(), column);
    }

    void addIndex(String name, String createStatement)
    {
        _indexes.put(name, createStatement);
    }

    void setFTSSchema(FTSSchema fts)
    {
        _fts = fts;
    }

    @Override public String getTableName() { return _name; }
    @Override public List<IColumnInfo> getColumns() { return _columns; }
    /**
     * Case-insensitive; null when the table has no such column.
     */
    @Override public IColumnInfo getColumnInfo(String name) { return _columnsByName.get(name); }
    @Override public TableType getTabletype() { return _type; }
    @Override public TXSelect getTxSelect() { return _txSelect; }
    @Override public TXDelete getTxDelete() { return _txDelete; }
    @Override public RXDelete getRxDelete() { return _rxDelete; }
    @Override public SyncType getTableSync() { return _sync; }
    @Override public TableDB getTableDB() { return _db; }
    /**
     * Exact-case match against the names listed in the table line.
     */
    @Override public boolean isMemberOfSet(String setName) { return _sets.contains(setName); }
    /**
     * The live map, keyed by index name with the full CREATE statement as value.
     */
    @Override public Map<String, String> getIndexes() { return _indexes; }
    @Override public FTSSchema getFTSSchema() { return _fts; }
    @Override public boolean isFTSEnabled() { return _fts != null; }
    @Override public boolean sendExplicitNulls() { return _explicitNulls; }
}
