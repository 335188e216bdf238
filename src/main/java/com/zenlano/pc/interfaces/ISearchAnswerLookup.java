package com.zenlano.pc.interfaces;

import android.database.Cursor;

/**
 * Full-text search behind a searchable answer field.
 */
public interface ISearchAnswerLookup
{
    public Cursor getFTSCursor(int columnIndex, CharSequence constraint, Object[] helper);

    public ISearchAnswerValue getAnswerObject(int displayAnswerField);
}
