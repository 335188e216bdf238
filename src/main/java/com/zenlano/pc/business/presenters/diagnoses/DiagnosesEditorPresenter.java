/*
 * Presenter for the diagnosis editor screen: it copies values from a ClientICDCodeAddEditViewModel
 * into view controls, addressed by the integer IDs declared here, and writes user edits back into
 * that model. Setup runs through onCreated into populateControls, and the same routine runs again
 * when a child DiagnosesSelectPresenter finishes with a Save result. Button, drop-down, radio and
 * date events are dispatched by control ID; anything unrecognised goes to PCBasePresenter. Save,
 * the keyboard action and the save command all go through the model's Save, and the editor closes
 * only when that succeeds, storing a result code for the parent.
 */
package com.zenlano.pc.business.presenters.diagnoses;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.diagnosesandprocedures.ClientICDCodeAddEditViewModel;
import com.zenlano.pc.business.diagnosesandprocedures.ClientICDCodeSelectViewModel;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.icdcodes.DiagnosisSymptomSeverityLevels;
import com.zenlano.pc.constants.icdcodes.OnsetExacerbation;

import java.util.List;

public class DiagnosesEditorPresenter extends PCBasePresenter
{
    /**
     * Control IDs shared with the view and used in the switch statements below, so each value must
     * stay distinct.
     */
    public static final int DIAG_CODE = 1; //1
    public static final int DIAG_DESCRIPTION = 2; //2
    public static final int DIAG_SELECT_BUTTON = 3; //3
    public static final int DIAG_RATING_SPINNER_ = 4; //4
    public static final int DIAG_RATING_DESCRIPTION = 5;
    public static final int DIAG_OE_RADIO_GROUP = 6;
    public static final int DIAG_OE_RADIO_ONSET = 7;
    public static final int DIAG_OE_RADIO_EXAC = 8;
    public static final int DIAG_OE_DATE_BUTTON = 10;
    public static final int DIAG_RATING_AREA = 11;
    public static final int DIAG_SAVE = 12;
    public static final int DIAG_CANCEL = 13;
    public static final int DIAG_TITLE =  14;

    /**
     * Never null after construction, because the constructor rejects a null view model.
     */
    private ClientICDCodeAddEditViewModel _model = null;
    
    public DiagnosesEditorPresenter(ClientICDCodeAddEditViewModel viewModel,PCState state)
    {
        super(state);
        if (viewModel == null)
            throw new RuntimeException("viewModel cannot be null");
        _model = viewModel;
    }

    @Override
    public void onCreated(IBaseView view)
    {
        // The base setup runs first, and only then are the controls filled from the model.
        super.onCreated(view);
        populateControls();
    }

