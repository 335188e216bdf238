/*
 * Reads and writes named settings in stores chosen by SettingType: device preferences, per-account
 * preferences, two name/value database tables, and per-visit trigger values in VisitTriggers.
 * Database tables load lazily into case-insensitive synchronized maps that writes update alongside
 * the database. Per-account values written before setAccount go into device preferences under a
 * prefix, and moveSettingsToUser moves them into the account's preferences once one is set.
 * reloadSettings and setAccount drop the caches, so the next read queries the database again.
 */
package com.zenlano.android.core.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.ISettings;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * Settings kept across starts. CONFIG values live in the device's preferences and CONFIGPERACCOUNT
 * values in the current account's preferences. DB values live in the user's database (table
 * DBVariables), ENV values in the downloaded environment table and TRIGGER values in VisitTriggers;
 * these three are cached until reloadSettings or setAccount. Database-backed reads give null while
 * no database is open. The database is read and written outside any lock (the caches are synchronized
 * maps): a sync holds the database in its transaction while it reads settings.
 */
public class AppSettings implements ISettings
{
	public static final String DB_TABLE = "DBVariables";
	public static final String ENV_TABLE = "Environment";

	private static final String TAG = "Settings";
	private static final String DEVICE_PREFS = "settings";
	/**
	 * Prefix for per-account values kept on the device while no account is set; e.g. "Theme" is
	 * stored as "peraccount.Theme".
	 */
	private static final String PENDING_ACCOUNT_PREFIX = "peraccount.";

	private final Context _context;
	private final Callable<IDatabase> _database;
	private final SharedPreferences _device;
	/**
	 * Null until setAccount; volatile because reads run without the lock that setAccount holds.
	 */
	private volatile SharedPreferences _account;

	/**
	 * For each cache, null means not loaded yet or dropped by reloadSettings, so the next read
	 * queries the database.
	 */
	private volatile Map<String, String> _dbValues;
	private volatile Map<String, String> _envValues;
	private volatile Map<Integer, Map<String, String>> _triggerValues;

	/**
	 * @param database gives the user's database, or null (or throws) while none is available
	 */
	public AppSettings(Context context, Callable<IDatabase> database)
	{
		_context = context;
		_database = database;
		_device = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
	}

	@Override
	public String getValue(String name, SettingType type)
	{
		switch (type)
		{
			case CONFIG:
				return _device.getString(name, null);
			case CONFIGPERACCOUNT:
				// Before setAccount, reads the prefixed device copy, so a value set in that state
				// is read back the same way.
				return _account != null ? _account.getString(name, null) : _device.getString(PENDING_ACCOUNT_PREFIX + name, null);
			case DB:
				return dbValues().get(name);
			case ENV:
				return envValues().get(name);
			default:
				// Any other type, such as TRIGGER, is refused here; trigger values need a visit id
				// and go through getValue(int, String).
				throw new IllegalArgumentException("Trigger settings are read per visit: " + name);
		}
	}

	@Override
	public boolean getValueAsBoolean(String name, SettingType type)
	{
		return Utilities.toBoolean(getValue(name, type));
	}

	@Override
	public String getValue(int csvid, String name)
	{
		// Loads every visit's triggers on first use; an unknown visit or name gives null.
		Map<String, String> visit = triggerValues().get(csvid);
		return visit == null ? null : visit.get(name);
	}

	@Override
	public void setValue(String name, String value, SettingType type)
	{
		setValue(name, value, type, false);
	}

	/**
	 * A null value removes the setting. isSecure values are stored like the others: the
	 * preferences are private to the application.
	 */
	@Override
	public void setValue(String name, String value, SettingType type, boolean isSecure)
	{
		switch (type)
		{
			case CONFIG:
				put(_device, name, value);
				break;
			case CONFIGPERACCOUNT:
				if (_account != null)
					put(_account, name, value);
				else
					put(_device, PENDING_ACCOUNT_PREFIX + name, value);
				break;
			case DB:
				writeTableValue(DB_TABLE, dbValues(), name, value);
				break;
			case ENV:
				writeTableValue(ENV_TABLE, envValues(), name, value);
				break;
			default:
				throw new IllegalArgumentException("Trigger settings are written per visit: " + name);
		}
	}

