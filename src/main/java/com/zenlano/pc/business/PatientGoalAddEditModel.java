/*
 * Backs adding or editing a patient's goal and its comments for one visit. The constructor loads
 * the service code and the current and previous goals for the visit date once, with their comments
 * sorted newest first. Later getters read this snapshot, and save does not refresh it. The service
 * code decides what is allowed: with goal editing, save either adds a goal, edits a goal flagged
 * by isCreatedInPointCare in place, or bounds a server goal and adds a new one; without it, only
 * the current goal's comment is saved. New records get the visit's csvid, date and agent name from
 * the generate methods.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.datasource.PatientGoalsDataSource;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientGoalComments;
import com.zenlano.pc.interfaces.lw.PatientGoals;
import com.zenlano.pc.interfaces.lw.PatientGoalsJoinPatientGoalComments;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

import java.util.ArrayList;
import java.util.List;

public class PatientGoalAddEditModel extends PatientGoalsModel
{
    /**
     * Caps getDisplayablePreviousComments at the first two historical comments.
     */
    private final int MAX_COMMENTS = 2;
    /**
     * Copied from the service code in the constructor; it selects the save path and the rule that
     * makes goal text required.
     */
    private boolean _allowGoalEdit = false;
    private int _csvid;
    private HDateTime _visitDate;
    private String _agentName;
    private ServiceCodes _serviceCode;

    /**
     * Current goal with its comments as of the visit date; null when none exists, and every reader
     * below checks for that.
     */
    private PatientGoalsJoinPatientGoalComments _currentGoalComments;
    /**
     * Goal from before the visit date with its comments, or null when there is none.
     */
    private PatientGoalsJoinPatientGoalComments _previousGoalComments;

    public PatientGoalAddEditModel(PatientGoalsDataSource data, int patientid, int csvid, int serviceCodeId, HDateTime visitDate, String agentName)
    {
        super(data, patientid);
        _csvid = csvid;
        _visitDate = visitDate;
        _agentName = agentName;

        // The ID must resolve to a service code, since _serviceCode is used without a null check
        // throughout.
        _serviceCode = _data.getServiceCode(serviceCodeId);
        _currentGoalComments = _data.getCurrentPatientGoal(_patientid, _visitDate);
        if(_currentGoalComments != null)
        {
            // Comments are ordered by date entered, newest first, before any getter reads them.
            _currentGoalComments.sortCommentsByDateEnteredInDescendingOrder();
        }

        _previousGoalComments = _data.getPreviousPatientGoal(_patientid, _visitDate);
        if(_previousGoalComments != null)
        {
            _previousGoalComments.sortCommentsByDateEnteredInDescendingOrder();
        }
        _allowGoalEdit = _serviceCode.getAllowPatientGoalEdit();
    }

    public int getGoalMaxLength()
    {
        // Both limits come from schema column lengths, so input can be capped to what the tables
        // store.
        return BusinessApplication.getSchemaTableColumn("PatientGoals", "goaltext").getLength();
    }

    public int getCommentsMaxLength()
    {
        return BusinessApplication.getSchemaTableColumn("PatientGoalComments", "comments").getLength();

    }

    /**
     * If goals edit is allowed this user can add, update and/or delete goals and comment entries. 
     */
    public boolean isGoalEditAllowed()
    {
        return _allowGoalEdit;
    }

    /**
     * could return false when isGoalEditAllowed is true
     */
    public boolean isPatientGoalCommentEditable()
    {
        // Separate from goal editing: a service code may allow comments without goal edits, which
        // is the case saveComments handles.
        return _serviceCode.getAllowPatientGoalComments();
    }

    public boolean isPatientGoalCommentRequired()
    {
        return _serviceCode.getRequirePatientGoalComments();
    }

    /**
     * This is the goal and comments currently
     */
    public PatientGoals getCurrentGoal()
    {
        return _currentGoalComments != null ? _currentGoalComments.getPatientGoal() : null;
    }

    public String getCurrentGoalText()
    {
        return getCurrentGoal() != null ? getCurrentGoal().getGoaltext() : null;
    }

    /**
     * This is the goal from the last visit
     */
    public PatientGoals getPreviousGoal()
    {
        return _previousGoalComments != null ?_previousGoalComments.getPatientGoal() : null;
    }

    public String getPreviousGoalText()
    {
        // Falls back to the current goal's text, so this is null only when neither goal exists or
        // the text itself is null.
        return doesPreviousGoalExist() ?
                getPreviousGoal().getGoaltext() : getCurrentGoalText();
    }

    public PatientGoalComments getPreviousGoalComment()
    {
        // Null when there is no previous goal or it has no active comment.
        return doesPreviousGoalExist() ?
                _previousGoalComments.getActiveComments() : null;
    }

    public String getPreviousGoalCommentText()
    {
        return doesPreviousGoalCommentExist() ?
                getPreviousGoalComment().getComments() : null;
    }

    public boolean doesPreviousGoalCommentExist()
    {
        return getPreviousGoalComment() != null;
    }

    public boolean doesPreviousGoalExist()
    {
        return getPreviousGoal() != null;
    }

    public boolean doesCurrentGoalExist()
    {
        return getCurrentGoal() != null;
    }

    public boolean showPreviousGoalCommentPrompt()
    {
        // Example: a current goal flagged by isCreatedInPointCare with a previous goal that has no
        // comment gives true; a server goal that already has an end date gives false.
        if (isGoalEditAllowed() && doesCurrentGoalExist())
        {
            if (getCurrentGoal().isCreatedInPointCare())
            {
                // Prompt when a previous goal exists without a comment
                return (getPreviousGoal() != null && !doesPreviousGoalCommentExist());
            }
            else
            {
                // Prompt when the goal has no end date
                return (getCurrentGoal().getEffectiveTo() == null);
            }
        }
        return false;
    }

    public void save(String goalText, String comments, String previousComments)
    {
        // Without goal-edit permission, goalText and previousComments are ignored and only the
        // comment is saved.
        if (isGoalEditAllowed())
        {
            saveGoalAndComments(goalText, comments, previousComments);
        }
        else
        {
            saveComments(comments);
        }
    }

    private void saveGoalAndComments(String goalText, String comments, String previousComments)
    {
        PatientGoals activeGoal = getCurrentGoal();
        if (activeGoal == null)
        {
            // No current goal means a new goal is inserted, with a comment only if text was given.
            addGoalComments(goalText, comments);
        }
        else if (activeGoal.isCreatedInPointCare())
        {
            updateGoalCreatedInPointCare(goalText, comments, previousComments);
        }
        else
        {
            updateGoalFromServer(goalText, comments, previousComments);
        }
    }

    private void saveComments(String comments)
    {
        PatientGoals patientGoal = _currentGoalComments == null ? null : _currentGoalComments.getPatientGoal();
        // Comments need a goal to attach to; without one nothing is saved and only an error is
        // logged.
        if (_currentGoalComments != null && patientGoal != null)
        {
            PatientGoalComments commentToBeSaved = _currentGoalComments.getActiveComments();
            if (commentToBeSaved != null)
            {
                //Update
                if (Utilities.isNullOrEmpty(comments))
                {
                    // Empty text removes an existing comment by setting its transtype to Delete.
                    commentToBeSaved.setTranstype(TransactionType.Delete.Code);
                }
                else
                {
                    commentToBeSaved.setComments(comments);
                }
            }
            else
            {
                //Add
                commentToBeSaved = generateNewComment(comments, patientGoal.getProcessID(), patientGoal.getPatientGoalTextID());
            }
            // generateNewComment returns null for empty text, so when no comment existed and none
            // was typed, nothing is saved.
            if (commentToBeSaved != null)
            {
                _data.savePatientGoalComments(commentToBeSaved);
            }
        }
        else
        {
            final String LOGTAG = getClass().getSimpleName();
            final String LOGMSG = "Missing goal. Goal is required in order to add comments.";
            Logger.error(LOGTAG, LOGMSG);
        }
    }

    public boolean isGoalAndOrCommentsDirty(String goal, String comment, String commentForPreviousGoal)
    {
        // Treats null as "" and ignores case: a stored "Walk daily" against an entered "walk
        // daily" is not dirty. Goal, current comment and previous-goal comment are checked in that
        // order, returning at the first difference.
        final String currentGoalText = Utilities.isNullReturnGivenValue(getCurrentGoalText(),"");

        if (!currentGoalText.equalsIgnoreCase(Utilities.isNullReturnGivenValue(goal,"")))
            return true;

        final String commentText = Utilities.isNullReturnGivenValue(getCurrentGoalCommentText(), "");

        if (!commentText.equalsIgnoreCase(Utilities.isNullReturnGivenValue(comment,"")))
            return true;

        final String previousCommentText = Utilities.isNullReturnGivenValue(getPreviousGoalCommentText(), "");

        if (!previousCommentText.equalsIgnoreCase(Utilities.isNullReturnGivenValue(commentForPreviousGoal,"")))
            return true;

        return false;
    }

    public ResourceString validate(final String goal, final String comment)
    {
        // Returns the message for the first rule that fails, or null when input is valid. A
        // comment is required only when a goal was entered and the service code both allows and
        // requires comments.
        if (isGoalEditAllowed() && Utilities.isNullOrEmpty(goal))
            return ResourceString.patient_goal_edit_goal_isrequired;
        else
        if (!Utilities.isNullOrEmpty(goal) && isPatientGoalCommentEditable() && isPatientGoalCommentRequired() && Utilities.isNullOrEmpty(comment))
            return ResourceString.patient_goal_edit_comments_isrequired;

        return null;
    }
    public boolean isCommentAllowedAndGoalNotEstablished()
    {
        // True when the user may only comment but there is no current goal text to comment on.
        return !isGoalEditAllowed() && Utilities.isNullOrEmpty(getCurrentGoalText());
    }

    private void addGoalComments(String goal, String comment)
    {
        PatientGoals newGoal = generateNewGoal(goal);
        PatientGoalComments newPatientGoalComment = Utilities.isNullOrEmpty(comment) ?
            null : generateNewComment(comment, newGoal.getProcessID(), newGoal.getPatientGoalTextID());
        _data.savePatientGoalAndComments(newGoal, newPatientGoalComment);
    }

    private void updateGoalCreatedInPointCare(String updatedGoal, String goalComments, String previousComments)
    {
        PatientGoalComments commentToBeSaved;
        // The goal is edited in place and tagged with this visit's csvid instead of creating a new
        // row.
        final PatientGoals goalToUpdate = _currentGoalComments.getPatientGoal();

        goalToUpdate.setGoaltext(updatedGoal);
        goalToUpdate.setCsvid(_csvid);


        final List<PatientGoalComments> patientGoalComments = new ArrayList<PatientGoalComments>();
        // Up to two comments are saved with the goal: the current one and the previous-goal one,
        // each left out when its helper returns null.
        commentToBeSaved = getCommentToBeSaved(goalComments);
        if (commentToBeSaved != null)
            patientGoalComments.add(commentToBeSaved);

        commentToBeSaved = getPreviousGoalCommentToBeSaved(previousComments);
        if (commentToBeSaved != null)
            patientGoalComments.add(commentToBeSaved);

        _data.savePatientGoalAndComments(goalToUpdate, patientGoalComments);
    }

    private PatientGoalComments getPreviousGoalCommentToBeSaved(String commentText)
    {
        // An existing previous comment is deleted on empty text or else rewritten. With no
        // existing comment, non-empty text creates one, tied to the current goal when no previous
        // goal exists (both callers have a current goal). Empty text with no existing comment
        // returns null.
        PatientGoalComments commentToBeSaved = null;
        final PatientGoalComments prevActiveComment;
        //Comment specified for prev goal
        if (doesPreviousGoalCommentExist())
        {
            //Previous comment is being updated
            prevActiveComment = getPreviousGoalComment();
            // Deletion here goes through the LW state, unlike saveComments, which sets transtype
            // Delete.
            if (Utilities.isNullOrEmpty(commentText))
                prevActiveComment.setLWState(LWBase.LWStates.DELETED);
            else
                prevActiveComment.setComments(commentText);
            commentToBeSaved = prevActiveComment;
        }
        else if (!Utilities.isNullOrEmpty(commentText))
        {
            //Previous comment is new. Doesn't exist prior
            if (doesPreviousGoalExist())
            {
                //Prev goal exists. Create new comments based on it
                prevActiveComment = generateNewComment(commentText, getPreviousGoal().getProcessID(), getPreviousGoal().getPatientGoalTextID());
            }
            else
            {
                //Prev goal doesn't exist. Tie new comment to current goal
                prevActiveComment = generateNewComment(commentText, getCurrentGoal().getProcessID(), getCurrentGoal().getPatientGoalTextID());
            }
            commentToBeSaved = prevActiveComment;
        }
        return commentToBeSaved;
    }

    private void updateGoalFromServer(String updatedGoal, String goalComments, String previousComments)
    {
        final List<PatientGoals> patientGoal = new ArrayList<PatientGoals>(2);
        final List<PatientGoalComments> patientGoalComments = new ArrayList<PatientGoalComments>();
        PatientGoalComments commentToBeSaved;
        PatientGoals goalToUpdate = _currentGoalComments.getPatientGoal();
        // The new goal starts at the visit date, and the old and new goals are saved together in
        // one call.
        final PatientGoals newGoal = generateNewGoal(updatedGoal);

        // An open-ended goal is closed at the visit date and marked as an update. If it already
        // has an end date, the new goal is instead set to end at the visit date.
        if (goalToUpdate.getEffectiveTo() == null)
        {
            // End the existing goal at the visit date
            goalToUpdate.setCsvid(_csvid);
            goalToUpdate.setEffectiveTo(_visitDate);
            goalToUpdate.setTranstype(TransactionType.evalTranstypeForUpdate(goalToUpdate.getTranstype()).Code);
        }
        else
        {
            newGoal.setEffectiveTo(_visitDate);
        }
        patientGoal.add(goalToUpdate);
        patientGoal.add(newGoal);

        // The current comment always goes on the new goal here, never on the goal being replaced.
        commentToBeSaved = generateNewComment(goalComments, newGoal.getProcessID(), newGoal.getPatientGoalTextID());
        if (commentToBeSaved != null)
            patientGoalComments.add(commentToBeSaved);

        commentToBeSaved = getPreviousGoalCommentToBeSaved(previousComments);
        if (commentToBeSaved != null)
            patientGoalComments.add(commentToBeSaved);

        _data.savePatientGoalAndComments(patientGoal, patientGoalComments);
    }

    private PatientGoalComments getCommentToBeSaved(String comments)
    {
        PatientGoalComments commentToBeSaved;
        final PatientGoalComments activePatientGoalComment = _currentGoalComments.getActiveComments();
        // With no active comment a new one is generated, or null on empty text. Otherwise the
        // active comment is deleted through its LW state on empty text, or rewritten and tagged
        // with this csvid and transtype Add.
        if (activePatientGoalComment == null)
            commentToBeSaved = generateNewComment(comments, getCurrentGoal().getProcessID(), getCurrentGoal().getPatientGoalTextID());
        else
        {
            if (Utilities.isNullOrEmpty(comments))
                activePatientGoalComment.setLWState(LWBase.LWStates.DELETED);
            else
            {
                activePatientGoalComment.setCsvid(_csvid);
                activePatientGoalComment.setTranstype(TransactionType.Add.Code);
                activePatientGoalComment.setComments(comments);
            }
            commentToBeSaved = activePatientGoalComment;
        }
        return commentToBeSaved;
    }

    private PatientGoals generateNewGoal(String newGoal)
    {
        PatientGoals pgs = new PatientGoals();
        pgs.setPatientid(_patientid);
        pgs.setCsvid(_csvid);
        pgs.setTranstype(TransactionType.Add.Code);
        //Let the goal span the entire period
        pgs.setEffectiveFrom(_visitDate.setTimePartZero());
        // The start is the visit date with its time part zeroed, and with no end date the goal
        // stays open-ended.
        pgs.setEffectiveTo(null);
        pgs.setGoaltext(newGoal);
        pgs.setEnteredBy(_agentName);
        return pgs;
    }

    private PatientGoalComments generateNewComment(String comment, Integer goalID, Integer patientGoalTextId)
    {
        // Null or empty text yields null, which every caller treats as no comment to save.
        if( Utilities.isNullOrEmpty(comment))
        {
            return null;
        }
        PatientGoalComments pgc = new PatientGoalComments();
        pgc.setPatientid(_patientid);
        // Callers pass the goal's process ID here, and it is stored as the comment's goal
        // reference.
        pgc.setPatientgoalid(goalID);
        pgc.setCsvid(_csvid);
        pgc.setServiceCodeID(_serviceCode.getSvcCodeID());
        pgc.setDateEntered(_visitDate.setTimePartZero());
        pgc.setTranstype(TransactionType.Add.Code);
        pgc.setComments(comment);
        pgc.setEnteredBy(_agentName);
        pgc.setPatientGoalTextID(patientGoalTextId);
        return pgc;
    }

    public String getCurrentGoalCommentText()
    {
        // Null when there is no current goal or it has no active comment.
        final PatientGoalComments patientGoalComments = _currentGoalComments == null ? null : _currentGoalComments.getActiveComments();
        return patientGoalComments != null ? patientGoalComments.getComments() : null;
    }

    public String getDisplayablePreviousComments()
    {
        final PatientGoals patientGoal = _currentGoalComments != null ? _currentGoalComments.getPatientGoal() : null;
        // History is shown only for goals not flagged by isCreatedInPointCare; otherwise, or with
        // no historical comments, null is returned.
        if (patientGoal != null && !patientGoal.isCreatedInPointCare())
        {
            final List<PatientGoalComments> historicalComments = _currentGoalComments.getHistoricalComments();
            final int commentSize = historicalComments == null ? 0 : historicalComments.size();
            if (historicalComments != null && commentSize > 0)
            {
                final StringBuilder strBuilder = new StringBuilder();

                // Takes at most MAX_COMMENTS entries in list order; three historical comments
                // produce two blocks, each followed by a blank line.
                for (int i=0;i<commentSize && i < MAX_COMMENTS;i++)
                {
                    strBuilder.append(getDisplayableComment(historicalComments.get(i)));
                    strBuilder.append("\n\n");//append two extra lines between comments
                }
            return strBuilder.toString();
            }
        }
        return null;
    }

    private String getDisplayableComment(PatientGoalComments comment)
    {
        // Each block is three lines: the date entered as M/D/YYYY, who entered it, and the text,
        // with null fields shown as empty. A null comment gives "".
        return comment != null ? String.format("%s\n%s\n%s"
                                            , HDateTime.DateFormat_MDYYYY.format(comment.getDateEntered())
                                            , Utilities.isNullReturnGivenValue(comment.getEnteredBy(), "")
                                            , Utilities.isNullReturnGivenValue(comment.getComments(), "")) : "";
    }
}
