/*
 * Loads the PDGM grouper inputs for one assessment, keyed by its csvid, and packs them into a
 * PDGMGrouperAnswers object. loadFromCSVId is the entry point. It first runs one multi-row query
 * for the clinical and functional questions and turns those rows into a map from question id to a
 * list of integers. It then makes separate lookups for episode timing, admission source and the
 * M1005 date. AssignAnswerToQuestions copies everything into the result, resolving each field
 * through getQuestionAnswer. All shared state is static constants; each lookup binds @csvid, reads
 * its result and closes it before the next one runs.
 */
package com.zenlano.pc.business.grouper.PDGM;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.grouper.GrouperAssessmentAnswers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Only static helpers do the loading; the constructor just hands the database to BaseQuery.
 */
public final class PdgmGrouperAnswersQuery extends BaseQuery
{
    public PdgmGrouperAnswersQuery(IDatabase db)
    {
        super(db);
    }
    
    
    /**
     * Episode timing comes from the patient row for this csvid, not from the form answers.
     */
    private static final String SelectEpisodeTiming =
            "SELECT p1.episodetiming " +
            "FROM Patients1 AS p1 " +
            "WHERE p1.csvid = @csvid ";

    /**
     * getAdmissionSource reads this MultiSelect flag and raw Answer for the admission source
     * question, stored under either of two question ids, to choose between the two lookups below.
     */
    private static final String CheckMultiselectForAdmissionSource =
        	" SELECT fq.MultiSelect,Answer " +
        	" FROM FormAnswers AS fa " +
            " INNER JOIN FormQuestions AS fq ON fa.formid = fq.FormID AND fa.questionid = fq.QuestionID " +
        	" LEFT JOIN PossibleAnswers AS pa ON fq.FormID = pa.FormID AND fq.QuestionID = pa.QuestionID AND fa.answer = cast(pa.AnswerID AS VARCHAR(25)) " +
        	" LEFT JOIN Answers AS a ON pa.AnswerID = a.answerid " +
        	" WHERE fa.csvid = @csvid " +
    	    " AND fa.questionid IN (900289, 929289) ";
       
    
    /**
     * Used for a single-select answer: the joins map the stored answer id to its Answers
     * description and keep only that description's first character.
     */
    private static final String SelectPDGMAdmissionSource =
    	" SELECT substr(a.description,1,1) as 'answerFirstCharacter' " +
    	" FROM FormAnswers AS fa " +
        " INNER JOIN FormQuestions AS fq ON fa.formid = fq.FormID AND fa.questionid = fq.QuestionID " +
    	" LEFT JOIN PossibleAnswers AS pa ON fq.FormID = pa.FormID AND fq.QuestionID = pa.QuestionID AND fa.answer = cast(pa.AnswerID AS VARCHAR(25)) " +
    	" LEFT JOIN Answers AS a ON pa.AnswerID = a.answerid " +
    	" WHERE fa.csvid = @csvid " +
	    " AND fa.questionid IN (900289, 929289) ";
    
    /**
     * Used for a multi-select answer: it runs once per selected answer id and returns that
     * answer's first description character.
     */
    private static final String SelectPDGMAdmissionSourceAnswer =
        	" SELECT substr(a.description,1,1) as 'answerFirstCharacter' " +
    	    " FROM Answers AS a " +
        	" WHERE a.answerid = @answer";
    
    private static final String CSVID = "@csvid";
    
    private static final String ANSWER_FIRST_CHARACTER = "answerFirstCharacter";
    
    /**
     * The M1005 answer is stored as date text and is later parsed with the pattern MM/dd/yyyy.
     */
    private static final String SelectM1005Answer =
            "SELECT fa.answer " +
            "FROM FormAnswers AS fa " +
            "WHERE fa.csvid = @csvid " +
            "AND fa.questionid = 900290";
    
    /**
     * The LEFT JOINs supply the first description character only when the whole stored answer
     * equals a single possible answer id. For other answers that column can be null, so the
     * converter relies on the raw answer column instead.
     */
    private static final String SelectPDGMClinicalAndFunctionalAssessmentAnswers =
            "SELECT fa.questionid, fq.AnswerType, fq.Multiselect, fa.answer, substr(a.description,1,1) as 'answerFirstCharacter' " +
            "FROM FormAnswers AS fa " +
            "INNER JOIN FormQuestions AS fq ON fa.formid = fq.FormID AND fa.questionid = fq.QuestionID " +
            "LEFT JOIN PossibleAnswers AS pa ON fq.FormID = pa.FormID AND fq.QuestionID = pa.QuestionID AND fa.answer = cast(pa.AnswerID AS VARCHAR(25)) "+
            "LEFT JOIN Answers AS a ON pa.AnswerID = a.answerid "+
            "WHERE fa.csvid = @csvid " +
            "AND fa.questionid IN (921033,929210,900212,900214,900216,900216,900218,900220,929222)";
    
