/*
 * Edits the visit's episode timing answer through a drop-down. The constructor reads the current
 * answer ID from the patient record for the visit, along with the primary funding type and the
 * list of possible answers. Spinner rows follow the order of that list, so a row position maps
 * straight back to an answer. Each selection is checked against the payor, and saving writes the
 * answer through the visit only when it differs from the one loaded.
 */
package com.zenlano.pc.business.presenters.demographics;

import com.zenlano.android.pc.db.query.EpisodeTimingQuery;
import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.constants.WorkflowType;
import com.zenlano.pc.interfaces.lw.EpisodeTiming;

import java.util.ArrayList;
import java.util.List;

/**
 * EpisodeTimingEditorPresenter handles the data entry logic for the Episode Timing Editor.
 * 
 */
public class EpisodeTimingEditorPresenter extends PCBasePresenter
{
    public static final int EPISODE_TEXT = 10;

    public static final int EPISODE_SPINNER = 11;

    public static final int SAVE_BUTTON = 12;

    public static final int CANCEL_BUTTON = 13;

    /**
     * _orgAnswerId is the answer loaded at start and _answerId the one currently selected; -1
     * stands for no answer.
     */
    private Integer _orgAnswerId = -1;
    private int _payorType = -1;
    private int _answerId = -1;

    List<EpisodeTiming> _episodeAnswers = null;

    public EpisodeTimingEditorPresenter(PCState pcstate)
    {
        super(pcstate);

        _orgAnswerId = new Patients1Query(_db).loadByCsvid(_pcstate.Visit.getCsvID()).getEpisodeTimingId();
        _answerId = _orgAnswerId;
        _payorType = _pcstate.Episode.getPrimaryFundingTypeId();
        _episodeAnswers = EpisodeTimingQuery.loadEpisodeTimingAnswers(_db);
    }

    @Override
    public void onCreated(IBaseView viewcallback)
    {
        super.onCreated(viewcallback);
        populateAnswerSpinner();
    }

    private void populateAnswerSpinner()
    {
        List<String> etAnswers = new ArrayList<String>();
        int currentAnswerIndex = -1;
        int index = 0;
        // Only description text goes to the spinner; currentAnswerIndex stays -1 when the loaded
        // answer is not in the list.
        for (EpisodeTiming answer : _episodeAnswers)
        {
            etAnswers.add(answer.getDescription());
            if (answer.getid().equals(_orgAnswerId))
            {
                currentAnswerIndex = index;
            }

            index++;
        }
        _view.setDropDownListItems(EPISODE_SPINNER, etAnswers, currentAnswerIndex, true);

    }

    private boolean validateFields()
    {
        // Always passes, because answers are checked at selection time in validateAnswer.
        return true;
    }

    private void saveAndClose()
    {
        if (!validateFields())
        {
            return;
        }

        if (saveRecord())
        {
            _resultCode = BasePresenter.ResultCodes.Save.Code;
            _view.close();
        }
    }

    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
    }

    private boolean saveRecord()
    {
        // An unchanged answer counts as a successful save with no database write. Example: loaded
        // 3 and still 3 returns true, and the editor closes.
        if (_answerId == _orgAnswerId.intValue())
        {
            return true;
        }
        
        boolean result = true;

        try
        {

            _db.beginTransaction();
            _pcstate.Visit.updateEpisodeTiming(_answerId);
            _db.commitTransaction();

        }
        catch (Exception ex)
        {
            // On failure a message is shown, and returning false keeps the editor open.
            _db.rollbackTransaction();
            Logger.error(logTag(), ex);
            _view.showMessageBox("Error saving data");
            result = false;
        }

        return result;
    }

    @Override
    public boolean onButtonPressed(int buttonid)
    {
        switch (buttonid)
        {
            case SAVE_BUTTON:
                saveAndClose();
                return true;

            case CANCEL_BUTTON:
                _view.close();
                return true;
        }
        return super.onButtonPressed(buttonid);
    }

    @Override
    public void onDropDownItemSelected(int position, int id, String populateText, long rowId)
    {
        switch (id)
        {
            case (EPISODE_SPINNER):

                // An accepted row updates _answerId; a refused one moves the spinner back to the
                // loaded answer's row and leaves _answerId as it was.
                if (validateAnswer(position))
                {
                    _answerId = getAnswerId(position);
                }
                else
                {
                    _view.setDropDownListSetSelection(id, getAnswerIndex(_orgAnswerId));
                }

                break;

            default:
                super.onDropDownItemSelected(position, id, populateText, rowId);
                break;
        }
    }

    private int getAnswerIndex(Integer orgAnswerId)
    {
        int index = 0;

        for (EpisodeTiming et : _episodeAnswers)
        {
            if (orgAnswerId.equals(et.getid()))
            {
                return index;
            }

            index++;
        }

        return -1;
    }

    /**
     * Position -1 yields -1; otherwise it returns the ID of the answer at the same index as the
     * spinner row.
     */
    private int getAnswerId(int position)
    {
        if (position != -1)
        {
            EpisodeTiming et = _episodeAnswers.get(position);
            if (et != null)
            {
                return et.getid();
            }
        }

        return -1;
    }

    private boolean validateAnswer(int position)
    {
        int answerID = getAnswerId(position);
        // The rule applies only when the primary funding type is Medicare, and then the Not
        // Applicable answer is refused with a message. Any other answer, and position -1, passes.
        boolean isMedicare = _payorType == WorkflowType.MEDICARE.ID;

        if (answerID != -1)
        {
            if (isMedicare && answerID == EpisodeTimingQuery.EpisodeTimingAnswers.NotApplicable.Code)
            {
                // show error, not allowed for medicare.
                _view.showMessageBox("This patient has Medicare as a payor and Not Applicable is not a valid answer. Please select Early, Later or Unknown.");
                return false;
            }
        }

        return true;
    }
}
