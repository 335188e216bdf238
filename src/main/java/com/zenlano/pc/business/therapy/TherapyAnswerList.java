package com.zenlano.pc.business.therapy;

import com.zenlano.android.pc.db.query.TherapyAssessmentItemAnswersQuery;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.TherapyAssessmentItemAnswers;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Lists possible answers to a TherapyAssessmentItem. The data comes from
/// TherapyAssessmentItemAnswers.
/// </summary>
public class TherapyAnswerList
{
    // -------------------- Fields and Properties -------------------------

    /// The item this list is for.
    protected final int _taiid;

    /// All answers for the item.
    protected List<TherapyAssessmentItemAnswers> _fullAnswerList;

    /// Answers that are active for data entry.
    protected List<TherapyAssessmentItemAnswers> _dataEntryAnswerList;

    /// Used for getting properties that apply only to the answer list as
    /// given for reporting. Properties of this object use all possible answers
    /// on the list.
    public final ReportingSpecific Reporting = new ReportingSpecific();

    /// Used for getting properties that apply only to the answer list as
    /// given for data entry. Properties of this object only take into account
    /// those possible answers that are active for data entry.
    public final DataEntrySpecific DataEntry = new DataEntrySpecific();
        
    /// Lowest and highest answer weights, over all answers and over active
    /// answers only. Both bounds are set to 0 when no answer has a weight.
    protected int _minWeight = Integer.MAX_VALUE;
    protected int _maxWeight = Integer.MIN_VALUE;
    protected int _minWeightActive = Integer.MAX_VALUE;
    protected int _maxWeightActive = Integer.MIN_VALUE;


    // -------------------- Constructors and Initializers -------------------------

    /// To be used only by therapy question subclasses.
    protected TherapyAnswerList(int taiid)
    {
        _taiid = taiid;
    }

    /// Load the answers for the item from the database.
    public TherapyAnswerList(IDatabase db, int taiid)
    {
        _taiid = taiid;
        loadAnswerList(db);
        prepareAnswerList();
    }

    /// Load _fullAnswerList from database.
    protected void loadAnswerList(IDatabase db)
    {
        _fullAnswerList = new TherapyAssessmentItemAnswersQuery(db).loadAnswers(_taiid);
    }

    /**
     * Must run after _fullAnswerList is set. In one pass it builds the active list and both weight
     * ranges. Answers with a null weight are still listed but leave the ranges alone. For example,
     * weights 1, null and 5 with only 5 active give a full range of 1..5 (4) and an active range
     * of 5..5 (0).
     */
    protected void prepareAnswerList()
    {
        _dataEntryAnswerList = new ArrayList<TherapyAssessmentItemAnswers>();

        for (TherapyAssessmentItemAnswers answer : _fullAnswerList)
        {
            Integer weight = answer.getrelativeweight();
            if (weight != null)
            {
                if (weight > _maxWeight)
                    _maxWeight = weight;
                if (weight < _minWeight)
                    _minWeight = weight;
            }

            if (Utilities.toBoolean(answer.getactive()))
            {
                _dataEntryAnswerList.add(answer);
                if (weight != null)
                {
                    if (weight > _maxWeightActive)
                        _maxWeightActive = weight;
                    if (weight < _minWeightActive)
                        _minWeightActive = weight;
                }
            }
        }

        // A bound still at its start value means no weight was seen. Resetting to 0 makes
        // getWeightRange return 0 instead of Integer.MIN_VALUE - Integer.MAX_VALUE, which wraps to
        // 1.
        if (_minWeight == Integer.MAX_VALUE)
        {
            _minWeight = 0;
            _maxWeight = 0;
        }
        if (_minWeightActive == Integer.MAX_VALUE)
        {
            _minWeightActive = 0;
            _maxWeightActive = 0;
        }
    }


    // -------------------------- Public Members ---------------------------

    /// <summary>
    /// Return the TherapyAssessmentItemAnswer for the given ID.
    /// </summary>
    /// <param name="id">ID of the answer</param>
    public TherapyAssessmentItemAnswers getAnswerData(int id)
    {
        // Searches every answer, inactive ones included. Logs a warning and returns null when the
        // ID is absent.
        for (TherapyAssessmentItemAnswers tiia : _fullAnswerList)
            if (tiia.getid().equals(id))
                return tiia;

        Logger.warning("Therapy", "Answer ID " + id + " not found in cache for question " + _taiid);
        return null;
    }

    /**
     * Return the TherapyAssessmentItemAnswer for the given
     * short description, or null if none such can be found.
     */
    public TherapyAssessmentItemAnswers getAnswerDataByShortDescription(String description)
    {
        // description must be non-null, since equalsIgnoreCase is called on it. The first match
        // wins, inactive answers included.
        for (TherapyAssessmentItemAnswers tiia : _fullAnswerList)
            if (description.equalsIgnoreCase(tiia.getdescriptionshort()))
                return tiia;

        return null;
    }

    /**
     * Inner classes, so they read the enclosing list's fields as they stand when called.
     */
    public class ReportingSpecific
    {
        /// Obtain the possible answers as they should be treated by the reporting interface.
        public List<TherapyAssessmentItemAnswers> getPossibleAnswers()
        {
            return _fullAnswerList;
        }

        /// Calculate the weight range of the answers as they apply for reporting.
        public int getWeightRange()
        {
            return _maxWeight - _minWeight;
        }

        public boolean weightsAreValid()
        {
            // False when both bounds are 0, which covers answers with no weights and also answers
            // whose weights are all 0.
            return _minWeight != 0 || _maxWeight != 0;
        }
    }

    public class DataEntrySpecific
    {

        /// Obtain the possible answers as they should be by the data entry interface.
        public List<TherapyAssessmentItemAnswers> getPossibleAnswers()
        {
            return _dataEntryAnswerList;
        }

        /// Calculate the weight range of the answers as they apply for data entry.
        public int getWeightRange()
        {
            return _maxWeightActive - _minWeightActive;
        }

        public boolean weightsAreValid()
        {
            return _minWeightActive != 0 || _maxWeightActive != 0;
        }

        /**
         * Determines whether this answer list is compatible for data entry
         * with the other answer list given: both have the same number of
         * active answers, and the other list has an answer with the same
         * short description for every active answer on this list.
         *
         * @param other the answer list to compare with
         * @return true if the two are compatible.
         */
        public boolean answerListsAreCompatible(TherapyAnswerList other)
        {
            // Only active-answer counts are compared. Each active answer here is matched against
            // the other list's full list, inactive answers included.
            if (_dataEntryAnswerList.size() != other._dataEntryAnswerList.size())
                return false;

            for (TherapyAssessmentItemAnswers answer : _dataEntryAnswerList)
            {
                if (other.getAnswerDataByShortDescription(answer.getdescriptionshort()) == null)
                    return false;
            }
            return true;
        }
    }
}
