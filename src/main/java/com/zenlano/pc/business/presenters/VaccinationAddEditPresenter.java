/*
 * Adds or edits one patient vaccination using lists and persistence supplied by the
 * VaccinationModel. For an existing record the presenter edits a clone, so the model's cached list
 * keeps the original until the save succeeds. Dropdown positions map by index into the model's
 * vaccine and source lists, and -1 means nothing is chosen yet. Edits are written onto _vaccine as
 * they happen. onSave validates the selections and date, writes through the model and then adds or
 * replaces the entry in the model's cached list.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VaccinationModel;
import com.zenlano.pc.interfaces.lw.PatientVaccinationsJoinVaccines;
import com.zenlano.pc.interfaces.lw.VaccineSources;
import com.zenlano.pc.interfaces.lw.VaccineTypes;
import com.zenlano.pc.interfaces.lw.Vaccines;

import java.util.ArrayList;
import java.util.List;

public class VaccinationAddEditPresenter extends PCBasePresenter
{
    public static final int BTN_SAVE = 6;
    public static final int BTN_CANCEL = 7;    
    public static final int SPIN_VACCINE = 1;
    public static final int SPIN_ADMINISTERED_BY = 2;
    public static final int BTN_DATE = 3;
    public static final int LABEL_DATE = 4;    
    public static final int TEXT_COMMENTS = 5;
    
    /**
     * Display labels built by loadVaccines in the same order as _model.getVaccines(), so a
     * dropdown index picks the matching Vaccines record.
     */
    private List<String> _vaccines = new ArrayList<String>();
    private boolean _existingVaccine = false;
    private int _selectedSourcePosition = -1;
    private int _selectedVaccinePosition = -1;    
    /**
     * Only this field, set from the record or the date picker, satisfies the date check in
     * validateData.
     */
    private HDateTime _setDate = null;    

    private final VaccinationModel _model;
    /**
     * Kept only for existing records so onSave can remove the unedited entry from the cached list.
     */
    private PatientVaccinationsJoinVaccines _originalVaccine;
    private final PatientVaccinationsJoinVaccines _vaccine;

    public VaccinationAddEditPresenter(final PCState pcstate,
                                    PatientVaccinationsJoinVaccines vacc,
                                    VaccinationModel model,
                                    boolean existingVaccine)
    {
        super(pcstate);
        _model = model;
        _existingVaccine = existingVaccine;
        if (existingVaccine) {
            // clone the incoming vaccine so that the vaccine list remains untouched until an .onSave() event
            _originalVaccine = vacc;
            // The cast assumes clone() returns the same joined type; edits then touch only the
            // copy.
            _vaccine = (PatientVaccinationsJoinVaccines) vacc.clone();
            _setDate = _originalVaccine.getdateAdministered();
        } else {
            _vaccine = vacc;
        }

        this.loadVaccines();
    }

    private void loadVaccines()
    {
        List<Vaccines> vaccines = _model.getVaccines();
        int index = 0;
        // Each label joins description and type, as in "desc - typedesc"; for an existing record
        // the position of a matching vaccine ID is recorded, and the last match wins.
        for (Vaccines record : vaccines) {
            VaccineTypes vacType = _model.getVaccinationType(record.getvactid());
            String vacDescription = record.getvacdesc() +
                                    " - " +
                                    vacType.getvactdesc();

            _vaccines.add(vacDescription);
            if (_existingVaccine && _vaccine.getPV_vacid().equals(record.getvacid())) {
                _selectedVaccinePosition = index;
            }
            ++index;
        } 
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        
        if (!_existingVaccine) { // No vaccine provided (blank)
            _view.setText(LABEL_DATE, "");
        } else {
            _view.setText(TEXT_COMMENTS, _vaccine.getcomments());
            _view.setText(LABEL_DATE, HDateTime.DateFormat_MDY.format(_vaccine.getdateAdministered()));    
        }
        
        List<String> sources = new ArrayList<String>();
        // Setup the sources list
        List<VaccineSources> lstVaccineSources = _model.getVaccineSources();
        int index = 0;
        // Source labels follow _model.getVaccineSources() order, which the dropdown callback
        // relies on when it maps an index back to a source.
        for(VaccineSources row : lstVaccineSources) {
            sources.add(row.getvacsdesc());
            if (_existingVaccine) {
                if (_vaccine.getvacsid().equals(row.getvacsid())) {
                    _selectedSourcePosition = index;
                }
            }
            ++index;
        }
        
        _view.setDropDownListItems(SPIN_ADMINISTERED_BY, sources, this._selectedSourcePosition, true);
        _view.setDropDownListItems(SPIN_VACCINE, this._vaccines, this._selectedVaccinePosition, true);

        //  set max limit on the comments field        
        _view.setMaxLength(TEXT_COMMENTS, 7900);
    }

    @Override
    public void onMenuSetup() {
        _view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
    }

    @Override
    public boolean onTextEditChanged(int controlId, String newText) {
        switch (controlId) {
            case TEXT_COMMENTS:
                _vaccine.setcomments(newText);
                return true;
        }
        return false;
    }

    public PatientVaccinationsJoinVaccines getVaccine() {
        return _vaccine;
    }

    @Override
    public boolean onDateTimePressed(int controlId, boolean partlyTime) {
        // A null result means the picker was dismissed, and the stored date is left as it was.
        HDateTime tmpDate = _view.pickDate(new HDateTime(), null, new HDateTime());
        if(tmpDate != null) {
            _setDate = tmpDate; 
            _vaccine.setdateAdministered(_setDate);
            _view.setText(LABEL_DATE, HDateTime.DateFormat_MDY.format(_setDate));
        }
        return false;
    } 
        
    @Override
    public void onDropDownItemSelected(int itemIndex, int controlId, String itemStr, long rowIdentifier) {

        switch (controlId) {
            case SPIN_ADMINISTERED_BY:
                _selectedSourcePosition = itemIndex;
                VaccineSources vacSource = _model.getVaccineSources().get(itemIndex);
                _vaccine.setvacsid(vacSource.getvacsid());
                break;
            case SPIN_VACCINE:
                    _selectedVaccinePosition = itemIndex;
                    Vaccines vaccine = _model.getVaccines().get(itemIndex);
                    _vaccine.setPV_vacid(vaccine.getvacid());
                    _vaccine.setvacdesc(vaccine.getvacdesc());
                    VaccineTypes vacType = _model.getVaccinationType(vaccine.getvactid());
                    _vaccine.setvactdesc(vacType.getvactdesc());
                    break;
        }
    }

    @Override
    public boolean onButtonPressed(int buttonId) {

        switch (buttonId) {
            case BTN_SAVE:
                onSave();
                return true;
            case BTN_CANCEL:
                onBackRequested();
                return true;
        }

        return false;
    }

    /**
     * Checks source, vaccine and date in that order and stops at the first missing one with its
     * own error message.
     */
    private boolean validateData()
    {
        if (_selectedSourcePosition == -1) {
            _view.showMessageBox(
                    ResourceString.vaccination_administered_missing.toString(),
                    IBaseView.IconType.ERROR);
            return false;
        }
        if (_selectedVaccinePosition == -1) {
            _view.showMessageBox(
                    ResourceString.vaccination_vaccine_missing.toString(),
                    IBaseView.IconType.ERROR);
            return false;
        }
        if (_setDate == null) {
            _view.showMessageBox(
                    ResourceString.vaccination_date_administered_missing.toString(),
                    IBaseView.IconType.ERROR);
            return false;
        }
        return true;
    }

    @Override
    public void onSave()
    { 
        if (!validateData()) {
            return;
        }

        _resultCode = BasePresenter.ResultCodes.Save.Code;

        // Save data to database
        _model.saveToCache(_vaccine.getPV_vacid(), _vaccine.getvacsid(), _vaccine.getdateAdministered(), _vaccine.getcomments());
        _model.saveRecord();
        if (!_existingVaccine) {
            _model.getVaccineListCache().add(_vaccine);
        } else {
            // Remove the unchanged vaccine from the view vaccine list
            // and replace it with the newly saved value
            _model.getVaccineListCache().remove(_originalVaccine);
            _model.getVaccineListCache().add(_vaccine);
        }
        _view.close();
    }

    @Override
    protected IBasePresenter.CancelQueryBehavior getCancelBehavior() {
        // Unsaved edits on the working copy trigger the leave, save or stay prompt; otherwise the
        // screen closes without asking.
        if (_vaccine.isDirty())
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        else
            return IBasePresenter.CancelQueryBehavior.LEAVE;
    } 
}
