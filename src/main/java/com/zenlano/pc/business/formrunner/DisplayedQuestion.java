package com.zenlano.pc.business.formrunner;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.IViewType;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.formrunner.FormRunnerSpecialQuestionCode;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.formrunner.IFormQuestion;
import com.zenlano.pc.interfaces.lw.FormQuestionsJoinQuestions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is responsible for representing a question the user may interact with.
 */
public class DisplayedQuestion
{
	/**
	 * Represents a constant double with no practical lowest value
	 */
	public static final double NO_LOWER = -Double.MAX_VALUE;
	
	/**
	 * Represents a constant double with no practical highest value
	 */
	public static final double NO_UPPER = Double.MAX_VALUE;
	
	/**
	 * Represents the constant used to indicate that a score bound has not been defined
	 */
	protected static final int SCORE_BOUND_NONE = -1;
    
    /**
     * When this is null, the unmodified text is shown instead.
     */
    private String _questionTextModified;
    private int _questionPosition;
    private final IFormQuestion _lw;
    private List<DisplayedAnswer> _possibleAnswers = null;
    private int _formScore = 0;
    /**
     * An empty string marks the question as valid and active.
     */
    private String _errorText = "";
    private QuestionFooter _questionFooter;
    private FormRunnerQuestionType _type = null;
    private boolean _enabled = true;
    
    /**
     * Child forms branched from this question make up a tree that the unbranch methods walk.
     */
    private final List<DisplayedQuestion> _childrenForms = new ArrayList<DisplayedQuestion>();
    private List<IFormQuestion> _goals = new ArrayList<IFormQuestion>();
    
    /**
     * Null for a top-level question, which ends every walk up the parent chain.
     */
    protected final DisplayedQuestion _parentQuestion;
    private final AnsweredQuestion _answered;
    
    /**
     * Optional information displayed at the bottom of a question: a table with a header,
     * column headers and rows, and a link to a report.
     */
    public static final class QuestionFooter
    {
        private String _footerTableHeader;
        private List<String []> _footerTableRows;
        private IViewType _linkReportViewType;
        private String[] _footerColumnHeaders;
        private String _footerLinkText;

        /**
         * The given arrays and list are stored as they are, so later changes by the caller show
         * through in the footer.
         */
        public QuestionFooter(String header, String[] columnHeaders, List<String []> rows, IViewType linkReportViewType, String linkText)
        {
            _footerTableHeader = header;
            _footerTableRows = rows;
            _linkReportViewType = linkReportViewType;
            _footerColumnHeaders = columnHeaders;
            _footerLinkText = linkText;
        }
        public String getHeader()
        {
            return _footerTableHeader;
        }
        public List<String []> getRows()
        {
            return _footerTableRows;
        }
        public String[] getColumnHeaders()
        {
            return _footerColumnHeaders;
        }
        public IViewType getLinkReportType()
        {
            return _linkReportViewType;
        }
        public String getFooterLinkText()
        {
            return _footerLinkText;
        }
    }
    
    protected String _questionTextUnmodified;
    private FormRunnerSpecialQuestionCode _special;

    
    /**
     * 
     * @param parent Parent question
     * @param answered value
     * @param lw form question instance
     * @param questionText question text
     */
    public DisplayedQuestion(
            final DisplayedQuestion parent,
            final AnsweredQuestion answered,
            final IFormQuestion lw,
            String questionText)
    {
        _parentQuestion = parent;
        _answered = answered;
        _lw = lw;
        _special = lw.getspecialquestioncode();
        
        _questionTextUnmodified = questionText;
        // The prefix is stored in the unmodified text, so getQuestionTextUnmodified also returns
        // "INTERVENTION: " or "GOAL: " text.
        if (lw.getFormType() == FormType.INTERVENTIONS)
        {
        	this._questionTextUnmodified = "INTERVENTION: " +   this._questionTextUnmodified;
        }
        else if (lw.getFormType() == FormType.GOALS)
        {
        	this._questionTextUnmodified = "GOAL: " +   this._questionTextUnmodified + "\n\nHAS THE GOAL BEEN MET?";
        }
        this._type = _lw.getAnswerType();
        
        setGoals(_lw.getGoals());
        
        // A null type is only logged here. The switch-based type checks and toString dereference
        // it, so they throw NullPointerException until setType supplies a type.
        if(_type == null)
        {
            Logger.info("FormRunner","Null answerType: " + _lw.getDescription());
        }
    }
    
