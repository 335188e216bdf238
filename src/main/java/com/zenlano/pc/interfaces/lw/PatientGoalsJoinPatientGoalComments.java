/*
 * Pairs one patient goal with its list of comments and offers views on that list. It can sort the
 * list in place newest first, return the comments not made with the Add code, or return the first
 * one that was. getActiveComments takes the first match in list order, so sorting beforehand makes
 * it return the most recent such comment. A static detail limit is also kept here.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PatientGoalsJoinPatientGoalComments
{
    private PatientGoals _patientgoal;
    private List<PatientGoalComments> _patientgoalcomments;

    public static final int DEFAULTRETURNALLGOALSANDCOMMENTS = -1;

    /**
     * Public, static and mutable, so one value is shared by every caller in the JVM.
     * setGoalAndCommentDetailLimit(5) makes the getter return 5, and passing null restores the -1
     * default.
     */
    public static Integer _goalAndCommentsDetailLimit = null;

    public static void setGoalAndCommentDetailLimit(Integer goalAndCommentDetailLimit)
    {
        _goalAndCommentsDetailLimit = goalAndCommentDetailLimit;
    }

    public static int getGoalAndCommentDetailLimit()
    {
        return _goalAndCommentsDetailLimit == null ? DEFAULTRETURNALLGOALSANDCOMMENTS
                                                  : _goalAndCommentsDetailLimit;
    }

    public PatientGoalsJoinPatientGoalComments(
            PatientGoals patientgoal,
            List<PatientGoalComments> patientgoalcomments)
    {
        _patientgoal = patientgoal;
        // The list reference is stored as given, so sorting later reorders the caller's own list.
        // An unmodifiable list makes Collections.sort throw UnsupportedOperationException.
        _patientgoalcomments = patientgoalcomments;
    }

    public PatientGoals getPatientGoal()
    {
        return _patientgoal;
    }

    public List<PatientGoalComments> getPatientGoalComments()
    {
        return  _patientgoalcomments;
    }

    public void sortCommentsByDateEnteredInDescendingOrder()
    {
        if(_patientgoalcomments != null && _patientgoalcomments.size() > 0)
        {
            Collections.sort(_patientgoalcomments,new Comparator<PatientGoalComments>() {
                @Override
                public int compare(PatientGoalComments lhs, PatientGoalComments rhs)
                {
                    int comparison = lhs.getDateEntered().compareTo(rhs.getDateEntered());

                    //Since we want to sort from most recent to least recent, we need to invert the result to perform a descending order sort
                    if(comparison != 0)
                    {
                        // For example, if lhs was entered later, compareTo is positive and -1 puts
                        // lhs first. Equal dates return 0, and Collections.sort is stable, so they
                        // keep their order. A null dateEntered on lhs throws.
                        return comparison > 0 ? -1 : 1;
                    }

                    return 0;
                }
            });
        }
    }

    public ArrayList<PatientGoalComments> getHistoricalComments()
    {
        ArrayList<PatientGoalComments> historicalComments = new ArrayList<PatientGoalComments>();

        if(!Utilities.isNullOrEmpty(_patientgoalcomments))
        {
            for(PatientGoalComments comment : _patientgoalcomments)
            {
                if(!comment.isCreatedInPointCare())
                {
                    historicalComments.add(comment);
                }
            }
        }
        // Returns an empty list, never null, when there are no comments.
        return historicalComments;
    }

    public PatientGoalComments getActiveComments()
    {
        if(!Utilities.isNullOrEmpty(_patientgoalcomments))
        {
            for (PatientGoalComments _patientgoalcomment : _patientgoalcomments)
            {
                if (_patientgoalcomment.isCreatedInPointCare())
                {
                    return _patientgoalcomment;
                }
            }
        }

        // null means the list is null or empty, or no comment carries the Add transaction code.
        return null;
    }
}