    /**
     * Because childFinished calls this again, each branch sets the control's state both ways
     * (visible or gone, text or empty), so a second pass overwrites what the first one showed.
     */
    private void populateControls()
    {
        _view.setText(DIAG_TITLE,_model.getClientDiagnosisEditorTitle());

        // Stays -1, meaning no selected item, when severity is hidden, unset, or matches no listed
        // description.
        int selectedIndex = -1;

        String icdc = _model.getClientDiagnosisEditorICDCode();
        // A null ICD code hides the code control instead of showing blank text.
        if (icdc == null)
        	_view.setVisible(DIAG_CODE, IBaseView.VisibilityType.GONE);
        else
        {
        	_view.setVisible(DIAG_CODE, IBaseView.VisibilityType.VISIBLE);
        	_view.setText(DIAG_CODE, icdc);
        }
        
        String descr = _model.getClientDiagnosisEditorICDCodeDescription();
        _view.setText(DIAG_DESCRIPTION, descr == null ? "" : descr);

        OnsetExacerbation oe = _model.getClientDiagnosisEditorOnsetExacerbation();
        // When no value is set, the radio group is left unchanged; any value other than
        // EXACERBATION checks the onset button.
        if (oe != null)
        {
        	_view.checkGroupRadioButton(DIAG_OE_RADIO_GROUP, oe == OnsetExacerbation.EXACERBATION ? DIAG_OE_RADIO_EXAC : DIAG_OE_RADIO_ONSET);
        }
        HDateTime oeDate = _model.getClientDiagnosisEditorOnsetExacerbationDate();
        // With no date, the button shows the select-date prompt instead of a formatted date.
        String oeString = oeDate == null ? 
        		ResourceString.ACTION_SELECTDATE.toString() : HDateTime.DateFormat_MDY.format(oeDate);
        
        _view.setText(DIAG_OE_DATE_BUTTON, oeString);

        if (_model.getClientDiagnosisEditorSeverityVisible())
        {
            _view.setVisible(DIAG_RATING_AREA, IBaseView.VisibilityType.VISIBLE);
            List<String> severityLevels = _model.getDiagnosticsSeverityLevelsDescriptions();
            DiagnosisSymptomSeverityLevels currentSeverity = _model.getClientDiagnosisEditorSeverityLevel();

            if (currentSeverity != null)
            {
                // Finds the index by case-insensitive description. For example, with the list
                // [Mild, Moderate, Severe] and a current description of "moderate", selectedIndex
                // becomes 1.
                for (int i=0 ; i < severityLevels.size() ; i++)
                {
                    if (currentSeverity.Description.equalsIgnoreCase(severityLevels.get(i)))
                    {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            _view.setDropDownListItems(DIAG_RATING_SPINNER_,severityLevels,selectedIndex,true);
            _view.setText(DIAG_RATING_DESCRIPTION, currentSeverity == null ? "" : currentSeverity.Description);
        }
        else
        {
        	_view.setVisible(DIAG_RATING_AREA, IBaseView.VisibilityType.GONE);
        }
    }
    
    @Override
    public void onMenuSetup()
    {
        _view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
    }
    
    @Override
    public boolean onButtonPressed(int controlID)
    {
        // Returns true for handled controls; everything else is left to the base presenter.
        switch (controlID)
        {
            case DIAG_SAVE:
                saveAndClose();
                return true;
            case DIAG_SELECT_BUTTON:
                selectICDCode();
                return true;
            case DIAG_CANCEL:
                // Only a Yes answer closes the editor with the Cancel result; No keeps it open,
                // and the press still counts as handled.
                if (ResourceString.ACTION_YES == _view.showMessageBox("Are you sure you want to cancel?",new ResourceString[]{ResourceString.ACTION_YES, ResourceString.ACTION_NO},IBaseView.IconType.QUESTION))
                {
                    close(ResultCodes.Cancel);
                }
                return true;
            default:
                return super.onButtonPressed(controlID);
        }
    }

    @Override
    public void onDropDownItemSelected(int parentID,int viewID,String newItem,long newId)
    {
        switch (viewID)
        {
            case DIAG_RATING_SPINNER_:
                // The model resolves the chosen item text to a severity, and the description is
                // read back from the model, so a null result shows empty text.
                _model.setClientDiagnosisEditorSeverityLevel(newItem);
                DiagnosisSymptomSeverityLevels currentSeverity = _model.getClientDiagnosisEditorSeverityLevel();
                _view.setText(DIAG_RATING_DESCRIPTION, currentSeverity == null ? "" : currentSeverity.Description);
                break;
            default:
                super.onDropDownItemSelected(parentID,viewID, newItem, newId);
        }
    }

    @Override
    public boolean onCheckedChanged(int parentID, boolean isChecked)
    {
        // Only a check event updates the model; unchecking, or a check on another control, goes to
        // the base handler.
        if (isChecked)
        {
            switch(parentID)
            {
                case DIAG_OE_RADIO_ONSET:
                    _model.setClientDiagnosisEditorOnsetExacerbation(OnsetExacerbation.ONSET);
                    return true;
                case DIAG_OE_RADIO_EXAC:
                    _model.setClientDiagnosisEditorOnsetExacerbation(OnsetExacerbation.EXACERBATION);
                    return true;
            }
        }
        return super.onCheckedChanged(parentID, isChecked);
    }

    @Override
    public boolean onDateTimePressed(int controlID,boolean isTapAndHold)
    {
        switch(controlID)
        {
            case DIAG_OE_DATE_BUTTON:
                HDateTime today = new HDateTime();
                HDateTime defaultDate = HDateTime.valueOf("1/1/1900");
                // The picker starts on today when no date is stored or the stored date equals the
                // fixed default date parsed above; otherwise it starts on a new HDateTime built
                // from the stored time.
                HDateTime initialDate =  (_model.getClientDiagnosisEditorOnsetExacerbationDate() == null || _model.getClientDiagnosisEditorOnsetExacerbationDate().equals(defaultDate)) ?
                                                    today : new HDateTime(_model.getClientDiagnosisEditorOnsetExacerbationDate().getTime());
                HDateTime date = _view.pickDate(initialDate, null, today);
                if (date != null)
                {
                    HDateTime todayzero = new HDateTime();
                    HDateTime dateZero = date.setTimePartZero();
                    todayzero = todayzero.setTimePartZero();
                    // Both dates have their time cleared before comparing, so any time on today
                    // passes. For example, picking today when the clock reads 15:00 gives equal
                    // values and is accepted, while tomorrow is rejected with a message and the
                    // model is left unchanged.
                    if (dateZero.getTime() > todayzero.getTime())
                    {
                        _view.showMessageBox("Onset/Exacerbation Date does not allow future dates.");
                    }
                    else
                    {
                        // The date is stored with its time part zeroed, matching what the button
                        // displays.
                        _model.setClientDiagnosisEditorOnsetExacerbationDate(dateZero);
                        _view.setText(DIAG_OE_DATE_BUTTON, HDateTime.DateFormat_MDY.format(dateZero));
                    }
                }
                break;
            default:
                return super.onDateTimePressed(controlID,isTapAndHold);

        }
        // Reached after the date button case breaks, so that press is reported as handled.
        return true;
    }

    @Override
    public void onIMEAction(int imeId,String text)
    {
        // Every keyboard action saves and closes, whatever imeId and text are.
        saveAndClose();
    }
    
    @Override
    public void onSave()
    {
        saveAndClose();
    }

    private void selectICDCode()
    {
        // The model decides whether the code may change and gets the view so it can interact with
        // the user; if it refuses, nothing opens.
        if (_model.canChangeICDCode(_view))
        {
            // The select view model is built from this editor's model, and when the child saves,
            // childFinished refreshes this screen.
            ClientICDCodeSelectViewModel selectViewModel = new ClientICDCodeSelectViewModel(_model);
            _view.startView(ViewTypes.DiagnosesSelect, new DiagnosesSelectPresenter(selectViewModel));
        }
    }

    private void saveAndClose()
    {
        // A failed save leaves the editor open and the result code unchanged.
        if (_model.Save(_view))
        {
            close(ResultCodes.Save);
        }
    }

    private void close(ResultCodes resultCode)
    {
        // The result code is set before the view closes, so the parent can read it through
        // getResultCode.
        _resultCode = resultCode.Code;
        _view.close();
    }

    @Override
    public void childFinished(IBasePresenter childPresenter)
    {
        // Only a Save from DiagnosesSelectPresenter triggers a refresh; the severity is checked
        // against the new code first, then every control is repopulated, and the base handler runs
        // in all cases.
        if (childPresenter.getResultCode() == ResultCodes.Save.Code)
        {
            if (childPresenter instanceof DiagnosesSelectPresenter)
            {
                _model.clearSeverityIfInvalid();
                populateControls();
            }
        }
        super.childFinished(childPresenter);
    }

    @Override
    public CancelQueryBehavior getCancelBehavior()
    {
        // Leaving prompts the user only when the model reports changes; otherwise the screen
        // closes silently.
        return _model.hasChanges() ? CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY : CancelQueryBehavior.LEAVE;
    }
    
    public static final int TRANSACTION_TYPE_ADD = 1;

    public static final int TRANSACTiON_TYPE_EDIT = 2;
}
