package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.MedFinancialResponsibility;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains a common set of methods to query the MedFinResp table.
 */
public final class MedFinRespQuery extends BaseQuery
{
	/**
	 * The ORDER BY is part of this constant, so a WHERE clause cannot be appended to it the way
	 * the other query classes append theirs. The index comments stop at 2; MedFinRespID is the
	 * fourth column.
	 */
	private static final String SelectMedFinResp = "SELECT " +
			/* 0 */		"ROWID," +
			/* 1 */		"Active," +
			/* 2 */		"Description," +
				        "MedFinRespID " +
		    		"FROM MedFinResp MFR ORDER BY MedFinRespID ";

	public MedFinRespQuery(IDatabase db)
	{
		super(db);
	}

	/**
	 * Fill a MedFinancialResponsibility object from a particular record in a cursor.
	 * @param c the cursor positioned on the record
	 * @return the filled object
	 */
	public static MedFinancialResponsibility fillFromCursor(IQueryResult c)
	{
		// Arguments must stay in the constructor's order. ROWID is read as a long here.
		MedFinancialResponsibility retval = new MedFinancialResponsibility(
				/* 0 */		c.getLongAt("ROWID"), 
				/* 1 */		c.getCharAt("Active"),
				/* 2 */		c.getStringAt("Description"),
				            c.getIntAt("MedFinRespID"));

		// UNCHANGED marks the object as matching the stored row.
		retval.setLWState(LWBase.LWStates.UNCHANGED);

		return retval;
	}

	/**
	 * Load all the MedFinancialResponsibilitys from the database
	 * @param db the database to read from
	 * @return all records, ordered by MedFinRespID
	 */
	public static List<MedFinancialResponsibility> getAll(IDatabase db)
	{
		final IQuery q = db.createQuery(SelectMedFinResp);
		final IQueryResult c = db.execQuery(q);

		return fillListFromCursor(c);  
	}

	/**
	 * Fill a list of MedFinancialResponsibilitys from the cursor.
	 * @param c the cursor to read; it is closed afterwards
	 * @return the filled list
	 */
	protected static List<MedFinancialResponsibility> fillListFromCursor(IQueryResult c)
	{
		// Closes the cursor after reading; an empty result gives an empty list.
		List<MedFinancialResponsibility> retval = new ArrayList<MedFinancialResponsibility>(c.getRowCount());

		while (c.moveNext()) 
			retval.add(fillFromCursor(c));

		c.close();

		return retval;
	}
}
