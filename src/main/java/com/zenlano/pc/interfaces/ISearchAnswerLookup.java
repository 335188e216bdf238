/*
 * Adds to the full-text cursor source a cursor query for the typed constraint and the answer
 * object for a display field.
 */
package com.zenlano.pc.interfaces;

import android.database.Cursor;

import com.zenlano.interfaces.IFTSCursorAdapterDataSource;

/**
 * Full-text search behind a searchable answer field.
 */
public interface ISearchAnswerLookup extends IFTSCursorAdapterDataSource
{
    public Cursor getFTSCursor(int columnIndex, CharSequence constraint, Object[] helper);

    public ISearchAnswerValue getAnswerObject(int displayAnswerField);
}
