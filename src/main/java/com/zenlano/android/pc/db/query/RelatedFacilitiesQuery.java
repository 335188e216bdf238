/*
 * Maps rows of the RelatedFacilities table to RelatedFacilities objects and writes them back.
 * Every loader appends a where clause to the shared select and turns the result rows into objects
 * through fillFromCursor, which marks each object UNCHANGED. saveLW reads an object's state to
 * pick an insert, update or delete, then resets the state to UNCHANGED. saveLWList runs saveLW
 * over a list and then removes the deleted items from it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.RelatedFacilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

///<summary>
/// Query Class for working with Table: RelatedFacilities
///</summary>


public final class RelatedFacilitiesQuery extends BaseQuery {

   /**
    * The column aliases must match the names fillFromCursor reads by. The trailing space lets
    * loaders append a where clause directly.
    */
   public static final String SelectRelatedFacilities = "SELECT " +
									"ROWID AS ROWID," +
"city AS city," +
"contactname AS contactname," +
"csvid AS csvid," +
"epiid AS epiid," +
"faid AS faid," +
"fax AS fax," +
"id AS id," +
"phonenumber AS phonenumber," +
"state AS state," +
"street AS street," +
"transtype AS transtype," +
"visitstatus AS visitstatus," +
"zip AS zip" +
 " FROM RelatedFacilities as RF ";

   /**
    * ROWID is left out, so the database assigns it on insert. Each placeholder must match a key
    * that saveLW's NEW branch puts in its map.
    */
   public static final String InsertRelatedFacilities = 
      " INSERT INTO RelatedFacilities ( " +
	"city,contactname,csvid,epiid,faid,fax,id,phonenumber,state,street," +
	"transtype,visitstatus,zip) VALUES " +
	"(@city,@contactname,@csvid,@epiid,@faid,@fax,@id,@phonenumber,@state,@street," +
	"@transtype,@visitstatus,@zip)";


   public static final String UpdateRelatedFacilities =
   " UPDATE RelatedFacilities SET city = @city,contactname = @contactname,csvid = @csvid,epiid = @epiid,faid = @faid,fax = @fax,id = @id,phonenumber = @phonenumber,state = @state,street = @street,transtype = @transtype,visitstatus = @visitstatus,zip = @zip" + 
	" WHERE " + "ROWID = @ROWID";


	public RelatedFacilitiesQuery(IDatabase db) {
		super(db);
	}

    ///<summary>
    /// Return a RelatedFacilities LWOrm from the current cursor row
    ///</summary>
    ///<param name='c'>Cursor pointing at a valid record</param>
	public static RelatedFacilities fillFromCursor(com.zenlano.interfaces.IQueryResult c)
	{
		// The arguments are positional, so their order must match the RelatedFacilities
		// constructor.
		RelatedFacilities record = 
			new RelatedFacilities(
							c.getIntAt("ROWID"),
	c.getStringAt("city"),
	c.getStringAt("contactname"),
	c.getIntAt("csvid"),
	c.getIntAt("epiid"),
	c.getIntAt("faid"),
	c.getStringAt("fax"),
	c.getIntAt("id"),
	c.getStringAt("phonenumber"),
	c.getStringAt("state"),
	c.getStringAt("street"),
	c.getCharAt("transtype"),
	c.getCharAt("visitstatus"),
	c.getStringAt("zip"));
		// A freshly loaded record is UNCHANGED, so saving it again without edits issues no SQL.
		record.setLWState(LWBase.LWStates.UNCHANGED);
		return record;
	}


    ///<summary>
    /// Return a list of RelatedFacilities objects for all the records in the passed 
    /// in cursor.
    ///</summary>
    ///<param name='c'>Cursor pointing at a valid record</param>
	public static List<RelatedFacilities> fillListFromCursor(com.zenlano.interfaces.IQueryResult c)
	{
		// The list is presized to the row count; the loop still adds only the rows that moveNext
		// reaches.
		List<RelatedFacilities> list = new ArrayList<RelatedFacilities>(c.getRowCount());
		
		while(c.moveNext())
		{
			list.add(fillFromCursor(c));
		}
		// Closes the cursor it was given, so callers must not read from it afterwards.
		c.close();
		return list;
	}

    ///<summary>
    /// Saves a single lightweight orm according to its state
    ///</summary>
	public static void saveLW(com.zenlano.interfaces.IDatabase db, RelatedFacilities toSave)
	{
		BaseQuery baseQuery = new BaseQuery(db);
		// A record in any other state, such as UNCHANGED, falls through with no database call but
		// still gets its state reset below.
		switch(toSave.getLWState())
		{
		case NEW:
			HashMap<String, Object> columns = new HashMap<String, Object>();
				columns.put("@city", toSave.getcity());
	columns.put("@contactname", toSave.getcontactname());
	columns.put("@csvid", toSave.getcsvid());
	columns.put("@epiid", toSave.getepiid());
	columns.put("@faid", toSave.getfaid());
	columns.put("@fax", toSave.getfax());
	columns.put("@id", toSave.getid());
	columns.put("@phonenumber", toSave.getphonenumber());
	columns.put("@state", toSave.getstate());
	columns.put("@street", toSave.getstreet());
	columns.put("@transtype", toSave.gettranstype());
	columns.put("@visitstatus", toSave.getvisitstatus());
	columns.put("@zip", toSave.getzip());
			long ROWID = baseQuery.insertRow(InsertRelatedFacilities,columns);
			// The row id that insertRow returns is stored on the object, so a later CHANGED or
			// DELETED save targets the new row.
			toSave.setROWID((int)ROWID);
			break;
			
		case CHANGED:
			columns = new HashMap<String, Object>();
			columns.put("@ROWID", toSave.getROWID());
	columns.put("@city", toSave.getcity());
	columns.put("@contactname", toSave.getcontactname());
	columns.put("@csvid", toSave.getcsvid());
	columns.put("@epiid", toSave.getepiid());
	columns.put("@faid", toSave.getfaid());
	columns.put("@fax", toSave.getfax());
	columns.put("@id", toSave.getid());
	columns.put("@phonenumber", toSave.getphonenumber());
	columns.put("@state", toSave.getstate());
	columns.put("@street", toSave.getstreet());
	columns.put("@transtype", toSave.gettranstype());
	columns.put("@visitstatus", toSave.getvisitstatus());
	columns.put("@zip", toSave.getzip());
			baseQuery.updateRow(UpdateRelatedFacilities, columns);
			break;
			
		case DELETED:
			baseQuery.deleteRow(toSave.getROWID(), "RelatedFacilities");
			break;
			
		}
		// Runs after every branch, including DELETED, so a deleted object afterwards looks
		// unchanged.
		toSave.setLWState(LWBase.LWStates.UNCHANGED);
	}

    ///<summary>
    /// Saves a list of LW objects for the consumer of the list
    ///</summary>
	public static void saveLWList(com.zenlano.interfaces.IDatabase db, List<RelatedFacilities> toSave)
	{
        // During the saves we collect the "delete" objects so that they can be
        // removed from the list that was passed in at the end.
        List<RelatedFacilities> justDeleted = new ArrayList<RelatedFacilities>();

		for(RelatedFacilities item : toSave)
		{
			// The state must be checked before saveLW, because saveLW resets it to UNCHANGED.
			if (item.getLWState() == LWBase.LWStates.DELETED)
				justDeleted.add(item);
			saveLW(db,item);
		}

        // Removal waits until after the for-each loop, because removing from the list during that
        // loop would throw ConcurrentModificationException.
        for (int i = 0; i < justDeleted.size(); i++)
            toSave.remove(justDeleted.get(i));
	}


	
	public List<RelatedFacilities> loadByEpiid(int p_epiid)
	{
		// Returns an empty list when the episode has no rows.
		com.zenlano.interfaces.IQuery query = _db.createQuery(SelectRelatedFacilities + 
      " where epiid = @epiid");
    query.addParameter("@epiid", p_epiid);
    return fillListFromCursor(_db.execQuery(query));

	}
	public List<RelatedFacilities> loadByCsvid(int p_csvid)
	{
		com.zenlano.interfaces.IQuery query = _db.createQuery(SelectRelatedFacilities + 
      " where csvid = @csvid");
    query.addParameter("@csvid", p_csvid);
    return fillListFromCursor(_db.execQuery(query));

	}
	/**
	 * Returns null when no row matches. The cursor is closed on both paths.
	 */
	public RelatedFacilities loadByID(Integer p_id)
	{
		com.zenlano.interfaces.IQuery query = _db.createQuery(SelectRelatedFacilities + 
      " where id = @id");
    query.addParameter("@id", p_id);
    com.zenlano.interfaces.IQueryResult c = _db.execSingleResult(query);
    RelatedFacilities hi = 
      c.hasRows() ?
      fillFromCursor(c) :
      null;
    c.close();
    return hi;
	}

	// True if the episode has at least one record that is not marked as deleted
	public boolean atLeastOneExists(int p_epiid)
	{
		// Rows whose transtype is NULL also fail the <> test under SQL three-valued logic, so they
		// are not counted.
		com.zenlano.interfaces.IQuery query = _db.createQuery(SelectRelatedFacilities + 
      " where (epiid = @epiid) AND (transtype <> @tt)");
    query.addParameter("@epiid", p_epiid);
    query.addParameter("@tt", TransactionType.Delete.Code);
    com.zenlano.interfaces.IQueryResult c = _db.execSingleResult(query);
    boolean exists = c.hasRows();
    c.close();
    return exists;
	}

}
