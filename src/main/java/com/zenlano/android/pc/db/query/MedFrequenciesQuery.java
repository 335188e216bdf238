package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.MedFrequencies;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains a common set of methods to query the MedFrequencies table.
 */
public final class MedFrequenciesQuery extends BaseQuery
{
	/**
	 * No ORDER BY is in the constant, so callers append their own WHERE or ORDER BY after the
	 * trailing space.
	 */
	private static final String SelectMedFrequencies = "SELECT " +
			/* 0 */		"ROWID," +
			/* 1 */		"description," +
			/* 2 */		"mfid," +
			/* 3 */		"prn," +
			/* 4 */		"sortorder " +
			"FROM MedFrequencies MF ";

	public MedFrequenciesQuery(IDatabase db)
	{
		super(db);
	}

	/**
	 * Fill a MedFrequencies object from a particular record in a cursor.
	 * @param c the cursor positioned on the record
	 * @return the filled object
	 */
	public static MedFrequencies fillFromCursor(IQueryResult c)
	{
		// The numbered comments match the column order in SelectMedFrequencies, and arguments
		// follow the constructor's order.
		MedFrequencies retval = new MedFrequencies(
				/* 0 */		c.getLongAt("ROWID"), 
				/* 1 */		c.getStringAt("description"),
				/* 2 */		c.getIntAt("mfid"),  
				/* 3 */		c.getCharAt("prn"),  
				/* 4 */		c.getIntAt("sortorder"));  

		retval.setLWState(LWBase.LWStates.UNCHANGED);

		return retval;
	}

	/**
	 * Load all the medication frequencies from the database, ordered by sortorder
	 * @return the medication frequencies
	 */
	public List<MedFrequencies> loadAll()
	{
		// convert the SQL string into a SQL statement (IQuery object)
		final IQuery q = _db.createQuery(SelectMedFrequencies + " ORDER BY sortorder");

		// execute query & iterate results
		final IQueryResult c = this._db.execQuery(q);

		return fillListFromCursor(c);  
	}

	/**
	 * Fill a list of medication frequencies from the cursor.
	 * @param c the cursor to read; it is closed afterwards
	 * @return the filled list
	 */
	protected static List<MedFrequencies> fillListFromCursor(IQueryResult c)
	{
		// Closes the cursor after reading; an empty result gives an empty list.
		List<MedFrequencies> retval = new ArrayList<MedFrequencies>(c.getRowCount());

		while (c.moveNext()) 
			retval.add(fillFromCursor(c));

		c.close();

		return retval;
	}
}
