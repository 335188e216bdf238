/*
 * Drives an add/edit dialog for a patient's NPWT claim code. The constructor takes the helper's
 * existing NPWT code and clones it for edit mode, or starts a blank code for add mode, then loads
 * the spinner strings. onCreated pushes the title, spinner selection, duration and checkbox into
 * the view. View callbacks route into private handlers that change _currentCode, and save
 * validates, stamps start and mdid1, hands the code to the helper and closes with the Save result.
 * The spinner strings and _helper.getPossibleClaimCodes() are indexed in parallel, so their orders
 * must match.
 */
package com.zenlano.pc.business.presenters.claimcodes;

import com.zenlano.business.BasePresenter;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.ClaimCodesHelper;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.PatientClaimCodes;
import com.zenlano.pc.interfaces.lw.VisitClaimCodes;

import java.util.List;

public class NPWTClaimCodeAddEditPresenter extends PCBasePresenter {
    /**
     * View IDs for each control; every callback below dispatches on these values.
     */
    public static final int LABEL_TEXTVIEW=1;
    public static final int CODE_SPINNER=2;
    public static final int DURATION_TEXTVIEW=3;
    public static final int NPWTONLYVISIT_CHECKBOX=4;
    public static final int BUTTON_LAYOUT=5;
    public static final int SAVE_BUTTON=6;
    public static final int DISCARD_BUTTON=7;
    public static final int DELETE_BUTTON=8;

    /**
     * Working code the dialog edits; in edit mode it holds the clone() of the helper's code rather
     * than the helper's own object.
     */
    public PatientClaimCodes _currentCode = null;
    private ClaimCodesHelper _helper = null;
    private List<String> _claimCodesAndDescriptions = null;
    /**
     * True only when the helper had an NPWT code at construction; it picks the title and decides
     * whether Delete is shown.
     */
    private boolean _inEditMode = false;

    public NPWTClaimCodeAddEditPresenter(PCState pcstate,ClaimCodesHelper helper)
    {
        super(pcstate);
        commonCtor(helper);
    }

    private void commonCtor(ClaimCodesHelper helper) {
        _helper = helper;

        // Create a working copy of the NPWT claim code (edit or add)
        PatientClaimCodes npwtClaimCode = helper.getPatientNPWTClaimCode();
        if(npwtClaimCode != null) {
            // Use clone() to avoid editing the original entity
            _inEditMode = true;
            _currentCode = (PatientClaimCodes)npwtClaimCode.clone();
        }
        else {
            _inEditMode = false;
            _currentCode = new PatientClaimCodes();
        }

        // Setup the spinner list
        _claimCodesAndDescriptions = _helper.getPossibleClaimCodesAsStringList();
    }

    @Override
    protected void onCreated(IBaseView view){
        super.onCreated(view);
        
    	setupPresenterControls();
    }
    
    private void setupPresenterControls() {
        // Setup dialog title based on edit or add
        _view.setText(LABEL_TEXTVIEW, (_inEditMode ? ResourceString.CC_Edit_Label : ResourceString.CC_Add_Label).toString());

        // In add mode don't allow them to delete
        if (!_inEditMode)
            _view.setVisible(DELETE_BUTTON, IBaseView.VisibilityType.GONE);

        // Select the spinner item matching the stored code
        int selectedIndex=  -1;
        // With a null code id the index stays -1, so no spinner item is preselected in add mode.
        if(_currentCode.getcodeid() != null){
            selectedIndex=_helper.findClaimCodePosition(_currentCode.getcodeid());
        }

        _view.setDropDownListItems(CODE_SPINNER, _claimCodesAndDescriptions, selectedIndex, true);

        // Set the state of the NPWTOnlyVisit checkbox and update other fields accordingly
        onNPWTOnlyVisitToggle(_currentCode.isNPWTOnlyVisit());
    }

    /**
     * Applies a checkbox state. When checked, any positive duration is zeroed and the duration
     * field is disabled, e.g. duration 30 becomes 0 and the field shows blank. The flag is written
     * as 'Y' or 'N' only when it differs from the stored value, and the text shows blank for a
     * null or zero duration.
     */
    private void onNPWTOnlyVisitToggle(boolean npwtOnlyVisit) {
        if (npwtOnlyVisit && Utilities.isNullReturnZero(_currentCode.getduration()) > 0)
            _currentCode.setduration(0);

        if (_currentCode.isNPWTOnlyVisit() != npwtOnlyVisit)
            _currentCode.setIsNPWTOnlyVisit(npwtOnlyVisit?'Y':'N');

        // Set the duration text and enabled state
        _view.setText(DURATION_TEXTVIEW, (_currentCode.getduration() != null && _currentCode.getduration().intValue() > 0) ? _currentCode.getduration().toString() : "");
        _view.setEnabled(DURATION_TEXTVIEW, !npwtOnlyVisit);

        _view.setCheckButton(NPWTONLYVISIT_CHECKBOX, npwtOnlyVisit);
    }

