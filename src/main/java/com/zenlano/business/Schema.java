/*
 * Reads the schema text line by line and builds one TableInfo per table line, keeping the tables
 * both in file order and in a name map that ignores case; the query methods then filter that
 * ordered list. Column, index and fts lines always attach to the most recent table line, so such a
 * line before any table line fails. Any error while reading a line stops construction with an
 * IOException.
 */
package com.zenlano.business;

import com.zenlano.core.NoTableException;
import com.zenlano.interfaces.FTSSchema;
import com.zenlano.interfaces.IColumnInfo;
import com.zenlano.interfaces.ISchema;
import com.zenlano.interfaces.ITableInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The schema read from the schema file shipped with the app (asset ASSET_NAME). The file has a
 * "version n" line, then per table a line "table Name KIND [sync=..] [tx=..] [txdel=..] [rx=..]
 * [db=..] [sets=A,B] [nulls]" followed by indented lines "column sqltype [utc | default=value]",
 * "index [unique] Name col,col" and "fts idColumn textCol,textCol [extraCol,extraCol]".
 */
public final class Schema implements ISchema
{
    public static final String ASSET_NAME = "pc.schema";

    private int _version;
    private final List<ITableInfo> _tables = new ArrayList<ITableInfo>();
    /**
     * Lookup ignores case, so "Visits" and "VISITS" find the same table; a repeated table name
     * replaces the map entry while the list keeps both.
     */
    private final Map<String, ITableInfo> _byName = new TreeMap<String, ITableInfo>(String.CASE_INSENSITIVE_ORDER);

    public Schema(Reader source) throws IOException
    {
        BufferedReader reader = new BufferedReader(source);
        TableInfo table = null;
        String line;
        int lineNumber = 0;
        while ((line = reader.readLine()) != null)
        {
            lineNumber++;
            // Trimming first means a blank line yields a single empty word, which the next check
            // skips along with lines starting with "#".
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#"))
                continue;
            try
            {
                // The first word picks the line kind; any other first word is taken as a column
                // name, so a misspelled keyword becomes a column.
                if (words[0].equals("version"))
                    _version = Integer.parseInt(words[1]);
                else if (words[0].equals("table"))
                    table = addTable(words);
                else if (words[0].equals("index"))
                    addIndex(table, words);
                else if (words[0].equals("fts"))
                    table.setFTSSchema(new FTSSchema(words[1], Arrays.asList(words[2].split(",")),
                            words.length > 3 ? Arrays.asList(words[3].split(",")) : Collections.<String>emptyList()));
                else
                    table.addColumn(new ColumnInfo(words[0], words[1], words.length > 2 && words[2].equals("utc"),
                            words.length > 2 && words[2].startsWith("default=") ? words[2].substring(8) : null));
            }
            catch (RuntimeException ex)
            {
                // An unknown enum name, a missing word, a bad number or a line before any table
                // all end up here, reported with the line number and raw text, and the original
                // exception kept as the cause.
                throw new IOException("Schema file line " + lineNumber + ": " + line, ex);
            }
        }
    }

    private TableInfo addTable(String[] words)
    {
        // The kind must match a TableType constant exactly, or valueOf throws.
        ITableInfo.TableType type = ITableInfo.TableType.valueOf(words[2]);
        Map<String, String> attributes = new HashMap<String, String>();
        for (int i = 3; i < words.length; i++)
        {
            int eq = words[i].indexOf('=');
            // A word with "=" becomes key and value, one without becomes a key with an empty
            // value, so "nulls" is only tested for presence; "sync=Send" gives sync to Send.
            attributes.put(eq < 0 ? words[i] : words[i].substring(0, eq), eq < 0 ? "" : words[i].substring(eq + 1));
        }
        Set<String> sets = new HashSet<String>();
        if (attributes.containsKey("sets"))
            sets.addAll(Arrays.asList(attributes.get("sets").split(",")));
        // Each option falls back to a default when absent, and each value must be an exact
        // constant name of its enum.
        TableInfo table = new TableInfo(words[1], type,
                ITableInfo.SyncType.valueOf(value(attributes, "sync", defaultSync(type))),
                ITableInfo.TXSelect.valueOf(value(attributes, "tx", "UNDEFINED")),
                ITableInfo.TXDelete.valueOf(value(attributes, "txdel", "UNDEFINED")),
                ITableInfo.RXDelete.valueOf(value(attributes, "rx", "UNDEFINED")),
                ITableInfo.TableDB.valueOf(value(attributes, "db", "Main")),
                sets, attributes.containsKey("nulls"));
        _tables.add(table);
        _byName.put(table.getTableName(), table);
        return table;
    }

