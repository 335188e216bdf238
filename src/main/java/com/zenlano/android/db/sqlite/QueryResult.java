/*
 * Reads the rows of one cursor for IQueryResult callers, by column index or by column name matched
 * without case. A flag lets a result be placed on its first row ahead of time while a moveNext
 * loop still starts on that row; the explicit moves clear it. The typed getters return null for
 * SQL NULL instead of the cursor's zero defaults.
 */
package com.zenlano.android.db.sqlite;

import android.database.Cursor;

import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IQueryResult;

import java.util.Map;
import java.util.TreeMap;

/**
 * IQueryResult over a Cursor. HDateTime columns hold epoch milliseconds and HDate columns the
 * yyyymmdd int, as Query binds them; text in those columns is parsed.
 */
public final class QueryResult implements IQueryResult {

	private final Cursor _cursor;
	private Map<String, Integer> _columns;
	/**
	 * True only after startOnFirstRow has found a row and before the next move.
	 */
	private boolean _onFirstUnread;

	public QueryResult(final Cursor cursor) {
		_cursor = cursor;
	}

	/**
	 * As a single result starts: on its first row, which callers read at once or from a moveNext
	 * loop (the first moveNext stays on it).
	 */
	boolean startOnFirstRow() {
		_onFirstUnread = _cursor.moveToFirst();
		return _onFirstUnread;
	}

	public boolean moveNext() {
		// Example: on a two-row result after startOnFirstRow, the first moveNext returns true
		// without moving, the second moves to row two, and the third returns false.
		if (_onFirstUnread) {
			_onFirstUnread = false;
			return true;
		}
		return _cursor.moveToNext();
	}

	public boolean moveToFirst() {
		_onFirstUnread = false;
		return _cursor.moveToFirst();
	}

	public boolean moveToPosition(final int position) {
		_onFirstUnread = false;
		return _cursor.moveToPosition(position);
	}

	public boolean hasRows() {
		return _cursor.getCount() > 0;
	}

	public int getRowCount() {
		return _cursor.getCount();
	}

	public String[] getColumnNames() {
		return _cursor.getColumnNames();
	}

	public void close() {
		_cursor.close();
	}

	public Integer getIntAt(final String column) {
		return getIntAt(indexOf(column));
	}

	public Integer getIntAt(final int column) {
		// The isNull check is needed because getInt reads NULL as 0.
		return _cursor.isNull(column) ? null : _cursor.getInt(column);
	}

	public Long getLongAt(final String column) {
		return getLongAt(indexOf(column));
	}

	public Long getLongAt(final int column) {
		return _cursor.isNull(column) ? null : _cursor.getLong(column);
	}

	public Double getDoubleAt(final String column) {
		return getDoubleAt(indexOf(column));
	}

	public Double getDoubleAt(final int column) {
		return _cursor.isNull(column) ? null : _cursor.getDouble(column);
	}

	public String getStringAt(final String column) {
		return getStringAt(indexOf(column));
	}

	public String getStringAt(final int column) {
		return _cursor.getString(column);
	}

	public Character getCharAt(final String column) {
		return getCharAt(indexOf(column));
	}

	public Character getCharAt(final int column) {
		final String value = _cursor.getString(column);
		return value == null || value.isEmpty() ? null : value.charAt(0);
	}

	public boolean getCharAsBooleanAt(final String column) {
		final Character value = getCharAt(column);
		// Only an upper-case 'Y' gives true; 'y', 'N', an empty string and NULL all give false.
		return value != null && value == 'Y';
	}

	public HDateTime getDateTimeAt(final String column) {
		return getDateTimeAt(indexOf(column));
	}

	public HDateTime getDateTimeAt(final int column) {
		// Any type that is neither NULL nor text falls to getLong and is taken as epoch
		// milliseconds.
		switch (_cursor.getType(column)) {
		case Cursor.FIELD_TYPE_NULL:
			return null;
		case Cursor.FIELD_TYPE_STRING:
			return HDateTime.valueOf(_cursor.getString(column));
		default:
			return new HDateTime(_cursor.getLong(column));
		}
	}

	public HDate getDateAt(final String column) {
		return getDateAt(indexOf(column));
	}

	public HDate getDateAt(final int column) {
		switch (_cursor.getType(column)) {
		case Cursor.FIELD_TYPE_NULL:
			return null;
		case Cursor.FIELD_TYPE_STRING:
			return HDate.valueOf(_cursor.getString(column));
		default:
			return HDate.valueOf(_cursor.getInt(column));
		}
	}

	/**
	 * SQLiteCursor matches names with their case; callers don't. The first of equal names wins.
	 */
	private int indexOf(final String column) {
		if (_columns == null) {
			_columns = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
			final String[] names = _cursor.getColumnNames();
			// Filling from the last column to the first lets the lowest index overwrite: for
			// columns "id" and "ID", both lookups give index 0.
			for (int i = names.length - 1; i >= 0; i--)
				_columns.put(names[i], i);
		}
		final Integer index = _columns.get(column);
		// An unknown name throws instead of yielding -1 as the cursor's own lookup would.
		if (index == null)
			throw new IllegalArgumentException("No column " + column);
		return index;
	}
}
