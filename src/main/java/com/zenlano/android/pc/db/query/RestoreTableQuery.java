/*
 * Snapshots and restores the rows of any table, keyed by episode id or PatientID, and also handles
 * the RestoreTable rows themselves. The saveTable methods read the table's columns from the
 * writer's schema, select those columns for the chosen key and pass each row's values to the
 * writer, framed by a start call and a finishWritingTable call. The restore methods find the
 * RestoreTable rows for a key and table name and run each stored restorestring as raw
 * multi-statement SQL. The delete and exists helpers match on the same key-and-table-name pair.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IColumnInfo;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.ISavePointTableDataHandler;
import com.zenlano.pc.interfaces.lw.RestoreTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

///<summary>
/// Query Class for working with Table: RestoreTable
///</summary>


public final class RestoreTableQuery extends BaseQuery {

   /**
    * The aliases match the names fillFromCursor reads by.
    */
   private static final String SelectRestoreTable = "SELECT " +
									"ROWID AS ROWID," +
"csvid AS csvid," +
"epiid AS epiid," +
"PatientID AS PatientID," +
"restorestring AS restorestring," +
"tablename AS tablename" +
 " FROM RestoreTable as RT ";

   private static final String InsertRestoreTable = 
      " INSERT INTO RestoreTable ( " +
	"csvid,epiid,PatientID,restorestring,tablename) VALUES " +
	"(@csvid,@epiid,@PatientID,@restorestring,@tablename)";


   private static final String UpdateRestoreTable =
   " UPDATE RestoreTable SET csvid = @csvid,epiid = @epiid,PatientID = @PatientID,restorestring = @restorestring,tablename = @tablename" + 
	" WHERE " + "ROWID = @ROWID";

   private static final String PatientId = "@PatientID";

	public RestoreTableQuery(IDatabase db) {
		super(db);
	}

    ///<summary>
    /// Return a RestoreTable LWOrm from the current cursor row
    ///</summary>
    ///<param name='c'>Cursor pointing at a valid record</param>
	public static RestoreTable fillFromCursor(com.zenlano.interfaces.IQueryResult c)
	{
		// ROWID is read as a long here, and saveLW stores the long that the insert returns.
		RestoreTable record = 
			new RestoreTable(
							c.getLongAt("ROWID"),
	c.getIntAt("csvid"),
	c.getIntAt("epiid"),
	c.getIntAt("PatientID"),
	c.getStringAt("restorestring"),
	c.getStringAt("tablename"));
		record.setLWState(LWBase.LWStates.UNCHANGED);
		return record;
	}


    ///<summary>
    /// Return a list of RestoreTable objects for all the records in the passed 
    /// in cursor.
    ///</summary>
    ///<param name='c'>Cursor pointing at a valid record</param>
	private static List<RestoreTable> fillListFromCursor(com.zenlano.interfaces.IQueryResult c)
	{
		List<RestoreTable> list = new ArrayList<RestoreTable>(c.getRowCount());
		
		while(c.moveNext())
		{
			list.add(fillFromCursor(c));
		}
		c.close();
		return list;
	}

	/**
	 * Builds the one parameter map that both the insert and the update use. The keys must match
	 * the placeholders in InsertRestoreTable and UpdateRestoreTable.
	 */
	private static HashMap<String,Object> getSchemaFieldsFromLW(RestoreTable record)
	{
		HashMap<String,Object> retval = new HashMap<String,Object>();

		retval.put("@csvid", record.getcsvid());
		retval.put("@epiid", record.getepiid());
		retval.put("@PatientID", record.getPatientID());
		retval.put("@restorestring", record.getrestorestring());
		retval.put("@tablename", record.gettablename());

		return retval;
	}

    ///<summary>
    /// Saves a single lightweight orm according to its state
    ///</summary>
	public static void saveLW(com.zenlano.interfaces.IDatabase db, RestoreTable toSave)
	{
		long ROWID;
		switch(toSave.getLWState())
		{
		case NEW:
			ROWID = insertRow(db,InsertRestoreTable, getSchemaFieldsFromLW(toSave));
			toSave.setROWID(ROWID);
			break;
			
		case CHANGED:
			HashMap<String,Object> colExtras = getSchemaFieldsFromLW(toSave);
			colExtras.put("@ROWID", toSave.getROWID());
			updateRow(db,UpdateRestoreTable, colExtras);
			break;
			
		case DELETED:
			deleteRow(db,toSave.getROWID(), "RestoreTable");
			break;
			
		}
		// Every path ends UNCHANGED, a deleted record included; saveLWList therefore collects
		// DELETED items before calling this.
		toSave.setLWState(LWBase.LWStates.UNCHANGED);
	}

    ///<summary>
    /// Saves a list of LW objects for the consumer of the list
    ///</summary>
	public static void saveLWList(com.zenlano.interfaces.IDatabase db, List<RestoreTable> toSave)
	{
        // During the saves we collect the "delete" objects so that they can be
        // removed from the list that was passed in at the end.
        List<RestoreTable> justDeleted = new ArrayList<RestoreTable>();

		for(RestoreTable item : toSave)
		{
			if (item.getLWState() == LWBase.LWStates.DELETED)
				justDeleted.add(item);
			saveLW(db,item);
		}

        // Removal waits until after iteration, because removing inside the for-each loop would
        // throw ConcurrentModificationException.
        for (int i = 0; i < justDeleted.size(); i++)
            toSave.remove(justDeleted.get(i));
	}

	
	public List<RestoreTable> loadByRestoreTableEpiid(int p_epiid)
	{
		String sql = SelectRestoreTable + 
      " where epiid = @epiid";
		
		IQuery query = _db.createQuery(sql);
		query.addParameter("@epiid",p_epiid);
		return fillListFromCursor(_db.execQuery(query));


	}

	public List<RestoreTable> loadByRestoreTablePatientID(int p_PatientID)
	{
		String sql = SelectRestoreTable + 
      " where PatientID = @PatientID";
		
		IQuery query = _db.createQuery(sql);
		query.addParameter(PatientId,p_PatientID);
		return fillListFromCursor(_db.execQuery(query));


	}
	
	public List<RestoreTable> loadByRestoreTableCsvid(int p_csvid)
	{
		String sql = SelectRestoreTable + 
      " where csvid = @csvid";
		
		IQuery query = _db.createQuery(sql);
		query.addParameter("@csvid",p_csvid);
		return fillListFromCursor(_db.execQuery(query));


	}

	public static void saveTableEpiid(IDatabase db, String tableName, int epiid, ISavePointTableDataHandler writer)
	{

		// This array's order sets both the select column order and the order of the values passed
		// to the writer for each row.
		IColumnInfo[] columns = writer.getDBSchema().getTable(tableName).getColumns().toArray(new IColumnInfo[0]);

        StringBuilder sbSelect = buildSelectColumnsForSaveTable(columns);

		// A table name cannot be bound as a parameter, so it is appended to the SQL text; only the
		// key value is bound.
		sbSelect.append(" FROM ").append(tableName).append(" WHERE epiid=@epiid");
		IQuery query = db.createQuery(sbSelect.toString());
		query.addParameter("@epiid",epiid);

		IQueryResult rs = db.execQuery(query);
		// The writer is told the table and key before any row arrives; saveTable then sends the
		// rows and calls finishWritingTable.
		writer.startTable(tableName,epiid);
		saveTable(tableName, writer, columns, rs);
	}


	public static void saveTablePatientID(IDatabase db, String tableName, int PatientID, ISavePointTableDataHandler writer)
	{

        IColumnInfo[] columns = writer.getDBSchema().getTable(tableName).getColumns().toArray(new IColumnInfo[0]);

        StringBuilder sbSelect = buildSelectColumnsForSaveTable(columns);

        sbSelect.append(" FROM ").append(tableName).append(" WHERE PatientID=@PatientID");
        IQuery query = db.createQuery(sbSelect.toString());
        query.addParameter("@PatientID",PatientID);

        IQueryResult rs = db.execQuery(query);
        writer.startTablePatientID(tableName,PatientID);
        saveTable(tableName, writer, columns, rs);
    }

    /**
     * Joins column names with commas and no spaces. For example, columns a, b, c give "SELECT
     * a,b,c"; an empty array leaves just "SELECT ".
     */
    private static StringBuilder buildSelectColumnsForSaveTable(IColumnInfo[] columns)
    {
        StringBuilder sbSelect = new StringBuilder("SELECT ");
        boolean first = true;
        for (IColumnInfo cin : columns) {

            if (first) {
                sbSelect.append(cin.getColumnName());
                first = false;
            }
            else {
                sbSelect.append(',') ;
                sbSelect.append(cin.getColumnName());
            }

        }
        return sbSelect;
    }

    // Date and DateTime columns are written in a fixed format, everything else as its raw string
    private static void saveTable(String tableName, ISavePointTableDataHandler writer, IColumnInfo[] columns, IQueryResult rs)
    {
        int __i;

        // Named constant for null; each val != NULL below is a plain null check, so null columns
        // stay null in values.
        final String NULL = null;

        // One array is reused for every row. __i restarts at 0 and the inner loop fills every
        // slot, so each row overwrites all of the previous row's values.
        String[] values = new String[columns.length];
        while(rs.moveNext()) {
            __i = 0;
            for (IColumnInfo cin : columns) {

                String val = rs.getStringAt(cin.getColumnName());
                if (val != NULL && cin.getColumnType() == IColumnInfo.BaseDataType.DateTime) {
                    // A non-null DateTime value is read again as a date-time and formatted with
                    // HDateTime.DateFormat_MDYYYY_HMS_AMPM, instead of using its raw string.
                    val = HDateTime.DateFormat_MDYYYY_HMS_AMPM.format(rs.getDateTimeAt(cin.getColumnName()));
                    values[__i++] = val;
                }
                else
                    if (val != NULL && cin.getColumnType() == IColumnInfo.BaseDataType.Date) {
                        // Date columns use the same date-and-time format as DateTime columns.
                        val = HDateTime.DateFormat_MDYYYY_HMS_AMPM.format(rs.getDateAt(cin.getColumnName()));
                        values[__i++] = val;
                    }
                    else
                        values[__i++] = val;
            }
            writer.addToPendingInsertSQL(tableName,columns, values);
        }
        // The cursor is closed before the writer is told the table is finished.
        rs.close();
        writer.finishWritingTable(tableName);
    }

    public static boolean restoreTableEpiId(IDatabase db, String tableName, int epiid)
	{
		// Uses LIKE rather than =, so % or _ in tableName act as wildcards and can match several
		// tables.
		String sql = "SELECT restorestring FROM RestoreTable WHERE epiid=@epiid AND tablename LIKE @tablename";
		IQuery query = db.createQuery(sql);
		query.addParameter("@epiid",epiid);
		query.addParameter("@tablename",tableName);
        return restoreTable(db, query);
    }

    public static boolean restoreTablePatientID(IDatabase db, String tableName, int PatientID)
    {
        String sql = "SELECT restorestring FROM RestoreTable WHERE PatientID=@PatientID AND tablename LIKE @tablename";
        IQuery query = db.createQuery(sql);
        query.addParameter("@PatientID",PatientID);
        query.addParameter("@tablename",tableName);
        return restoreTable(db, query);
    }

    private static boolean restoreTable(IDatabase db, IQuery query)
    {
        // Runs every matching restorestring in cursor order. It returns false, and executes
        // nothing, when no row matches.
        IQueryResult rs = db.execQuery(query);
        boolean hasData = false;
        while (rs.moveNext()) {
            String stm = rs.getStringAt("restorestring");
            db.execRawMultiple(stm);
            hasData = true;
        }
        rs.close();
        return hasData;
    }

    public static void deleteRestorePointEpiId(IDatabase db, String tableName, int epiid)
	{
		// Removes every RestoreTable row for this episode whose table name matches the LIKE
		// pattern.
		IQuery query = db.createQuery("DELETE FROM RestoreTable WHERE tablename LIKE @tablename AND epiid=@epiid");
		query.addParameter("@tablename",tableName);
		query.addParameter("@epiid",epiid);
		db.execNonQuery(query);
	}

	public static boolean restorePointExistsForEpisodeAndTable(IDatabase db, String tableName, int epiid)
	{
		IQuery query = db.createQuery("SELECT 1 FROM RestoreTable WHERE epiid=@epiid AND tablename LIKE @tablename");
		query.addParameter("@epiid",epiid);
		query.addParameter("@tablename",tableName);
        // SELECT 1 yields no row when nothing matches, and execIntScalar then returns null, so a
        // non-null result means at least one row exists.
        return db.execIntScalar(query) != null;
    }

    public static void deleteRestorePointPatientID(IDatabase db, String tableName, int PatientID)
    {
        // Same as deleteRestorePointEpiId, keyed on PatientID instead of epiid.
        IQuery query = db.createQuery("DELETE FROM RestoreTable WHERE tablename LIKE @tablename AND PatientID=@PatientID");
        query.addParameter("@tablename",tableName);
        query.addParameter("@PatientID",PatientID);
        db.execNonQuery(query);
	}

	public static boolean restorePointExistsForPatientAndTable(IDatabase db, String tableName, int PatientID)
	{
		IQuery query = db.createQuery("SELECT 1 FROM RestoreTable WHERE PatientID=@PatientID AND tablename LIKE @tablename");
		query.addParameter("@PatientID",PatientID);
		query.addParameter("@tablename",tableName);
        return db.execIntScalar(query) != null;
    }

}