    /**
     * Maps a spinner position onto the helper's possible-code list, which must line up one to one
     * with _claimCodesAndDescriptions; a position outside that list throws. After the code id is
     * stored, the whole control setup reruns, which reselects the spinner by the new id and
     * reapplies the checkbox state.
     */
    private void onCodeChanged(int selectedPosition) {
        if (selectedPosition < 0 || selectedPosition >= _helper.getPossibleClaimCodes().size())
            throw new RuntimeException(String.format("position=%d, is outof index range(0 to %d). _helper.getPatientClaimCodes must have the same order of item index as in _claimCodesAndDescriptions. Please check NPWTClaimCodeAddEditPresenter.getAsStringList()", selectedPosition, _helper.getPatientClaimCodes().size()-1));

        VisitClaimCodes descriptionCode = _helper.getPossibleClaimCodes().get(selectedPosition);

        _currentCode.setcodeid(descriptionCode.getCodeIDClaimCodes());

        setupPresenterControls();
    }

    /**
     * Null or empty text sets the duration to null so validate reports it missing; text that is
     * not an integer makes Integer.parseInt throw NumberFormatException.
     */
    private void onDurationChanged(String text) {
        if (!Utilities.isNullOrEmpty(text))
            _currentCode.setduration(Integer.parseInt(text));
        else
            _currentCode.setduration(null);
    }

    /**
     * Checks the code id first, and checks the duration only when the visit is not NPWT-only. It
     * shows the first failing message and returns false, e.g. a chosen code with a null duration
     * gives the duration-missing message.
     */
    private boolean validate() {
        Integer codeid = _currentCode.getcodeid();
        if (codeid == null || codeid==0) {
            _view.showMessageBox(ResourceString.CC_Code_Missing.toString());
            return false;
        }

        if (!_currentCode.isNPWTOnlyVisit()) {
            Integer duration = _currentCode.getduration();
            if (duration == null) {
                _view.showMessageBox(ResourceString.CC_Duration_Missing.toString());
                return false;
            }

            if (duration.intValue() == 0) {
                _view.showMessageBox(ResourceString.CC_Duration_Zero.toString());
                return false;
            }
        }

        return true;
    }

    private void save() {
        if (!validate())
            return;

        // An NPWT-only visit is always saved with a zero duration, whatever the field held.
        if (_currentCode.isNPWTOnlyVisit()) {
            _currentCode.setduration(0);
        }

        // Start is the visit date with the current hour and minute
        HDateTime now = new HDateTime();
        // Keeps the visit's date but uses the current hour and minute, with the remaining time
        // fields zeroed, e.g. a save at 14:37 gives start at 14:37:00 on the visit date.
        HDateTime start = _pcstate.Visit.getVisitDate().setTimePartZero();
        start = start.setTimePart(now.getHours(), now.getMinutes(), 0, 0);

        // No MDID1 assigned
        _currentCode.setmdid1(-1);
        _currentCode.setstart(start);

        _helper.savePatientClaimCode(_currentCode);
        close(BasePresenter.ResultCodes.Save);
    }

    /**
     * Sets the result code before closing so the caller sees it.
     */
    private void close(BasePresenter.ResultCodes resultCode) {
        _resultCode = resultCode.Code;
        _view.close();
    }

    /**
     * Any answer other than Delete, including dismissing the box, leaves the code untouched. A
     * confirmed delete also closes with the Save result code.
     */
    private void onDelete() {
        ResourceString answer = _view.showMessageBox(ResourceString.Delete_Confirmation.toString(), new ResourceString[] { ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL }, IBaseView.IconType.WARNING);
        if (answer != ResourceString.ACTION_DELETE)
            return;

        // Actually delete from the database
        _helper.deletePatientClaim(_currentCode, true);

        close(BasePresenter.ResultCodes.Save);
    }

    @Override
    public void onSave() {
        save();
    }

    /**
     * Cancel prompts to save only when _currentCode reports changes through isDirty().
     */
    @Override
    protected IBasePresenter.CancelQueryBehavior getCancelBehavior() {
        if (_currentCode.isDirty())
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        else
            return IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    /**
     * Only the duration field is handled here; other ids return false without being passed to the
     * base class.
     */
    @Override
    public boolean onTextEditChanged(int viewID, String textChanged) {
        boolean handled = false;

        switch (viewID) {
            case DURATION_TEXTVIEW:
            	handled =  true;
                onDurationChanged(textChanged);
                break;

            default:
                break;
        }

        return handled;
    }

    @Override
    public void onDropDownItemSelected(int position, int viewID, String value, long id) {
        switch (viewID) {
            case CODE_SPINNER:
                onCodeChanged(position);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCheckedChanged(int viewID, boolean isChecked) {
        // Starts true; unknown ids take the base class's answer instead.
        boolean handled = true;

        switch (viewID) {
            case NPWTONLYVISIT_CHECKBOX:
                onNPWTOnlyVisitToggle(isChecked);
                break;

            default:
                handled = super.onCheckedChanged(viewID, isChecked);
                break;
        }

        return handled;
    }

    @Override
    public boolean onButtonPressed(int buttonID) {
        boolean handled = true;

        switch (buttonID) {
            case SAVE_BUTTON:
                save();
                break;

            case DISCARD_BUTTON:
                // Discard goes through the base presenter's back handling rather than closing the
                // view directly.
                super.onBackRequested();
                break;

            case DELETE_BUTTON:
                onDelete();
                break;

            default:
                handled = super.onButtonPressed(buttonID);
                break;
        }

        return handled;
    }
}
