package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.RespCharacteristics;

import java.util.ArrayList;
import java.util.List;

///<summary>
/// Query Class for working with Table: RespCharacteristics
///</summary>


public final class RespCharacteristicsQuery extends BaseQuery {

   public static final String SelectRespCharacteristics = "SELECT " +
									"ROWID AS ROWID," +
"active AS active," +
"Description AS Description," +
"RespCharID AS RespCharID" +
 " FROM RespCharacteristics as RC ";



	public RespCharacteristicsQuery(IDatabase db) {
		super(db);
	}

    ///<summary>
    /// Return a RespCharacteristics LWOrm from the current cursor row
    ///</summary>
    ///<param name='c'>Cursor pointing at a valid record</param>
	public static RespCharacteristics fillFromCursor(com.zenlano.interfaces.IQueryResult c)
	{
		RespCharacteristics record = 
			new RespCharacteristics(
							c.getIntAt("ROWID"),
	c.getCharAt("active"),
	c.getStringAt("Description"),
	c.getIntAt("RespCharID"));
		// Records come back as UNCHANGED, so nothing is written unless a caller changes the state.
		record.setLWState(LWBase.LWStates.UNCHANGED);
		return record;
	}


    ///<summary>
    /// Return a list of RespCharacteristics objects for all the records in the passed 
    /// in cursor.
    ///</summary>
    ///<param name='c'>Cursor pointing at a valid record</param>
	public static List<RespCharacteristics> fillListFromCursor(com.zenlano.interfaces.IQueryResult c)
	{
		List<RespCharacteristics> list = new ArrayList<RespCharacteristics>(c.getRowCount());
		
		while(c.moveNext())
		{
			list.add(fillFromCursor(c));
		}
		// The cursor is closed here, so the caller cannot reuse it.
		c.close();
		return list;
	}


	/**
	 * Returns every row, active or not. There is no ORDER BY, so the order is whatever the
	 * database returns.
	 */
	public List<RespCharacteristics> getCharacteristics()
	{
		String sql = SelectRespCharacteristics;
		com.zenlano.interfaces.IQuery query = _db.createQuery(sql);
		return fillListFromCursor(_db.execQuery(query));


	}

    public List<RespCharacteristics> getActiveCharacteristics()
    {
      // Only rows whose active value is exactly 'Y' are returned; any other value counts as
      // inactive.
      String sql = SelectRespCharacteristics + 
      " where active = 'Y'";
      com.zenlano.interfaces.IQuery query = _db.createQuery(sql);
      return fillListFromCursor(_db.execQuery(query));


    }


}
