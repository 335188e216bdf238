/*
 * Looks up AdmissionSources rows by their Code column and turns each row into an AdmissionSources
 * object. The two loadByCode overloads are instance methods that run on the inherited _db. They
 * differ only in how the code value is bound: one binds it as a char taken from an int, the other
 * binds the string as given. Both hand the result to fillListFromCursor, which builds the list and
 * closes the result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.AdmissionSources;

import java.util.ArrayList;
import java.util.List;

public final class AdmissionSourcesQuery extends BaseQuery
{
	public AdmissionSourcesQuery(IDatabase db)
	{
		super(db);
	}
	
	public static final String SelectAdmissionSources = "SELECT " +
		"ROWID AS ROWID," +
		"active AS active," +
		"Code AS Code," +
		"Description AS Description " +
		"FROM AdmissionSources ";

	public static AdmissionSources fillFromCursor(IQueryResult result)
	{
		AdmissionSources admission = new AdmissionSources(
				result.getIntAt("ROWID")
				, result.getCharAt("active")
				, result.getCharAt("Code")
				, result.getStringAt("Description"));

		admission.setLWState(LWBase.LWStates.UNCHANGED);
		return admission;
	}
	

	public static List<AdmissionSources> fillListFromCursor(IQueryResult result)
	{
		List<AdmissionSources> entities = new ArrayList<AdmissionSources>(result.getRowCount());
		while (result.moveNext())
		{
			entities.add(fillFromCursor(result));
		}
		result.close();
		
		return entities;
	}

	public List<AdmissionSources> loadByCode(int AdmCode)
	{
		// The int is treated as a Unicode code point and its first UTF-16 unit is bound. For
		// example, 65 gives 'A'.
		char code = Character.toChars(AdmCode)[0];
        IQuery query = _db.createQuery(SelectAdmissionSources + " where code = @code");
        query.addParameter("@code", code);

        return fillListFromCursor(_db.execQuery(query));
	}
	
	/**
	 * The string is bound unchanged, so it must match the stored Code exactly as the database
	 * compares it.
	 */
	public List<AdmissionSources> loadByCode(String code)
	{
        IQuery query = _db.createQuery(SelectAdmissionSources + " where code = @code");
        query.addParameter("@code", code);

        return fillListFromCursor(_db.execQuery(query));
	}
}
