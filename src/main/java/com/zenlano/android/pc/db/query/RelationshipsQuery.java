package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.Relationships;

import java.util.ArrayList;
import java.util.List;

///<summary>
/// Query Class for working with Table: Relationships
///</summary>


public final class RelationshipsQuery extends BaseQuery {

   public static final String SelectRelationships = "SELECT " +
									"ROWID AS ROWID," +
"active AS active," +
"Description AS Description," +
"TypeID AS TypeID" +
 " FROM Relationships as R ";



	public RelationshipsQuery(IDatabase db) {
		super(db);
	}

    ///<summary>
    /// Return a Relationships LWOrm from the current cursor row
    ///</summary>
    ///<param name='c'>Cursor pointing at a valid record</param>
	public static Relationships fillFromCursor(com.zenlano.interfaces.IQueryResult c)
	{
		// Records come back as UNCHANGED. active is read as a single char.
		Relationships record = 
			new Relationships(
							c.getIntAt("ROWID"),
	c.getCharAt("active"),
	c.getStringAt("Description"),
	c.getIntAt("TypeID"));
		record.setLWState(LWBase.LWStates.UNCHANGED);
		return record;
	}


    ///<summary>
    /// Return a list of Relationships objects for all the records in the passed 
    /// in cursor.
    ///</summary>
    ///<param name='c'>Cursor pointing at a valid record</param>
	public static List<Relationships> fillListFromCursor(com.zenlano.interfaces.IQueryResult c)
	{
		List<Relationships> list = new ArrayList<Relationships>(c.getRowCount());
		
		while(c.moveNext())
		{
			list.add(fillFromCursor(c));
		}
		// The cursor is closed here, so the caller cannot reuse it.
		c.close();
		return list;
	}

      public static List<Relationships> loadAll(IDatabase db)
    {
      // Includes inactive rows; loadAllActive returns only the 'Y' rows.
      return fillListFromCursor(db.execQuery(db.createQuery(SelectRelationships)));
    }

    public static List<Relationships> loadAllActive(IDatabase db)
    {
      // Only rows whose active value is exactly 'Y' are returned; any other value counts as
      // inactive.
      return fillListFromCursor(db.execQuery(db.createQuery(SelectRelationships + 
      " WHERE (active = 'Y')")));
    }



}
