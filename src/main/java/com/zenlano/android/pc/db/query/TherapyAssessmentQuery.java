/*
 * Reads therapy assessment items joined with their category, the category's discipline rows and
 * the patient answers that point at each item. Each joined row is flattened into one
 * TherapyAssessment object. The select constant defines the column aliases and fillFromCursor
 * reads exactly those aliases, so the two must change together. The class has no lookup of its
 * own, so any filter has to be appended to SelectTherapyAssessment before it is run. The resulting
 * cursor goes to fillListFromCursor, which consumes and closes it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.TherapyAssessment;

import java.util.ArrayList;
import java.util.List;

public final class TherapyAssessmentQuery extends BaseQuery 
{

    /**
     * Columns present in more than one joined table, such as ROWID, active, id, seqno and tcatid,
     * are table-qualified and aliased with a TAI, TCAT, TCD or PTAIA prefix so each stays distinct
     * in the result. Others, like answertype, tclid and discipline, are left bare and resolve only
     * while exactly one joined table has a column of that name. The last join string ends without
     * a trailing space, so appended text must begin with one.
     */
    public static final String SelectTherapyAssessment = 
         "SELECT TAI.ROWID AS TAIROWID" +
		",TAI.active AS TAIactive" +
		",answertype AS answertype" +
		",TAI.description AS TAIdescription" +
		",descriptionshort AS descriptionshort" +
		",higherisbetter AS higherisbetter" +
		",TAI.id AS TAIid" +
		",maxvalue AS maxvalue" +
		",minvalue AS minvalue" +
		",TAI.seqno AS TAIseqno" +
		",TAI.tcatid AS TAItcatid" +
		",TCAT.ROWID AS TCATROWID" +
		",TCAT.active AS TCATactive" +
		",TCAT.description AS TCATdescription" +
		",TCAT.id AS TCATid" +
		",TCAT.seqno AS TCATseqno" +
		",tclid AS tclid" +
		",TCD.ROWID AS TCDROWID" +
		",TCD.active AS TCDactive" +
		",discipline AS discipline" +
		",TCD.id AS TCDid" +
		",TCD.tcatid AS TCDtcatid" +
		",PTAIA.ROWID AS PTAIAROWID" +
		",PTAIA.carryover AS carryover" +
		",PTAIA.comments AS comments" +
		",PTAIA.csvid AS csvid" +
		",PTAIA.epiid AS epiid" +
		",PTAIA.goalid AS goalid" +
		",PTAIA.goalspecified AS goalspecified" +
		",PTAIA.otherdescription AS otherdescription" +
		",PTAIA.statusid AS statusid" +
		",PTAIA.statusspecified AS statusspecified" +
		",PTAIA.taiid AS taiid" +
		",PTAIA.visitstatus AS visitstatus" +
         " FROM TherapyAssessmentItems as TAI " +
         " inner join TherapyCategories as TCAT on  TAI.[tcatid] = TCAT.[id]" +
         " inner join TherapyCategoryDisciplines as TCD on  TCAT.[id] = TCD.[tcatid]" +
         " inner join PatientTherapyAssessmentItemAnswers as PTAIA on  PTAIA.[taiid] = TAI.[id]";

	public TherapyAssessmentQuery(IDatabase database)
	{
		super(database);
	}

	/**
	 * Reads only the current row and passes thirty-four values positionally, in the same order as
	 * the select list. Many neighbouring arguments share a type (int or char), so the order must
	 * match the TherapyAssessment constructor exactly; a swap would still compile.
	 */
	public static TherapyAssessment fillFromCursor(IQueryResult cursor)
	{
        TherapyAssessment item = new TherapyAssessment(cursor.getIntAt("TAIROWID"), 
                                                                 cursor.getCharAt("TAIactive"), 
                                                                 cursor.getCharAt("answertype"), 
                                                                 cursor.getStringAt("TAIdescription"), 
                                                                 cursor.getStringAt("descriptionshort"), 
                                                                 cursor.getCharAt("higherisbetter"), 
                                                                 cursor.getIntAt("TAIid"), 
                                                                 cursor.getDoubleAt("maxvalue"), 
                                                                 cursor.getDoubleAt("minvalue"), 
                                                                 cursor.getIntAt("TAIseqno"), 
                                                                 cursor.getIntAt("TAItcatid"), 
                                                                 cursor.getIntAt("TCATROWID"), 
                                                                 cursor.getCharAt("TCATactive"), 
                                                                 cursor.getStringAt("TCATdescription"), 
                                                                 cursor.getIntAt("TCATid"), 
                                                                 cursor.getIntAt("TCATseqno"), 
                                                                 cursor.getIntAt("tclid"), 
                                                                 cursor.getIntAt("TCDROWID"), 
                                                                 cursor.getCharAt("TCDactive"), 
                                                                 cursor.getStringAt("discipline"), 
                                                                 cursor.getIntAt("TCDid"), 
                                                                 cursor.getIntAt("TCDtcatid"), 
                                                                 cursor.getIntAt("PTAIAROWID"), 
                                                                 cursor.getCharAt("carryover"), 
                                                                 cursor.getStringAt("comments"), 
                                                                 cursor.getIntAt("csvid"), 
                                                                 cursor.getIntAt("epiid"), 
                                                                 cursor.getIntAt("goalid"), 
                                                                 cursor.getCharAt("goalspecified"), 
                                                                 cursor.getStringAt("otherdescription"), 
                                                                 cursor.getIntAt("statusid"), 
                                                                 cursor.getCharAt("statusspecified"), 
                                                                 cursor.getIntAt("taiid"), 
                                                                 cursor.getCharAt("visitstatus"));

        // The state is set once on the combined object, covering the item, category, discipline
        // and answer values together.
        item.setLWState(LWBase.LWStates.UNCHANGED);
        return item;
	}

	/**
	 * All three joins in the select string are inner joins, so an item appears once for each
	 * combination of discipline row and answer. For example, an item whose category has two
	 * discipline rows and which has three answers gives six entries. An item with no answer, or
	 * whose category has no discipline row, gives none. The cursor is closed after the last row.
	 */
	public static List<TherapyAssessment> fillListFromCursor(IQueryResult cursor)
	{
		List<TherapyAssessment> results = new ArrayList<TherapyAssessment>(cursor.getRowCount());
		
		while(cursor.moveNext())
		{
		    results.add(fillFromCursor(cursor));
		}
		
		cursor.close();
		
		return results;
	}

}
