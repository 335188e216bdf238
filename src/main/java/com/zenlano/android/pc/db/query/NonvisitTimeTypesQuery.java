/*
 * Loads non-visit time types from NonvisitTimeTypes, and the branch codes tied to a service line.
 * A caller can get all active types, the active types allowed for a worker's branch, primary job
 * and job title, or a single type by id. Every type query is built on SelectNonvisitTimeTypes, and
 * its rows pass through fillFromCursor, which maps each column by name and marks the result
 * UNCHANGED. fillListFromCursor reads a whole result into a list and closes it. None of these
 * methods write to the database.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.NonvisitTimeTypes;

import java.util.ArrayList;
import java.util.List;

public final class NonvisitTimeTypesQuery extends BaseQuery {

	public NonvisitTimeTypesQuery(final IDatabase db) {
		super(db);
	}

	/**
	 * Ends with a space and has no WHERE clause, so callers can append conditions; loadActive also
	 * wraps it as a subquery. Its aliases are the names fillFromCursor reads.
	 */
	private static final String SelectNonvisitTimeTypes = "SELECT ROWID AS ROWID,active AS active,assigntospecificbranches AS assigntospecificbranches,collecttime AS collecttime,collecttravel AS collecttravel,description AS description,droveToTypeId AS droveToTypeId,id AS id,ispaybyqty AS ispaybyqty,maxapprovalhours AS maxapprovalhours,maxapprovalqty AS maxapprovalqty,maxhours AS maxhours,maxqty AS maxqty,minqty AS minqty,payable AS payable,productivitypoints AS productivitypoints,qtydefault AS qtydefault,qtyincrement AS qtyincrement,qtylabel AS qtylabel,requiredetails as requiredetails, excludefromoverlappingrule AS excludefromoverlappingrule, maxallowablemileage as maxallowablemileage FROM NonvisitTimeTypes as NTT ";
	/**
	 * The inner join on AgentBranches keeps only the service line branches whose code also appears
	 * there.
	 */
	private static final String SelectServiceLineBranches = "SELECT SLB.slid, SLB.branchcode, SLB.active from ServiceLineBranches as SLB INNER JOIN AgentBranches as AB ON AB.code = SLB.branchcode";

	/**
	 * The cursor must sit on a row that carries every alias of SelectNonvisitTimeTypes.
	 */
	public static NonvisitTimeTypes fillFromCursor(final IQueryResult cursor) {
		final NonvisitTimeTypes retval = new NonvisitTimeTypes(
				cursor.getIntAt("ROWID"),
				cursor.getCharAt("active"),
				cursor.getCharAt("assigntospecificbranches"),
				cursor.getCharAt("collecttime"),
				cursor.getCharAt("collecttravel"),
				cursor.getStringAt("description"),
				cursor.getIntAt("droveToTypeId"),
				cursor.getIntAt("id"),
				cursor.getCharAt("ispaybyqty"),
				cursor.getDoubleAt("maxapprovalhours"),
				cursor.getDoubleAt("maxapprovalqty"),
				cursor.getDoubleAt("maxhours"),
				cursor.getDoubleAt("maxqty"),
				cursor.getDoubleAt("minqty"),
				cursor.getCharAt("payable"),
				cursor.getDoubleAt("productivitypoints"),
				cursor.getDoubleAt("qtydefault"),
				cursor.getDoubleAt("qtyincrement"),
				cursor.getStringAt("qtylabel"),
				cursor.getIntAt("requiredetails"),
				cursor.getCharAt("excludefromoverlappingrule"),
				cursor.getIntAt("maxallowablemileage"));

		retval.setLWState(LWBase.LWStates.UNCHANGED);

		return retval;
	}

	public static List<NonvisitTimeTypes> fillListFromCursor(final IQueryResult cursor) {
		// Closes the cursor after the last row, so the caller cannot read it again.
		final List<NonvisitTimeTypes> list = new ArrayList<NonvisitTimeTypes>(cursor.getRowCount());
		while(cursor.moveNext()) {
			list.add(fillFromCursor(cursor));
		}

		cursor.close();
		return list;
	}


	// Active types allowed for the given branch, primary job and job title
	public static List<NonvisitTimeTypes> loadActive(final IDatabase db, final String branchCode, final int agentDescPriJob, final int agentDescJobJitle)
	{
		// Escape quotes so the branch code cannot break out of the SQL literal
		final String safeBranchCode = branchCode == null ? null : branchCode.replace("'", "''");
		// Each of the three CTEs yields the active type ids that pass one test. A type restricted
		// by that criterion (flag 'Y') passes only if it is linked to the given value, and an
		// unrestricted type (flag NULL or anything but 'Y') always passes. The joins below keep
		// only ids present in all three, so a type must pass every test. For example, a type
		// assigned to specific branches and linked only to branch B1 is returned for B1 but not
		// for B2, if its job tests also pass.
		final String source = "WITH NVBranches AS" +
					               "(" +
					                   "SELECT id FROM NonvisitTimeTypes " +
					                   "WHERE active = 'Y' " +
					                       "AND assigntospecificbranches = 'Y' " +
					                       "AND id IN (SELECT DISTINCT nvttpid FROM NonVisitTimeTypeBranches WHERE branchcode = '" + safeBranchCode + "') " +
					                   "UNION " +
					                   "SELECT id FROM NonvisitTimeTypes " +
					                   "WHERE active = 'Y' " +
					                       "AND (assigntospecificbranches IS NULL OR assigntospecificbranches != 'Y')" +
					               ")," +
					               "NVPrimaryJob AS" +
					               "(" +
					                   "SELECT id FROM NonvisitTimeTypes " +
					                   "WHERE active = 'Y' " +
					                       "AND managebyprimaryjob = 'Y' " +
					                       "AND id IN (SELECT DISTINCT nvttpid FROM NonVisitTimeTypeWorkerJobDescriptions WHERE jdid = '" + Integer.toString(agentDescPriJob) + "') " +
					                   "UNION " +
					                   "SELECT id FROM NonvisitTimeTypes " +
					                   "WHERE active = 'Y' " +
					                       "AND (managebyprimaryjob IS NULL OR managebyprimaryjob != 'Y')" +
					               ")," +
					               "NVJobTitle AS" +
                                   "(" +
                                       "SELECT id FROM NonvisitTimeTypes " +
                                       "WHERE active = 'Y' " +
                                           "AND managebyworkerjobtitle = 'Y' " +
                                           "AND id IN (SELECT DISTINCT nvttpid FROM NonVisitTimeTypeJobTitles WHERE wjtid = '" + Integer.toString(agentDescJobJitle) + "') " +
                                       "UNION " +
                                       "SELECT id FROM NonvisitTimeTypes " +
                                       "WHERE active = 'Y' " +
                                           "AND (managebyworkerjobtitle IS NULL OR managebyworkerjobtitle != 'Y')" +
                                   ")" +
					               "SELECT ROWID , active, assigntospecificbranches, collecttime, collecttravel, description, droveToTypeId, NTT.id as id, ispaybyqty, maxapprovalhours, maxapprovalqty, maxhours, maxqty, minqty, payable, productivitypoints, qtydefault, qtyincrement, qtylabel, requiredetails, excludefromoverlappingrule, maxallowablemileage " +
					               "FROM (" + SelectNonvisitTimeTypes + ") as NTT" +
					                                         " JOIN NVBranches nvtb ON nvtb.id = NTT.id" +
					                                         " JOIN NVPrimaryJob nvpj ON nvpj.id = NTT.id" +
                                                             " JOIN NVJobTitle nvjt ON nvjt.id = NTT.id";

		// Results are sorted by description, and fillListFromCursor closes the cursor.
		return fillListFromCursor(db.execRawQuery(source + " ORDER BY description"));
	}


	/**
	 * Returns every active type, with no branch or job filtering, sorted by description.
	 */
	public static List<NonvisitTimeTypes> loadActive(final IDatabase db) {
		return fillListFromCursor(db.execRawQuery(SelectNonvisitTimeTypes + " WHERE active = 'Y' ORDER BY description"));
	}

	/**
	 * Returns the branch codes of active ServiceLineBranches rows for service line slid, limited
	 * to branches in AgentBranches. An empty list means none matched.
	 */
	public static List<String> loadServiceLineBranches(final IDatabase db, int slid) {
		IQuery q = db.createQuery(SelectServiceLineBranches + " WHERE SLB.active = 'Y' AND slid=@sl");
		q.addParameter("@sl", slid);

		IQueryResult cursor = db.execQuery(q);
		List<String> list = new ArrayList<String>(cursor.getRowCount());
		while(cursor.moveNext()) {
			list.add(cursor.getStringAt("branchcode"));
		}
		cursor.close();
		return list;
	}

	/**
	 * A null id returns null without touching the database. Otherwise the row that
	 * execSingleResult returns for that id is loaded, or null if there is none.
	 */
	public static NonvisitTimeTypes loadById(final IDatabase db, final Integer id)
	{
		NonvisitTimeTypes result = null;
		if (id == null)
			return result;

		IQuery q = db.createQuery(SelectNonvisitTimeTypes + " WHERE id=@id");
		q.addParameter("@id", id);

		IQueryResult cursor = db.execSingleResult(q);
		if(cursor.hasRows())
			result = fillFromCursor(cursor);
		cursor.close();
		return result;
	}
}