    /**
     * These match the MultiSelect column values: 0 for a single-select list and 1 for a
     * multi-select list.
     */
    private static final Integer SINGLE_SELECT_LIST = 0;
    private static final Integer MULTI_SELECT_LIST = 1;
    
    /**
     * SINGLE_ANSWER is a sentinel answer id telling getQuestionAnswer to take the first stored
     * value. MULTI_ANSWER_SELECTED is the flag value returned when a multi-select option is
     * present.
     */
    private static final Integer SINGLE_ANSWER = -1;
    private static final Integer MULTI_ANSWER_SELECTED = MULTI_SELECT_LIST;
    
    /**
     * The M1033 question id followed by the option answer ids; each option becomes its own 0/1
     * flag in the result.
     */
    private static final Integer M1033_921033                     = 921033;
    private static final Integer M1033_921033_921957              = 921957;
    private static final Integer M1033_921033_921958              = 921958;
    private static final Integer M1033_921033_921959              = 921959; 
    private static final Integer M1033_921033_921960              = 921960;
    private static final Integer M1033_921033_921961              = 921961;
    private static final Integer M1033_921033_921962              = 921962;
    private static final Integer M1033_921033_921006              = 921006;
    private static final Integer M1033_921033_921007              = 921007;
    private static final Integer M1033_921033_921008              = 921008;
    private static final Integer M1033_921033_921966              = 921966;
    
    /**
     * Single-select functional questions; for each one the stored score is returned as it is.
     */
    private static final Integer M1800_929210                     = 929210;
    private static final Integer M1810_900212                     = 900212;
    private static final Integer M1820_900214                     = 900214;
    private static final Integer M1830_900216                     = 900216;
    private static final Integer M1840_900218                     = 900218;
    private static final Integer M1850_900220                     = 900220;
    private static final Integer M1860_929222                     = 929222;
    
    /**
     * AnswerType codes handled by the converter; rows of any other type are skipped.
     */
    private static final String ANSWER_TYPE_LIST     = "L";    
    private static final String ANSWER_TYPE_NUMERIC  = "N";
    
    /**
     * Returns first characters of admission source descriptions. The list is empty when there is
     * no row or when the flag is neither 0 nor 1.
     */
    private static List<String> getAdmissionSource(IDatabase db, Integer assessCsv)
    {
    	String admissionSource = "";
    	List<String> listAdmissionSources = new ArrayList<String>();
    	IQuery query = db.createQuery(CheckMultiselectForAdmissionSource);
    	query.addParameter(CSVID, assessCsv);
    	IQueryResult result = db.execSingleResult(query);
    	try
        {
            if(result.hasRows())
            {
            	int multiselect = result.getIntAt("MultiSelect");
            	if(multiselect == SINGLE_SELECT_LIST)
                {
                    IQuery admissionSourcequery =db.createQuery(SelectPDGMAdmissionSource);
                    admissionSourcequery.addParameter(CSVID, assessCsv);
                    IQueryResult admissionSourceresult = db.execSingleResult(admissionSourcequery);
                    if(admissionSourceresult.hasRows())
                    {
                        listAdmissionSources.add(admissionSourceresult.getStringAt(ANSWER_FIRST_CHARACTER));
                        admissionSourceresult.close();
                    }
                    else
                    {
                    	result.close();
                        admissionSourceresult.close();
                    }
                }
                else if(multiselect == MULTI_SELECT_LIST)
                {
                    // each selected answer id is looked up on its own
                    String answers = result.getStringAt("Answer");
                    // For example, an answer of "12,15" triggers two lookups, adding two first
                    // characters in the same order.
                    String[] listOfAnswers = answers.split(",");
                    for(String possibleAnswer : listOfAnswers)
                    {
                        IQuery admissionSourceAnswerquery =db.createQuery(SelectPDGMAdmissionSourceAnswer);
                        admissionSourceAnswerquery.addParameter("@answer", possibleAnswer);
                        IQueryResult admissionSourceanswer = db.execSingleResult(admissionSourceAnswerquery);
                        admissionSource =  admissionSourceanswer.getStringAt(ANSWER_FIRST_CHARACTER);
                        listAdmissionSources.add(admissionSource);
                        admissionSourceanswer.close();
                    }
                }
                
            }
        }
        finally
        {
            result.close();
        }
    	return listAdmissionSources;
    }
    
