/*
 * Wraps one joined therapy assessment row, holding the question definition plus its TCAI
 * (previous) and PTAIA (current) columns, and exposes goals, long-term goals, status, comments and
 * dates in current, previous and effective forms, where effective means current when non-null,
 * else previous. For LIST questions the constructor loads a TherapyAnswerList that supplies answer
 * text, relative weights and spinner entries; NUMERIC questions are bounded by the row's min and
 * max values. Carryover status is recomputed by updateCarryoverStatus in the constructor and after
 * every goal or status setter, using two static flags shared by all instances and a weight
 * comparison of status against goal. commitToDB writes the row back only when its state is CHANGED
 * or NEW.
 */
package com.zenlano.pc.business.therapy;

import com.zenlano.android.pc.db.query.TherapyAssessmentItemsJoinTCAIJoinPTAIAQuery;
import com.zenlano.core.DBG;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.UnsupportedValueException;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.lw.TherapyAssessmentItemAnswers;
import com.zenlano.pc.interfaces.lw.TherapyAssessmentItemsJoinTCAIJoinPTAIA;

import java.util.ArrayList;
import java.util.List;

public class TherapyItemInfo
{
    /**
     * Database handle used to load the answer list and, later, to write the row in commitToDB.
     */
    protected IDatabase _db;
    /**
     * The row every getter reads and every setter writes; isDirty and commitToDB both go by its LW
     * state.
     */
    protected final TherapyAssessmentItemsJoinTCAIJoinPTAIA _data;
    /**
     * Fixed at construction from the row's answer type code; a code that matches no type becomes
     * NONE, which getAnswerText rejects with UnsupportedValueException.
     */
    protected final TherapyQuestionType _type;
    /**
     * Set only for LIST questions and left null for all other types, so the branches that
     * dereference it are the LIST branches.
     */
    protected TherapyAnswerList _answerList = null;
    /**
     * Derived state kept in step with the stored carryover flag by setCarryoverStatus and
     * updateCarryoverStatus; it starts as NONE.
     */
    protected CarryoverStatus _carryoverStatus = CarryoverStatus.NONE;

    /**
     * Static, so the value is shared by every instance; it is read on each updateCarryoverStatus
     * call and by canAgentSetGoal, so it should be set before items are built.
     */
    private static boolean _agentIsAssistant = false;
    /**
     * Static switch for long-term goal mode; it controls whether LTG goals count toward carryover
     * and whether commitToDB defaults the LTG specified flag.
     */
    private static boolean _useSTGLTG = false;

    public static final String CARRYOVER_YES = "Carryover";
    public static final String CARRYOVER_NO  = "Don\'t Carryover";

    /**
     * Array order fixes the spinner positions: CARRYOVER_YES at index 0 and CARRYOVER_NO at index
     * 1.
     */
    public static final String[] CARRYOVER_SPINNER_STRINGS =
    {
        CARRYOVER_YES,
        CARRYOVER_NO
    };

    /**
     * The steps run in a fixed order: _type must be set before loadAnswerList, which checks it,
     * and the answer list must exist before the carryover logic reads its weights.
     */
    public TherapyItemInfo(IDatabase db, TherapyAssessmentItemsJoinTCAIJoinPTAIA data)
    {
        _db = db;
        _data = data;
        _type = TherapyQuestionType.char2AnswerType(data.getanswertype());

        loadAnswerList();

        // The stored flag is restored as a user choice only while a decision is allowed; otherwise
        // updateCarryoverStatus below picks NONE.
        if (allowCarryoverDecision() && data.getPTAIA_carryover() != null)
        {
            // User has previously specified value (they were given the option to carryover or not)
            _carryoverStatus = Utilities.toBoolean(_data.getPTAIA_carryover()) ?
                               CarryoverStatus.CARRYOVER : CarryoverStatus.NOCARRYOVER;
        }

        // If the decision is still allowed, a restored CARRYOVER or NOCARRYOVER is kept; a NONE is
        // upgraded to GOALS_MET, which also sets the stored flag to 'Y'.
        this.updateCarryoverStatus();
    }

