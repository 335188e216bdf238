package com.zenlano.pc.business.formrunner;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.formrunner.ActualAnswer;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.formrunner.IPossibleAnswer;
import com.zenlano.pc.interfaces.lw.ExceptionCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * This object exists in one of two ways.
 * <ol>
 * <li>It is created by the question for the total number of its answers.</li>
 * <li>It is set by previously set values by itself at an <b>single</b> index.</li>
 * </ol>
 * NOTE: This is NOT thread safe or well formed. It was a quick rigged prototype to
 * accelerate a reasonable implementation.
 *
 * Each of these items will have the following belong to them.
 * <ul>
 *   <li>A possible branch that this answer will take.</li>
 *   <li>An Answered Map holder that will hold this answered data for both the following:<ul>
 *       <li>A single answer</li>
 *       <li>A complex (branching or not) set of data</li>
 *   </ul></li>
 * </ul>
 *
 * The most prevalent uses are
 * <ul>
 *   <li>To a singular possible answer</li>
 *   <li>To a singular Exception code - specials others</li>
 *   <li>To a group of possible answers</li>
 * </ul>
 *
 * This is the basis for the assumption that a group of answers will not be multiple selection.
 * It can be radial, and it can contain bases for complex lines, but there are no scores shared
 * across the same group. So a given possible answer at the end of the chain will be given a <b>parent
 * possible score</b>, on top of this it can also have a answer string - text or date.
 *
 * A <b>question validator</b> will need to be run that checks the total for this <b>question</b>, and
 * compares it against the given ranges for that question.
 *
 * A <b>form validator</b> will need to run to sum the totals for that <b>form</b> - ie this score is determined
 * by a <b>complexity</b> function. Its validation is defined in the formscriptsfunctions table via complex
 * formulations.
 *
 * This used to really be used to hold ONLY the display information for an answer line, but has been melded to
 * contain more information than it should have.  It also is used for creating (and generating) the concept of
 * a branched question tree for a complex line when a user clicks on these answers.
 *
 * <b>DO NOT EXTEND OR ADD TO THIS CLASS!</b> Also, this entire concept needs to become more normalized and bridged to the
 * Domain model.
 *
 */
public class DisplayedAnswer
{
    private final DisplayedQuestion   _question;
    private final int                 _answerID;
    private final int                 _answerPosition;
    private final String              _answerTextToDisplay;
    private final int                 _possibleScore;
    private       List<Integer>         _nextFormIDs = new ArrayList<Integer>(1); // a list is passed on around, although there should only generally be 1
        // the _backgroundColor has special meaning in FormRunnerHelper.Colors.
    private       int                 _backgroundColor = FormRunnerHelper.Colors.NO_COLOR;
    private       int                 _foregroundColor = FormRunnerHelper.Colors.CARRYOVER;
    private       SearchAnswerModel   _searchAnswer    = null;

    public DisplayedAnswer(DisplayedQuestion question, int answerPosition, IPossibleAnswer possAnswer)
    {
        _question = question;
        _answerPosition = answerPosition;
        // With no possible answer the entry has answer ID 0, no next forms, score 0 and null text.
        if (possAnswer == null)
        {
            _answerID = 0;
            _nextFormIDs = new ArrayList<Integer>();
            _possibleScore = 0;
            _answerTextToDisplay = null;
        }
        else
        {
            _answerID = possAnswer.getAnswerID();
            // The list is stored as returned, without a copy here. addNextFormIDs and
            // clearInvalidNextFormID change that same list.
            _nextFormIDs = possAnswer.getNextFormIDs();
            // A null score counts as 0.
            _possibleScore = possAnswer.getScore() == null ? 0 : possAnswer.getScore();
            _answerTextToDisplay = possAnswer.getDescription();
        }
    }

    /**
     * The exception is that we won't necessarily have a possible answer IDs, however we will have an answer Text/Description that is very valid
     * The answer text to display should read a displayedQuestion.isException on whether or not to allow
     * the Display field to be hidden within the question view
     */
    public DisplayedAnswer(DisplayedQuestion question, int answerPosition, ExceptionCodes exceptionCode)
    {
        _answerTextToDisplay = exceptionCode.getDescription(); //since this does not have a score, simply display the label of the ExceptionCode as the text
        _question = question;
        // For an exception code, the code ID serves as the answer ID. There is no branch and no
        // score.
        _answerID = exceptionCode.getCodeID();
        _answerPosition = answerPosition;
        _nextFormIDs = new ArrayList<Integer>();
        _possibleScore = 0;
    }

    public String getAnswerTextToDisplay()
    {
        return _answerTextToDisplay;
    }

    /**
     * Answered IDs should never be displayed, they just acknowledge the
     * kind of answer that has come back.
     *
     * @return AnsweredHolder
     */
    public ActualAnswer getAnsweredData()
    {
        // Returns null when the question has no record for this answer. Readers use this; only the
        // setters create records.
        return _question.getQuestionData().findAnswer(getAnswerID());
    }

