/*
 * Turns stored answer rows into AnsweredQuestion objects, parsing each raw answer string according
 * to its question type. Subclasses decide which rows to read and whether they come from the upload
 * table. They can chain the accumulating loadFromDB overload to merge several sources into one
 * list.
 */
package com.zenlano.pc.business.formrunner.delegates;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.formrunner.SearchAnswerDataSourceFactory;
import com.zenlano.pc.business.formrunner.SearchAnswerModel;
import com.zenlano.pc.interfaces.ISearchAnswerLookup;
import com.zenlano.pc.interfaces.formrunner.ActualAnswer;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.formrunner.FormRunnerException;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.formrunner.ILoadFormRunnerAnswers;
import com.zenlano.pc.interfaces.lw.IFormAnswers;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadAnswersBase implements ILoadFormRunnerAnswers
{
    protected IDatabase _db;
    protected int _csvid;
    protected String _orderid;
    protected Integer mPatientID;

    public LoadAnswersBase(IDatabase db, int csvid, String orderid, int patientID)
    {
        _csvid = csvid;
        _db = db;
        _orderid = orderid;
        mPatientID = patientID;
    }

    /**
     * With a null account this returns the fresh list; otherwise the rows are appended to account
     * and the same list is returned, so successive calls build one combined result.
     */
    protected List<AnsweredQuestion> loadFromDB(List<AnsweredQuestion> account, List<IFormAnswers> items, boolean isUploadTableLW)
    {
        List<AnsweredQuestion> ret = loadFromDB(items, isUploadTableLW);

        if (account == null)
            return ret;

        account.addAll(ret);
        return account;
    }

    @Override
    public abstract List<AnsweredQuestion> loadSavedAnswers();

    @Override
    public abstract List<AnsweredQuestion> loadSavedAnswers(List<Integer> listOfIds, boolean isUploadTableLW);

    @Override
    public abstract CacheType getCacheType();

    /**
     * A null items list yields an empty list; each row produces one AnsweredQuestion tagged with
     * isUploadTableLW, and its parsed answers are attached after it is added.
     */
    protected List<AnsweredQuestion> loadFromDB(List<? extends IFormAnswers> items, boolean isUploadTableLW)
    {
        List<AnsweredQuestion> listQ = new ArrayList<AnsweredQuestion>();
        if (items == null)
            return listQ;

        for (IFormAnswers answeredQuestion : items)
        {
            AnsweredQuestion aq = new AnsweredQuestion(answeredQuestion, isUploadTableLW);

            listQ.add(aq);

            List<ActualAnswer> answers = parseAnswerString(aq, answeredQuestion);
            aq.setAnswerList(answers);
        }

        return listQ;
    }

    private List<ActualAnswer> parseAnswerString(AnsweredQuestion aq, IFormAnswers answeredQuestion) throws FormRunnerException
    {
        List<ActualAnswer> listAA = null;

        String answer = answeredQuestion.getAnswer();
        FormRunnerQuestionType type = null;
        type = answeredQuestion.getQuestionType();
        // A row without a question type throws FormRunnerException, which ends the whole load at
        // that row.
        if (type == null)
            throw new FormRunnerException("Invalid answer type: " + (answeredQuestion.getQuestionType() == null ? "" : answeredQuestion.getQuestionType()));


        switch (type)
        {
            // Choice answers are comma-separated integer IDs: "3,,7" gives answers 3 and 7, with
            // empty pieces skipped; a non-numeric piece makes Integer.parseInt throw.
            case EXCEPTION_CODES:
            case MULTIPLE_LIST:
            case SINGLE_LIST:
            case YES_NO_LIST:
                listAA = new ArrayList<ActualAnswer>();
                parseChoiceFromString(aq, listAA, answer);
                break;
            // Date types hold a single answer parsed with HDateTime.valueOf.
            case DATE_FUTURE:
            case DATE:
                listAA = new ArrayList<ActualAnswer>(1);
                ActualAnswer answerObj = new ActualAnswer(0);
                parseDateFromString(answerObj, answer);
                listAA.add(answerObj);
                break;
            case PHYSICIAN_PICKER:

            	listAA = new ArrayList<ActualAnswer>(1);
                answerObj = new ActualAnswer(0);
                
                // A numeric answer is a search record ID; it is kept on the answer via setSearchID
                // and replaced by the lookup's display text, while non-numeric text is stored as
                // it is.
                if (!Utilities.isNullOrEmpty(answer) && Utilities.tryParseInt(answer))
                	answer = getSearchAnswerDisplayText(answer, answerObj, type);
                
                updateAnswerList(answerObj, answer, listAA);
                // The answer is expected to be non-null here, because processVisited calls trim on
                // it.
                processVisited(aq, answer);

            	break;
            // Any other type keeps the raw string as its single answer.
            default:
                listAA = new ArrayList<ActualAnswer>(1);
                updateAnswerList(new ActualAnswer(0), answer, listAA);
                processVisited(aq, answer);
        }

        return listAA;
    }

    private String getSearchAnswerDisplayText(String answerID, ActualAnswer answerObj, FormRunnerQuestionType type)
    {
        ISearchAnswerLookup searchAnswerDataSource = SearchAnswerDataSourceFactory.getSearchAnswerDataSource(type, _db, BusinessApplication.getApplication());
        SearchAnswerModel model = new SearchAnswerModel(searchAnswerDataSource, Utilities.parseInt(answerID));
        answerObj.setSearchID(Utilities.parseInt(answerID));
        
        return model.getDisplayText();

    }

    private void updateAnswerList(ActualAnswer answerObj, String answer, List<ActualAnswer> listAA)
    {
        answerObj.setAnswer(answer);
        listAA.add(answerObj);
    }

    private void processVisited(AnsweredQuestion aq, String answer)
    {
        // An answer that is blank after trimming, including whitespace only, marks the question as
        // visited.
        if (answer.trim().equals(""))   // visited
            aq.setVisited(true);
    }

    private void parseChoiceFromString(AnsweredQuestion aq,
                                       List<ActualAnswer> listAA, String answer)
    {
        String[] answers = answer.split(",");

        for(String aStr : answers)
        {
            if (!aStr.equals(""))
            {
                ActualAnswer aa = new ActualAnswer(Integer.parseInt(aStr));
                listAA.add(aa);
            }
        }
    }

    private void parseDateFromString(ActualAnswer answerObj, String answer)
    {
        HDateTime dtm = HDateTime.valueOf(answer);
        answerObj.setAnswer(dtm);
    }
}