    /**
     * The local warehouse table instance that represent this question.
     * @return l. w.
     */
    public IFormQuestion getLW()
    {
        return _lw;
    }
    
    /**
     * Optionally assigned question footer
     * @return Information to display at the bottom of the question.
     */
    public QuestionFooter getQuestionFooter()
    {
        return _questionFooter;
    }
    
    /**
     * Assign optional footer information
     * @param footer
     */
    public void setQuestionFooter(QuestionFooter footer)
    {
        _questionFooter = footer;
    }
    
    public void setType(FormRunnerQuestionType type)
    {
        this._type = type;
    }
    
    /**
     * Was this question previously answered or visited (if no answer)
     * 
     * @return TRUE if answered/visited, FALSE otherwise
     */
    public boolean hasBeenPreviouslyAnsweredAndSaved()
    {
        // A row ID above 0 means the answer has a saved row. Visited questions also count, even
        // when they have no answer.
        return getQuestionData().getRowID() > 0 || getQuestionData().hasBeenVisited();
    }
    
    /**
     * Check to see if the answer associated with this question has unsaved changes
     * @return TRUE or FALSE
     */
    public boolean isDirty()
    {
        return this.getQuestionData().isDirty();
    }
    public void setDirty(boolean isDirty)
    {
        this.getQuestionData().setDirty(isDirty);
    }
    
    public int getFormScore()
    {
        return _formScore;
    }
    
    public void setFormScore(int score)
    {
        _formScore = score;
    }
    
    /**
     * The question is either not active or has an invalid branch.
     * 
     * @return TRUE if this question is valid and active
     */
    public boolean isAValidAndActiveQuestion()
    {
        // The question is valid only while the error text is exactly "". Clear it by passing "",
        // not null, because null would make this call throw.
        return _errorText.equals("");
    }
    
    /**
     * Get the minimum score for this question, -1 if none
     * 
     * @return Min score
     */
    public int getScoreBoundMin()
    {
        final Integer minScore = _lw.getMinScore();
        // A null or negative stored minimum maps to SCORE_BOUND_NONE, while 0 is kept as a real
        // bound.
        return minScore == null || minScore < 0 ? SCORE_BOUND_NONE : minScore;
    }
    
    /**
     * Get the maximum score for this question, -1 if none
     * 
     * @return Max score
     */
    public int getScoreBoundMax()
    {
        final Integer maxScore = _lw.getMaxScore();
        // A null or negative stored maximum maps to SCORE_BOUND_NONE, while 0 is kept as a real
        // bound.
        return maxScore == null || maxScore < 0 ? SCORE_BOUND_NONE : maxScore;
    }
    
    

    /**
     * Is one of this parent questions parents display question instances of the same 
     * form which is useful especially in determining conflicts.
     * 
     * @param parentFormIDCheck Check to see if a parent of this displayed question is this form.
     * @return TRUE if at least one parent belongs to the same form
     */
    public boolean hasParent(int parentFormIDCheck)
    {
        // The walk starts at the parent and not at this question, and it matches on form ID.
        // thisOrAParentHasFormID adds the check on this question.
        DisplayedQuestion currentQuestion = this._parentQuestion;
        while (currentQuestion != null)
        {
            if (currentQuestion.getFormID() == parentFormIDCheck)
            {
                return true;
            }
            currentQuestion = currentQuestion.getParent();
        }
        return false;
    }
    
    public boolean hasParent(DisplayedQuestion parent)
    {
    	// Matches by reference identity and not by IDs, so two questions from the same form are
    	// still distinct.
    	DisplayedQuestion currentQuestion = this._parentQuestion;
        while (currentQuestion != null)
        {
            if (currentQuestion == parent)
            {
                return true;
            }
            currentQuestion = currentQuestion.getParent();
        }
        return false;     	
    }
    
    public boolean thisOrAParentHasFormID(int formID)
    {
    	if (this.getFormID() == formID)
    		return true;
    	
    	return this.hasParent(formID);
    }
    
