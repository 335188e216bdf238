/*
 * Builds the SQL for an FTS4 virtual table named fts_ plus the table name, with columns _id, text
 * and the schema's extra columns, and an INSERT ... SELECT that fills it from the source table.
 * Table and column names are joined in unquoted.
 */
package com.zenlano.business;

import com.zenlano.interfaces.FTSSchema;
import com.zenlano.interfaces.ITableInfo;

/**
 * Statements that build the full-text table fts_&lt;table&gt; described by a table's FTSSchema.
 */
public final class FTSUtilities
{
    private FTSUtilities()
    {
    }

    public static String createFTSTableStatement(ITableInfo table)
    {
        return "CREATE VIRTUAL TABLE fts_" + table.getTableName() + " USING fts4(" + ftsColumns(table.getFTSSchema()) + ")";
    }

    public static String createPopulateFTSTableStatement(ITableInfo table)
    {
        FTSSchema fts = table.getFTSSchema();
        StringBuilder text = new StringBuilder();
        // Text columns a and b become IFNULL(a,'') || ', ' || IFNULL(b,''), so a null column adds
        // an empty piece rather than making the whole text null.
        for (String column : fts.getTextColumns())
            text.append(text.length() == 0 ? "" : " || ', ' || ").append("IFNULL(").append(column).append(",'')");
        StringBuilder sql = new StringBuilder("INSERT INTO fts_").append(table.getTableName())
                .append(" (").append(ftsColumns(fts)).append(") SELECT ").append(fts.getIdColumn()).append(", ").append(text);
        for (String column : fts.getExtraColumns())
            sql.append(", ").append(column);
        return sql.append(" FROM ").append(table.getTableName()).toString();
    }

    private static String ftsColumns(FTSSchema fts)
    {
        // This order (id, text, extras) must match the SELECT list in
        // createPopulateFTSTableStatement, which fills the columns by position.
        StringBuilder columns = new StringBuilder("_id, text");
        for (String column : fts.getExtraColumns())
            columns.append(", ").append(column);
        return columns.toString();
    }
}