    /* Makes a copy of the item data */
    public TherapyItemInfo(TherapyItemInfo other)
    {
        // Unlike the other constructor, this one does not rerun updateCarryoverStatus, so the copy
        // keeps the source's carryover status exactly as it is.
        _db = other._db;
        _type = other._type;

        // Don't dup the answer list - it's static enough for us to simply maintain another reference.
        _data = new TherapyAssessmentItemsJoinTCAIJoinPTAIA(other._data);
        // Both objects share one answer list, so any change to it is seen through both.
        _answerList = other._answerList;
        _carryoverStatus = other._carryoverStatus;

        // Set the object to UNCHANGED (so it doesn't get saved to the db)
        _data.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Builds the answer list only for LIST questions, keyed by the question ID.
     */
    protected void loadAnswerList()
    {
        if (_type == TherapyQuestionType.LIST)
            _answerList = new TherapyAnswerList(_db, _data.getid());
    }

    /*
     * If agent is an assistant, then we disallow goal & carryover entry.
     */
    public static void setAgentIsAssistant(boolean isAgentAssistant)
    {
        // Takes effect only on later carryover recalculations; existing items keep their status
        // until one of their setters runs.
        _agentIsAssistant = isAgentAssistant;
    }

    public static void setUseSTGLTG(boolean useSTGLTG)
    {
        _useSTGLTG = useSTGLTG;
    }

    public TherapyAnswerList getAnswerList()
    {
        return _answerList;
    }

    /**
     * A null, 0 or -1 ID means no answer and yields null; any other ID must exist in the answer
     * list. For example, ID 5 with no matching answer throws IllegalArgumentException.
     */
    public TherapyAssessmentItemAnswers getListAnswer(Integer answerId)
    {
        TherapyAssessmentItemAnswers ltgAnswer = null;
        if (answerId != null)
        {
            if (answerId != 0 && answerId != -1)
            {
                ltgAnswer = this._answerList.getAnswerData(answerId);
                if (ltgAnswer == null)
                {
                    throw new IllegalArgumentException("Answer ID "+answerId+" not found for question "+this._data.getid());
                }
            }
        }
        return ltgAnswer;
    }

    /*
     * Returns the string representation of the answer id.
     */
    public String getAnswerText(Integer answerId)
    {
        return getAnswerText(answerId, "");
    }

    /*
     * Returns the string representation of the answerId, if any.
     */
    private String getAnswerText(Integer answerId, String defaultText)
    {
        // The public overload passes "" as the default, so a missing answer reads as empty text;
        // the comparison helper passes null so it can detect a missing answer.
        if (answerId == null)
            return defaultText;

        // For NUMERIC questions the stored ID is the value itself, so 12 becomes "12"; for NONE
        // the method throws.
        switch (_type)
        {
            case NUMERIC:
                return String.valueOf(answerId);

            case LIST:
                TherapyAssessmentItemAnswers answer = getListAnswer(answerId);
                // Reached for the IDs 0 and -1, which getListAnswer maps to null.
                if (answer == null)
                    return defaultText;

                return answer.getdescriptionshort();

            default:
                throw new UnsupportedValueException(_type);
        }
    }

    public String getDescription()
    {
        return _data.getdescription();
    }

    public String getDescriptionShort()
    {
        return _data.getdescriptionshort();
    }

    public Integer getCurrentGoal()
    {
        return _data.getPTAIA_goalid();
    }

    public boolean hasCurrentGoal()
    {
        return (getCurrentGoal() != null);
    }

    /**
     * Returns false only for a LIST whose data-entry weight range is 0; NUMERIC and NONE always
     * count as achievable.
     */
    public boolean hasAchievableGoal()
    {
        return (_type == TherapyQuestionType.LIST && this._answerList.DataEntry.getWeightRange() == 0) ? false : true;
    }

    public Integer getPreviousGoal()
    {
        return _data.getTCAI_goalid();
    }

    public boolean hasPreviousGoal()
    {
        return (getPreviousGoal() != null);
    }

    public Integer getEffectiveGoal()
    {
        // The current value wins when present: with a current goal of null and a previous goal of
        // 7, the result is 7. The status and LTG variants below follow the same rule.
        return hasCurrentGoal() ? getCurrentGoal() : getPreviousGoal();
    }

    public boolean hasEffectiveGoal()
    {
        return (getEffectiveGoal() != null);
    }

    public Integer getCurrentLTGGoal()
    {
        return _data.getPTAIA_ltg_goalid();
    }

    public boolean hasCurrentLTGGoal()
    {
        return (getCurrentLTGGoal() != null);
    }

    public Integer getPreviousLTGGoal()
    {
        return _data.getTCAI_ltg_goalid();
    }

    public boolean hasPreviousLTGGoal()
    {
        return (getPreviousLTGGoal() != null);
    }

    public Integer getEffectiveLTGGoal()
    {
        return hasCurrentLTGGoal() ? getCurrentLTGGoal() : getPreviousLTGGoal();
    }

    public boolean hasEffectiveLTGGoal()
    {
        return (getEffectiveLTGGoal() != null);
    }

    public Integer getCurrentStatus()
    {
        return _data.getPTAIA_statusid();
    }

    public boolean hasCurrentStatus()
    {
        return (getCurrentStatus() != null);
    }

    public Integer getPreviousStatus()
    {
        return _data.getTCAI_statusid();
    }

    public boolean hasPreviousStatus()
    {
        return (getPreviousStatus() != null);
    }

    public Integer getEffectiveStatus()
    {
        return hasCurrentStatus() ? getCurrentStatus() : getPreviousStatus();
    }

    public boolean hasEffectiveStatus()
    {
        return (getEffectiveStatus() != null);
    }

    public String getCurrentComments()
    {
        // A null comment is mapped to "", so the has* checks below only need to test for an empty
        // string.
        return _data.getPTAIA_comments() == null ? "" : _data.getPTAIA_comments();
    }

    public boolean hasCurrentComments()
    {
        return !Utilities.isNullOrEmpty(getCurrentComments());
    }

    public String getPreviousComments()
    {
        return _data.getTCAI_comments() == null ? "" : _data.getTCAI_comments();
    }

    public String getCurrentLTGComments()
    {
        return _data.getPTAIA_ltg_comments() == null ? "" : _data.getPTAIA_ltg_comments();
    }

    public boolean hasCurrentLTGComments()
    {
        return !Utilities.isNullOrEmpty(getCurrentLTGComments());
    }

    public String getPreviousLTGComments()
    {
        return _data.getTCAI_ltg_comments() == null ? "" : _data.getTCAI_ltg_comments();
    }

    public String getCurrentSTGDateAsString()
    {
        // Dates are rendered with HDateTime.DateFormat_MDY, and a missing date becomes "".
        return (_data.getPTAIA_stg_date() == null) ? "" : HDateTime.DateFormat_MDY.format(_data.getPTAIA_stg_date());
    }

    public HDate getCurrentSTGDateAsHDate()
    {
        return _data.getPTAIA_stg_date();
    }

    public boolean hasCurrentSTGDate()
    {
        return (getCurrentSTGDateAsHDate() != null);
    }

    public String getPreviousSTGDateAsString()
    {
        return (_data.getTCAI_stg_date() == null) ? "" : HDateTime.DateFormat_MDY.format(_data.getTCAI_stg_date());
    }

    public HDate getPreviousSTGDateAsHDate()
    {
        return _data.getTCAI_stg_date();
    }

    public boolean hasPreviousSTGDate()
    {
        return (getPreviousSTGDateAsHDate() != null);
    }

    public HDate getEffectiveSTGDateAsHDate()
    {
        return hasCurrentSTGDate() ? getCurrentSTGDateAsHDate() : getPreviousSTGDateAsHDate();
    }

    public String getEffectiveSTGDateAsString()
    {
        // The current date is chosen by whether it is present; the previous string is used only
        // when there is no current date.
        return hasCurrentSTGDate() ? getCurrentSTGDateAsString() : getPreviousSTGDateAsString();
    }

    public boolean hasEffectiveSTGDate()
    {
        return (getEffectiveSTGDateAsHDate() != null);
    }

    public String getCurrentLTGDateAsString()
    {
        return (_data.getPTAIA_ltg_date() == null) ? "" : HDateTime.DateFormat_MDY.format(_data.getPTAIA_ltg_date());
    }

    public HDate getCurrentLTGDateAsHDate()
    {
        return _data.getPTAIA_ltg_date();
    }

    public boolean hasCurrentLTGDate()
    {
        return (getCurrentLTGDateAsHDate() != null);
    }

    public String getPreviousLTGDateAsString()
    {
        return (_data.getTCAI_ltg_date() == null) ? "" : HDateTime.DateFormat_MDY.format(_data.getTCAI_ltg_date());
    }

    public HDate getPreviousLTGDateAsHDate()
    {
        return _data.getTCAI_ltg_date();
    }

    public boolean hasPreviousLTGDate()
    {
        return (getPreviousLTGDateAsHDate() != null);
    }

    public HDate getEffectiveLTGDateAsHDate()
    {
        return hasCurrentLTGDate() ? getCurrentLTGDateAsHDate() : getPreviousLTGDateAsHDate();
    }

    public String getEffectiveLTGDateAsString()
    {
        return hasCurrentLTGDate() ? getCurrentLTGDateAsString() : getPreviousLTGDateAsString();
    }

    public boolean hasEffectiveLTGDate()
    {
        return (getEffectiveLTGDateAsHDate() != null);
    }
    /*
     * Converts the answer to a numeric value so it can be compared against other answers.
     *
     * If the answer has not been specified or the type is not supported, 0 is returned.
     */
    public int computeAnswerWeight(Integer answerId)
    {
        // A null answer weighs 0. A LIST answer weighs its relative weight, so answer ID 4 with
        // weight 2 gives 2; every other type returns the ID itself, so a NUMERIC 15 gives 15.
        if (answerId == null)
            return 0;

        switch (_type)
        {
            case LIST:
                // Non-positive IDs such as 0 and -1, and IDs missing from the list, all fall
                // through to a weight of 0.
                if (answerId > 0)
                {
                    TherapyAssessmentItemAnswers answer = _answerList.getAnswerData(answerId);
                    if (answer != null)
                        return answer.getrelativeweight();
                }
                return 0;

            default:
                return answerId;
        }
    }

    /*
     * Returns the size of the range for the answers. The lowest possible weight is zero.
     */
    public double getWeightRangeForDataEntry()
    {
        // NUMERIC gives the absolute span between the bounds, so min 10 and max 2 give 8; if
        // either bound is null the result is 0.
        switch (_type)
        {
            case NUMERIC:
                if (_data.getminvalue() == null || _data.getmaxvalue() == null)
                {
                    return 0;
                }
                else if (_data.getminvalue() < _data.getmaxvalue())
                {
                    return (_data.getmaxvalue() - _data.getminvalue());
                }
                else
                {
                    return (_data.getminvalue() - _data.getmaxvalue());
                }

            case LIST:
                return _answerList.DataEntry.getWeightRange();

            default:
                return 0;
        }
    }

    /*
     * Returns the size of the range for reporting
     */
    public double getWeightRangeForReporting()
    {
        // NUMERIC uses the same span as data entry, while LIST uses the answer list's Reporting
        // view, which can differ from DataEntry.
        switch (_type)
        {
            case NUMERIC:
                return getWeightRangeForDataEntry();

            case LIST:
                return _answerList.Reporting.getWeightRange();

            default:
                return 0;
        }
    }

    public TherapyQuestionType getType()
    {
        return _type;
    }

    /**
     * Stores the flag and the status directly without recalculating; the next goal or status
     * setter keeps the choice only while allowCarryoverDecision is true.
     */
    public void setCarryoverStatus(boolean carryover)
    {
        _data.setPTAIA_carryover(Utilities.boolean2DBFlagChar(carryover));

        this._carryoverStatus = carryover ? CarryoverStatus.CARRYOVER : CarryoverStatus.NOCARRYOVER;
    }

    public CarryoverStatus getCarryoverStatus()
    {
        return _carryoverStatus;
    }

    public boolean isStatusSpecified()
    {
        return Utilities.toBoolean(_data.getPTAIA_statusspecified());
    }

    public boolean isGoalSpecified()
    {
        return Utilities.toBoolean(_data.getPTAIA_goalspecified());
    }

    public boolean isLTGGoalSpecified()
    {
        return Utilities.toBoolean(_data.getPTAIA_ltg_goalspecified());
    }

    private void updateCarryoverStatus()
    {
        // The checks run in order: assistants get NONE, then LIST questions with invalid
        // data-entry weights get NONE, and only after that are status and goals checked.
        if (_agentIsAssistant)
        {
            // Assistants are not allowed to enter goals or carryover.
            _carryoverStatus = CarryoverStatus.NONE;
        }
        else if (_type == TherapyQuestionType.LIST && !this._answerList.DataEntry.weightsAreValid())
        {
            // Goals aren't achievable, so don't allow carryover selection
            _carryoverStatus = CarryoverStatus.NONE;
        }
        else
        {
            // Carryover can be automatic or user-enabled
            Integer status = getCurrentStatus();
            Integer stg = getEffectiveGoal();
            // The LTG counts only in STG/LTG mode; otherwise it is null so it cannot satisfy the
            // check below.
            Integer ltg = _useSTGLTG ? getEffectiveLTGGoal() : null;

            // Requires a current status, not a previous one, plus an effective STG or, in STG/LTG
            // mode, an effective STG or LTG.
            if (status != null && (_useSTGLTG ? (stg != null || ltg != null) : stg != null))
            {
                // Ensure NONE isn't set if carryover text should be visible
                if (allowCarryoverDecision())
                {
                    // A user choice of CARRYOVER or NOCARRYOVER survives recalculation; NONE or
                    // GOALS_MET becomes GOALS_MET with the stored flag set to 'Y'.
                    switch (_carryoverStatus)
                    {
                        case CARRYOVER:
                        case NOCARRYOVER:
                           break;

                        case GOALS_MET:
                        default:
                            _data.setPTAIA_carryover('Y');
                            this._carryoverStatus = CarryoverStatus.GOALS_MET;
                            break;
                    }
                }
                else
                {
                    // Goals have not been met, don't allow carryover override
                    if (this._carryoverStatus != CarryoverStatus.NONE)
                    {
                        // Demotes any non-NONE status to NONE and resets the stored flag to 'Y';
                        // if the status was already NONE, the flag is left untouched.
                        this._carryoverStatus = CarryoverStatus.NONE;
                        _data.setPTAIA_carryover('Y');
                    }
                }
            }
            else
            {
                // Goal or status not specified. Don't allow carryover selection
                this._carryoverStatus = CarryoverStatus.NONE;
            }
        }
    }

    public void setCurrentGoal(Integer goal, boolean isSpecified)
    {
        // For LIST questions a goal must be a positive answer ID, so 0 or a negative value trips
        // the debug assert and is cleared to null.
        if (_type == TherapyQuestionType.LIST && goal != null && goal <= 0)
        {
            DBG.Assert(false);  // Goal can never be null or 'not applicable'
            goal = null;
        }

        _data.setPTAIA_goalid(goal);
        // The specified flag is 'Y' only when the caller says so and a goal remains after the
        // check above.
        _data.setPTAIA_goalspecified(isSpecified && goal != null ? 'Y' : 'N');

        // Each goal change can turn carryover eligibility on or off, so the status is recomputed
        // here.
        this.updateCarryoverStatus();
    }

    public void setCurrentLTGGoal(Integer goal, boolean isSpecified)
    {
        if (_type == TherapyQuestionType.LIST && goal != null && goal <= 0)
        {
            DBG.Assert(false);  // Goal can never be null or 'not applicable'
            goal = null;
        }

        _data.setPTAIA_ltg_goalid(goal);
        _data.setPTAIA_ltg_goalspecified(isSpecified && goal != null ? 'Y' : 'N');

        this.updateCarryoverStatus();
    }

    public void setCurrentGoalByShortAnswer(String ans)
    {
        // The answer is looked up by its short description; if nothing matches, the goal is left
        // unchanged without any error.
        TherapyAssessmentItemAnswers answer = _answerList.getAnswerDataByShortDescription(ans);

        if (answer != null)
        {
          this.setCurrentGoal(answer.getid(), true);
        }
    }

    public void setCurrentLTGGoalByShortAnswer(String ans)
    {
        TherapyAssessmentItemAnswers answer = _answerList.getAnswerDataByShortDescription(ans);

        if (answer != null)
        {
            this.setCurrentLTGGoal(answer.getid(), true);
        }
    }

    public void setCurrentStatus(Integer statusId, boolean isSpecified)
    {
        // Same rule as for goals: a non-positive LIST status ID is asserted and stored as null.
        if (_type == TherapyQuestionType.LIST && statusId != null && statusId <= 0)
        {
            DBG.Assert(false);  // status can never be null or 'not applicable'
            statusId = null;
        }

        _data.setPTAIA_statusid(statusId);
        _data.setPTAIAstatusspecified(isSpecified && statusId != null ? 'Y' : 'N');

        // Status is part of the carryover rule, so every change triggers a recalculation.
        this.updateCarryoverStatus();
    }

    public void setCurrentStatusByShortAnswer(String ans)
    {
        TherapyAssessmentItemAnswers answer = _answerList.getAnswerDataByShortDescription(ans);

        if (answer != null)
        {
          this.setCurrentStatus(answer.getid(), true);
        }
    }

    public void setCurrentComments(String comments)
    {
        _data.setPTAIA_comments(comments);
    }

    public void setCurrentLTGComments(String comments)
    {
        _data.setPTAIA_ltg_comments(comments);
    }

    public void setCurrentSTGDate(HDate date)
    {
        _data.setPTAIA_stg_date(date);
    }

    public void setCurrentLTGDate(HDate date)
    {
        _data.setPTAIA_ltg_date(date);
    }

    /**
     * Only stores the 'Y' or 'N' flag; carryover status is not recomputed here.
     */
    public void setGoalMet(boolean value)
    {
        if (value)
            _data.setPTAIA_goalmet('Y');
        else
            _data.setPTAIA_goalmet('N');
    }

    public void setLTGoalMet(boolean value)
    {
        if (value)
            _data.setPTAIA_ltgoalmet('Y');
        else
            _data.setPTAIA_ltgoalmet('N');
    }

    public boolean getGoalMet()
    {
        return Utilities.toBoolean(_data.getPTAIA_goalmet());
    }

    public boolean getLTGoalMet()
    {
        return Utilities.toBoolean(_data.getPTAIA_ltgoalmet());
    }

    public boolean isDirty()
    {
        // Any state other than UNCHANGED counts as dirty, including NEW; the copy constructor
        // marks its copy UNCHANGED.
        return (_data.getLWState() != LWBase.LWStates.UNCHANGED);
    }

    /*
     * To be carryover-eligible, the goal must have been reached or exceeded.
     *
     * A status without a goal is always considered to be not reached.
     * Therapy uses the most recent status and goal, if available.
     *
     * Note: If the status > the goal (ie relative to the relative weights of the answer
     * list), the goal is reached. For now, if the goal hasn't been met, don't allow a carryover.
     */
    public boolean goalHasBeenMet()
    {
        // Passing true makes a non-achievable goal count as not met.
        return determineIfValue1IsBetterOrEqualToValue2(this.getEffectiveStatus(),
                                                        this.getEffectiveGoal(), true);
    }

    public boolean ltgGoalHasBeenMet()
    {
        return determineIfValue1IsBetterOrEqualToValue2(this.getEffectiveStatus(),
                                                        this.getEffectiveLTGGoal(), true);
    }

    public boolean currentGoalBetterOrEqualToStatus()
    {
        // Passing false makes a non-achievable goal count as satisfying the comparison.
        return determineIfValue1IsBetterOrEqualToValue2(this.getCurrentGoal(), this.getCurrentStatus(), false);
    }

    public boolean currentLTGGoalBetterOrEqualToStatus()
    {
        return determineIfValue1IsBetterOrEqualToValue2(this.getCurrentLTGGoal(),
                                                        this.getCurrentStatus(), false);
    }

    public boolean currentLTGGoalBetterOrEqualToSTG()
    {
        return determineIfValue1IsBetterOrEqualToValue2(this.getCurrentLTGGoal(),
                                                        this.getCurrentGoal(), false);
    }

    /*
     * Tests if value1 is better or equal to value2. If not specified, return false.
     */
    private boolean determineIfValue1IsBetterOrEqualToValue2(Integer value1,
                                                             Integer value2,
                                                             boolean valueIfNotAchievable)
    {
        // With a null default, getAnswerText yields null for a missing value or a LIST ID of 0 or
        // -1, which returns false here; an unknown LIST ID or a NONE type throws instead.
        if (getAnswerText(value1, null) == null)
            return false;

        if (getAnswerText(value2, null) == null)
            return false;

        if (this.hasAchievableGoal())
        {
            int weight1 = computeAnswerWeight(value1);
            int weight2 = computeAnswerWeight(value2);
            // The row's higherisbetter flag sets the direction. If higher is better, weights 3
            // versus 2 give true; if lower is better, the same weights give false. Equal weights
            // are true either way.
            if (Utilities.toBoolean(_data.gethigherisbetter()))
            {
                if (weight1 >= weight2)
                    return true;
            }
            else
            {
                if (weight1 <= weight2)
                    return true;
            }

            return false;
        }

        // Reached only when the goal is not achievable, that is, a LIST with a data-entry weight
        // range of 0.
        return !valueIfNotAchievable;
    }

    public boolean higherIsBetter()
    {
        // Only NUMERIC questions read the flag; every other type reports true.
        if (_type == TherapyQuestionType.NUMERIC)
        {
            return Utilities.toBoolean(_data.gethigherisbetter());
        }

        return true;
    }

    public boolean answersAreCompatibleForDataEntry(TherapyItemInfo other)
    {
        // Items of different types are never compatible.
        if (_type != other._type)
            return false;

        switch (_type)
        {
            case NUMERIC:
                // Both the min and max values must match, with null matching only null.
                return (this._data.getminvalue() == null ? other._data.getminvalue() == null : this._data.getminvalue().equals(other._data.getminvalue())) &&
                       (this._data.getmaxvalue() == null ? other._data.getmaxvalue() == null : this._data.getmaxvalue().equals(other._data.getmaxvalue()));

            case LIST:
                return this._answerList.DataEntry.answerListsAreCompatible(other.getAnswerList());

            default:
                // Reached for NONE, which counts as compatible with any other NONE item.
                return true;
        }
    }

    public boolean canAgentSetGoal()
    {
        return !_agentIsAssistant;
    }

    public Double getMinNumericValue()
    {
        if (_data.getminvalue() == null)
        {
            return null;
        }
        else if ((_data.getmaxvalue() != null) && (_data.getminvalue().equals(_data.getmaxvalue())))
        {
            return null;
        }
        else
        {
            return _data.getminvalue();
        }
    }

    public Double getMaxNumericValue()
    {
        if (_data.getmaxvalue() == null)
        {
            return null;
        }
        else if ((_data.getminvalue() != null) && (_data.getminvalue().equals(_data.getmaxvalue())))
        {
            return null;
        }
        else
        {
            return _data.getmaxvalue();
        }
    }

    public boolean numericAnswerIsValid(double answer)
    {
        // Non-numeric types are logged and then accepted, never rejected.
        if (_type != TherapyQuestionType.NUMERIC)
        {
            Logger.warning("Therapy", "TherapyHelper.answerIsValid() - Unsupported type: " + _type.name());
            return true;
        }

        Double min = getMinNumericValue();
        Double max = getMaxNumericValue();

        // Both bounds are inclusive, so with min 0 an answer of 0 passes and -0.5 fails.
        if (min != null && answer < min)
        {
            return false;
        }
        else if (max != null && answer > max)
        {
            return false;
        }

        return true;
    }

    public int getID()
    {
        return _data.getid();
    }

    public String explainConstraints()
    {
        if (_type == TherapyQuestionType.NUMERIC)
        {
            Double min = getMinNumericValue();
            Double max = getMaxNumericValue();

            // With both bounds the message uses two decimals, so 0 and 10 give "between 0.00 and
            // 10.00"; with one bound it uses none, so max 10 gives "no more than 10". The method
            // returns null when there is no bound or the type is not NUMERIC.
            if (min != null && max != null)
            {
                return String.format("Note: value must be between %.2f and %.2f.", min, max);
            }
            else if (max != null)
            {
                return String.format("Note: value entered must be no more than %.0f.", max);
            }
            else if (min != null)
            {
                return String.format("Note: value entered must be no less than %.0f.", min);
            }
        }

        return null;
    }

    public int getCarryoverIcon()
    {
        // NONE and any other unlisted value map to ICON_NO_ICON, which is 0.
        switch (getCarryoverStatus())
        {
            case CARRYOVER:
                return ICON_CARRYOVER;
            case NOCARRYOVER:
                return ICON_NOCARRYOVER;
            case GOALS_MET:
                return ICON_GOALS_MET;

            case NONE:
            default:
                return ICON_NO_ICON;
        }
    }

    /*
     * Commit the therapy item change to the db
     */
    public void commitToDB(PCState state)
    {
        // UNCHANGED rows, including fresh copies, are skipped, so committing a copy writes
        // nothing.
        if (_data.getLWState() == LWBase.LWStates.CHANGED || _data.getLWState() == LWBase.LWStates.NEW)
        {
            // Missing specified flags are stored as 'N'; the LTG flag is defaulted only in STG/LTG
            // mode.
            if (_data.getPTAIA_goalspecified() == null)
            {
                _data.setPTAIA_goalspecified('N');
            }
            if (_useSTGLTG && _data.getPTAIA_ltg_goalspecified() == null)
            {
                _data.setPTAIA_ltg_goalspecified('N');
            }
            if (_data.getPTAIA_statusspecified() == null)
            {
                _data.setPTAIAstatusspecified('N');
            }

            // The row is written against the episode and visit IDs taken from the given state.
            TherapyAssessmentItemsJoinTCAIJoinPTAIAQuery.insertOrUpdateTherapyItem(_db, state.Episode.getEpiID(),
                                                                                   state.Visit.getCsvID(),
                                                                                   _data);
        }
    }

    private void populateAnswerSpinner(IBaseView view, int spinnerViewID, Integer selectedId)
    {
        // Uses the data-entry list of possible answers, so spinner positions follow that list's
        // order.
        List<TherapyAssessmentItemAnswers> list = this.getAnswerList().DataEntry.getPossibleAnswers();
        ArrayList<String> items = new ArrayList<String>(list.size());
        int selectedIndex = -1;

        for (int i = 0; i < list.size(); i++)
        {
            TherapyAssessmentItemAnswers currAnswer = list.get(i);

            // Each label is the short description, falling back to the full description when the
            // short one is null.
            items.add(currAnswer.getdescriptionshort() == null ? currAnswer.getdescription() :
                                                                 currAnswer.getdescriptionshort());

            // selectedIndex stays -1 when selectedId is null or matches no answer.
            if (selectedId != null && selectedId.equals(currAnswer.getid()))
            {
                selectedIndex = i;
            }
        }

        view.setDropDownListItems(spinnerViewID, items, selectedIndex, true);
    }

    /*
     * Populates the goal spinner for therapy answers
     */
    public void populateGoalSpinner(IBaseView view, int spinnerViewID, Integer selectedId)
    {
        // Goal and status spinners show the same answer list; only the preselected ID differs.
        populateAnswerSpinner(view, spinnerViewID, selectedId);
    }

    /*
     * Populates the status spinner for therapy answers
     */
    public void populateStatusSpinner(IBaseView view, int spinnerViewID, Integer selectedId)
    {
        populateAnswerSpinner(view, spinnerViewID, selectedId);
    }

    /*
     * Populates the carryover spinner
     */

    public void populateCarryoverSpinner(IBaseView view, int spinnerViewID, CarryoverStatus carryoverValue)
    {
        String selectedText = null;
        int selectedIndex = -1;

        if (carryoverValue != null)
        {
            // Only CARRYOVER and NOCARRYOVER select an entry; GOALS_MET and NONE leave
            // selectedText null.
            switch (carryoverValue)
            {
                case CARRYOVER:
                    selectedText = CARRYOVER_YES;
                    break;
                case NOCARRYOVER:
                    selectedText = CARRYOVER_NO;
                    break;
            }

            for (int index = 0; index < CARRYOVER_SPINNER_STRINGS.length; index++)
            {
                String carryoverString = CARRYOVER_SPINNER_STRINGS[index];
                // A null selectedText matches no entry, since equalsIgnoreCase(null) returns
                // false, so the index stays -1.
                if (carryoverString.equalsIgnoreCase(selectedText))
                {
                    selectedIndex = index;
                    break;
                }
            }
        }

        // Both options are always listed in array order, whatever the selection.
        List<String> carryoverList = new ArrayList<String>(CARRYOVER_SPINNER_STRINGS.length);

        for (int i = 0; i < CARRYOVER_SPINNER_STRINGS.length; i++)
        {
            carryoverList.add(CARRYOVER_SPINNER_STRINGS[i]);
        }

        view.setDropDownListItems(spinnerViewID, carryoverList, selectedIndex, true);
    }

    public boolean allowCarryoverDecision()
    {
        // In STG/LTG mode with an effective LTG, the long-term goal decides; otherwise the
        // short-term goal does. For example, with STG/LTG mode on and an LTG of 9, the status is
        // compared against 9.
        if (_useSTGLTG && hasEffectiveLTGGoal())
        {
            return ltgGoalHasBeenMet();
        }
        else
        {
            return goalHasBeenMet();
        }
    }

    /**
     * Icon IDs returned by getCarryoverIcon, one per carryover status.
     */
    public static final int ICON_GOALS_MET = 1070;
    public static final int ICON_CARRYOVER = 1071;
    public static final int ICON_NOCARRYOVER = 1072;
    public static final int ICON_NO_ICON = 0;

    /**
     * GOALS_MET is set automatically by updateCarryoverStatus, while CARRYOVER and NOCARRYOVER
     * come from the stored flag or from setCarryoverStatus.
     */
    public enum CarryoverStatus
    {
        NONE, // carryover shouldn't be displayed or used
        GOALS_MET,
        CARRYOVER,
        NOCARRYOVER,
    }
}