    /**
     * two same instances - need to have all of this question parents equal to the passed question
     * @param question
     * @return boolean
     */
    public boolean IsItThisQuestionOrAChildOfThisQuestion(DisplayedQuestion question)
    {
    	// if this is the parent you dont need the parents
    	if (this == question)
    		return true;
    	
    	return this.hasParent(question);
    }
    
    /**
     * The answer values associated with this question
     * @return Possible Answers
     */
    public List<DisplayedAnswer> getPossibleAnswers()
    {
        // Returns a new empty list when nothing has been set. Items added to that list are not
        // kept, so use setPossibleAnswers to store answers. Otherwise this returns the live list.
        return _possibleAnswers == null ? new ArrayList<DisplayedAnswer>(0) : _possibleAnswers;
    }

    /**  
     * The list of answer values that can occur with this question may not be 
     * known or defined until displaying
     * @param possibleAnswers
     */
    public void setPossibleAnswers(List<DisplayedAnswer> possibleAnswers)
    {
        _possibleAnswers = possibleAnswers;
    }
    
    /**  
     * The list of answer values that can occur with this question may not be 
     * known or defined until displaying
     * @param possibleAnswer
     */
    public void setPossibleAnswers(DisplayedAnswer possibleAnswer)
    {
        // Despite its name, this overload appends to the list and creates the list on first use.
        // It never replaces an existing list.
        if (_possibleAnswers == null)
        {
        	_possibleAnswers = new ArrayList<DisplayedAnswer>();
        }
    	_possibleAnswers.add(possibleAnswer);
    }
    
    public void setEnabled(boolean enabled)
    {
    	_enabled = enabled;
    }
    
    public boolean getEnabled()
    {
    	return _enabled;
    }

    /**
     * General information associated with the answer(s) to this question
     * @return Question instances
     */
    public AnsweredQuestion getQuestionData()
    {
        return _answered;
    }

    /**
     * The original question text as it is stored in the local warehouse
     * @return text
     */
    public String getQuestionTextUnmodified()
    {
        return (_questionTextUnmodified);
    }
    
    /**
     * The question text as it is stored in the local warehouse with additional
     * information appended on.
     * 
     * @return The modified question text
     */
    public String getQuestionTextModified()
    {
        // The error text is always appended, whether or not a modified text was set. A null
        // modified text falls back to the unmodified text.
        if (_questionTextModified == null)
        {
            return (_questionTextUnmodified + _errorText);
        }
        else
        {
            return (_questionTextModified + _errorText);
        }
    }
    
    public void setQuestionTextModified(String questionTextModified)
    {
        _questionTextModified = questionTextModified;
    }

    public void setErrorTextOnQuestion(String error)
    {
        _errorText = error;
    }

    /**
     * The sum of the possible scores of the checked answers to this question.
     * 
     * @return The score or 0.
     */
    public int getScoreForThisQuestion()
    {
        int score = 0;
        
        // With no answered data the score is 0 even if possible answers are checked.
        if (_answered != null)
        {
            for (DisplayedAnswer a : getPossibleAnswers())
            {
                if (a.isChecked())
                {
                    score += a.getPossibleScore();
                }
            }
        }
        return score;
    }
    
    public boolean canHaveConflicts()
    {
        switch (getType())
        {
            case SINGLE_LIST:
            case YES_NO_LIST:
            case MULTIPLE_LIST:
                return true;
            default:
                return false;
        }
    }
    
    public boolean isListQuestion()
    {
        switch (getType())
        {
            case SINGLE_LIST:
            case YES_NO_LIST:
            case MULTIPLE_LIST:
            case EXCEPTION_CODES:
                return true;
            default:
                return false;
        }
    }
    
    public boolean isSingleListQuestion()
    {
        switch (getType())
        {
            case SINGLE_LIST:
            case YES_NO_LIST:
            case EXCEPTION_CODES:
                return true;
            default:
                return false;
        }
    }
    
    
    public boolean isTextQuestion()
    {
        switch(getType())
        {
            case TEXT:
            case NUMERIC:
            case INTEGER:
            case PHYSICIAN_PICKER:
            case VITAL_SIGN_WEIGHT:
            case VITAL_SIGN_HEIGHT:
                return true;
            default:
                return false;
        }        
    }

    
    public boolean isTextTypeQuestion()
    {
        return isTextQuestion() ||
        	   isTemplateTextQuestion() ||
        	   isSearchTypeAnswer();        		
    }

    
    public boolean isSearchTypeAnswer()
    {
    	return getType() == FormRunnerQuestionType.PHYSICIAN_PICKER;
    }


    
    public boolean isTemplateTextQuestion()
    {
    	return getType() == FormRunnerQuestionType.TEMPLATE_TEXT;
    }
    
