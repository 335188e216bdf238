/*
 * Collects one visit's saved assessment answers, keyed by its csvid, and turns them into a
 * GrouperAnswers object for scoring. loadFromCSVId runs the clinical-and-functional query.
 * GrouperQuestionAndAnswers reduces each row to a list of integers per question ID, and
 * AssignAnswerToQuestions picks single values or multi-select flags out of that map through
 * getQuestionAnswer. Episode timing and therapy need come from two separate single-row queries.
 * Three more public methods map OASIS form locations to answers for plain, single-select and
 * multi-select questions, each draining its cursor through fillMapFromCursor.
 */
package com.zenlano.pc.business.grouper;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GrouperAnswersQuery extends BaseQuery
{
    private static final String ANSWER_TYPE_LIST = "L";
    private static final String ANSWER_TYPE_NUMERIC = "N";
    private static final String CSVID = "@csvid";
    private static final Integer MULTI_ANSWER_SELECTED;
    private static final Integer MULTI_SELECT_LIST;
    private static final Integer SINGLE_ANSWER;
    /**
     * Multiselect value that marks a single-select list row; MULTI_SELECT_LIST (1) marks
     * multi-select rows, and an "L" row with any other value is dropped by
     * GrouperQuestionAndAnswers.
     */
    private static final Integer SINGLE_SELECT_LIST = 0;
    private static final String SELECT_OASIS_SINGLE_SELECT_LIST_ANSWERS_BY_VISIT = "SELECT om.formLocation, ans.oasisText FROM FormAnswers fa JOIN PossibleAnswers pa ON pa.FormID = fa.FormID AND pa.QuestionId = fa.QuestionID AND pa.AnswerID = fa.answer JOIN Answers ans ON ans.AnswerID = pa.AnswerID JOIN OasisMos om ON om.qID = pa.QuestionId WHERE fa.csvId = @csvid AND fa.answerType = 3";
    private static final String SELECT_OASIS_MULTI_SELECT_ANSWER_LISTS_BY_VISIT = "SELECT om.formLocation, CASE WHEN fa.answer = pa.AnswerID THEN '1'      WHEN fa.answer LIKE pa.AnswerID + ',%' ESCAPE '~' THEN '1'      WHEN fa.answer LIKE '%,' + pa.AnswerID ESCAPE '~' THEN '1'      WHEN fa.answer LIKE '%,' + pa.AnswerID + ',%' ESCAPE '~' THEN '1' ELSE '0' END AS oasisAnswer FROM FormAnswers fa JOIN PossibleAnswers pa ON pa.FormID = fa.FormID AND pa.QuestionId = fa.QuestionID JOIN OasisMos om ON om.qID = pa.QuestionId AND om.aID = pa.AnswerID WHERE fa.csvId = @csvid AND fa.answerType = 4";
    private static final String SELECT_OASIS_PLAIN_ANSWERS_BY_VISIT = "SELECT om.formLocation, fa.answer FROM FormAnswers fa JOIN OasisMos om ON om.qID = fa.QuestionID WHERE fa.csvId = @csvid AND fa.answerType IN (2, 5, 7, 8, 9)";
    /**
     * The IN list holds the same eighteen question IDs as the M-prefixed constants below, so a
     * question added to one must be added to the other or it is either never loaded or never read.
     */
    public static final String SelectClinicalAndFunctionalAssessmentAnswers = "SELECT fa.questionid, fq.AnswerType, fq.Multiselect, fa.answer, substr(a.description,1,1) as 'answerFirstCharacter' FROM FormAnswers AS fa INNER JOIN FormQuestions AS fq ON fa.formid = fq.FormID AND fa.questionid = fq.QuestionID LEFT JOIN PossibleAnswers AS pa ON fq.FormID = pa.FormID AND fq.QuestionID = pa.QuestionID AND fa.answer = cast(pa.AnswerID AS VARCHAR(25)) LEFT JOIN Answers AS a ON pa.AnswerID = a.answerid WHERE fa.csvid = @csvid AND fa.questionid IN (900295, 900184, 900212, 900214,900216, 900218, 900220, 929222, 900277, 900278, 931114, 929337,929341, 900361, 900758, 929797, 931108, 931109) ";
    public static final String SelectEpisodeTiming = "SELECT p1.episodetiming FROM Patients1 AS p1 WHERE p1.csvid = @csvid ";
    public static final String SelectTherapyNeed = "SELECT Answer FROM FORMANSWERS WHERE csvid = @csvid AND questionid = 900001 ";
    /**
     * Question IDs used as map keys in AssignAnswerToQuestions; the three-digit M1030 values are
     * answer IDs searched for inside question 900295's multi-select list.
     */
    private static final Integer M1030_900295 = 900295;
    private static final Integer M1030_900295_196 = 196;
    private static final Integer M1030_900295_443 = 443;
    private static final Integer M1030_900295_547 = 547;
    private static final Integer M1030_900295_699 = 699;
    private static final Integer M1200_900184 = 900184;
    private static final Integer M1242_900758 = 900758;
    private static final Integer M1311_931108 = 931108;
    private static final Integer M1311_931109 = 931109;
    private static final Integer M1324_931114 = 931114;
    private static final Integer M1334_929337 = 929337;
    private static final Integer M1342_929341 = 929341;
    private static final Integer M1400_929797 = 929797;
    private static final Integer M1620_900277 = 900277;
    private static final Integer M1630_900278 = 900278;
    private static final Integer M1810_900212 = 900212;
    private static final Integer M1820_900214 = 900214;
    private static final Integer M1830_900216 = 900216;
    private static final Integer M1840_900218 = 900218;
    private static final Integer M1850_900220 = 900220;
    private static final Integer M1860_929222 = 929222;
    private static final Integer M2030_900361 = 900361;

    /**
     * Sets MULTI_SELECT_LIST to 1 and SINGLE_ANSWER to -1, and makes MULTI_ANSWER_SELECTED equal
     * MULTI_SELECT_LIST, so a matched multi-select option is reported as 1.
     */
    static
    {
        MULTI_SELECT_LIST = 1;
        SINGLE_ANSWER = -1;
        MULTI_ANSWER_SELECTED = MULTI_SELECT_LIST;
    }
    public GrouperAnswersQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Reads the visit's episode timing from Patients1: a missing row gives -1, and a present row
     * passes the column through Utilities.isNullReturnNegativeOne. The finally block closes the
     * cursor on both paths, including when getIntAt throws.
     */
    private static int getEpisodeTiming(IDatabase db, Integer CSVID)
    {
        IQuery query = db.createQuery("SELECT p1.episodetiming FROM Patients1 AS p1 WHERE p1.csvid = @csvid ");
        query.addParameter("@csvid", CSVID);
        IQueryResult cursor = db.execSingleResult(query);
        try
        {
            if(cursor.hasRows())
                return Utilities.isNullReturnNegativeOne(cursor.getIntAt("episodetiming"));
            else
                return -1;
        }
        finally
        {
            cursor.close();
        }
    }

    /**
     * Maps column 0 to column 1 for every row, skipping rows where either is null; a repeated key
     * keeps the value from the last row read. The cursor is closed here, so callers must not use
     * it afterwards, and an empty result gives an empty map.
     */
    private static Map<String, String> fillMapFromCursor(IQueryResult cursor)
    {
        Map<String, String> resultsMap = new HashMap<String, String>();
        while(cursor.moveNext()) 
        {
            String key = cursor.getStringAt(0);
            String value = cursor.getStringAt(1);
            if(key != null && value != null)
                resultsMap.put(key, value);
        }
        cursor.close();
        return resultsMap;
    }

    /**
     * Maps each form location to the OASIS text of the chosen option for single-select answers
     * (answerType 3). The join on pa.AnswerID = fa.answer keeps only rows whose stored answer is a
     * known option.
     */
    public static Map<String, String> getOasisSingleSelectListAnswers(IDatabase db, int csvId)
    {
        IQuery query = db.createQuery("SELECT om.formLocation, ans.oasisText FROM FormAnswers fa JOIN PossibleAnswers pa ON pa.FormID = fa.FormID AND pa.QuestionId = fa.QuestionID AND pa.AnswerID = fa.answer JOIN Answers ans ON ans.AnswerID = pa.AnswerID JOIN OasisMos om ON om.qID = pa.QuestionId WHERE fa.csvId = @csvid AND fa.answerType = 3");
        query.addParameter("@csvid", csvId);
        IQueryResult cursor = db.execQuery(query);
        return fillMapFromCursor(cursor);
    }

    public static Map<String, String> getOasisMultiSelectAnswers(IDatabase db, int csvId)
    {
        // Multi-select answers (answerType 4) give one row per option listed in OasisMos for the
        // question, valued '1' when the comma-separated fa.answer contains that option's ID and
        // '0' otherwise. The four CASE tests cover an exact match and a leading, trailing and
        // middle entry. With answer '3,7,12', ID 7 matches only '%,7,%' and gives '1', while ID 1
        // matches none, so the '12' entry does not count as 1.
        IQuery query = db.createQuery("SELECT om.formLocation, CASE WHEN fa.answer = pa.AnswerID THEN '1'      WHEN fa.answer LIKE CAST(pa.AnswerID AS VARCHAR(25)) || ',%' ESCAPE '~' THEN '1'      WHEN fa.answer LIKE '%,' || CAST(pa.AnswerID AS VARCHAR(25)) ESCAPE '~' THEN '1'      WHEN fa.answer LIKE '%,' || CAST(pa.AnswerID AS VARCHAR(25)) || ',%' ESCAPE '~' THEN '1' ELSE '0' END AS oasisAnswer FROM FormAnswers fa JOIN PossibleAnswers pa ON pa.FormID = fa.FormID AND pa.QuestionId = fa.QuestionID JOIN OasisMos om ON om.qID = pa.QuestionId AND om.aID = pa.AnswerID WHERE fa.csvId = @csvid AND fa.answerType = 4");
        query.addParameter("@csvid", csvId);
        IQueryResult cursor = db.execQuery(query);
        return fillMapFromCursor(cursor);
    }

    public static Map<String, String> getOasisPlainAnswers(IDatabase db, int csvId)
    {
        // Answers of the listed types are returned as stored, keyed by form location.
        IQuery query = db.createQuery("SELECT om.formLocation, fa.answer FROM FormAnswers fa JOIN OasisMos om ON om.qID = fa.QuestionID WHERE fa.csvId = @csvid AND fa.answerType IN (2, 5, 7, 8, 9)");
        query.addParameter("@csvid", csvId);
        IQueryResult cursor = db.execQuery(query);
        return fillMapFromCursor(cursor);
    }

    /**
     * Returns the answer to question 900001 as an integer. No row gives 0, unlike
     * getEpisodeTiming, which gives -1; a present row passes through
     * Utilities.isNullReturnNegativeOne.
     */
    public static Integer getTherapyNeed(IDatabase db, Integer CSVID)
    {
        IQuery query = db.createQuery("SELECT Answer FROM FORMANSWERS WHERE csvid = @csvid AND questionid = 900001 ");
        query.addParameter("@csvid", CSVID);
        IQueryResult cursor = db.execSingleResult(query);
        try
        {
            if(cursor.hasRows())
                return Integer.valueOf(Utilities.isNullReturnNegativeOne(cursor.getIntAt("Answer")));
            else
                return Integer.valueOf(0);
        }
        finally
        {
            cursor.close();
        }
    }

    /**
     * The clinical query's cursor is closed before the episode timing and therapy need queries
     * run, and those two run left to right as arguments to AssignAnswerToQuestions.
     */
    public static GrouperAnswers loadFromCSVId(IDatabase db, Integer CSVID)
    {
        Map<Integer, ArrayList<Integer>> grouperAssessmentAnswers;
        IQuery query = db.createQuery("SELECT fa.questionid, fq.AnswerType, fq.Multiselect, fa.answer, substr(a.description,1,1) as 'answerFirstCharacter' FROM FormAnswers AS fa INNER JOIN FormQuestions AS fq ON fa.formid = fq.FormID AND fa.questionid = fq.QuestionID LEFT JOIN PossibleAnswers AS pa ON fq.FormID = pa.FormID AND fq.QuestionID = pa.QuestionID AND fa.answer = cast(pa.AnswerID AS VARCHAR(25)) LEFT JOIN Answers AS a ON pa.AnswerID = a.answerid WHERE fa.csvid = @csvid AND fa.questionid IN (900295, 900184, 900212, 900214,900216, 900218, 900220, 929222, 900277, 900278, 931114, 929337,929341, 900361, 900758, 929797, 931108, 931109) ");
        query.addParameter("@csvid", CSVID);
        IQueryResult cursor = db.execQuery(query);
        try
        {
            grouperAssessmentAnswers = GrouperQuestionAndAnswers(cursor);
        }
        finally
        {
            cursor.close();
        }
        return AssignAnswerToQuestions(getEpisodeTiming(db, CSVID), getTherapyNeed(db, CSVID), grouperAssessmentAnswers);
    }

    /**
     * Copies all rows into GrouperAssessmentAnswers objects first, then classifies them. A
     * single-select list stores one value taken from the answer description's first character, and
     * a multi-select list stores every selected ID. A numeric answer stores the truncated number,
     * and any other row is dropped. A later row for the same question replaces an earlier one.
     */
    private static Map<Integer, ArrayList<Integer>> GrouperQuestionAndAnswers(IQueryResult cursor)
    {
        // With no rows the map stays empty, so getQuestionAnswer finds no keys and every
        // assessment field becomes 0.
        if(!cursor.hasRows())
        {
            return new HashMap<Integer, ArrayList<Integer>>();
        }
        Map<Integer, ArrayList<Integer>> grouperAnswersMap = new HashMap<Integer, ArrayList<Integer>>();
        ArrayList<GrouperAssessmentAnswers> grouperList = new ArrayList<GrouperAssessmentAnswers>();
        while(cursor.moveNext()) 
        {
            GrouperAssessmentAnswers answers = new GrouperAssessmentAnswers(cursor.getIntAt("questionid"), cursor.getStringAt("AnswerType"), cursor.getIntAt("Multiselect"), cursor.getStringAt("answer"), cursor.getStringAt("answerFirstCharacter"));
            grouperList.add(answers);
        }
        for(GrouperAssessmentAnswers answer : grouperList)
        {
            ArrayList<Integer> answersLists = new ArrayList<Integer>();
            if(answer.get_answerType().equals("L") && answer.get_multiSelect().equals(SINGLE_SELECT_LIST))
            {
                String answerFirstChar = answer.get_answerFirstCharacter();
                // A non-digit first character is read as yes or no: 'Y' gives [1] and any other
                // character gives [0]. A description starting with '2' stores [2], so this branch
                // only yields single digits.
                if(Utilities.parseInt(answerFirstChar) == null)
                {
                    if("Y".equals(answerFirstChar))
                        answersLists.add(Integer.valueOf(1));
                    else
                        answersLists.add(Integer.valueOf(0));
                    grouperAnswersMap.put(answer.get_questionID(), answersLists);
                } else
                {
                    answersLists.add(Utilities.parseInt(answerFirstChar));
                    grouperAnswersMap.put(answer.get_questionID(), answersLists);
                }
            }
            else
            if(answer.get_answerType().equals("L") && answer.get_multiSelect().equals(MULTI_SELECT_LIST))
            {
                // The stored answer holds the selected option IDs, which getQuestionAnswer later
                // searches for specific IDs such as 196 under question 900295.
                ArrayList<Integer> answers_multiselect = Utilities.splitToIntegers(answer.get_answer());
                grouperAnswersMap.put(answer.get_questionID(), answers_multiselect);
            } else
            if(answer.get_answerType().equals("N"))
            {
                // intValue truncates toward zero, so a stored '2.7' becomes 2.
                Integer numericAnswer = Utilities.parseDouble(answer.get_answer()).intValue();
                answersLists.add(Integer.valueOf(Utilities.isNullReturnZero(numericAnswer)));
                grouperAnswersMap.put(answer.get_questionID(), answersLists);
            }
        }
        return grouperAnswersMap;
    }

    /**
     * Copies timing and therapy need directly, then fills every OASIS field from the map. The four
     * M1030 fields are independent flags: each is 1 when its answer ID is in question 900295's
     * list, so several can be 1 at once. Every other field takes the first value of its question's
     * list, or 0 when the question is absent.
     */
    private static GrouperAnswers AssignAnswerToQuestions(int episodeTiming, Integer therapyNeed, Map<Integer, ArrayList<Integer>> grouperAnswersMap)
    {
        GrouperAnswers scoreAnswers = new GrouperAnswers();
        scoreAnswers.set_m0110_EPISODE_TIMING(episodeTiming);
        scoreAnswers.set_m2200_THER_NEED_NUM(therapyNeed);
        scoreAnswers.set_m1030_THH_IV_INFUSION(getQuestionAnswer(grouperAnswersMap, M1030_900295, M1030_900295_196, MULTI_ANSWER_SELECTED));
        scoreAnswers.set_m1030_THH_PAR_NUTRITION(getQuestionAnswer(grouperAnswersMap, M1030_900295, M1030_900295_443, MULTI_ANSWER_SELECTED));
        scoreAnswers.set_m1030_THH_ENT_NUTRITION(getQuestionAnswer(grouperAnswersMap, M1030_900295, M1030_900295_547, MULTI_ANSWER_SELECTED));
        scoreAnswers.set_m1030_THH_NONE_ABOVE(getQuestionAnswer(grouperAnswersMap, M1030_900295, M1030_900295_699, MULTI_ANSWER_SELECTED));
        scoreAnswers.set_m1200_VISION(getQuestionAnswer(grouperAnswersMap, M1200_900184, SINGLE_ANSWER, SINGLE_ANSWER));
        scoreAnswers.set_m1242_PAIN_FREQ_ACTVTY_MVMT(getQuestionAnswer(grouperAnswersMap, M1242_900758, SINGLE_ANSWER, SINGLE_ANSWER));
        scoreAnswers.set_m1311_NBR_PRSULC_STG3(getQuestionAnswer(grouperAnswersMap, M1311_931109, SINGLE_ANSWER, SINGLE_ANSWER));
        scoreAnswers.set_m1311_NBR_PRSULC_STG4(getQuestionAnswer(grouperAnswersMap, M1311_931108, SINGLE_ANSWER, SINGLE_ANSWER));
        scoreAnswers.set_m1324_STG_PRBLM_ULCER(getQuestionAnswer(grouperAnswersMap, M1324_931114, SINGLE_ANSWER, SINGLE_ANSWER));
        scoreAnswers.set_m1334_STUS_PRBLM_STAS_ULCR(getQuestionAnswer(grouperAnswersMap, M1334_929337, SINGLE_ANSWER, SINGLE_ANSWER));
        scoreAnswers.set_m1342_STUS_PRBLM_SRGCL_WND(getQuestionAnswer(grouperAnswersMap, M1342_929341, SINGLE_ANSWER, SINGLE_ANSWER));
        scoreAnswers.set_m1400_WHEN_DYSPNEIC(getQuestionAnswer(grouperAnswersMap, M1400_929797, SINGLE_ANSWER, SINGLE_ANSWER));
        scoreAnswers.set_m1620_BWL_INCONT(getQuestionAnswer(grouperAnswersMap, M1620_900277, SINGLE_ANSWER, SINGLE_ANSWER));
        scoreAnswers.set_m1630_OSTOMY(getQuestionAnswer(grouperAnswersMap, M1630_900278, SINGLE_ANSWER, SINGLE_ANSWER));
        scoreAnswers.set_m1810_CUR_DRESS_UPPER(getQuestionAnswer(grouperAnswersMap, M1810_900212, SINGLE_ANSWER, SINGLE_ANSWER));
        scoreAnswers.set_m1820_CUR_DRESS_LOWER(getQuestionAnswer(grouperAnswersMap, M1820_900214, SINGLE_ANSWER, SINGLE_ANSWER));
        scoreAnswers.set_m1830_CRNT_BATHG(getQuestionAnswer(grouperAnswersMap, M1830_900216, SINGLE_ANSWER, SINGLE_ANSWER));
        scoreAnswers.set_m1840_CUR_TOILTG(getQuestionAnswer(grouperAnswersMap, M1840_900218, SINGLE_ANSWER, SINGLE_ANSWER));
        scoreAnswers.set_m1850_CUR_TRNSFRNG(getQuestionAnswer(grouperAnswersMap, M1850_900220, SINGLE_ANSWER, SINGLE_ANSWER));
        scoreAnswers.set_m1860_CRNT_AMBLTN(getQuestionAnswer(grouperAnswersMap, M1860_929222, SINGLE_ANSWER, SINGLE_ANSWER));
        scoreAnswers.set_m2030_CRNT_MGMT_INJCTN_MDCTN(getQuestionAnswer(grouperAnswersMap, M2030_900361, SINGLE_ANSWER, SINGLE_ANSWER));
        return scoreAnswers;
    }

    /**
     * Returns 0 when the question is absent. When checkToFindAnswer is SINGLE_ANSWER (-1), it
     * returns the list's first element; any other value is looked up in the list and yields
     * returnValueIfFound on a hit. With {900295: [196, 547]}, asking for 547 returns 1 and asking
     * for 443 returns 0. An empty list under SINGLE_ANSWER falls through to contains(-1) and also
     * returns 0.
     */
    private static Integer getQuestionAnswer(Map<Integer, ArrayList<Integer>> grouperAnswersMap, Integer question, Integer checkToFindAnswer, Integer returnValueIfFound)
    {
        Integer returnValue = Integer.valueOf(0);
        if(grouperAnswersMap.containsKey(question))
        {
            ArrayList<Integer> answers = grouperAnswersMap.get(question);
            if(checkToFindAnswer.equals(SINGLE_ANSWER) && !Utilities.isNullOrEmpty(answers))
            {
                returnValue = answers.get(0);
            } else
            if(answers.contains(checkToFindAnswer))
            {
                returnValue = returnValueIfFound;
            }
        }
        return returnValue;
    }

}
