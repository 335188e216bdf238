package com.zenlano.android.db.sqlite;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * IDatabase over android.database.sqlite. Parameters are bound by position in the order Query
 * gives, which is the order SQLite numbers "@name" parameters. android.database.sqlite has no
 * encryption, so passwords are not used.
 */
public final class Database implements IDatabase {

	private final String _path;
	private SQLiteDatabase _db;
	/** The databases attached (alias, path): a reopen, as after a backup's copy, attaches them again. */
	private final java.util.Map<String, String> _attached = new java.util.LinkedHashMap<String, String>();

	/**
	 * @param path - The database file; ":memory:" gives a private in-memory database.
	 */
	public Database(final String path) {
		_path = path;
	}

	public IQuery createQuery(final String sql) {
		return new Query(sql);
	}

	public IQueryResult execQuery(final IQuery query) {
		final Cursor cursor = execQueryGetCursor(query);
		// A cursor runs its statement when first read: one that reads no rows (an UPDATE, a DELETE) is run here.
		if (cursor.getColumnCount() == 0) {
			cursor.getCount();
			cursor.close();
		}
		return new QueryResult(cursor);
	}

	public IQueryResult execQueryOnUIThread(final IQuery query) {
		return execQuery(query);
	}

	public Cursor execQueryGetCursor(final IQuery query) {
		final Object[] args = prepare(query);
		return rawQuery(query.getSQL(), args);
	}

	public IQueryResult execSingleResult(final IQuery query) {
		final QueryResult result = (QueryResult) execQuery(query);
		result.startOnFirstRow();
		return result;
	}

	public void execNonQuery(final IQuery query) {
		final Object[] args = prepare(query);
		_db.execSQL(query.getSQL(), args);
	}

	public Integer execIntScalar(final IQuery query) {
		final Cursor c = execQueryGetCursor(query);
		try {
			return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : null;
		} finally {
			c.close();
		}
	}

