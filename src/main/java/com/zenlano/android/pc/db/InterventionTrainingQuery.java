package com.zenlano.android.pc.db;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.InterventionTraining;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements an InterventionTraining query joined with its question mappings
 */
public final class InterventionTrainingQuery extends BaseQuery
{
	/**
	 * Both tables have ROWID and itid, so the aliases ITROWID/ITitid and ITMROWID/ITMitid keep
	 * them apart for fillFromCursor. The trailing space lets a WHERE clause be appended.
	 */
	public static final String SelectInterventionTraining =
	"SELECT IT.ROWID" +
  	" AS " + "ITROWID" +
	",description" +
  	" AS " + "description" +
	",IT.itid" +
  	" AS " + "ITitid" +
	",ITM.ROWID" +
  	" AS " + "ITMROWID" +
	",ITM.itid" +
  	" AS " + "ITMitid" +
	",qid" +
  	" AS " + "qid" +
	" FROM InterventionTraining as IT  inner join InterventionTrainingMapping as ITM on  IT.itid = ITM.itid ";

    /**
	 * Create a new instance of InterventionTrainingQuery
	 * 
	 * @param qb The database used to build and execute queries
	 */
	public InterventionTrainingQuery(final IDatabase qb)
	{
		super(qb);
	}

	/**
	 * Constructs a linked object instance from a single row of data in the native cursor
	 * 
	 * @param cursor The query result to parse
	 * @return A constructed object from the columns of the underlying native cursor
	 */
	public static InterventionTraining fillFromCursor(final IQueryResult cursor)
	{
		// Column reads use the aliases from SelectInterventionTraining, not the raw column names.
		InterventionTraining item = new InterventionTraining(
			cursor.getIntAt("ITROWID"),
			cursor.getStringAt("description"),
			cursor.getIntAt("ITitid"),
			cursor.getIntAt("ITMROWID"),
			cursor.getIntAt("ITMitid"),
			cursor.getIntAt("qid"));
		item.setLWState(LWBase.LWStates.UNCHANGED);
		return item;
	}
	
	/**
	 * Loads a list of objects from the current cursor position (any other rows before the current position are ignored)
	 * 
	 * @param result The result  of a query to iterate
	 * @return A list of constructed objects from the native cursor
	 */
	public static List<InterventionTraining> fillListFromCursor(final IQueryResult result)
	{
		// The result is closed after reading, so it cannot be reused.
		List<InterventionTraining> items = new ArrayList<InterventionTraining>(result.getRowCount());
		while (result.moveNext())
			items.add(fillFromCursor(result));
		result.close();
		return items;
	}
	
	/**
	 * Returns one item per mapping row for the question, or an empty list when there are none.
	 */
	public List<InterventionTraining> load(final int questionId)
	{
		IQuery query = _db.createQuery(SelectInterventionTraining +
				"WHERE itm.qid=@questionID");
		query.addParameter("@questionID", questionId);
		
		return fillListFromCursor(_db.execQuery(query));
	}
}
