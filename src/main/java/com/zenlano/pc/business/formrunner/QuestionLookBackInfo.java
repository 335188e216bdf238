/*
 * Builds, for a patient and a question mapping, a list of earlier answers to that question, each
 * with its visit date, visit type, agent and the question's category and description.
 * createLookBackInfo resolves the mapping to a question id and loads the question. It then reads
 * history rows, using OASIS history first and form answer history only when the OASIS query
 * returns null. It walks the rows, skipping repeats of the last handled visit and question pair
 * and rows without an answer, and builds one entry for each remaining row through static helpers
 * that branch on the row type. When nothing is found it returns null rather than an empty list.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.db.query.AssessCategoriesQuery;
import com.zenlano.android.pc.db.query.FormAnswerHistoryQuery;
import com.zenlano.android.pc.db.query.OasisHistoryQuery;
import com.zenlano.android.pc.db.query.QuestionsQuery;
import com.zenlano.android.pc.db.query.ServiceCodesQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.FormAnswerHistory;
import com.zenlano.pc.interfaces.lw.OasisHistory;
import com.zenlano.pc.interfaces.lw.Questions;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

import java.util.ArrayList;
import java.util.List;

public class QuestionLookBackInfo
{
    private static final String LOGTAG = "OasisLookBackInfo";
    
    public static final String NO_LONGER_EXISTS = "ANSWER DOES NOT EXIST";
    /**
     * Returned by getOasisAnswerHistory when no rows exist; createLookBackInfo skips answers equal
     * to it.
     */
    public static final String NOT_ANSWERED = "NOT ANSWERED";
    
    private HDateTime _visitDate;
    private int _questionID;
    private String _answerText;
    private String _assessmentCategoryDescription;
    private String _questionDesc, _visitType, _serviceCode; //_serviceCode is never set
    private Integer _agid;
    
    /**
     * Private, so instances come only from createLookBackInfo.
     */
    private QuestionLookBackInfo(HDateTime visitDate, int questionID, String answerText, String assessCategoryDesc, String questionDesc, String visitType, Integer agid)
    {
        _visitDate = visitDate;
        _questionID = questionID;
        _answerText = answerText;
        _assessmentCategoryDescription = assessCategoryDesc;
        _questionDesc = questionDesc;
        _visitType = visitType;
        _agid = agid;
    }
    
    public HDateTime getVisitDate() { return _visitDate; }
    public int getQuestionID() { return _questionID; }
    public String getAnswerText() { return _answerText; }
    public String getAssessCatDesc() { return _assessmentCategoryDescription; }
    public String getQuestionDesc() { return _questionDesc; }
    public String getVisitType() { return _visitType; }
    public String getServiceCode() { return _serviceCode; }
    public int getAgentID() { return _agid; }
    
    public static List<QuestionLookBackInfo> createLookBackInfo(IDatabase db, int patientid, int currentvisitid, int questionMappingID)
    {
        List<QuestionLookBackInfo> lookBackInfoList = new ArrayList<QuestionLookBackInfo>();
        QuestionLookBackInfo lookBackInfo = null;
        
        // Visit and question of the row being examined, taken from whichever history type the row
        // is.
        int  visitIDToCheck =  0;
        int questionIDToCheck = 0;
        // Visit and question of the last handled history row
        int visitID = 0;
        int currentQid = 0;
        
        // The mapping id is resolved to a real question id before anything else is loaded.
        int questionID = getQuestionID(db, questionMappingID);
        
        QuestionsQuery qq = new QuestionsQuery(db);
        Questions question = qq.loadQuestion(questionID);
        
        // An unknown question logs a warning and returns null.
        if (question == null)
        {
            Logger.warning("FormRunner", "Lookback question information not found for QID " + questionID);
            return null;
        }
        
        List<LWBase> lookBackInfoFromDb = getLookBackInfo(db, patientid, currentvisitid, questionID);
                
        if(lookBackInfoFromDb != null)
        {
        	for (int i = 0; i < lookBackInfoFromDb.size(); i++)
        	{
        		LWBase item = lookBackInfoFromDb.get(i);
        		// Rows of other types are skipped without updating the last handled pair.
        		if(!(item instanceof OasisHistory) && !(item instanceof FormAnswerHistory)) continue;
        		
        		if(item instanceof OasisHistory)
        		{
        			visitIDToCheck = ((OasisHistory) item).getVisitID();
        			questionIDToCheck = ((OasisHistory) item).getQuestionID();
        		}
        		else if(item instanceof FormAnswerHistory)
        		{
        			visitIDToCheck = ((FormAnswerHistory) item).getCevid();
        			questionIDToCheck = ((FormAnswerHistory) item).getQid();
        		}
        		
        		// Only the previous handled row is compared, so repeats are collapsed only when
        		// they are adjacent; for rows (5,9), (5,9), (6,9), only the second row is skipped.
        		if(visitIDToCheck == visitID && questionIDToCheck == currentQid)
            	{
            		continue; //Already got the answer for this visit id and question id
            	}
        		
        		String cleanedUpAnswer = getAnswer(db, item);
        		// An unanswered row still records its pair, so later adjacent rows for the same
        		// visit and question are skipped too.
        		if(cleanedUpAnswer == null || cleanedUpAnswer.length() == 0 || cleanedUpAnswer.equals(NOT_ANSWERED))
        		{
        			visitID = visitIDToCheck; 
        			currentQid = questionIDToCheck; 
        			continue;
        		}
        	
        		// The category comes from the question's aicid, so it is the same for every row; a
        		// missing category gives an empty string.
        		String assessCatDesc = getAssessCatDesc(db, question.getaicid());
        		HDateTime visitDate = getVisitDateFromLookBack(item);
        		String visitType = getVisitType(db, item);
        		Integer agid = getAgentIDFromLookBack(item);
        		lookBackInfoList.add(lookBackInfo = new QuestionLookBackInfo(
        				visitDate, questionID, cleanedUpAnswer, assessCatDesc, question.getDescription(), visitType, agid));
        		
        		visitID = visitIDToCheck; 
        		currentQid = questionIDToCheck;
        	}
        }
        else
        {
        	return null;
        }
        
        // Callers get null in three cases: the history query finds nothing, the question is
        // missing, or every row is unanswered.
        if(lookBackInfoList.size() == 0)
        {
        	return null;
        }
        else
        {
        	return lookBackInfoList;
        }
    }
    
    /**
     * Only a null OASIS result triggers the form answer query; an empty OASIS list is returned as
     * it is. The form answer query is keyed by the current visit id, not the patient id.
     */
    private static List<LWBase> getLookBackInfo(IDatabase db, int patientid, int currentvisitid, int questionID)
    {
    	List<LWBase> lookBackInfo;
    	
    	OasisHistoryQuery oasisQuery = new OasisHistoryQuery(db);
    	lookBackInfo = oasisQuery.loadLookbackQuestionHistory(patientid,
            questionID, false);
    	if(lookBackInfo == null)
    	{
    		FormAnswerHistoryQuery formAnsQuery = new FormAnswerHistoryQuery(db);
    		lookBackInfo = formAnsQuery.getLookBackInfo(currentvisitid, questionID);
    		if(lookBackInfo != null)
    		{
    			return lookBackInfo;
    		}
    		else
    		{
    			return null;
    		}
    	}
    	else
    	{
    		return lookBackInfo;
    	}
    }
    
    /**
     * Resolves the mapping through OasisHistoryQuery.
     */
    private static int getQuestionID(IDatabase db, int questionMappingID)
    {
    	OasisHistoryQuery oasisQuery = new OasisHistoryQuery(db);
    	return oasisQuery.getQuestionIDFromMapping(questionMappingID);
    }
    
    /**
     * Row types other than the two handled ones give an empty string.
     */
    private static String getAnswer(IDatabase db, LWBase lookBackInfo) 
    {
    	String answerText = "";
    	if (lookBackInfo instanceof OasisHistory) 
    	{
    		answerText = getOasisAnswerHistory(db, (OasisHistory) lookBackInfo);
    	} 
    	else if(lookBackInfo instanceof FormAnswerHistory)
    	{
    		answerText = ((FormAnswerHistory) lookBackInfo).getAnswer();
    	}
		return answerText;
	}
    
    /**
     * Reloads every row for the same patient, visit and question and joins the trimmed non-empty
     * texts, with a newline after each; texts " A " and "B" give "A\nB\n". If all texts are blank
     * the result is an empty string, which createLookBackInfo also skips.
     */
    private static String getOasisAnswerHistory(IDatabase db,
    		OasisHistory lastAnswer) {
    	
    	String itemAnswer = "";
    	if (lastAnswer == null)
    	{ return ""; }
        else
        {
            OasisHistoryQuery oasisQuery = new OasisHistoryQuery(db);
        	List<OasisHistory> answers = oasisQuery.loadListByPatientVisitAndQuestionID(
        			lastAnswer.getPatientID(), lastAnswer.getVisitID(),
    				lastAnswer.getQuestionID());
    		
    		if(answers != null && !answers.isEmpty()) 
    		{
    			for (OasisHistory answer : answers)
    			{
    				if(answer != null)
    				{
    					if(!Utilities.isNullOrEmpty(answer.getAnswerText()))
    					{itemAnswer += answer.getAnswerText().trim() + "\n";}
    				}
    			}
	        	return itemAnswer;
    		}
    		else 
    		{
            	// Reached when the reload returns null or an empty list.
            	return NOT_ANSWERED;
            } 
        } 
    }
    
    /**
     * Gives an empty string and logs a warning when the id is null or no description is found.
     */
    private static String getAssessCatDesc(IDatabase db,
    		Integer assessCategoryID) {

    	String assessCatDesc = "";
    	
    	AssessCategoriesQuery assessQuery = new AssessCategoriesQuery(db);
    	if (assessCategoryID != null) 
    	{
    		assessCatDesc = assessQuery
				.getAssessCategoryDescription(assessCategoryID);
    		if (assessCatDesc == null)
    		{
    			assessCatDesc = "";
    			Logger.warning(LOGTAG, "Invalid AssessCategoryDescription for "
					+ assessCategoryID);
    		}
    	} 
    	else 
    	{
    		Logger.warning(LOGTAG, "Null aicid");
    	}
    	return assessCatDesc;
    }
    
    private static HDateTime getVisitDateFromLookBack(LWBase lookBackInfo)
    {
    	HDateTime visitDate = null;
    	if (lookBackInfo instanceof OasisHistory) 
    	{
    		visitDate = ((OasisHistory) lookBackInfo).getVisitDate();
    	} 
    	else if(lookBackInfo instanceof FormAnswerHistory)
    	{
    		visitDate = ((FormAnswerHistory) lookBackInfo).getVisitDate();
    	}
    	return visitDate;
    }
    
    /**
     * Both row types resolve their service code id the same way; an unknown code gives "unknown
     * visit type" and logs a warning, and any other row type gives null.
     */
    private static String getVisitType(IDatabase db, LWBase lookBackInfo)
    {
    	String visitType = null;
    	int serviceCodeID;
    	ServiceCodes sc;
    	
    	if (lookBackInfo instanceof OasisHistory) 
    	{
    		serviceCodeID = ((OasisHistory) lookBackInfo).getServiceCodeID();
    		sc = getServiceCode(db, serviceCodeID);
    		if (sc == null) 
    		{
    			visitType = "unknown visit type";

    			Logger.warning("OasisLookBackInfo", "Service Code ID "
					+ serviceCodeID
					+ " is not in the servicecodes table");
    		} 
    		else 
    		{
    			visitType = sc.getVisitType();
    		}
    	} 
    	else if(lookBackInfo instanceof FormAnswerHistory)
    	{
    		serviceCodeID =((FormAnswerHistory) lookBackInfo).getScId();
    		sc = getServiceCode(db, serviceCodeID);
    		if (sc == null) 
    		{
    			visitType = "unknown visit type";

    			Logger.warning("OasisLookBackInfo", "Service Code ID "
					+ serviceCodeID
					+ " is not in the servicecodes table");
    		} 
    		else 
    		{
    			visitType = sc.getVisitType();
    		}
    	}
    	return visitType;
    }
    
    private static Integer getAgentIDFromLookBack(LWBase lookBackInfo)
    {
    	// Stays -1 only for row types other than the two handled ones.
    	Integer agid = -1;
    	if (lookBackInfo instanceof OasisHistory) 
    	{
    		agid = ((OasisHistory) lookBackInfo).getAgentID();
    	} 
    	else if(lookBackInfo instanceof FormAnswerHistory)
    	{
    		agid = ((FormAnswerHistory) lookBackInfo).getAgentId();
    	}
    	return agid;
    }
    
    private static ServiceCodes getServiceCode(IDatabase db, int serviceCodeID)
    {
    	ServiceCodes sc = null;
    	ServiceCodesQuery scQuery = new ServiceCodesQuery(db);
		sc = scQuery.loadByServiceCodeID(serviceCodeID); 
    	return sc;
    }
}