    /**
     * Use to check if an answer for a template text question has been overridden
     * 
     * @return true if template text question has been overridden
     */
    public boolean hasTemplateTextQuestionBeenOverridden()
    {
    	// Questions that are not template text always count as overridden. A template answer
    	// counts as overridden only when it has no asterisk, so an empty answer also counts.
    	if (!isTemplateTextQuestion())
    		return true;
    	
    	return !this.getAnsweredText().contains("*");

    	
    }
    
    public boolean isNumberQuestion()
    {
    	// Any other type falls through to false. Because this is a switch on an enum, a null type
    	// throws.
    	switch(getType())
    	{
    		case NUMERIC:
    		case INTEGER:
    			return true;
    	}
    	return false;
    }
    
    public boolean isICDQuestion()
    {
    	switch(getType())
    	{
    		case ICD_DIAGNOSIS_CODE:
    		case ICD_PROCEDURE_CODE:
    			return true;
    	}
    	return false;
    }
    
    public boolean isDateQuestion()
    {
    	switch(getType())
    	{
    		case DATE:
    		case DATE_FUTURE:
    			return true;
    	}
    	return false;
    }
    
    /**
     * Test to see if this question has been answered.
     * @return TRUE if the question is special or not valid and active, or if at least one
     *         possible answer associated with this question is answered.
     *         FALSE otherwise.
     */
    public boolean isAnswered(boolean ignoreFutureSave)
    {
        // special questions don't need answers nor do ones that have an invalid branch
        if(isSpecial() || !isAValidAndActiveQuestion())
        {
            return true;
        }
        for (DisplayedAnswer possibleA : getPossibleAnswers())
        {
            if (possibleA.isAnswered(ignoreFutureSave))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * The answers associated with this question that are answered
     * @return The answered possible answers, possibly empty
     */
    public List<DisplayedAnswer> getAnswered(boolean ignoreFutureSave)
    {
        List<DisplayedAnswer> answered = new ArrayList<DisplayedAnswer>();
        for(DisplayedAnswer da : getPossibleAnswers())
        {
            if(da.isAnswered(ignoreFutureSave))
            {
                answered.add(da);
            }
        }
        return answered;
    }
    
    /**
     * Any script to run before displaying this question
     * @return Pre-question script name or NULL
     */
    public String getPreQuestionScript()
    {
        return _lw.getPreQuestionScript();
    }

    /**
     * Any script to run after changing an answer to this question
     * @return Post-question script name or NULL
     */
    public String getPostQuestionScript()
    {
        return _lw.getPostQuestionScript();
    }
    
    public int getQuestionPosition()
    {
        return _questionPosition;
    }
    public void setQuestionPosition(int position)
    {
        _questionPosition = position;
    }
    
    /**
     * Requires the possible answers to have been set first. Unlike getAnsweredText, this method
     * does not check for null.
     */
    public DisplayedAnswer getFirstAnswer()
    {
        if(_possibleAnswers.size() > 0)
        {
            return _possibleAnswers.get(0);
        }
        return null;
    }
    
    public FormRunnerQuestionType getType()
    {
        return _type;
    }

    /**
     * Reads only the first possible answer. With no answers it returns "", so callers can rely on
     * a non-null string.
     */
    public String getAnsweredText()
    {
        // TODO, see if we should check any answers having any text, if so, put in for loop
        if (_possibleAnswers != null && _possibleAnswers.size() > 0)
        {
            return _possibleAnswers.get(0).getAnsweredText();
        }
        else return "";
    }

    public DisplayedQuestion getParent()
    {
        return _parentQuestion;
    }
    
    public int getLevel()
    {
        return getQuestionData().getLevel();
    }
    
    public int getRootFormID()
    {
        if (_parentQuestion == null)
        {
            return getFormID();
        }
        return _parentQuestion.getRootFormID();
    }
    public int getParentFormID()
    {
        return getRootFormID();
    }
    
    public int getParentQuestionID()
    {
        // 0 stands for "no parent question".
        if (_parentQuestion == null)
        {
            return 0;
        }
        return _parentQuestion.getQuestionID();
    }

    public int getQuestionID()
    {
        return _lw.getQuestionID();
    }
    public int getFormID()
    {
        return _lw.getFormID();
    }
    public int getRowID()
    {
        return _answered.getRowID();
    }
    
    public void setRowID(int rowid, boolean isNew)
    {
    	_answered.setRowID(rowid, isNew);
    }
    
    public boolean doesBranch()
    {
        if(_possibleAnswers == null)
        {
            return false;
        }
        for(DisplayedAnswer a : _possibleAnswers)
        {
            if(a.doesBranch())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires the possible answers to have been set, because the loop reads the list without a
     * null check.
     */
    public void ignoreBadBranch(int invalidID)
    {
        for(DisplayedAnswer a : _possibleAnswers)
        {
            a.clearInvalidNextFormID(invalidID);
        }
    }
    
    public boolean isInTableUpload()
    {
        return _answered.isInUploadTable();
    }
    
    public DisplayedAnswer findAnswer(int answerID)
    {
        if(_possibleAnswers == null)
        {
            return null;
        }
        
        for(DisplayedAnswer a : _possibleAnswers)
        {
            if(a.getAnswerID() == answerID)
            {
                return a;
            }
        }
        return null;
    }
    
    public boolean hasLimits()
    {
    	double lower = getLowerLimit();
    	double upper = getUpperLimit();
    	
    	// Equal bounds count as no limits, so lower 5 and upper 5 return false here. That matters
    	// because isWithinLimit would then accept only 5.
    	if ((lower == NO_LOWER && upper == NO_UPPER) || lower == upper)
    		return false;
    	
    	return true;
    }
    
    public boolean isWithinLimit(int value)
    {
		// Widening an int to a double is exact for every int value, so this comparison behaves the
		// same as the double overload.
		double dim = value;
		return dim >= getLowestLimit() &&
			   dim <= getHighestLimit();
    }
    
    public boolean isWithinLimit(double value)
    {
		return value >= getLowestLimit() &&
			   value <= getHighestLimit();
    }
    
    
    public double getLowestLimit()
    {
    	double lower = getLowerLimit();
    	double upper = getUpperLimit();
    	// Returns the smaller of the two bounds, so swapped stored limits still yield a usable
    	// minimum.
    	return  lower <= upper ? lower : upper;
    }
    
    public double getHighestLimit()
    {
    	double lower = getLowerLimit();
    	double upper = getUpperLimit();
    	return  lower <= upper ? upper : lower;
    }
    
    
    
    private double getLowerLimit()
    {
    	Double lower =  _lw.getLowerLimit();
    	// An unset bound becomes NO_LOWER, which is -Double.MAX_VALUE. Double.MIN_VALUE would not
    	// work here, because it is the smallest positive double and not the most negative one.
    	return lower == null ? NO_LOWER : lower;
    }
    
    private double getUpperLimit()
    {
    	Double upper =  _lw.getUpperLimit();
    	return upper == null ? NO_UPPER : upper;
    }
    
    public String getLimitValidationError()
    {
    	double higher = getHighestLimit();
    	double lower = getLowestLimit();
    	
    	// Picks the message by which bounds are set: both gives a range, only lower gives "above",
    	// only upper gives "below", and neither gives the generic answer-required warning. For
    	// example, lower 1 and upper 10 on a NUMERIC question give "The answer must be in a range
    	// of 1.0 to 10.0.", because a double prints with a decimal.
    	return areUpperAndLowerLimitsProvided(lower, higher) ?
    			getUpperLowerLimitValidationError(higher, lower) :
    				areLowerLimitsProvided(lower) ?
        			getLowerLimitValidationError(lower) :
        				areUpperLimitsProvided(higher) ?
        	    			getUpperLimitValidationError(higher) :
        	    				ResourceString.FR_WarnAnsRequired.toString();
    }
    
    public boolean areLowerLimitsProvided(double lowerLimits)
    {
    	return lowerLimits != NO_LOWER;
    }
    
    public boolean areUpperAndLowerLimitsProvided(double lowerLimits, double upperLimits)
    {
    	return lowerLimits != NO_LOWER &&
    		   upperLimits != NO_UPPER;
    }
    
    
    public boolean areUpperLimitsProvided(double upperLimits)
    {
    	return upperLimits != NO_UPPER;
    }
    
    public String getUpperLowerLimitValidationError(double higher, double lower)
    {
    	if (this._type == FormRunnerQuestionType.INTEGER)
    	{
    		// rounding safety net
    		try
    		{
    			// Math.round rounds half up and returns a long, which is cast to int. For example,
    			// lower 0.6 and higher 9.4 give "1 to 9", and -2.5 rounds to -2. Callers reach
    			// this only when the bound is set, so the sentinels are never rounded here.
    			return "The answer must be in a range of " + (int)Math.round(lower) + " to " + (int)Math.round(higher) + ".";
    		}
    		catch(Exception e)
    		{
    			return null;
    		}
    	}
    	
    	return "The answer must be in a range of " + lower + " to " + higher + ".";
    	
    }
    
    public String getLowerLimitValidationError(double lower)
    {
    	if (this._type == FormRunnerQuestionType.INTEGER)
    	{
    		// rounding safety net
    		try
    		{
    			return "The answer must be above " + (int)Math.round(lower) + ".";
    		}
    		catch(Exception e)
    		{
    			return null;
    		}
    	}
    	
     	
    	return "The answer must be above " + lower + ".";
    }
    
    public String getUpperLimitValidationError(double higher)
    {
    	if (this._type == FormRunnerQuestionType.INTEGER)
    	{
    		// rounding safety net
    		try
    		{
    			return "The answer must be below " + (int)Math.round(higher) + ".";
    		}
    		catch(Exception e)
    		{
    			return null;
    		}
    	}
    	
     	
    	return "The answer must be below " + higher + ".";
    }
    

    public boolean canBeSaved()
	{
		return true;  
	}

    
    /**
     * Colors each possible answer of this question according to the conflicts it could have.
     * 
     * @param possibleConflicts the conflicts to check the answers against
     */
    public void updateColor(List<PossibleConflict> possibleConflicts)
    {
        //show possible conflict between any answer to this question and any "can conflict with" answer

        final int questionIDWithCan = getQuestionID();

        if(_possibleAnswers == null)
        {
            return;
        }

        // Every answer is reset to NO_COLOR before the conflicts are checked, so the colors from
        // an earlier call never carry over. When the list is null the method returns early and
        // leaves the existing colors alone.
        for(DisplayedAnswer revisedAnswer : _possibleAnswers)
        {
            int answerID = revisedAnswer.getAnswerID();
            revisedAnswer.setColor(FormRunnerHelper.Colors.NO_COLOR);

            for (PossibleConflict conflictingQuestionAnswer : possibleConflicts)
            {
                //are we a can question that is potentially in conflict with the answer to this question?
                if (conflictingQuestionAnswer.couldConflictWith(questionIDWithCan, answerID))
                {
                    // On an answered option, a critical conflict sets the color and stops the
                    // loop. A warning overwrites only NO_COLOR, a potential color or an earlier
                    // warning, because a critical conflict has already exited the loop.
                    if (revisedAnswer.isAnswered(true))
                    {
                        if (conflictingQuestionAnswer.isCritical())
                        {
                            revisedAnswer.setColor(FormRunnerHelper.Colors.CONFLICT_CRITICAL);
                            break; // a critical conflict on a given answer decides the color, the rest does not matter.
                        }
                        else
                        {
                            revisedAnswer.setColor(FormRunnerHelper.Colors.CONFLICT_WARNING);
                        }
                    }
                    else
                    {
                        // Unanswered options only ever receive potential colors. returnTopColor
                        // merges the new color with the current one, so the result does not depend
                        // on the order of the conflicts.
                        if (conflictingQuestionAnswer.isCritical())
                        {
                            revisedAnswer.setColor(FormRunnerHelper.Colors.returnTopColor(
                                    FormRunnerHelper.Colors.CONFLICT_POTENTIAL_CRITICAL,
                                    revisedAnswer.getColor()));
                        }
                        else
                        {
                            revisedAnswer.setColor(FormRunnerHelper.Colors.returnTopColor(
                                    FormRunnerHelper.Colors.CONFLICT_POTENTIAL_WARNING,
                                    revisedAnswer.getColor()));
                        }
                    }
                }
            }
        }
    }

    public FormRunnerSpecialQuestionCode getSpecialQuestionCode()
    {
        return _special;
    }
    
    public void setSpecialQuestionCode(FormRunnerSpecialQuestionCode special)
    {
        _special = special;
    }

    public boolean isSpecial()
    {
        return _special != FormRunnerSpecialQuestionCode.NORMAL;
    }
    
    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder();
        buf.append("Type: ");
        // Requires a non-null type.
        buf.append(_type.DBTypeCode);
        buf.append(", FID: ");
        buf.append(this.getFormID());
        buf.append(", QID: ");
        buf.append(this.getQuestionID());
        buf.append(", ParentFID: ");
        buf.append(this.getParentFormID());
        buf.append(", ParentQuestionID: ");
        buf.append(this.getParentQuestionID());
        if (isSpecial())
        {
        	buf.append(", Special: ");
        	buf.append(this.getSpecialQuestionCode().DBCode);
        }
        
        return buf.toString();
    }
    
    public List<DisplayedQuestion> unbranchFormsNotInList(final List<Integer> preservedFormIDs)
    {
        List<DisplayedQuestion> list = new ArrayList<DisplayedQuestion>();
        
        // Removal goes through the iterator so that the list can shrink while it is being walked
        // without a ConcurrentModificationException. Only direct children are tested against
        // preservedFormIDs. A removed child takes its whole subtree with it.
        for(Iterator<DisplayedQuestion> iter = _childrenForms.iterator(); iter.hasNext(); /**/)
        {
            DisplayedQuestion form = iter.next();
            if(!preservedFormIDs.contains(form.getFormID()))
            {
                list.addAll(form.unbranchSelfAndChildren());
                iter.remove();
            }
        }
        return list;
    }
    
    /**
     * Returns this node and then its descendants in pre-order, and leaves each node on the way
     * with no children. The caller has to remove this node from its own parent.
     */
    public List<DisplayedQuestion> unbranchSelfAndChildren()
    {
        List<DisplayedQuestion> list = new ArrayList<DisplayedQuestion>();
        
        list.add(this);
        for(DisplayedQuestion q : _childrenForms)
        {
            list.addAll(q.unbranchSelfAndChildren());
        }
        _childrenForms.clear();
        
        return list;
    }
    
    public void addChildForms(DisplayedQuestion childForm)
    {
        _childrenForms.add(childForm);
    }
    public void addChildForms(List<DisplayedQuestion> childForm)
    {
        _childrenForms.addAll(childForm);
    }
    
    public List<DisplayedQuestion> getChildren(int formID)
    {
        List<DisplayedQuestion> list = new ArrayList<DisplayedQuestion>();
        for(DisplayedQuestion q : _childrenForms)
        {
            if(q.getFormID() == formID)
            {
                list.add(q);
            }
        }
        return list;
    }
    
    public List<DisplayedQuestion> getChildren()
    {
        // Returns a copy, so changes made by the caller do not alter the child tree. Both
        // getChildren overloads look at direct children only.
        return new ArrayList<DisplayedQuestion>(_childrenForms);
    }

    /** 
     * Get tcid
     * 
     * @return TCID code or null if tcid does not exist
     */
    public Integer getTcid()
    {
        IFormQuestion object =  this.getLW();
        Integer  rval = null;
        // Only FormQuestionsJoinQuestions carries a tcid, so other implementations yield null.
        if(object != null && object instanceof FormQuestionsJoinQuestions)
        {
        	rval = ((FormQuestionsJoinQuestions)object).getq_tcid(); 
        }
        
        return rval;
    }

	public List<IFormQuestion> getGoals()
	{
		return _goals;
	}

	/**
	 * Keeps whatever list the form question returned, which may be null. hasGoals guards against
	 * that, but getGoals can return null.
	 */
	private void setGoals(List<IFormQuestion> _goals)
	{
		this._goals = _goals;
	}
	
	public boolean hasGoals()
	{
		if (_goals == null)
			return false;
		return _goals.size() > 0;
	}
	
	public FormType getFormType()
	{
		// Read from the form question on every call rather than cached.
		return this._lw.getFormType();
	}
}
