package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.VisitClaimCodes;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Class for interacting with the Visit Claim Codes table
/// </summary>
public final class VisitClaimCodesQuery extends BaseQuery
{
	/**
	 * Constant string containing the base select columns
	 */
	public static final String SelectVisitClaimCodes = "SELECT csvid AS csvid,claimcodetype AS claimcodetype,code AS code,CC.codeid AS codeid,CC.description AS description,effectivefrom AS effectivefrom FROM Patients1 as P1  inner join ServiceCodes as SC on SC.svccode = p1.svccode inner join ClaimCodeServiceCodes as CCSC on CCSC.scid = sc.svccodeid  inner join ClaimCodes as CC on CCSC.codeid = cc.codeid ";

	/**
	 * @param db must be set to the context of the particular IDatabase on which any queries should be executed.
	 */
	public VisitClaimCodesQuery(IDatabase db)
	{
		super(db);
	}

	/**
	 * Populate a visitclaimcodes from the data pointed to by the IQueryResult
	 */
	public static VisitClaimCodes fillFromCursor(IQueryResult row)
	{
		VisitClaimCodes lwobject = new VisitClaimCodes(row.getIntAt("csvid")
                ,
	 row.getIntAt("claimcodetype")
                ,
	 row.getStringAt("code")
                ,
	 row.getIntAt("codeid")
                ,
	 row.getStringAt("description")
                ,
	 row.getDateTimeAt("effectivefrom")
                );

		// Rows read from the database start UNCHANGED.
		lwobject.setLWState(LWBase.LWStates.UNCHANGED);

		return lwobject;
	}

	/**
	 * Populates a List of VisitClaimCodes by advancing through all rows in the IQueryResult
	 */
	public static List<VisitClaimCodes> fillListFromCursor(IQueryResult table)
	{
		List<VisitClaimCodes> listVisitClaimCodes = new ArrayList<VisitClaimCodes>(table.getRowCount());

		while (table.moveNext())
			listVisitClaimCodes.add(fillFromCursor(table));

		table.close();

		return listVisitClaimCodes;
	}

	public List<VisitClaimCodes> loadByVisitClaimCodesEpiid(int epiid)
	{
		// epiid is not among the selected columns. It filters on a column of the joined tables, so
		// one episode can yield codes from several visits.
		String sql = SelectVisitClaimCodes + " where epiid = @epiid";

		IQuery q = _db.createQuery(sql);
		q.addParameter("@epiid",epiid);
		IQueryResult table = _db.execQuery(q);
		return fillListFromCursor(table);
	}

	/**
	 * Returns an empty list, never null, when nothing matches.
	 */
	public List<VisitClaimCodes> loadByVisitClaimCodesCsvid(int csvid)
	{
		String sql = SelectVisitClaimCodes + " where csvid = @csvid";

		IQuery q = _db.createQuery(sql);
		q.addParameter("@csvid",csvid);
		IQueryResult table = _db.execQuery(q);
		return fillListFromCursor(table);
	}

	public List<VisitClaimCodes> loadPossibleClaimCodes(int csvid,String claimcodetypes, HDateTime visitDate)
	{
		// A claim code applies when the visit date falls inside its effective range, both ends
		// inclusive. A null effectivefrom or effectiveto leaves that side open. Rows are ordered
		// by code.
		String sql = SelectVisitClaimCodes + " where P1.csvid = @csvid and (CC.effectivefrom is null or CC.effectivefrom <= @visitDate) and (CC.effectiveto is null or CC.effectiveto >= @visitDate) and CC.claimcodetype in (%s) ORDER BY CC.code";

		// claimcodetypes is put into the IN (%s) list as literal SQL text, not as a bound
		// parameter. The caller must pass a ready comma-separated list, e.g. "1,3" becomes "in
		// (1,3)".
		IQuery q = _db.createQuery(String.format(sql, claimcodetypes));
		q.addParameter("@visitDate",visitDate);
		q.addParameter("@csvid",csvid);
		IQueryResult table = _db.execQuery(q);
		return fillListFromCursor(table);
	}

}
