package com.zenlano.interfaces;

import java.util.List;

/**
 * Full-text search table fts_&lt;table&gt;: column _id holds the id column, column text the text
 * columns joined with ", ", followed by the extra columns under their own names.
 */
public final class FTSSchema
{
    private final String _idColumn;
    private final List<String> _textColumns;
    private final List<String> _extraColumns;

    public FTSSchema(String idColumn, List<String> textColumns, List<String> extraColumns)
    {
        _idColumn = idColumn;
        _textColumns = textColumns;
        _extraColumns = extraColumns;
    }

    public String getIdColumn()
    {
        return _idColumn;
    }

    public List<String> getTextColumns()
    {
        return _textColumns;
    }

    public List<String> getExtraColumns()
    {
        return _extraColumns;
    }
}
