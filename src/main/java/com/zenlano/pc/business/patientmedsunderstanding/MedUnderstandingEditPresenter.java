/*
 * Lets the user edit the understanding answers for one medication row: three yes/no check boxes
 * (purpose, action, side effects) and free-text notes. The constructor copies the row's 'Y'/'N'
 * flags and notes into private fields, and onCreated pushes those fields to the view. Check and
 * text events update only the fields and set the changed flag. onSave writes the fields back onto
 * the same row object, sets the Save result code and then calls the base save. The presenter makes
 * no database call of its own.
 */
package com.zenlano.pc.business.patientmedsunderstanding;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.medications.MedicationsHelper;
import com.zenlano.pc.interfaces.lw.PatientMedsJoinPatientMedUnderstanding;

/**
 * Edits one medication's understanding: whether the client understands the purpose, the
 * directions (action) and the side effects, and notes. Save writes the answers onto the row
 * given (the list's working copy); the list saves it.
 */
public class MedUnderstandingEditPresenter extends PCBasePresenter {

    //----------------------------------------------------------------------------------------
    // Constants (these correspond to the view controls)
    //----------------------------------------------------------------------------------------
    public static final int MED_UNDERSTANDING_EDIT_MEDICATION_TEXT_VIEW = 1; // a text (GenericView takes a name with EDIT for an entry)
    public static final int MED_UNDERSTANDING_EDIT_BIOHAZARD   = 2;
    public static final int MED_UNDERSTANDING_EDIT_PURPOSE     = 3;
    public static final int MED_UNDERSTANDING_EDIT_ACTION      = 4;
    public static final int MED_UNDERSTANDING_EDIT_SIDEEFFECT  = 5;
    public static final int MED_UNDERSTANDING_EDIT_NOTES       = 6;
    public static final int MED_UNDERSTANDING_EDIT_SAVE        = 7;
    public static final int MED_UNDERSTANDING_EDIT_CANCEL      = 8;

    /**
     * Passed to the view's setMaxLength in onCreated, so the 2000-character cap on the notes is
     * kept by the entry control, not checked again on save.
     */
    private static final int NOTES_MAX_LENGTH = 2000;

    //----------------------------------------------------------------------------------------
    // Variables
    //----------------------------------------------------------------------------------------
    private final MedicationsHelper _medicationsModel;
    /**
     * Shared with the caller and changed in place by onSave, so the caller sees the new answers on
     * this same object after a save.
     */
    private final PatientMedsJoinPatientMedUnderstanding _medUnderstanding;
    /**
     * These four fields are a working copy; the row is untouched until onSave, so leaving without
     * saving keeps the row's original values.
     */
    private boolean _purpose;
    private boolean _action;
    private boolean _sideEffect;
    private String _notes;
    /**
     * Set by any edit, even one that is later undone, and read by getCancelBehavior to decide
     * whether leaving should ask first.
     */
    private boolean _changed = false;

    public MedUnderstandingEditPresenter(PCState pcstate, MedicationsHelper medicationsModel,
                                         PatientMedsJoinPatientMedUnderstanding medUnderstanding) {
        super(pcstate);
        _medicationsModel = medicationsModel;
        _medUnderstanding = medUnderstanding;
        _purpose = isYes(medUnderstanding.getpurpose());
        _action = isYes(medUnderstanding.getaction());
        _sideEffect = isYes(medUnderstanding.getsideeffect());
        _notes = medUnderstanding.getPMU_UnderstandingNotes();
    }

    /**
     * Only 'Y' or 'y' count as yes; null, 'N' or any other character reads as unchecked, so a row
     * with a null flag is saved back as 'N'.
     */
    private static boolean isYes(Character flag) {
        return flag != null && (flag == 'Y' || flag == 'y');
    }

    //----------------------------------------------------------------------------------------
    // View events
    //----------------------------------------------------------------------------------------
    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);

        _view.setText(MED_UNDERSTANDING_EDIT_MEDICATION_TEXT_VIEW,
                _medicationsModel.getMedUnderstandingModel().getMedUnderstandingDescription(_medUnderstanding));
        _view.setVisible(MED_UNDERSTANDING_EDIT_BIOHAZARD,
                _medicationsModel.displayHazardousDrugsWarning(_medUnderstanding) ?
                        IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
        _view.setCheckButton(MED_UNDERSTANDING_EDIT_PURPOSE, _purpose);
        _view.setCheckButton(MED_UNDERSTANDING_EDIT_ACTION, _action);
        _view.setCheckButton(MED_UNDERSTANDING_EDIT_SIDEEFFECT, _sideEffect);
        _view.setMaxLength(MED_UNDERSTANDING_EDIT_NOTES, NOTES_MAX_LENGTH);
        // A null note is shown as an empty box; the field itself stays null until the user types.
        _view.setText(MED_UNDERSTANDING_EDIT_NOTES, _notes == null ? "" : _notes);
    }

    @Override
    public boolean onCheckedChanged(int viewId, boolean isChecked) {
        // Unknown ids go to the base class and return early, so they never set _changed.
        switch (viewId) {
            case MED_UNDERSTANDING_EDIT_PURPOSE: _purpose = isChecked; break;
            case MED_UNDERSTANDING_EDIT_ACTION: _action = isChecked; break;
            case MED_UNDERSTANDING_EDIT_SIDEEFFECT: _sideEffect = isChecked; break;
            default: return super.onCheckedChanged(viewId, isChecked);
        }
        _changed = true;
        return true;
    }

    @Override
    public boolean onTextEditChanged(int viewId, String text) {
        if (viewId == MED_UNDERSTANDING_EDIT_NOTES) {
            _notes = text;
            _changed = true;
            return true;
        }
        return super.onTextEditChanged(viewId, text);
    }

    @Override
    public boolean onButtonPressed(int buttonId) {
        switch (buttonId) {
            case MED_UNDERSTANDING_EDIT_SAVE: onSave(); return true;
            // Cancel goes through onBackRequested, where getCancelBehavior decides whether to
            // prompt.
            case MED_UNDERSTANDING_EDIT_CANCEL: onBackRequested(); return true;
        }
        return super.onButtonPressed(buttonId);
    }

    @Override
    public CancelQueryBehavior getCancelBehavior() {
        return _changed ? CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY : CancelQueryBehavior.LEAVE;
    }

    /** Writes the answers onto the row ('Y'/'N'; empty notes are stored as none). */
    @Override
    public void onSave() {
        // Always writes an upper-case 'Y' or 'N', so a row read in as 'y' comes back as 'Y'.
        _medUnderstanding.setpurpose(_purpose ? 'Y' : 'N');
        _medUnderstanding.setaction(_action ? 'Y' : 'N');
        _medUnderstanding.setsideeffect(_sideEffect ? 'Y' : 'N');
        // Blank or whitespace-only notes are stored as null; any other text is stored exactly as
        // typed, without trimming.
        _medUnderstanding.setPMU_UnderstandingNotes(_notes == null || _notes.trim().length() == 0 ? null : _notes);
        // The result code is set before the base save so it is already in place for the caller.
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        super.onSave();
    }
}
