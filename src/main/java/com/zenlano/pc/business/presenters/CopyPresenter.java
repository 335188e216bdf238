/*
 * Copies every table of the main database into a freshly rebuilt unencrypted database, or only the
 * SQLScripts table when the scripts button is pressed. onButtonPressed disables both buttons, runs
 * copyDatabase and enables them again. copyDatabase deletes the old unencrypted file, drops and
 * recreates the schema there, then selects every column of each table and passes the rows to
 * writeToUnecrypted. writeToUnecrypted writes INSERT text in batches of 500 into a temp table and
 * then moves the rows into the real table. The two methods share _unencrypted, _schema,
 * _columnList and the builders, so each table's column list must be filled before its rows are
 * written.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.business.SchemaManager;
import com.zenlano.core.FileUtils;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.HSimpleDateFormat;
import com.zenlano.interfaces.IColumnInfo;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.ITableInfo;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCSchemaManager;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class CopyPresenter extends PCBasePresenter {
	
	/**
	 * View ids for the progress bar, the two copy buttons and the status text.
	 */
	public static final int COPY_PROGRESS = 1;
	public static final int COPY_BUTTON = 2;
	public static final int COPY_SCRIPTS = 3;
	public static final int COPY_TEXT = 4;
	
	/**
	 * Progress counters: _total is the table count and _current is the number of tables handled so
	 * far.
	 */
	int _current;
	int _total;
	
	SchemaManager _schema;
	
	IDatabase _unencrypted;

	String _tempTable = "";
	
	/**
	 * Builders are reused across tables and batches and emptied with setLength(0) before each use;
	 * _allInserts starts with room for 512K characters.
	 */
	final StringBuilder _allInserts = new StringBuilder(512 * 1024);
		final StringBuilder _select = new StringBuilder(1024);
		final StringBuilder _columnList = new StringBuilder(1024);

	@Override
	public boolean onButtonPressed(int buttonID) {
		if (COPY_BUTTON == buttonID) {
			_view.setEnabled(COPY_BUTTON, false);
			_view.setEnabled(COPY_SCRIPTS, false);
			copyDatabase(false);
		} else if (COPY_SCRIPTS == buttonID) {
			_view.setEnabled(COPY_BUTTON, false);
			_view.setEnabled(COPY_SCRIPTS, false);
			copyDatabase(true);
			// After a scripts-only copy, the SQLScripts rows in the main database are deleted;
			// this runs after copyDatabase has already rolled back its own transaction.
			_db.execNonQueryRaw("DELETE FROM SQLSCRIPTS");
		}

		// Both buttons are enabled again and true is returned for any button id, including ids
		// this screen does not handle.
		_view.setEnabled(COPY_BUTTON, true);
		_view.setEnabled(COPY_SCRIPTS, true);
		return true;
	}

	private void copyDatabase(final boolean scriptsOnly) {
		final long start = System.currentTimeMillis();
		
		// open the unencrypted database and delete its file
		final IDatabase ud = BusinessApplication.getApplication().getUnecryptedDatabase();
		_unencrypted = ud;
		final String dbpath = ud.getDatabasePath();
		// The database is closed and its file deleted so the copy starts empty; if the delete
		// fails, reopening simply connects to the old file.
		ud.close();
		try {
			FileUtils.delete(dbpath);
		} catch (IOException ex) {
			// do nothing here, the database will be created as we connect to the file
		}
		_unencrypted = BusinessApplication.getApplication().getUnecryptedDatabase();

		// A transaction is opened on the main database and rolled back at the end, so nothing done
		// to it during the copy is kept.
		_db.beginTransaction();
		_schema = new PCSchemaManager(_db, BusinessApplication.getApplication().getSchema());
		
		// use the utility to get all of the information for creating the schema for the unencrypted copy
		final Map<String, String> droptables = _schema.dropTableStatements();
		final List<String> createtables = _schema.createTableStatementsForCopy();
		
		// Only the values of the drop map are run, so any leftover tables are gone before the
		// create statements build the schema.
		for (Map.Entry<String, String> drop:droptables.entrySet())
			_unencrypted.execNonQueryRaw(drop.getValue());

		for (String create:createtables)
		{
			_unencrypted.execNonQueryRaw(create);
		}
		
		final List<ITableInfo> tables = _schema.getAllTables();
		// _total counts every table even in scripts-only mode, where only the SQLScripts pass
		// moves the progress.
		_total = tables.size();
		_current = 0;
		
		for (ITableInfo table : tables) {
			
			// compareToIgnoreCase returns 0 only for the same name ignoring case, so every other
			// table is skipped.
			if (scriptsOnly && table.getTableName().compareToIgnoreCase("SQLScripts")!=0)
				// Only copy SQLScripts
				continue;
			
			_view.setText(COPY_TEXT, table.getTableName());  
			Logger.info("COPY DB", table.getTableName());
			_columnList.setLength(0);
			
			boolean firstone = true;
			// Builds a comma list in schema order, such as "ID,NAME,CREATED"; writeToUnecrypted
			// reuses the same list for the insert columns.
			for (IColumnInfo col : table.getColumns()){
				if (firstone) {
					_columnList.append(col.getColumnName());
					firstone = false;
				} else {
					_columnList.append(',').append(col.getColumnName());
				}
			}
			
			_select.setLength(0);
			_select.append("SELECT ").append(_columnList).append(" FROM ").append(table.getTableName());
			
			IQueryResult result = _db.execRawQuery(_select.toString());
			writeToUnecrypted(table.getTableName(), result, table.getColumns());

			result.close();
			
	    	// Percent is taken before the counter rises: with 40 tables the first shows 0 and the
	    	// last shows (int)(39/40*100) = 97.
	    	final int percent = (int)(((float)_current/_total)*100.0f);	   
			_view.setProgressPercent(COPY_PROGRESS, percent);
			_current++;
		}
		
		_unencrypted.close();
		
		// Rollback
		_db.rollbackTransaction();
		
		Logger.info("COPY DB", "COPY DB TOOK : " + String.valueOf(System.currentTimeMillis()  - start) + " milliseconds");
		_view.setText(COPY_TEXT, "COPY FINISHED");
	}
	
	// Writes all rows of the query result to the unencrypted database through a temp table
	private void writeToUnecrypted(final String tableName,
										  final IQueryResult result,
										  final List<IColumnInfo> columns) {
		
		// An empty table gets no transaction, no temp table and no inserts.
		if (result.getRowCount() == 0)
			return;
		
		_unencrypted.beginTransaction();
		
		// create the temp table
		final String tempTableName = "TEMP_" + tableName;
		
		// The inserts below target "TEMP_" plus the table name, so the temp table created here
		// must have that name.
		_schema.createTempTable(_unencrypted, tableName);
		
		final StringBuilder insertHdr = new StringBuilder();
		insertHdr.append("INSERT INTO "); insertHdr.append(tempTableName);	insertHdr.append('(');
		
		insertHdr.append(_columnList);
		
		insertHdr.append(")VALUES(");
		
		int current = 0;
		_allInserts.setLength(0);
		while(result.moveNext())
		{
			_allInserts.append(insertHdr);
			boolean firstone = true;
			for (IColumnInfo column : columns)
			{		
				// A null value of any type stays the SQL literal NULL; each case below writes
				// non-null values as a literal.
				String vp = "NULL";
				final String cn = column.getColumnName();
				switch (column.getColumnType())
				{
			
					case Int:
						final Integer intval = result.getIntAt(cn); 
						if (intval != null)
							vp = intval.toString();
						break;
	
					case Long:
						final Long longval = result.getLongAt(cn); 
						if (longval != null)
							vp = longval.toString();
						break;
					
					case Numeric:
						final Double doubleval = result.getDoubleAt(cn); 
						if (doubleval != null)
							vp = doubleval.toString();
						break;
						
					case Double:
						final Double dval = result.getDoubleAt(cn); 
						if (dval != null)
							vp = dval.toString();
						break;
					
					case Char:
						final Character cval = result.getCharAt(cn); 
						if (cval != null)
							vp = "'" + cval.toString().replace("'", "''") + "'";
						break;
						
					case String:
						final String stringval = result.getStringAt(cn); 
						if (stringval != null)
							// single quotes need to be double escaped to be put to sqlite
							vp = "'" + stringval.toString().replace("'", "''") + "'";
						break;
							
					case Date:
						final HDate dateval = result.getDateAt(cn); 
						String dstr = null;
						if (dateval != null)
							dstr = String.format("%04d-%02d-%02d", dateval.getYear(), dateval.getMonth()+1, dateval.getDayOfMonth());
						if (dstr != null)
							vp = "'" +  dstr.toString() + "'";
						break;
						
					case DateTime:
						final HDateTime dtval = result.getDateTimeAt(cn); 
						// The column's UTC flag picks which of the two sync formats writes the
						// timestamp.
						final HSimpleDateFormat format = column.getDateTimeIsUTC()
								? HDateTime.DateFormat_YMD_HMS_Sync_UTC
								: HDateTime.DateFormat_YMD_HMS_Sync;
						final String dtstr;
						if (dtval != null)
						{
							dtstr = format.format(dtval);
							
							if (dtstr != null)
								vp = "'" + dtstr.toString() + "'";
						}
						break;
						
					default:
						// A column type with no case here stops the copy while the unencrypted
						// transaction is still open.
						throw new RuntimeException("Unrecognized column datatype");
				}
			
				if (firstone)
				{	
					_allInserts.append(vp.toString());
					firstone = false;
				}
				else
				{
					_allInserts.append(',').append(vp.toString());
				}
			}
	
			_allInserts.append(");\n");
			
			current++;
			// Every 500 rows the batch runs and is cleared; for 1,234 rows that is two batches of
			// 500, and the remaining 234 run after the loop.
			if (current == 500)
			{
				// Execute
				_unencrypted.execRawMultiple(_allInserts.toString());
				current = 0;
				_allInserts.setLength(0);
			}
		}

		if (_allInserts.length()>0)
		{
			_unencrypted.execRawMultiple(_allInserts.toString());
		}
		
		_allInserts.setLength(0);
		
		// Copy from temp table to the real table
		_allInserts.append("INSERT INTO ").append(tableName).append(" SELECT * FROM ").append(tempTableName);
		_allInserts.append(";DROP TABLE ").append(tempTableName).append(';');
		_unencrypted.execRawMultiple(_allInserts.toString());
		
		_unencrypted.commitTransaction();
	}

}
