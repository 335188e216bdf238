/*
 * Builds the on-screen questions for one form and inserts them into the form runner's question
 * list. createQuestionsForForm gets the form's questions from the subclass's loadQuestions and
 * drops any that canCreateQuestion rejects. It turns the rest into DisplayedQuestion objects at
 * consecutive positions and attaches their possible answers. It then links them to the parent
 * question and hands them to the helper's list. Every question's answer record comes from the
 * AllAnsweredMap fetched once in the constructor. Subclasses supply loadQuestions and
 * loadPossibleAnswers and may narrow canCreateQuestion.
 */
package com.zenlano.pc.business.formrunner.delegates;

import com.zenlano.android.pc.db.query.ExceptionCodesQuery;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.formrunner.AllAnsweredMap;
import com.zenlano.pc.business.formrunner.DisplayedAnswer;
import com.zenlano.pc.business.formrunner.DisplayedQuestion;
import com.zenlano.pc.business.formrunner.FormRunnerHelper;
import com.zenlano.pc.business.formrunner.FormRunnerSingleton;
import com.zenlano.pc.business.formrunner.SearchAnswerDataSourceFactory;
import com.zenlano.pc.business.formrunner.SearchAnswerModel;
import com.zenlano.pc.interfaces.ISearchAnswerLookup;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.formrunner.FormRunnerException;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.formrunner.IFormQuestion;
import com.zenlano.pc.interfaces.formrunner.IPossibleAnswer;
import com.zenlano.pc.interfaces.lw.ExceptionCodes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class LoadQuestionsBase implements ILoadFormRunnerQuestions
{
    protected final IDatabase _db;
    protected final FormRunnerHelper _helper;
    protected final AllAnsweredMap _answeredMap;
    
    public LoadQuestionsBase(final IDatabase db,final FormRunnerHelper helper)
    {
        _db = db;  
        _helper = helper;
        // The map is looked up once from the helper's state and shared by every question this
        // loader creates through findOrCreateQuestion.
        _answeredMap = FormRunnerSingleton.getAllAnsweredMap(_helper.getPCState());
    }
    
    /**
     * Returns null, not an empty list, when no question is left after loading and filtering, so
     * callers must check for null. A position of -1 places the questions at the top and -2 at the
     * bottom; any other value is used as the starting index.
     */
    @Override
    public List<DisplayedQuestion> createQuestionsForForm(final DisplayedQuestion parentQuestion,
            final int formID,
            final int position)
    throws FormRunnerException
    {
        final List<? extends IFormQuestion> questionsJoinList = loadQuestions(formID);  

        // Entries are removed through the iterator, so loadQuestions must return a list that
        // supports removal; an unmodifiable list would throw UnsupportedOperationException here.
        Iterator<? extends IFormQuestion> itr = questionsJoinList.iterator();
        while (itr.hasNext()) 
        {
            final IFormQuestion fq = itr.next();
            if (!canCreateQuestion(parentQuestion,fq))
            {
                itr.remove();
            }
        }

        // This is reached both when the form has no question rows and when canCreateQuestion
        // rejected every one. In either case a parent question is told to ignore this branch for
        // formID.
        if (questionsJoinList.isEmpty())
        {
            final String parentFormStr = (parentQuestion != null) ? 
                    "ParentForm " + parentQuestion.getFormID() : 
                        "RootForm";


            final String logStr = parentFormStr + ", FormID " + formID + " was not found in the database";
            Logger.warning("FormRunner", logStr);
            
            if (parentQuestion != null) 
                parentQuestion.ignoreBadBranch(formID);
            
            return null;
        }

        // Answers are attached only after the questions exist because each DisplayedAnswer takes
        // its question. Linking to the parent and inserting into the helper's list come last, so
        // both receive questions that already have their answers.
        final ArrayList<DisplayedQuestion> newQuestions = createNewQuestions(questionsJoinList, parentQuestion,position);

        populateQuestionsWithPossibleAnswers(formID, newQuestions);

        // add the new questions to the parent list
        if (parentQuestion != null)
            parentQuestion.addChildForms(newQuestions);

        // add the new children to the list in FormRunnerHelper
        _helper.insertNewQuestionsIntoList(newQuestions, position);
        return newQuestions;
    }

    protected ArrayList<DisplayedQuestion> createNewQuestions(
            final List<? extends IFormQuestion> questionsJoinList,
            final DisplayedQuestion parentQuestion,
            final int position) 
    throws FormRunnerException
    {
        final ArrayList<DisplayedQuestion> newQuestions = new ArrayList<DisplayedQuestion>();

        // -1 means the top of the list, -2 the bottom
        int toPosition = position;
        if (toPosition == -1)
            toPosition = 0;
        else if (toPosition == -2)
            toPosition = _helper.getQuestionListSize();

        for (IFormQuestion question : questionsJoinList)
        {
            final DisplayedQuestion displayed = createQuestion(parentQuestion, question, toPosition);
            newQuestions.add(displayed);
            ++toPosition;
        }

        return newQuestions;
    }

    
    /**
     * For a child question, the form, root form and parent question IDs come from parentQuestion
     * and the level is one deeper. For a root question (parentQuestion null), the question's own
     * form ID serves as both form and root, the parent question ID is 0 and the level is 0.
     */
    public DisplayedQuestion createQuestion(final DisplayedQuestion parentQuestion,
            final IFormQuestion parentFQ,
            final int toPosition)
    throws FormRunnerException
    {
        final int formID,rootFormID,parentQuestionID,level;
        final char fType;
        if (parentQuestion != null)
        {
            formID = parentQuestion.getFormID();
            rootFormID = parentQuestion.getRootFormID();
            parentQuestionID = parentQuestion.getQuestionID();
            level = parentQuestion.getLevel() + 1;
        }
        else
        {
            formID = parentFQ.getFormID();
            rootFormID = parentFQ.getFormID();
            parentQuestionID = 0;
            level = 0;
        }
        
        final String text = parentFQ.getDescription().trim(); 
        // A question with no form type of its own takes the helper's form type; only its char code
        // is passed on to the answered map.
        final FormType fType2 = (parentFQ.getFormType() != null) ? 
                parentFQ.getFormType() : _helper.getFormType();
        
        fType = fType2.getFType();
        
        // The answer record is keyed by the question's own form ID, while the local formID goes in
        // as the parent form ID, so a root question is recorded as its own parent form.
        final AnsweredQuestion answeredQuestion = 
            findOrCreateQuestion(parentFQ.getQuestionID(),parentFQ.getFormID(),rootFormID,formID,parentQuestionID,level,fType);

        // Create the question to associate to the parent
        final DisplayedQuestion displayed = 
            new DisplayedQuestion(parentQuestion,
                                  answeredQuestion,
                                  parentFQ,
                                  text);
        
        displayed.setQuestionPosition(toPosition);
        return displayed;
    }
    
    /**
     * List, template-text and search questions get real answers. Exception-code questions get the
     * active exception codes, search questions get one default answer carrying a search model, and
     * the rest get answers from loadPossibleAnswers for formID. Any other question gets a single
     * default answer at column 0.
     */
    public void populateQuestionsWithPossibleAnswers(final int formID, final ArrayList<DisplayedQuestion> newQuestions)
    {
        for (DisplayedQuestion q : newQuestions)
        {
            if (q.isListQuestion() || q.isTemplateTextQuestion() || q.isSearchTypeAnswer())
            {
                if (q.getType() == FormRunnerQuestionType.EXCEPTION_CODES)
                {
                    setPossibleExceptionCodeAnswers(q);
                }
                else if (q.isSearchTypeAnswer())
                {
                    initSearchAnswer(q);
                }
                else
                {
                    //Load the possible answers for this form and question.
                    final List<? extends IPossibleAnswer> possibleAnswerList = loadPossibleAnswers(formID, q.getQuestionID());
                    // A template-text question with no answers gets an empty list. A list question
                    // with none is made display-only with one default answer, and it also gets the
                    // error text unless it is special; continue skips the normal answer building.
                    if (!q.isTemplateTextQuestion() && possibleAnswerList.size() == 0)
                    {
                        //A list question with no items within it.
                        //Write this out as a message for future debugging.
                        final String logStr = "This question only had " + possibleAnswerList.size() + " answers! " +
                                                        q.toString();
                        Logger.info("FormRunner", logStr);
                        
                        //Issue the warning text to the screen only when we are not dealing with special questions.
                        if (!q.isSpecial())
                        {
                            final String errorText = "\n\nThis question is misconfigured. Please ask your agency to address the issue.";
                            q.setErrorTextOnQuestion(errorText);                        
                        }
                        //Make the question display only so the user cannot indicate an answer.
                        q.setType(FormRunnerQuestionType.DISPLAY_ONLY);
                        //Every question gets a default DisplayedAnswer.
                        final DisplayedAnswer defaultDisplayedAnswer = createDisplayedAnswer(q, null, 0);
                        q.setPossibleAnswers(defaultDisplayedAnswer);
                        
                        continue;
                    }
                    
                    final List<DisplayedAnswer> possibleAnswers = new ArrayList<DisplayedAnswer>();
                    int counter = 0;
                    final int size = possibleAnswerList.size();
                    // Each answer's column position is its index in the loaded list; for example,
                    // the third answer gets 2.
                    for (; counter < size; counter++)
                    {
                        final IPossibleAnswer answer = possibleAnswerList.get(counter);
                        possibleAnswers.add(createDisplayedAnswer(q,answer,counter));
                    }
    
                    q.setPossibleAnswers(possibleAnswers);
                }
            }
            else
            {
                final DisplayedAnswer defaultDisplayedAnswer = createDisplayedAnswer(q, null, 0);
                q.setPossibleAnswers(defaultDisplayedAnswer);
                
            }
        }
    }
 

    /**
     * The data source is chosen by the question's type. An existing search ID seeds the model when
     * one is found; otherwise the default answer's text is used.
     */
    private void initSearchAnswer(final DisplayedQuestion q)
    {
        final DisplayedAnswer answer = createDisplayedAnswer(q,null,0); // create a default answer
        final ISearchAnswerLookup model = 
            SearchAnswerDataSourceFactory.getSearchAnswerDataSource(q.getType(),_db,_helper.getApplication());

        final SearchAnswerModel sam;
        final int searchID = getSearchID(q, answer);
        if (searchID > 0)
            sam = new SearchAnswerModel(model,searchID);
        else
            sam = new SearchAnswerModel(model,answer.getAnsweredText());
            
        answer.setSearchAnswer(sam);
        q.setPossibleAnswers(answer);
    }

    /**
     * A positive search ID in the answered data wins. Failing that, the answered text is used if
     * it parses as an int; otherwise the result is -1. Example: text "abc" with data ID 7 gives 7,
     * and text "42" with no data gives 42. Text "0" gives 0, which the caller treats like no ID.
     */
    private int getSearchID(final DisplayedQuestion q,
                            final DisplayedAnswer answer)
    {
        int searchID = -1;
        if ((!Utilities.isNullOrEmpty(answer.getAnsweredText()) && Utilities.tryParseInt(answer.getAnsweredText())) || 
            (answer.getAnsweredData() != null && answer.getAnsweredData().getSearchID() > 0))
        {
            searchID = (answer.getAnsweredData() != null && answer.getAnsweredData().getSearchID() > 0) ? 
                                   answer.getAnsweredData().getSearchID() :
                                   Utilities.parseInt(answer.getAnsweredText());
        }
        return searchID;
    }
    
    private DisplayedAnswer createDisplayedAnswer(final DisplayedQuestion q, final IPossibleAnswer answer, final int colPos)
    {
        return new DisplayedAnswer(q, colPos, answer);
    }

    // Loads all the ExceptionCodes from table ExceptionCodes, and sets the DisplayedAnswer
    // color based on ExceptionCodes.preventcarryover
    protected List<ExceptionCodes> _exceptionCodesList = null;  // loaded once and reused
    
    /**
     * The active exception codes are read from the database on the first exception-code question
     * and reused for later ones while this loader lives. Each answer's column is its index, and
     * its colour depends on whether the code prevents carry-over.
     */
    private void setPossibleExceptionCodeAnswers(DisplayedQuestion displayedQuestion)
    {
        if(_exceptionCodesList == null)
            _exceptionCodesList = new ExceptionCodesQuery(_db).loadActive();  
        
        List<DisplayedAnswer> answers = new ArrayList<DisplayedAnswer>(_exceptionCodesList.size());

        for (int counter = 0; counter < _exceptionCodesList.size(); counter++)
        {
            final ExceptionCodes exceptionCode = _exceptionCodesList.get(counter);
            final DisplayedAnswer displayedAnswer = new DisplayedAnswer(displayedQuestion,counter,exceptionCode);
            if (Utilities.toBoolean(exceptionCode.getpreventcarryover()))
            {
                displayedAnswer.setForegroundColor(FormRunnerHelper.Colors.NO_CARRYOVER);
            }
            else
            {
                displayedAnswer.setForegroundColor(FormRunnerHelper.Colors.CARRYOVER);
            }
            answers.add(displayedAnswer);
        }
        
        displayedQuestion.setPossibleAnswers(answers);
    }

    
    /**
     * Adds the helper's presenter and instance ID to the lookup; subclasses can override it to
     * change how answer records are found.
     */
    protected AnsweredQuestion findOrCreateQuestion
    (
            final int questionID,
            final int formID, 
            final int rootFormID, 
            final int parentFormID, 
            final int parentQuestionID, 
            final int level, 
            final char fType
    )
    {
        return _answeredMap.findOrCreateQuestion(_helper.getPresenter(),
                                                 questionID, 
                                                 formID, 
                                                 rootFormID, 
                                                 parentFormID, 
                                                 parentQuestionID, 
                                                 level, 
                                                 _helper.getInstanceID(), 
                                                 fType);
    }

    /**
     * By default every question is kept. Subclasses override this to filter, and parentQuestion is
     * null when the root form is being loaded.
     */
    protected boolean canCreateQuestion(final DisplayedQuestion parentQuestion,final IFormQuestion fq)
    {
        return true;
    }

    //Functions that child classes must implement themselves in order to support the
    //base class.
    public abstract List<? extends IFormQuestion> loadQuestions(int formID);
    /**
     * Called only for list and template-text questions that are neither exception-code nor search
     * questions. The result's size is read directly, so it must be non-null.
     */
    public abstract List<? extends IPossibleAnswer> loadPossibleAnswers(final int formID,final int questionID);
}
