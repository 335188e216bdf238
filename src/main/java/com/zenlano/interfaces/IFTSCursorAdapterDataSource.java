package com.zenlano.interfaces;

import android.database.Cursor;

/** A source of full-text-search rows for a type-ahead text box. */
public interface IFTSCursorAdapterDataSource
{
    public Cursor getFTSCursor(int flags, CharSequence constraint, Object[] extra);
}