    /**
     * CLIENT tables sync both ways, LOCAL and PERSISTANT not at all, and every other kind only
     * receives; the returned names must match SyncType constants since they go through valueOf.
     */
    private static String defaultSync(ITableInfo.TableType type)
    {
        switch (type)
        {
            case CLIENT: return "Both";
            case LOCAL:
            case PERSISTANT: return "Neither";
            default: return "Recieve";
        }
    }

    private static String value(Map<String, String> attributes, String key, String defaultValue)
    {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * "index unique IX_A A,B" on table T yields key IX_A and "CREATE UNIQUE INDEX IX_A ON T
     * (A,B)"; the column list is copied verbatim and must have no spaces, as they would split it
     * into extra words.
     */
    private static void addIndex(TableInfo table, String[] words)
    {
        boolean unique = words[1].equals("unique");
        String name = words[unique ? 2 : 1];
        String columns = words[unique ? 3 : 2];
        table.addIndex(name, "CREATE " + (unique ? "UNIQUE " : "") + "INDEX " + name + " ON " + table.getTableName() + " (" + columns + ")");
    }

    @Override
    public int getSchemaVersion()
    {
        return _version;
    }

    /**
     * Returns null for an unknown name, whereas GetTableInfo throws NoTableException.
     */
    @Override
    public ITableInfo getTable(String tableName)
    {
        return _byName.get(tableName);
    }

    @Override
    public ITableInfo GetTableInfo(String tableName)
    {
        ITableInfo table = _byName.get(tableName);
        if (table == null)
            throw new NoTableException("No table " + tableName + " in the schema");
        return table;
    }

    @Override
    public IColumnInfo getTableColumn(String tableName, String columnName)
    {
        return GetTableInfo(tableName).getColumnInfo(columnName);
    }

    @Override
    public List<ITableInfo> getAllTables()
    {
        // Returns the live list in file order, so changes made through it change the schema.
        return _tables;
    }

    @Override
    public List<ITableInfo> getInternalTables()
    {
        // Tables of the main database only; the renew, download and upload lists all start from
        // this subset.
        List<ITableInfo> result = new ArrayList<ITableInfo>();
        for (ITableInfo t : _tables)
            if (t.getTableDB() == ITableInfo.TableDB.Main)
                result.add(t);
        return result;
    }

    @Override
    public List<ITableInfo> getRenewTables()
    {
        List<ITableInfo> result = new ArrayList<ITableInfo>();
        for (ITableInfo t : getInternalTables())
            if (t.getTabletype() == ITableInfo.TableType.LOOKUP)
                result.add(t);
        return result;
    }

    @Override
    public List<ITableInfo> getDownloadSyncTables()
    {
        // Only CLIENT tables qualify, and only when they receive or sync both ways.
        List<ITableInfo> result = new ArrayList<ITableInfo>();
        for (ITableInfo t : getInternalTables())
            if (t.getTabletype() == ITableInfo.TableType.CLIENT
                    && (t.getTableSync() == ITableInfo.SyncType.Recieve || t.getTableSync() == ITableInfo.SyncType.Both))
                result.add(t);
        return result;
    }

    @Override
    public List<ITableInfo> getUploadSyncTables()
    {
        // Unlike downloads, any table kind in the main database uploads when it sends or syncs
        // both ways.
        List<ITableInfo> result = new ArrayList<ITableInfo>();
        for (ITableInfo t : getInternalTables())
            if (t.getTableSync() == ITableInfo.SyncType.Send || t.getTableSync() == ITableInfo.SyncType.Both)
                result.add(t);
        return result;
    }

    @Override
    public List<ITableInfo> getGlobalTables()
    {
        // Global tables are taken from every database, not just the main one.
        List<ITableInfo> result = new ArrayList<ITableInfo>();
        for (ITableInfo t : _tables)
            if (t.getTabletype() == ITableInfo.TableType.GLOBAL)
                result.add(t);
        return result;
    }

    @Override
    public List<ITableInfo> getExternalDBTables()
    {
        List<ITableInfo> result = new ArrayList<ITableInfo>();
        for (ITableInfo t : _tables)
            if (t.getTableDB() != ITableInfo.TableDB.Main)
                result.add(t);
        return result;
    }

    @Override
    public List<ITableInfo> getTableSet(String setName)
    {
        // Set names match case-sensitively, exactly as written after "sets=".
        List<ITableInfo> result = new ArrayList<ITableInfo>();
        for (ITableInfo t : _tables)
            if (t.isMemberOfSet(setName))
                result.add(t);
        return result;
    }
}