    /**
     * Returns -1 when the patient row is missing; otherwise it returns the column value as passed
     * through Utilities.isNullReturnNegativeOne.
     */
    private static Integer getEpisodeTiming(IDatabase db, Integer assessCsv)
    {
    	Integer episodeTiming = -1;
    	IQuery query = db.createQuery(SelectEpisodeTiming);
    	query.addParameter(CSVID, assessCsv);
        IQueryResult result = db.execSingleResult(query);
        try
        {
            if(result.hasRows())
            {
            	episodeTiming =  Utilities.isNullReturnNegativeOne(result.getIntAt("episodetiming"));
            }
        }
        finally
        {
            result.close();
        }
    	return episodeTiming;
    }
    
    /**
     * Returns null when there is no answer row or the text does not parse; a parse failure is also
     * logged. The result is closed in both branches, by the finally block or the else.
     */
    private static HDateTime getAnswerToM1005(IDatabase db, Integer assessCsv)
    {
    	Date date;
    	String answerToM1005 = "";
    	
    	IQuery  m1005query = db.createQuery(SelectM1005Answer);
    	m1005query.addParameter("@csvid", assessCsv);
    	IQueryResult result = db.execSingleResult(m1005query);
    	if (result.hasRows())
    	{
    		try
    		{
    			answerToM1005 = result.getStringAt("answer");
    			// SimpleDateFormat is lenient by default, so out-of-range month or day values roll
    			// over instead of failing to parse.
    			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    			date = format.parse(answerToM1005);
    			// The Calendar uses the default time zone, and its YEAR, MONTH and DAY_OF_MONTH
    			// fields are passed to HDateTime unchanged.
    			Calendar cal = Calendar.getInstance();
    			cal.setTime(date);
    			return new HDateTime(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
    		}
    		catch(ParseException e)
    		{
                Logger.errorThrowInDebug(String.format("PdgmGrouperAnswersQuery - getAnswerToM1005. Unable to parse date from m1005: %s",answerToM1005),e);
            }
    		finally
    		{
    			result.close();
    		}
    	}
    	else
    		result.close();
    	return null;
    }
       
    /**
     * The clinical result is closed before the other lookups run, so only one result is open at a
     * time. Java then evaluates the arguments left to right: episode timing, admission source,
     * then M1005.
     */
    public static PDGMGrouperAnswers loadFromCSVId(IDatabase db, Integer assessCsv)
    {
    	IQuery query = db.createQuery(SelectPDGMClinicalAndFunctionalAssessmentAnswers);
        query.addParameter("@csvid", assessCsv);
        // execQuery is used here, unlike execSingleResult elsewhere, because every matching
        // question row is needed.
        IQueryResult result = db.execQuery(query);
        Map<Integer, ArrayList<Integer>> questionAnsweredAndMultiselect;
        
        try
        {
        	questionAnsweredAndMultiselect = GrouperQuestionAndAnswers(result);
        }
        finally
        {
             result.close();
        }
        return AssignAnswerToQuestions(getEpisodeTiming(db, assessCsv),getAdmissionSource(db, assessCsv), 
        		getAnswerToM1005(db,assessCsv),questionAnsweredAndMultiselect);	
        
    }

    /**
     * With no rows the map is empty, so every question-based field later resolves to 0.
     */
    private static Map<Integer, ArrayList<Integer>> GrouperQuestionAndAnswers(IQueryResult result)
    {
        if (!result.hasRows())
            return new HashMap<Integer,ArrayList<Integer>>();
        
    	ArrayList<GrouperAssessmentAnswers> clinicalAndFunctionalAssessmentAnswers = new ArrayList<GrouperAssessmentAnswers>();
    	Map<Integer, ArrayList<Integer>> questionAnsweredAndMultiselect = new HashMap<Integer, ArrayList<Integer>>();
        
    	//add the list of answers and type into array list
        while (result.moveNext())
        {
            clinicalAndFunctionalAssessmentAnswers.add(new GrouperAssessmentAnswers(result.getIntAt("questionid"), result.getStringAt("AnswerType"),
                    								result.getIntAt("Multiselect"), result.getStringAt("answer"), result.getStringAt("answerFirstCharacter")));
        }
        for (GrouperAssessmentAnswers grouperAssessmentAnswers : clinicalAndFunctionalAssessmentAnswers)
        {
        	ArrayList<Integer> singleAnswer = new ArrayList<Integer>();
        	// A single-select list answer takes the first description character. For example, "2"
        	// gives 2; a non-numeric "Y" gives 1; any other non-numeric character, or null, gives
        	// 0.
        	if (grouperAssessmentAnswers.get_answerType().equals(ANSWER_TYPE_LIST) && (grouperAssessmentAnswers.get_multiSelect().equals(SINGLE_SELECT_LIST)))
        	{
        		String answer = grouperAssessmentAnswers.get_answerFirstCharacter();
        		if(Utilities.parseInt(answer) == null)
        		{
        			if("Y".equals(answer))
        				singleAnswer.add(1);
        			else
        				singleAnswer.add(0);
        		}
        		else
        			singleAnswer.add(Utilities.parseInt(answer));
        		
        		// put replaces any earlier entry, so if two rows share a question id, the later
        		// one wins.
        		questionAnsweredAndMultiselect.put(grouperAssessmentAnswers.get_questionID(),singleAnswer);
        		
        	}
        	else if (grouperAssessmentAnswers.get_answerType().equals(ANSWER_TYPE_LIST) && (grouperAssessmentAnswers.get_multiSelect().equals(MULTI_SELECT_LIST)))
        	{
        		// A multi-select answer keeps every selected answer id, so getQuestionAnswer can
        		// test membership for each option.
        		ArrayList<Integer> multiSelectAnswers= Utilities.splitToIntegers(grouperAssessmentAnswers.get_answer());
        		questionAnsweredAndMultiselect.put(grouperAssessmentAnswers.get_questionID(),multiSelectAnswers);      		
        	}
        	else if(grouperAssessmentAnswers.get_answerType().equals(ANSWER_TYPE_NUMERIC))
        	{
        		// A numeric answer is parsed as a double and truncated, so "3.7" gives 3; an
        		// unparseable answer gives 0.
        		Double answer = Utilities.parseDouble (grouperAssessmentAnswers.get_answer());
        		singleAnswer.add(answer == null ? 0 : answer.intValue());
        		questionAnsweredAndMultiselect.put(grouperAssessmentAnswers.get_questionID(),singleAnswer);
        	}
        }
    	return questionAnsweredAndMultiselect;
    }
    
    /**
     * Builds the result purely from the values passed in, with no database access.
     */
    private static PDGMGrouperAnswers AssignAnswerToQuestions(Integer episodeTiming, List<String> admissionSource, 
    	   HDateTime m1005EventDate, Map<Integer, ArrayList<Integer>> questionAnsweredAndMultiselect)
        
    {
    	PDGMGrouperAnswers pdgmGrouperAnswers = new PDGMGrouperAnswers();
    	pdgmGrouperAnswers.set_m0110_EPISODE_TIMING(episodeTiming);
    	pdgmGrouperAnswers.set_m1000_ADMISSION_SOURCE(admissionSource);
    	pdgmGrouperAnswers.set_M1005_INPATIENT_EVENT_DATE(m1005EventDate); 
    	// Each M1033 option is tested on its own. If the stored list for 921033 is [921957,
    	// 921961], falls history and mental decline are set to 1 and the other options to 0.
    	pdgmGrouperAnswers.set_m1033_FALLS_HISTORY(getQuestionAnswer(questionAnsweredAndMultiselect,M1033_921033,M1033_921033_921957,MULTI_ANSWER_SELECTED));
    	pdgmGrouperAnswers.set_m1033_UNINTENT_WEIGHT_LOSS(getQuestionAnswer(questionAnsweredAndMultiselect,M1033_921033,M1033_921033_921958,MULTI_ANSWER_SELECTED));
    	pdgmGrouperAnswers.set_m1033_MULITPLE_HOSPITILIZATIONS(getQuestionAnswer(questionAnsweredAndMultiselect,M1033_921033,M1033_921033_921959,MULTI_ANSWER_SELECTED));
    	pdgmGrouperAnswers.set_m1033_MULTIPLE_EMERGENCIES(getQuestionAnswer(questionAnsweredAndMultiselect,M1033_921033,M1033_921033_921960,MULTI_ANSWER_SELECTED));
    	pdgmGrouperAnswers.set_m1033_DECLINE_IN_MENTAL(getQuestionAnswer(questionAnsweredAndMultiselect,M1033_921033,M1033_921033_921961,MULTI_ANSWER_SELECTED));
    	pdgmGrouperAnswers.set_m1033_HISTORY_OF_DIFFICULTY(getQuestionAnswer(questionAnsweredAndMultiselect,M1033_921033,M1033_921033_921962,MULTI_ANSWER_SELECTED));
    	pdgmGrouperAnswers.set_m1033_TAKING_MORE_5_MEDS(getQuestionAnswer(questionAnsweredAndMultiselect,M1033_921033,M1033_921033_921006,MULTI_ANSWER_SELECTED));
    	pdgmGrouperAnswers.set_m1033_REPORTING_EXHAUSTION(getQuestionAnswer(questionAnsweredAndMultiselect,M1033_921033,M1033_921033_921007,MULTI_ANSWER_SELECTED));
    	pdgmGrouperAnswers.set_m1033_OTHER_RISK(getQuestionAnswer(questionAnsweredAndMultiselect,M1033_921033,M1033_921033_921008,MULTI_ANSWER_SELECTED));
    	pdgmGrouperAnswers.set_m1033_NONE_OF_ABOVE(getQuestionAnswer(questionAnsweredAndMultiselect,M1033_921033,M1033_921033_921966,MULTI_ANSWER_SELECTED));
    	// Functional fields use SINGLE_ANSWER as both answer id and flag, so they receive the
    	// stored score rather than a 0/1 flag.
    	pdgmGrouperAnswers.set_m1800_GROOMING(getQuestionAnswer(questionAnsweredAndMultiselect,M1800_929210,SINGLE_ANSWER,SINGLE_ANSWER));
    	pdgmGrouperAnswers.set_m1810_CUR_DRESS_UPPER(getQuestionAnswer(questionAnsweredAndMultiselect,M1810_900212,SINGLE_ANSWER,SINGLE_ANSWER));
    	pdgmGrouperAnswers.set_m1820_CUR_DRESS_LOWER(getQuestionAnswer(questionAnsweredAndMultiselect,M1820_900214,SINGLE_ANSWER,SINGLE_ANSWER));
    	pdgmGrouperAnswers.set_m1830_CRNT_BATHG(getQuestionAnswer(questionAnsweredAndMultiselect,M1830_900216,SINGLE_ANSWER,SINGLE_ANSWER));
    	pdgmGrouperAnswers.set_m1840_CUR_TOILTG(getQuestionAnswer(questionAnsweredAndMultiselect,M1840_900218,SINGLE_ANSWER,SINGLE_ANSWER));
    	pdgmGrouperAnswers.set_m1850_CUR_TRNSFRNG(getQuestionAnswer(questionAnsweredAndMultiselect,M1850_900220,SINGLE_ANSWER,SINGLE_ANSWER));
    	pdgmGrouperAnswers.set_m1860_CRNT_AMBLTN(getQuestionAnswer(questionAnsweredAndMultiselect,M1860_929222,SINGLE_ANSWER,SINGLE_ANSWER));
    	return pdgmGrouperAnswers;
    
    }
    
    
    /**
     * Returns 0 when the question is absent. For example, with the map {929210: [2]} and answer id
     * -1, the result is 2. With the map {921033: [921957]}, answer id 921957 returns the flag 1,
     * while 921958 returns 0.
     */
    private static Integer getQuestionAnswer(Map<Integer, ArrayList<Integer>> questionAnsweredAndMultiselect, Integer questionID, Integer answerID, Integer multiselectAnswer)
    {
    	Integer grouperFormTagAnswer =0;
    	if(questionAnsweredAndMultiselect.containsKey(questionID))
         {
    		ArrayList<Integer> possibleAnswers = questionAnsweredAndMultiselect.get(questionID);
             // If the list is empty under SINGLE_ANSWER, the code falls to the contains(-1) test,
             // which fails, so the result stays 0.
             if (answerID.equals(SINGLE_ANSWER)&& !Utilities.isNullOrEmpty(possibleAnswers))
                    grouperFormTagAnswer = possibleAnswers.get(0);
             else if (possibleAnswers.contains(answerID))
                    grouperFormTagAnswer = multiselectAnswer;
    	 }
    	return grouperFormTagAnswer;
     }
    
}
