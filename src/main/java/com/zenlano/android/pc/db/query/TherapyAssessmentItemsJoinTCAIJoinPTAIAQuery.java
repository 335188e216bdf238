/*
 * Loads therapy assessment items together with an episode's current assessment rows (TCAI) and one
 * visit's answer rows (PTAIA), and writes those answers back. Each loader appends a WHERE and
 * ORDER BY clause to one of three SELECT texts, binds @epiid and @csvid, runs it through the
 * inherited _db and hands the result to fillListFromCursor, which builds one object per row
 * through fillFromCursor. fillFromCursor reads columns by the aliases in the SELECT texts, so an
 * alias renamed in one place must be renamed in the other. insertOrUpdateTherapyItem writes an
 * item's answer part to PatientTherapyAssessmentItemAnswers, updating or inserting depending on
 * the item's stored PTAIA ROWID. It then sets the item to UNCHANGED, the same state fillFromCursor
 * gives freshly loaded items.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.TherapyAssessmentItemsJoinTCAIJoinPTAIA;

import java.util.ArrayList;
import java.util.List;

public final class TherapyAssessmentItemsJoinTCAIJoinPTAIAQuery extends BaseQuery
{
	/**
	 * Starts from every assessment item. The inner joins keep only items whose category and
	 * classification are both marked 'Y'. The episode and visit ids sit in the ON clauses of the
	 * left joins, so an item with no TCAI or PTAIA row still appears with those columns null;
	 * putting the same tests in the WHERE clause would drop such items.
	 */
	public static final String SelectAllTherapyAssessmentItemsJoinTCAIJoinPTAIA = 
		"SELECT " +
		"TAI.ROWID AS TAIROWID," +
		"TAI.active AS active," +
		"TAI.answertype AS answertype," +
		"TAI.description AS description," +
		"TAI.descriptionshort AS descriptionshort," +
		"TAI.higherisbetter AS higherisbetter," +
		"TAI.id AS id," +
		"TAI.maxvalue AS maxvalue," +
		"TAI.minvalue AS minvalue," +
		"TAI.seqno AS seqno," +
		"TAI.tcatid AS tcatid," +
		"TCAI.ROWID AS TCAIROWID," +
		"TCAI.carryover AS TCAIcarryover," +
		"TCAI.catid AS catid," +
		"TCAI.cevdate AS cevdate," +
		"COALESCE(TCAI.classid, TC.tclid) AS classid," + // without a matching TCAI, classid comes from the item's category
		"TCAI.comments AS TCAIcomments," +
		"TCAI.ltgcomments AS TCAIltgcomments," +
		"TCAI.epiid AS TCAIepiid," +
		"TCAI.goalid AS TCAIgoalid," +
		"TCAI.ltgoalid AS TCAIltgoalid," +
		"TCAI.statusid AS TCAIstatusid," +
		"TCAI.taiid AS TCAItaiid," +
        "TCAI.stgdate AS TCAIstgdate," +
        "TCAI.ltgdate AS TCAIltgdate," +
		"PTAIA.ROWID AS PTAIAROWID," +
		"PTAIA.carryover AS PTAIAcarryover," +
		"PTAIA.comments AS PTAIAcomments," +
		"PTAIA.ltgcomments AS PTAIAltgcomments," +
		"PTAIA.csvid AS PTAIAcsvid," +
		"PTAIA.epiid AS PTAIAepiid," +
		"PTAIA.goalid AS PTAIAgoalid," +
		"PTAIA.ltgoalid AS PTAIAltgoalid," +
		"PTAIA.goalspecified AS PTAIAgoalspecified," +
		"PTAIA.ltgoalspecified AS PTAIAltgoalspecified," +
		"otherdescription AS otherdescription," +
		"PTAIA.statusid AS PTAIAstatusid," +
		"PTAIA.statusspecified AS PTAIAstatusspecified," +
		"PTAIA.taiid AS PTAIAtaiid," +
		"PTAIA.visitstatus AS visitstatus," +
        "PTAIA.stgdate AS PTAIAstgdate," +
        "PTAIA.ltgdate AS PTAIAltgdate," +
		"PTAIA.goalmet AS PTAIAgoalmet," +
		"PTAIA.ltgoalmet AS PTAIAltgoalmet " +
		"FROM TherapyAssessmentItems as TAI " +
		"INNER JOIN TherapyCategories AS TC ON TC.id = TAI.tcatid AND TC.active='Y' " +
		"INNER JOIN TherapyClassifications AS TCL ON TCL.id = TC.tclid AND TCL.active='Y' " +
		"left join TherapyCurrentAssessmentItems as TCAI on TCAI.epiid = @epiid AND TCAI.[taiid] = TAI.[id] " +
		"left join PatientTherapyAssessmentItemAnswers as PTAIA on  PTAIA.csvid=@csvid AND PTAIA.[taiid] = TAI.[id]";
	
	public static final String SelectHistoricalTherapyAssessmentItemsJoinTCAIJoinPTAIA = 
		"SELECT " +
		"TAI.ROWID AS TAIROWID," +
		"active AS active," +
		"answertype AS answertype," +
		"description AS description," +
		"descriptionshort AS descriptionshort," +
		"higherisbetter AS higherisbetter," +
		"id AS id," +
		"maxvalue AS maxvalue," +
		"minvalue AS minvalue," +
		"seqno AS seqno," +
		"tcatid AS tcatid," +
		"TCAI.ROWID AS TCAIROWID," +
		"TCAI.carryover AS TCAIcarryover," +
		"catid AS catid," +
		"cevdate AS cevdate," +
		"classid AS classid," +
		"TCAI.comments AS TCAIcomments," +
		"TCAI.ltgcomments AS TCAIltgcomments," +
		"TCAI.epiid AS TCAIepiid," +
		"TCAI.goalid AS TCAIgoalid," +
		"TCAI.ltgoalid AS TCAIltgoalid," +
		"TCAI.statusid AS TCAIstatusid," +
		"TCAI.taiid AS TCAItaiid," +
        "TCAI.stgdate AS TCAIstgdate," +
        "TCAI.ltgdate AS TCAIltgdate," +
		"PTAIA.ROWID AS PTAIAROWID," +
		"PTAIA.carryover AS PTAIAcarryover," +
		"PTAIA.comments AS PTAIAcomments," +
		"PTAIA.ltgcomments AS PTAIAltgcomments," +
		"PTAIA.csvid AS PTAIAcsvid," +
		"PTAIA.epiid AS PTAIAepiid," +
		"PTAIA.goalid AS PTAIAgoalid," +
		"PTAIA.ltgoalid AS PTAIAltgoalid," +
		"PTAIA.goalspecified AS PTAIAgoalspecified," +
		"PTAIA.ltgoalspecified AS PTAIAltgoalspecified," +
		"otherdescription AS otherdescription," +
		"PTAIA.statusid AS PTAIAstatusid," +
		"PTAIA.statusspecified AS PTAIAstatusspecified," +
		"PTAIA.taiid AS PTAIAtaiid," +
		"PTAIA.visitstatus," +
        "PTAIA.stgdate AS PTAIAstgdate," +
        "PTAIA.ltgdate AS PTAIAltgdate," +
		"PTAIA.visitstatus AS visitstatus," +
		"PTAIA.goalmet AS PTAIAgoalmet," +
		"PTAIA.ltgoalmet AS PTAIAltgoalmet " +
		"FROM TherapyCurrentAssessmentItems as TCAI " +
		"inner join TherapyAssessmentItems as TAI on TAI.[id] = TCAI.[taiid] " +
		"left join PatientTherapyAssessmentItemAnswers as PTAIA on  PTAIA.csvid=@csvid AND PTAIA.[taiid] = TCAI.[taiid]";
	
	/**
	 * Has the same text as the historical query; the rows differ only through the WHERE clause
	 * that loadActiveItems appends, which also filters on TCAI.carryover.
	 */
	public static final String SelectActiveTherapyAssessmentItemsJoinTCAIJoinPTAIA = 
		"SELECT " +
		"TAI.ROWID AS TAIROWID," +
		"active AS active," +
		"answertype AS answertype," +
		"description AS description," +
		"descriptionshort AS descriptionshort," +
		"higherisbetter AS higherisbetter," +
		"id AS id," +
		"maxvalue AS maxvalue," +
		"minvalue AS minvalue," +
		"seqno AS seqno," +
		"tcatid AS tcatid," +
		"TCAI.ROWID AS TCAIROWID," +
		"TCAI.carryover AS TCAIcarryover," +
		"catid AS catid," +
		"cevdate AS cevdate," +
		"classid AS classid," +
		"TCAI.comments AS TCAIcomments," +
		"TCAI.ltgcomments AS TCAIltgcomments," +
		"TCAI.epiid AS TCAIepiid," +
		"TCAI.goalid AS TCAIgoalid," +
		"TCAI.ltgoalid AS TCAIltgoalid," +
		"TCAI.statusid AS TCAIstatusid," +
		"TCAI.taiid AS TCAItaiid," +
        "TCAI.stgdate AS TCAIstgdate," +
        "TCAI.ltgdate AS TCAIltgdate," +
		"PTAIA.ROWID AS PTAIAROWID," +
		"PTAIA.carryover AS PTAIAcarryover," +
		"PTAIA.comments AS PTAIAcomments," +
		"PTAIA.ltgcomments AS PTAIAltgcomments," +
		"PTAIA.csvid AS PTAIAcsvid," +
		"PTAIA.epiid AS PTAIAepiid," +
		"PTAIA.goalid AS PTAIAgoalid," +
		"PTAIA.ltgoalid AS PTAIAltgoalid," +
		"PTAIA.goalspecified AS PTAIAgoalspecified," +
		"PTAIA.ltgoalspecified AS PTAIAltgoalspecified," +
		"otherdescription AS otherdescription," +
		"PTAIA.statusid AS PTAIAstatusid," +
		"PTAIA.statusspecified AS PTAIAstatusspecified," +
		"PTAIA.taiid AS PTAIAtaiid," +
		"PTAIA.visitstatus," +
        "PTAIA.stgdate AS PTAIAstgdate," +
        "PTAIA.ltgdate AS PTAIAltgdate," +
		"PTAIA.visitstatus AS visitstatus," +
		"PTAIA.goalmet AS PTAIAgoalmet," +
		"PTAIA.ltgoalmet AS PTAIAltgoalmet " +
		"FROM TherapyCurrentAssessmentItems as TCAI " +
		"inner join TherapyAssessmentItems as TAI on TAI.[id] = TCAI.[taiid] " +
		"left join PatientTherapyAssessmentItemAnswers as PTAIA on  PTAIA.csvid=@csvid AND PTAIA.[taiid] = TCAI.[taiid]";
	
	
	
    /**
     * Hands the database to BaseQuery; the instance loaders use the inherited _db, while the
     * static methods take their database as an argument.
     */
    public TherapyAssessmentItemsJoinTCAIJoinPTAIAQuery(IDatabase db) { super(db); }

	    /**
	     * Updates the answer row of the item when it already has a PTAIA ROWID, otherwise inserts a new
	     * answer row for the given episode and visit. After an insert the new ROWID and csvid are stored
	     * in the item. In both cases the item is set to UNCHANGED.
	     *
	     * @param epiid episode id used for an insert
	     * @param csvid visit id of the answer
	     * @param InsertOrUpdatePTAIA the item whose answer is written
	     */
	    public static void insertOrUpdateTherapyItem(IDatabase db, int epiid, int csvid, TherapyAssessmentItemsJoinTCAIJoinPTAIA InsertOrUpdatePTAIA)
	    {
			// A null ROWID and a ROWID of 0 both route to the insert branch, so an item loaded
			// with no matching answer row is inserted whichever of the two values its getter
			// returns.
			if ( InsertOrUpdatePTAIA.getPTAIA_ROWID() != null && !InsertOrUpdatePTAIA.getPTAIA_ROWID().equals(0)) 
			{
	    		// an existing row
	    		final IQuery insertPTAIA = db.createQuery("UPDATE PatientTherapyAssessmentItemAnswers SET " +
	    				"visitstatus=@visitstatus, " + 					
	    				" goalid=@goalid, ltgoalid=@ltgoalid, " +							
	    				"goalspecified=@goalspecified, ltgoalspecified=@ltgoalspecified, " +		
	    				"statusid=@statusid, statusspecified=@statusspecified, " +			
	    				"comments=@comments, ltgcomments=@ltgcomments, carryover=@carryover, " +
	                    "stgdate=@stgdate, ltgdate=@ltgdate, goalmet=@goalmet, ltgoalmet=@ltgoalmet " +
	    				"WHERE csvid=@csvid AND taiid=@taiid");

	    		// The UPDATE finds its row by visit id and item id, not by the stored ROWID, and
	    		// it never changes epiid, csvid or taiid; the epiid argument is not used in this
	    		// branch.
	    		insertPTAIA.addParameter("@csvid", csvid);
	    		// Unlike the insert branch, the update copies the item's own visitstatus into the
	    		// row.
	    		insertPTAIA.addParameter("@visitstatus",    InsertOrUpdatePTAIA.getvisitstatus());
	    		insertPTAIA.addParameter("@taiid",          InsertOrUpdatePTAIA.getid());
	    		insertPTAIA.addParameter("@goalid",         InsertOrUpdatePTAIA.getPTAIA_goalid());
	    		insertPTAIA.addParameter("@ltgoalid",       InsertOrUpdatePTAIA.getPTAIA_ltg_goalid());
	    		insertPTAIA.addParameter("@goalspecified",  InsertOrUpdatePTAIA.getPTAIA_goalspecified());
	    		insertPTAIA.addParameter("@ltgoalspecified",InsertOrUpdatePTAIA.getPTAIA_ltg_goalspecified());
	    		insertPTAIA.addParameter("@statusid",       InsertOrUpdatePTAIA.getPTAIA_statusid());
	    		insertPTAIA.addParameter("@statusspecified",InsertOrUpdatePTAIA.getPTAIA_statusspecified());
	    		insertPTAIA.addParameter("@comments",       InsertOrUpdatePTAIA.getPTAIA_comments());
	    		insertPTAIA.addParameter("@ltgcomments",    InsertOrUpdatePTAIA.getPTAIA_ltg_comments());
	    		insertPTAIA.addParameter("@carryover",      InsertOrUpdatePTAIA.getPTAIA_carryover());
                insertPTAIA.addParameter("@stgdate",        InsertOrUpdatePTAIA.getPTAIA_stg_date());
                insertPTAIA.addParameter("@ltgdate",        InsertOrUpdatePTAIA.getPTAIA_ltg_date());
	    		insertPTAIA.addParameter("@goalmet",        InsertOrUpdatePTAIA.getPTAIA_goalmet());
	    		insertPTAIA.addParameter("@ltgoalmet",      InsertOrUpdatePTAIA.getPTAIA_ltgoalmet());

				// No affected-row count is read, so the item is set to UNCHANGED whenever
				// execNonQuery returns, however many rows the WHERE clause matched.
				db.execNonQuery(insertPTAIA);

	    		InsertOrUpdatePTAIA.setLWState(LWBase.LWStates.UNCHANGED);
			} 
			else 
			{
	    		final IQuery insertPTAIA = db.createQuery("INSERT INTO PatientTherapyAssessmentItemAnswers (" +
	    				"epiid,csvid,visitstatus,taiid,goalid,ltgoalid,goalspecified,ltgoalspecified,statusid,statusspecified,comments,ltgcomments," +
	    				"carryover,stgdate,ltgdate,goalmet,ltgoalmet" +
	    				") VALUES (" +
	    				"@epiid,@csvid,@visitstatus,@taiid," +
	    				"@goalid,@ltgoalid,@goalspecified,@ltgoalspecified,@statusid,@statusspecified,@comments,@ltgcomments," +
	    				"@carryover,@stgdate,@ltgdate,@goalmet,@ltgoalmet)");
	    						
	    		// epiid is written only here, when the answer row is created.
	    		insertPTAIA.addParameter("@epiid",  epiid);
	    		insertPTAIA.addParameter("@csvid",  csvid);
	    		// A new answer row always gets a single space as visitstatus, whatever visitstatus
	    		// the item holds.
	    		insertPTAIA.addParameter("@visitstatus",    ' ');
	    		// taiid comes from the item's TAI id, the same value the update branch uses to
	    		// find the row.
	    		insertPTAIA.addParameter("@taiid",          InsertOrUpdatePTAIA.getid());
	    		insertPTAIA.addParameter("@goalid",         InsertOrUpdatePTAIA.getPTAIA_goalid());
	    		insertPTAIA.addParameter("@ltgoalid",       InsertOrUpdatePTAIA.getPTAIA_ltg_goalid());
	    		insertPTAIA.addParameter("@goalspecified",  InsertOrUpdatePTAIA.getPTAIA_goalspecified());
	    		insertPTAIA.addParameter("@ltgoalspecified",InsertOrUpdatePTAIA.getPTAIA_ltg_goalspecified());
	    		insertPTAIA.addParameter("@statusid",       InsertOrUpdatePTAIA.getPTAIA_statusid());
	    		insertPTAIA.addParameter("@statusspecified",InsertOrUpdatePTAIA.getPTAIA_statusspecified());
	    		insertPTAIA.addParameter("@comments",       InsertOrUpdatePTAIA.getPTAIA_comments());
	    		insertPTAIA.addParameter("@ltgcomments",    InsertOrUpdatePTAIA.getPTAIA_ltg_comments());
	    		insertPTAIA.addParameter("@carryover",      InsertOrUpdatePTAIA.getPTAIA_carryover());
	            insertPTAIA.addParameter("@stgdate",        InsertOrUpdatePTAIA.getPTAIA_stg_date());
	            insertPTAIA.addParameter("@ltgdate",        InsertOrUpdatePTAIA.getPTAIA_ltg_date());
	    		insertPTAIA.addParameter("@goalmet",        InsertOrUpdatePTAIA.getPTAIA_goalmet());
	            insertPTAIA.addParameter("@ltgoalmet",      InsertOrUpdatePTAIA.getPTAIA_ltgoalmet());
	    		
				// execInsert returns the new ROWID as a long and the cast keeps only its low 32
				// bits, so a ROWID above Integer.MAX_VALUE would be stored wrapped. After the
				// ROWID is stored, a later call with the same item takes the update branch.
				final long rowid = db.execInsert( insertPTAIA );
				InsertOrUpdatePTAIA.setPTAIA_ROWID( (int)rowid );
	            // Storing csvid keeps the item's answer fields in line with the row just written,
	            // so it matches what fillFromCursor would read back for this visit.
	            InsertOrUpdatePTAIA.setPTAIA_csvid(csvid);
				InsertOrUpdatePTAIA.setLWState( LWBase.LWStates.UNCHANGED );
			}
	    }
    	

	    /**
	     * Reads the result's current row, so it is only meaningful after moveNext has returned
	     * true. The arguments are positional and must follow the constructor's parameter order
	     * exactly; each is read by the alias given in the SELECT texts, and the TCAI and PTAIA
	     * columns are null when the left joins found no row. cevdate is read with getDateTimeAt,
	     * while the goal dates use getDateAt.
	     */
	    public static TherapyAssessmentItemsJoinTCAIJoinPTAIA fillFromCursor(IQueryResult result)
	    {
			TherapyAssessmentItemsJoinTCAIJoinPTAIA lw = new TherapyAssessmentItemsJoinTCAIJoinPTAIA(
		            result.getIntAt("TAIROWID"),
					result.getCharAt("active"),
					result.getCharAt("answertype"),
					result.getStringAt("description"),
					result.getStringAt("descriptionshort"),
					result.getCharAt("higherisbetter"),
					result.getIntAt("id"),
					result.getDoubleAt("maxvalue"),
					result.getDoubleAt("minvalue"),
					result.getIntAt("seqno"),
					result.getIntAt("tcatid"),
					result.getIntAt("TCAIROWID"),
					result.getCharAt("TCAIcarryover"),
					result.getIntAt("catid"),
					result.getDateTimeAt("cevdate"),
					result.getIntAt("classid"),
					result.getStringAt("TCAIcomments"),
					result.getStringAt("TCAIltgcomments"),
					result.getIntAt("TCAIepiid"),
					result.getIntAt("TCAIgoalid"),
					result.getIntAt("TCAIltgoalid"),
					result.getIntAt("TCAIstatusid"),
					result.getIntAt("TCAItaiid"),
					result.getDateAt("TCAIstgdate"),
					result.getDateAt("TCAIltgdate"),
					result.getIntAt("PTAIAROWID"),
					result.getCharAt("PTAIAcarryover"),
					result.getStringAt("PTAIAcomments"),
					result.getStringAt("PTAIAltgcomments"),
					result.getIntAt("PTAIAcsvid"),
					result.getIntAt("PTAIAepiid"),
					result.getIntAt("PTAIAgoalid"),
					result.getIntAt("PTAIAltgoalid"),
					result.getCharAt("PTAIAgoalspecified"),
					result.getCharAt("PTAIAltgoalspecified"),
					result.getStringAt("otherdescription"),
					result.getIntAt("PTAIAstatusid"),
					result.getCharAt("PTAIAstatusspecified"),
					result.getIntAt("PTAIAtaiid"),
					result.getCharAt("visitstatus"),
					result.getDateAt("PTAIAstgdate"),
					result.getDateAt("PTAIAltgdate"),
					result.getCharAt("PTAIAgoalmet"),
					result.getCharAt("PTAIAltgoalmet")
					);
			
			// Marks the object as matching its stored rows, so a freshly loaded item is not
			// treated as modified.
			lw.setLWState(LWBase.LWStates.UNCHANGED);
			return lw;
	    }

	    public static List<TherapyAssessmentItemsJoinTCAIJoinPTAIA> fillListFromCursor(IQueryResult result)
	    {
	        // The list is presized from getRowCount only as a capacity hint; the loop below
	        // decides the actual number of items.
	        List<TherapyAssessmentItemsJoinTCAIJoinPTAIA> list = new ArrayList<TherapyAssessmentItemsJoinTCAIJoinPTAIA>(result.getRowCount());
	        
	        // Each moveNext advances to the next row before it is read; a result with no rows
	        // yields an empty list.
	        while (result.moveNext())
	        	list.add(TherapyAssessmentItemsJoinTCAIJoinPTAIAQuery.fillFromCursor(result));
	       
	        // The result is closed here, so callers must not read from it after this method
	        // returns.
	        result.close();
	        
	        return list;
	    }

	    /**
	     * @param epiId episode id
	     * @param csvid visit id
	     * @return Active assessment items of active categories and classifications, plus items that have
	     * current assessment information for the episode, with the answers of the given visit.
	     */
	    public List<TherapyAssessmentItemsJoinTCAIJoinPTAIA> loadAllItems(int epiId, int csvid) 
	    {
			// Keeps active items plus any item that has a TCAI row for the episode, even an
			// inactive one. The inner joins on active category and classification still apply to
			// those TCAI items. Rows sort by item seqno and then by TCAI.catid, which is null for
			// items without a TCAI row.
			final IQuery findall = _db.createQuery(SelectAllTherapyAssessmentItemsJoinTCAIJoinPTAIA + 
	    			" WHERE TAI.active='Y' OR TCAI.epiid IS NOT NULL ORDER BY TAI.seqno,TCAI.catid");
			// Both parameters are bound because the SELECT text uses @epiid and @csvid in its join
			// conditions.
			findall.addParameter("@epiid", epiId);
			findall.addParameter("@csvid", csvid);

			return TherapyAssessmentItemsJoinTCAIJoinPTAIAQuery.fillListFromCursor(_db.execQuery(findall));
	    }

	    /**
		 * All TCAI's of the episode with the PTAIA's of the CSVID passed in
	     * @param epiId episode id
	     * @param csvid visit id
	     * @return the items ordered by seqno
	     */
	    public List<TherapyAssessmentItemsJoinTCAIJoinPTAIA> loadHistoricalItems(int epiId, int csvid) 
	    {
			// The WHERE clause is the only episode filter for this text, and it returns rows
			// whatever their carryover flag. Rows sort by seqno alone.
			final IQuery findall = _db.createQuery(SelectHistoricalTherapyAssessmentItemsJoinTCAIJoinPTAIA + 
	    			" WHERE TCAI.epiid = @epiid ORDER BY TAI.seqno");
			// @epiid feeds the WHERE clause just appended, and @csvid feeds the PTAIA join inside
			// the SELECT text.
			findall.addParameter("@epiid", epiId);
			findall.addParameter("@csvid", csvid);
			
			return TherapyAssessmentItemsJoinTCAIJoinPTAIAQuery.fillListFromCursor(_db.execQuery(findall));
	    }
	    
	    
	    /**
		 * All TCAI's of the episode not marked carryover 'N', with the PTAIA's of the CSVID passed in
	     * @param epiId episode id
	     * @param csvid visit id
	     * @return the items ordered by seqno and catid
	     */
	    public List<TherapyAssessmentItemsJoinTCAIJoinPTAIA> loadActiveItems(int epiId, int csvid) 
	    {
			// Rows whose carryover is NULL are also left out, because a comparison of NULL with
			// 'N' is never true in SQL. For example, of three TCAI rows for the episode with
			// carryover 'Y', 'N' and NULL, only the 'Y' row is returned.
			final IQuery findall = _db.createQuery(SelectActiveTherapyAssessmentItemsJoinTCAIJoinPTAIA + 
	    			" WHERE TCAI.epiid=@epiid AND TCAI.carryover <> 'N' ORDER BY TAI.seqno,TCAI.catid");
			// Both parameters must be bound: @epiid feeds the appended WHERE clause, and @csvid
			// feeds the PTAIA join in the SELECT text.
			findall.addParameter("@epiid", epiId);
			findall.addParameter("@csvid", csvid);
			
			return TherapyAssessmentItemsJoinTCAIJoinPTAIAQuery.fillListFromCursor(_db.execQuery(findall));
	    }
	    

}
