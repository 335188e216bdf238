/*
 * Reads OasisHistory rows and turns them into OasisHistory lightweights. Each load method appends
 * its own WHERE and ORDER BY to SelectOasisHistory and runs it on the inherited _db. It then maps
 * the rows through fillFromCursor or fillListFromCursor, which mark the results UNCHANGED. Lookups
 * key on episode, patient, visit and question ids, and getQuestionIDFromMapping can first
 * translate a question id through LookBackQuestionsMapping. When nothing matches, the load methods
 * return null rather than an empty object or list.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.OasisHistory;

import java.util.ArrayList;
import java.util.List;

public final class OasisHistoryQuery extends BaseQuery
{   
    public OasisHistoryQuery(IDatabase database)
    {
        super(database);
    }

    
    private static final int _onlyMostRecentVisitLookback = 1;
    
    /**
     * The columns answer, textanswer and aSeq are renamed aid, answertext and answerseq, and
     * fillFromCursor reads them by those aliases.
     */
    public static final String SelectOasisHistory =
            "SELECT ROWID AS ROWID, patientID AS patientID, epiid as epiid, cevid as cevid," +
            " scid as scid, agid as agid, visitdate as visitdate, mostRecentVisit as mostrecentvisit," +
            " qid as qid, answer as aid, textanswer as answertext, aSeq as answerseq" +                  
            " FROM OasisHistory as OH ";
    
    
    // Fill an OasisHistory from IQueryResult.
    public static OasisHistory fillFromCursor(IQueryResult result)
    {                      
        OasisHistory l = new OasisHistory(result.getIntAt("ROWID"),
            result.getIntAt("patientID"),
            result.getIntAt("epiid"),
            result.getIntAt("cevid"),
            
            result.getIntAt("scid"),
            result.getIntAt("agid"),
            result.getDateTimeAt("visitdate"),
            
            result.getIntAt("mostRecentVisit"),
            result.getIntAt("qid"),
            
            result.getIntAt("aid"),
            result.getStringAt("answerText"),
            result.getIntAt("answerSeq"));  
        
        // A loaded object mirrors its stored row, so it starts UNCHANGED.
        l.setLWState(LWBase.LWStates.UNCHANGED);

        return l;
    }

    public static List<OasisHistory> fillListFromCursor(IQueryResult result)
    {
        // The list is presized with the row count, and the cursor is closed once every row has
        // been read.
        List<OasisHistory> list = new ArrayList<OasisHistory>(result.getRowCount());

        while (result.moveNext())
        {
            OasisHistory l = fillFromCursor(result);
            list.add(l);
        }
        result.close();

        return list;
    }
    
    public OasisHistory loadLookbackQuestion(int epiID, int qID)
    {
        IQuery lookback = _db.createQuery(SelectOasisHistory + " where epiid = @epiid AND qid = @qid");
        lookback.addParameter("@epiid", epiID);
        lookback.addParameter("@qid", qID);
        // A single result is requested for one episode and question; if there is no row, the
        // method returns null.
        IQueryResult result = _db.execSingleResult(lookback);
        
        OasisHistory OH = (result.hasRows() ? fillFromCursor(result) : null);
        result.close();
        return OH;
    }
    
    public List<LWBase> loadLookbackQuestionHistory(int patientID, int questionID, boolean onlyMostRecentVisit)
    {
        List<LWBase> results = new ArrayList<LWBase>();
        IQuery lookback;
        List<OasisHistory> lbQuestion;
        IQueryResult result;
        
        // The two branches differ only in the extra mostRecentVisit filter; both order by cevid
        // ascending, so the lowest visit id comes first.
        if(onlyMostRecentVisit)
        {
            lookback = _db.createQuery(SelectOasisHistory + 
                    " where patientID = @patientID AND qid = @qid and mostRecentVisit = @mostRecentVisit" +
                    " order by cevid asc");
            lookback.addParameter("@patientID", patientID);
            lookback.addParameter("@qid", questionID);
            lookback.addParameter("@mostRecentVisit", _onlyMostRecentVisitLookback);
            
             result = _db.execQuery(lookback);
            
             // When there are no rows, lbQuestion is set to null instead of an empty list.
             lbQuestion = (result.hasRows() ? fillListFromCursor(result) : null);      
            result.close();        
        }
        else
        {
            lookback = _db.createQuery(SelectOasisHistory + 
                    " where patientID = @patientID AND qid = @qid" +
                    " order by cevid asc");
            lookback.addParameter("@patientID", patientID);
            lookback.addParameter("@qid", questionID);
            
             result = _db.execQuery(lookback);
            
             lbQuestion = (result.hasRows() ? fillListFromCursor(result) : null);      
            result.close();        
        }
         
        // When no rows match, the method returns null rather than an empty list, so callers must
        // check for null.
        if(lbQuestion == null)
        {
            return null;            
        }
        
        // Java generics do not let a List<OasisHistory> be returned as a List<LWBase>, so the
        // items are copied one by one.
        for(int i = 0; i < lbQuestion.size(); i++)
        {
            results.add((LWBase)lbQuestion.get(i));
        }
        
        return results;
    }

    /**
     * Some OASIS questions don't map one for one with their
     * OASIS survey questions. Returns the mapped lookback question ID,
     * or the given question ID when no mapping exists.
     */
    public int getQuestionIDFromMapping(int questionID)
    {
        IQuery lookbackQuestion = _db.createQuery("SELECT lookbackqid FROM LookBackQuestionsMapping WHERE qid = @qid");
        lookbackQuestion.addParameter("@qid", questionID);
        
        Integer lookbackQuestionID = _db.execIntScalar(lookbackQuestion);        
        
        // Only a null scalar falls back to questionID. For example, question 42 mapped to 17
        // returns 17, and an unmapped 42 returns 42; a mapped value of 0 is returned as 0.
        return (lookbackQuestionID != null) ? lookbackQuestionID.intValue() : questionID;
    }
       
    public OasisHistory loadByPatientIdAndQuestionId(int patientId, Integer questionID)
    {
        // Only the row flagged as the most recent visit matches, the same filter that
        // loadLookbackQuestionHistory builds with _onlyMostRecentVisitLookback.
        IQuery lookback = _db.createQuery(SelectOasisHistory + " WHERE patientID = @paid AND qid = @questionID and mostRecentVisit = 1");
        lookback.addParameter("@paid", patientId);
        lookback.addParameter("@questionID", questionID);
        IQueryResult result = _db.execSingleResult(lookback);
        
        OasisHistory OH = (result.hasRows() ? fillFromCursor(result) : null);
        result.close();
        return OH;
    }
    
    public List<OasisHistory> loadListByEpiidAndQuestionID(int epiID, Integer questionID)
    {
        // Ordering by aSeq returns a question's several answers in their sequence order.
        IQuery lookback = _db.createQuery(SelectOasisHistory + " WHERE epiid = @epiid AND qid = @questionID ORDER BY aSeq asc");
        lookback.addParameter("@epiid", epiID);
        lookback.addParameter("@questionID", questionID);
        IQueryResult result = _db.execQuery(lookback);
        
        List<OasisHistory> OH = (result.hasRows() ? fillListFromCursor(result) : null);
        result.close();
        return OH;
    }
    
    public List<OasisHistory> loadListByPatientVisitAndQuestionID(int patientID, int cevid, Integer questionID)
    {
        // Because the WHERE clause fixes cevid, the ordering in effect comes down to aSeq.
        IQuery lookback = _db.createQuery(SelectOasisHistory + " WHERE patientID = @patientID AND cevid = @cevid AND qid = @questionID ORDER BY cevid asc, aSeq asc");
        
        lookback.addParameter("@patientID", patientID);
        lookback.addParameter("@cevid", cevid);
        lookback.addParameter("@questionID", questionID);
        IQueryResult result = _db.execQuery(lookback);
        
        List<OasisHistory> OH = (result.hasRows() ? fillListFromCursor(result) : null);
        result.close();
        return OH;
    }
}