    public int getColor()
    {
        return _backgroundColor;
    }

    public int getForegroundColor()
    {
        return _foregroundColor;
    }

    public int getPossibleScore()
    {
        return _possibleScore;
    }

    public void setSearchAnswer(SearchAnswerModel searchAnswer)
    {
        // The stored search answer is kept when it has a value and equals the new one; otherwise
        // the new one replaces it.
        if (_searchAnswer == null || Utilities.isNullOrEmpty(_searchAnswer.getValue()) || !_searchAnswer.equals(searchAnswer))
        {
           //first time the DisplayedAnswer's answer has been selected or it has changed, clear out the previous when user performed previous search value
           _searchAnswer = searchAnswer;
        }

        // Save the selected ID away
        if (_searchAnswer.isSelectedItem())
            setAnsweredSearchID(Integer.parseInt(_searchAnswer.getValue()));
        else
            setAnsweredSearchID(-1);

        // And save the text away
        setAnsweredText(searchAnswer.getDisplayText());
        
    }

    public SearchAnswerModel getSearchAnswer()
    {
        return _searchAnswer;
    }

    public void setColor(int color)
    {
        _backgroundColor = color;
    }

    public void setForegroundColor(int color)
    {
        _foregroundColor = color;
    }

    /**
     *
     * @return int
     */
    public int getAnswerPosition()
    {
        return _answerPosition;
    }

    /**
     * get or create an answer for this answer
     * @return AnsweredHolder (cant be null)
     */
    protected ActualAnswer getOrCreateAnsweredHolder()
    {
        // Used by every setter, so setting text, a date or a search ID creates the answer record
        // if needed.
        return _question.getQuestionData().findOrCreateAnswer(getAnswerID());
    }

    public DisplayedQuestion getQuestion()
    {
        return _question;
    }

    public AnsweredQuestion getQuestionData()
    {
        return _question.getQuestionData();
    }
    
    public boolean isChecked()
    {
        ActualAnswer data = getAnsweredData();
        if (data != null)
        {
            return data.isChecked();
        }
        else
        {
            return false;
        }
    }

    public boolean doesBranch()
    {
        // Branches only when checked and at least one next form is listed.
        return isChecked() && !getNextFormIDs().isEmpty();
    }


    public void setChecked(boolean check)
    {
        getQuestionData().setAnswer(getAnswerID(), check);
    }

    public String getAnsweredText()
    {
        // Returns an empty string, never null.
        String t = "";
        if (getAnsweredData() != null)
        {
            t = getAnsweredData().getText();
            if (t == null)
                t = "";
        }
        return t;
    }

    public boolean isAnswered(boolean currentAnswer)
    {
        // When currentAnswer is false, any answer of a visited question counts as answered,
        // whether or not it has data.
        if (!currentAnswer && getQuestionData().hasBeenVisited())
            return true;

        return getAnsweredData() != null && getAnsweredData().isAnswered();
    }

    public void setAnsweredText(String text)
    {
        getOrCreateAnsweredHolder().setAnswer(text);
    }

    /**
     * This is the search ID that is selected by the person that is not the ID
     * of the actual answer.
     * @param searchID
     */
    public void setAnsweredSearchID(int searchID)
    {
        getOrCreateAnsweredHolder().setSearchID(searchID);
    }

    public HDateTime getAnsweredDate()
    {
        if (getAnsweredData() != null)
            return getAnsweredData().getDate();
        else
            return null;
    }

    /**
     * @return
     */
    public String getAnsweredDateAsString()
    {
        // Returns an empty string when no date is set.
        String a = "";
        HDateTime dt = getAnsweredDate();
        if (dt != null) 
            a = HDateTime.DateFormat_MDYYYY.format(dt);
        return a;
    }
    
    public String getAnsweredDateAsStringForSaving()
	{
		// Saving uses the same date format as display.
		return getAnsweredDateAsString();
    }


    public void setAnsweredDate(HDateTime date)
    {
        getOrCreateAnsweredHolder().setAnswer(date);
    }

    public int getAnswerID()
    {
        return _answerID;
    }
    /**
     *
     * @return List<Integer>
     */
    public List<Integer> getNextFormIDs()
    {
        return _nextFormIDs;
    }
    public void addNextFormIDs(Integer nextFormID)
    {
        // Adding an ID already in the list does nothing, so adding 7 twice leaves one 7.
        if (!_nextFormIDs.contains(nextFormID))
            _nextFormIDs.add(nextFormID);
    }
    protected boolean clearInvalidNextFormID(Integer nextFormID)
    {
        // The parameter is an Integer, so List.remove(Object) runs and removes by value. An int
        // argument would bind to remove(int) and remove by index instead. Returns whether the ID
        // was present.
        return _nextFormIDs.remove(nextFormID);
    }
    
    
    public FormRunnerQuestionType getType()
    {
        return _question.getType();
    }
}
