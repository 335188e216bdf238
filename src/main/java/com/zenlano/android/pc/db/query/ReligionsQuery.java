package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.Religions;

import java.util.ArrayList;
import java.util.List;

///<summary>
/// Query Class for working with Table: Religions
///</summary>


public final class ReligionsQuery extends BaseQuery {

   public static final String SelectReligions = "SELECT " +
									"ROWID AS ROWID," +
"active AS active," +
"Description AS Description," +
"ReligionID AS ReligionID" +
 " FROM Religions as R ";



	public ReligionsQuery(IDatabase db) {
		super(db);
	}

    ///<summary>
    /// Return a Religions LWOrm from the current cursor row
    ///</summary>
    ///<param name='c'>Cursor pointing at a valid record</param>
	public static Religions fillFromCursor(com.zenlano.interfaces.IQueryResult c)
	{
		Religions record = 
			new Religions(
							c.getIntAt("ROWID"),
	c.getCharAt("active"),
	c.getStringAt("Description"),
	c.getIntAt("ReligionID"));
		// Records come back as UNCHANGED. active is read as a single char.
		record.setLWState(LWBase.LWStates.UNCHANGED);
		return record;
	}


    ///<summary>
    /// Return a list of Religions objects for all the records in the passed 
    /// in cursor.
    ///</summary>
    ///<param name='c'>Cursor pointing at a valid record</param>
	public static List<Religions> fillListFromCursor(com.zenlano.interfaces.IQueryResult c)
	{
		List<Religions> list = new ArrayList<Religions>(c.getRowCount());
		
		while(c.moveNext())
		{
			list.add(fillFromCursor(c));
		}
		// The cursor is closed here, so the caller cannot reuse it.
		c.close();
		return list;
	}

      public static List<Religions> loadAll(IDatabase db)
    {
      // Includes inactive rows; loadAllActive returns only the 'Y' rows.
      return fillListFromCursor(db.execQuery(db.createQuery(SelectReligions)));
    }

    public static List<Religions> loadAllActive(IDatabase db)
    {
      // Only rows whose active value is exactly 'Y' are returned; any other value counts as
      // inactive.
      return fillListFromCursor(db.execQuery(db.createQuery(SelectReligions + 
      " WHERE (active = 'Y')")));
    }



}