	public String execStringScalar(final IQuery query) {
		final Cursor c = execQueryGetCursor(query);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public long execInsert(final IQuery query) {
		final Object[] args = prepare(query);
		final SQLiteStatement statement = _db.compileStatement(query.getSQL());
		try {
			bind(statement, args);
			return statement.executeInsert();
		} finally {
			statement.close();
		}
	}

	public void execNonQueryRaw(final String sql) {
		_db.execSQL(sql);
	}

	public IQueryResult execRawQuery(final String sql) {
		return new QueryResult(rawQuery(sql, new Object[0]));
	}

	public IQueryResult execSingleResultRaw(final String sql) {
		final QueryResult result = (QueryResult) execRawQuery(sql);
		result.startOnFirstRow();
		return result;
	}

	public void execRawMultiple(final String sql) {
		for (String statement : splitStatements(sql))
			_db.execSQL(statement);
	}

	public void beginTransaction() {
		// IMMEDIATE, not EXCLUSIVE: an EXCLUSIVE lock also covers attached files, so the ICD file
		// (attached to the user DB) could not be read through ICD's own connection meanwhile.
		_db.beginTransactionNonExclusive();
	}

	public void beginTransaction(final boolean exclusive) {
		if (exclusive)
			_db.beginTransaction();
		else
			_db.beginTransactionNonExclusive();
	}

	public void commitTransaction() {
		_db.setTransactionSuccessful();
		_db.endTransaction();
	}

	public void rollbackTransaction() {
		_db.endTransaction();
	}

	public boolean inTransaction() {
		return _db.inTransaction();
	}

	public void disableCheckConstraints() {
		_db.execSQL("PRAGMA ignore_check_constraints = ON");
	}

	public void enableCheckConstraints() {
		_db.execSQL("PRAGMA ignore_check_constraints = OFF");
	}

	public void open() {
		close();
		// The default error handler deletes a corrupt file; the app's repair and restore decide that.
		_db = SQLiteDatabase.openDatabase(_path, null, SQLiteDatabase.CREATE_IF_NECESSARY, db -> { });
		for (java.util.Map.Entry<String, String> attached : _attached.entrySet())
			_db.execSQL("ATTACH DATABASE ? AS " + quoteIdentifier(attached.getKey()), new Object[] { attached.getValue() });
	}

	public void open(final String password) {
		open();
	}

	public void close() {
		if (_db != null) {
			_db.close();
			_db = null;
		}
	}

	public boolean isOpen() {
		return _db != null && _db.isOpen();
	}

	public boolean isValid() {
		return isOpen() && pragmaReportsOk("PRAGMA quick_check");
	}

	public boolean isEncrypted() {
		return false;
	}

	public String version() {
		return DatabaseUtils.stringForQuery(_db, "SELECT sqlite_version()", null);
	}

	public String getDatabasePath() {
		return _path;
	}

	public boolean tableExists(final String tableName) {
		final IQuery query = createQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = @name COLLATE NOCASE");
		query.addParameter("@name", tableName);
		return execIntScalar(query) > 0;
	}

	public boolean columnExists(final String tableName, final String columnName) {
		final IQuery query = createQuery("SELECT COUNT(*) FROM pragma_table_info(@table) WHERE name = @column COLLATE NOCASE");
		query.addParameter("@table", tableName);
		query.addParameter("@column", columnName);
		return execIntScalar(query) > 0;
	}

	public boolean runDBIntegrityCheck() {
		return pragmaReportsOk("PRAGMA integrity_check");
	}

	public void attachDatabase(final IDatabase database, final String alias, final String password) {
		_attached.put(alias, database.getDatabasePath());
		// Attaching is idempotent: the login attaches again after the maintenance menu's renew has.
		if (DatabaseUtils.longForQuery(_db, "SELECT COUNT(*) FROM pragma_database_list WHERE name = ?", new String[] { alias }) > 0)
			return;
		_db.execSQL("ATTACH DATABASE ? AS " + quoteIdentifier(alias), new Object[] { database.getDatabasePath() });
	}

	public void detachDatabase(final String alias) {
		_attached.remove(alias);
		_db.execSQL("DETACH DATABASE " + quoteIdentifier(alias));
	}

	private static Object[] prepare(final IQuery query) {
		query.insertListParameters();
		return query.createOrderedParameterList();
	}

	private Cursor rawQuery(final String sql, final Object[] args) {
		return _db.rawQueryWithFactory((db, driver, editTable, program) -> {
			bind(program, args);
			return new SQLiteCursor(driver, editTable, program);
		}, sql, null, null);
	}

	private static void bind(final SQLiteProgram program, final Object[] args) {
		for (int i = 0; i < args.length; i++)
			DatabaseUtils.bindObjectToProgram(program, i + 1, args[i]);
	}

	private boolean pragmaReportsOk(final String pragma) {
		try {
			return "ok".equalsIgnoreCase(DatabaseUtils.stringForQuery(_db, pragma, null));
		} catch (SQLiteException e) {
			return false;
		}
	}

	private static String quoteIdentifier(final String name) {
		return '"' + name.replace("\"", "\"\"") + '"';
	}

	/**
	 * Splits a script at the semicolons that are outside quotes; blank statements are dropped.
	 */
	static List<String> splitStatements(final String script) {
		final List<String> statements = new ArrayList<String>();
		final StringBuilder current = new StringBuilder();
		char quote = 0;
		for (int i = 0; i < script.length(); i++) {
			final char c = script.charAt(i);
			if (quote != 0) {
				if (c == quote)
					quote = 0;
			} else if (c == '\'' || c == '"' || c == '`') {
				quote = c;
			} else if (c == '[') {
				quote = ']';
			} else if (c == '-' && script.startsWith("--", i)) {
				// A line comment runs to the end of its line; a ';' inside it ends nothing.
				final int end = script.indexOf('\n', i);
				i = end < 0 ? script.length() : end - 1;
				continue;
			} else if (c == ';') {
				addStatement(statements, current);
				continue;
			}
			current.append(c);
		}
		addStatement(statements, current);
		return statements;
	}

	private static void addStatement(final List<String> statements, final StringBuilder current) {
		final String statement = current.toString().trim();
		if (statement.length() > 0)
			statements.add(statement);
		current.setLength(0);
	}
}
