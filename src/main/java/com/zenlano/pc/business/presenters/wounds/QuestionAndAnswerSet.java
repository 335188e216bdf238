/*
 * Holds the question-and-answer data for one wound at one point in time: either a current
 * assessment, given a PatientICCWounds, a date and an answer list, or a historical one backed by a
 * WoundHistories record. Date and group id prefer the historical record when present. Lookups
 * search the summary list before the full list, which callers attach later through
 * setAllQuestionsAndAnswers.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.lw.wounds.IWoundQuestionAndAnswer;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;
import com.zenlano.pc.interfaces.lw.wounds.WoundHistories;

import java.util.ArrayList;
import java.util.List;

public class QuestionAndAnswerSet
{
    /**
     * Null after the history-only constructor, so readers must check for null.
     */
    private List<? extends IWoundQuestionAndAnswer> _questionAndAnswerSummaryList = new ArrayList<>();
    /**
     * Starts empty rather than null, so hasAllQuestionsAndAnswers works before any full list is
     * set.
     */
    private List<? extends IWoundQuestionAndAnswer> _questionAndAnswerAllList = new ArrayList<>();
    protected final PatientICCWounds _currentLW;
    private final WoundHistories _historicalLW;
    private final HDateTime _date;

    public QuestionAndAnswerSet(final PatientICCWounds currentLW, final HDateTime date,
                                final List<? extends IWoundQuestionAndAnswer> qaList)
    {
        _currentLW = currentLW;
        _historicalLW = null;
        _questionAndAnswerSummaryList = qaList;
        _date = date;
    }

    /**
     * History-only set: the summary is null, so hasSummary is false and getQuestionAndAnswer
     * searches only the full list.
     */
    public QuestionAndAnswerSet(final PatientICCWounds currentLW, final WoundHistories historicalLW)
    {
        _historicalLW = historicalLW;
        _currentLW = currentLW;
        _questionAndAnswerSummaryList = null;
        _date = null;
    }

    public QuestionAndAnswerSet(final PatientICCWounds currentLW, final WoundHistories historicalLW, List<? extends IWoundQuestionAndAnswer> currentAnswerList)
    {
        _historicalLW = historicalLW;
        _currentLW = currentLW;
        _questionAndAnswerSummaryList = currentAnswerList;
        _date = null;
    }

    public boolean isHistorical()
    {
        return _historicalLW != null;
    }

    public WoundHistories getWoundHistories()
    {
        return _historicalLW;
    }

    public int getHistoricalID()
    {
        // -1 marks a set with no historical record.
        return _historicalLW != null ? _historicalLW.getWoundHistoryID() : -1;
    }

    /**
     * Both historical constructors set _date to null, so there the date comes only from the
     * history's assessed date.
     */
    public HDateTime getDate()
    {
        if (_historicalLW != null)
        {
            return _historicalLW.getDateAssessed();
        }
        else
        {
            return _date;
        }
    }

    public List<? extends IWoundQuestionAndAnswer> getQuestionAndAnswerList()
    {
        return _questionAndAnswerSummaryList;
    }

    /**
     * First match by question id wins, summary before full list, and null when neither holds it;
     * if both lists hold question 5, the summary entry is returned.
     */
    public IWoundQuestionAndAnswer getQuestionAndAnswer(int questionID)
    {
        if (_questionAndAnswerSummaryList != null)
        {
            for (IWoundQuestionAndAnswer qa : _questionAndAnswerSummaryList)
                if (qa.getQuestionID() == questionID)
                    return qa;
        }

        if (_questionAndAnswerAllList != null)
        {
            for (IWoundQuestionAndAnswer qa : _questionAndAnswerAllList)
                if (qa.getQuestionID() == questionID)
                    return qa;
        }

        return null;
    }

    public void setAllQuestionsAndAnswers(List<? extends IWoundQuestionAndAnswer> all)
    {
        _questionAndAnswerAllList = all;
    }

    public List<? extends IWoundQuestionAndAnswer> getAllQuestionsAndAnswers()
    {
        return _questionAndAnswerAllList;
    }

    /**
     * True once a non-empty full list has been set.
     */
    public boolean hasAllQuestionsAndAnswers()
    {
        return !_questionAndAnswerAllList.isEmpty();
    }

    public boolean hasSummary()
    {
        return _questionAndAnswerSummaryList != null && !_questionAndAnswerSummaryList.isEmpty();
    }

    /**
     * The historical record's group id takes precedence over the current wound's; null when
     * neither record is present.
     */
    public Integer getGroupID()
    {
        if (_historicalLW != null)
        {
            return _historicalLW.getGroupID();
        }
        else if (_currentLW != null)
        {
            return _currentLW.getGroupID();
        }
        else
        {
            return null;
        }
    }
}