	/**
	 * Replaces the value this question set earlier for the visit; the most recent write of a name
	 * is the one read back.
	 */
	@Override
	public void setValue(int csvid, char visitStatus, int sequence, String name, String value)
	{
		// Without an open database the trigger is dropped with only a warning.
		IDatabase db = openDatabase();
		if (db == null)
		{
			Logger.warning(TAG, "No database; trigger " + name + " not stored");
			return;
		}
		// Delete then insert keeps one row per visit, question and name, while the cache below is
		// keyed by visit and name only.
		IQuery delete = db.createQuery("DELETE FROM VisitTriggers WHERE csvid = @csvid AND QuestionID = @seq AND variablename = @name");
		delete.addParameter("@csvid", csvid);
		delete.addParameter("@seq", sequence);
		delete.addParameter("@name", name);
		db.execNonQuery(delete);

		IQuery insert = db.createQuery("INSERT INTO VisitTriggers (csvid, QuestionID, value, variablename, VisitStatus) VALUES (@csvid, @seq, @value, @name, @status)");
		insert.addParameter("@csvid", csvid);
		insert.addParameter("@seq", sequence);
		insert.addParameter("@value", value);
		insert.addParameter("@name", name);
		insert.addParameter("@status", String.valueOf(visitStatus));
		db.execNonQuery(insert);

		// Updates the cache so the value is read back without reloading; if none was loaded,
		// triggerValues() loads it here with the new row already in it.
		Map<Integer, Map<String, String>> visits = triggerValues();
		Map<String, String> visit = visits.get(csvid);
		if (visit == null)
		{
			// Names compare case-insensitively, as in the table caches.
			visit = Collections.synchronizedMap(new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER));
			visits.put(csvid, visit);
		}
		visit.put(name, value);
	}

	@Override
	public synchronized void reloadSettings()
	{
		// Synchronized with setAccount; the next read of each cache reloads it from the current
		// database.
		_dbValues = null;
		_envValues = null;
		_triggerValues = null;
	}

	@Override
	public synchronized void setAccount(String serverCode, String username, int accountId)
	{
		// One preference file per server code and account id, e.g. server "A" with account 7 gives
		// "settings_A_7"; the username plays no part.
		_account = _context.getSharedPreferences(DEVICE_PREFS + "_" + serverCode + "_" + accountId, Context.MODE_PRIVATE);
		reloadSettings();
	}

	@Override
	public synchronized void moveSettingsToUser()
	{
		// With no account there is nothing to move into, and the prefixed values stay on the
		// device.
		if (_account == null)
			return;
		SharedPreferences.Editor account = _account.edit();
		SharedPreferences.Editor device = _device.edit();
		for (Map.Entry<String, ?> entry : _device.getAll().entrySet())
		{
			// Only string values are moved, since put stores nothing else under the prefix.
			if (entry.getKey().startsWith(PENDING_ACCOUNT_PREFIX) && entry.getValue() instanceof String)
			{
				account.putString(entry.getKey().substring(PENDING_ACCOUNT_PREFIX.length()), (String) entry.getValue());
				device.remove(entry.getKey());
			}
		}
		// The account copy is written first, so stopping between the two commits leaves copies on
		// the device rather than none.
		account.commit();
		device.commit();
	}

	@Override
	public String getEnvTableName()
	{
		return ENV_TABLE;
	}

	private static void put(SharedPreferences prefs, String name, String value)
	{
		// commit writes synchronously, so the change is stored when setValue returns.
		if (value == null)
			prefs.edit().remove(name).commit();
		else
			prefs.edit().putString(name, value).commit();
	}

	private IDatabase openDatabase()
	{
		try
		{
			IDatabase db = _database.call();
			// A closed database counts as none, and an exception from the supplier is logged and
			// also gives null.
			return db != null && db.isOpen() ? db : null;
		}
		catch (Exception e)
		{
			Logger.warning(TAG, e);
			return null;
		}
	}

	private Map<String, String> dbValues()
	{
		Map<String, String> values = _dbValues;
		if (values == null)
			_dbValues = values = loadTable(DB_TABLE);
		// With no open database nothing is cached and a fresh empty map is returned, so reads give
		// null and the table loads on a later call.
		return values != null ? values : new TreeMap<String, String>();
	}

	private Map<String, String> envValues()
	{
		Map<String, String> values = _envValues;
		if (values == null)
			_envValues = values = loadTable(ENV_TABLE);
		return values != null ? values : new TreeMap<String, String>();
	}

	/** Null while no database is open, so the table is read once one is. */
	private Map<String, String> loadTable(String table)
	{
		IDatabase db = openDatabase();
		if (db == null)
			return null;
		Map<String, String> values = Collections.synchronizedMap(new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER));
		// A missing table gives a cached empty map; writeTableValue creates the table on the first
		// write.
		if (!db.tableExists(table))
			return values;
		IQueryResult rows = db.execRawQuery("SELECT Name, Value FROM " + table);
		try
		{
			while (rows.moveNext())
				values.put(rows.getStringAt("Name"), rows.getStringAt("Value"));
		}
		finally
		{
			rows.close();
		}
		return values;
	}

	private Map<Integer, Map<String, String>> triggerValues()
	{
		Map<Integer, Map<String, String>> loaded = _triggerValues;
		if (loaded != null)
			return loaded;
		Map<Integer, Map<String, String>> values = Collections.synchronizedMap(new TreeMap<Integer, Map<String, String>>());
		IDatabase db = openDatabase();
		// Nothing is cached when the database or the table is missing, so later calls try again.
		if (db == null || !db.tableExists("VisitTriggers"))
			return values;
		// ORDER BY ROWID puts later inserts last, so when several questions set the same name the
		// newest row wins, as it does in the cache after setValue.
		IQueryResult rows = db.execRawQuery("SELECT csvid, variablename, value FROM VisitTriggers ORDER BY ROWID");
		try
		{
			while (rows.moveNext())
			{
				Integer csvid = rows.getIntAt("csvid");
				Map<String, String> visit = values.get(csvid);
				if (visit == null)
				{
					visit = Collections.synchronizedMap(new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER));
					values.put(csvid, visit);
				}
				visit.put(rows.getStringAt("variablename"), rows.getStringAt("value"));
			}
		}
		finally
		{
			rows.close();
		}
		_triggerValues = values;
		return values;
	}

	private void writeTableValue(String table, Map<String, String> cache, String name, String value)
	{
		IDatabase db = openDatabase();
		if (db == null)
		{
			Logger.warning(TAG, "No database; setting " + name + " not stored");
			return;
		}
		// Name is the primary key with NOCASE collation, matching the cache's case-insensitive
		// order, so the delete removes a row whose name differs only in case.
		db.execNonQueryRaw("CREATE TABLE IF NOT EXISTS " + table + " (Name TEXT PRIMARY KEY COLLATE NOCASE, Value TEXT)");
		IQuery delete = db.createQuery("DELETE FROM " + table + " WHERE Name = @name");
		delete.addParameter("@name", name);
		db.execNonQuery(delete);
		if (value != null)
		{
			IQuery insert = db.createQuery("INSERT INTO " + table + " (Name, Value) VALUES (@name, @value)");
			insert.addParameter("@name", name);
			insert.addParameter("@value", value);
			db.execNonQuery(insert);
		}
		// The cache changes only after the statements have run.
		if (value == null)
			cache.remove(name);
		else
			cache.put(name, value);
	}
}
