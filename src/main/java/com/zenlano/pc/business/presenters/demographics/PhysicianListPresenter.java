/*
 * Shows a patient's primary and secondary physician and lets the user replace either one through a
 * physician search screen, then saves the choices to the visit. The constructor loads both
 * physicians from the IDs on the episode and stores their IDs in _physician1 and _physician2 as
 * the saved baseline. A primary or secondary button sets _selectPrimary and opens the search;
 * childFinished puts the returned physician in the matching slot and redraws the text. Saving
 * compares each slot's ID with its baseline and writes only changed slots, inside one transaction,
 * to both the database and the in-memory visit.
 */
package com.zenlano.pc.business.presenters.demographics;

import com.zenlano.android.pc.db.query.PatientPhysiciansQuery;
import com.zenlano.android.pc.db.query.PhysicianQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.PhysicianSearchPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.Physician;

/**
 * Presenter for the Demographics -> Physician List view
 */
public class PhysicianListPresenter extends PCBasePresenter {

    public static final int SAVE_BUTTON = 14;
    public static final int CANCEL_BUTTON = 15;
    public static final int PRIMARY_BUTTON = 12;
    public static final int SECONDARY_BUTTON = 13;
    public static final int PRIMARY_TEXT = 10;
    public static final int SECONDARY_TEXT = 11;

    /**
     * Physicians currently displayed in each slot; either may be null when none is assigned.
     */
    private Physician _primaryPhysician = null;
    private Physician _secondaryPhysician = null;
    /**
     * IDs last loaded or written for each slot, -1 when none; saveRecord compares the displayed
     * physicians against these to detect a change.
     */
    private int _physician1 = -1;
    private int _physician2 = -1;
    /**
     * Remembers which slot the open search fills, since childFinished receives only the child
     * presenter.
     */
    private boolean _selectPrimary = true;

    public PhysicianListPresenter(PCState state) {
        super(state);
        loadPhysicians();
    }

    private void loadPhysicians() {
        PhysicianQuery physQuery = new PhysicianQuery(_db);
        _primaryPhysician = physQuery.loadSinglePhysician(_pcstate.Episode
                .getPhysicianID());
        _secondaryPhysician = physQuery.loadSinglePhysician(_pcstate.Episode
                .getAltPhysicianID());
        if (_primaryPhysician != null) {
            _physician1 = _primaryPhysician.getPhysicianID();
        }
        if (_secondaryPhysician != null) {
            _physician2 = _secondaryPhysician.getPhysicianID();
        }
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        updatePhysicians();
    }

    /**
     * One loop renders both slots: pass 0 uses the primary physician and PRIMARY_TEXT, pass 1 the
     * secondary and SECONDARY_TEXT. Null fields print as empty strings through validString, and an
     * empty slot shows a prompt to pick a physician.
     */
    private void updatePhysicians() {
        int textId;
        Physician physician;
        String text;
        for (int i = 0; i <= 1; i++) {
            physician = _primaryPhysician;
            textId = PRIMARY_TEXT;
            if (i == 1) {
                physician = _secondaryPhysician;
                textId = SECONDARY_TEXT;
            }

            if (physician != null) {
                text = String
                        .format("%s\nPhone: %s\r\nFax: %s\n%s\n%s, %s %s\nUPIN: %s NPI ID: %s",
                                validString(physician
                                        .getFullNameReversedWithDegree()),
                                validString(physician.getPhone()),
                                validString(physician.getfax()),
                                validString(physician.getAddress()),
                                validString(physician.getCity()),
                                validString(physician.getState()),
                                validString(physician.getZip()),
                                validString(physician.getUPIN()),
                                validString(physician.getnpiid()));
                _view.setText(textId, text);
            } else {
                _view.setText(
                        textId,
                        "Please select a "
                                + ((i == 0) ? "primary" : "secondary")
                                + " physician.");
            }
        }
    }

    private void saveAndClose() {
        if (!validateFields()) {
            return;
        }

        // The view closes with the Save result code only after saveRecord reports success.
        if (saveRecord()) {
            _resultCode = BasePresenter.ResultCodes.Save.Code;
            _view.close();
        }
    }

    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior() {
        return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
    }

    private boolean saveRecord() {
        // With both slots empty there is nothing to write.
        if ((_primaryPhysician == null) && (_secondaryPhysician == null)) {
            return true;
        }

        // Shortcut when both slots are filled and neither ID differs from its baseline. With only
        // one slot filled the code falls through to the transaction, where the per-slot checks
        // skip unchanged slots.
        if (_primaryPhysician != null && _secondaryPhysician != null) {
            if (((_primaryPhysician.getPhysicianID() == _physician1) && (_physician2 == _secondaryPhysician
                    .getPhysicianID()))) {
                return true;
            }
        }

        // Baselines are advanced inside the try, so copies are kept to restore them if the
        // transaction fails; otherwise a retry would see no change and skip the write.
        int savedPhysician1 = _physician1;
        int savedPhysician2 = _physician2;
        try {
            _db.beginTransaction();
            PatientPhysiciansQuery physicianQuery = new PatientPhysiciansQuery(
                    _db);

            if (_primaryPhysician != null) {
                // Only a changed slot updates the baseline, the in-memory visit and the database;
                // with baseline 12 and selected ID 15, _physician1 becomes 15 and physician 15 is
                // saved for the primary slot.
                if (_physician1 != _primaryPhysician.getPhysicianID()) {
                    _physician1 = _primaryPhysician.getPhysicianID();
                    _pcstate.Visit.updatePrimaryPhysician(_physician1);

                    /*
                     * 0 for primary, 1 for secondary
                     */
                    physicianQuery.savePhysician(_pcstate.Episode.getEpiID(),
                            _pcstate.Visit.getCsvID(), _physician1,
                            0);
                }
            }

            if (_secondaryPhysician != null) {
                // Same change test for the secondary slot, updating the visit's alternate
                // physician and saving with slot code 1.
                if (_physician2 != _secondaryPhysician.getPhysicianID()) {
                    _physician2 = _secondaryPhysician.getPhysicianID();
                    _pcstate.Visit.updateAltPhysician(_physician2);

                    physicianQuery.savePhysician(_pcstate.Episode.getEpiID(),
                            _pcstate.Visit.getCsvID(), _physician2,
                            1);
                }
            }

            _db.commitTransaction();
            return true;
        } catch (Exception ex) {
            // On failure the rollback discards both writes, and the baselines go back to their
            // pre-save values.
            _db.rollbackTransaction();
            _physician1 = savedPhysician1;
            _physician2 = savedPhysician2;
            Logger.error(logTag(), ex);
            _view.showMessageBox("Error updating physicians", IBaseView.IconType.ERROR);
        }
        return false;
    }

    @Override
    public boolean onButtonPressed(int buttonId) {
        switch (buttonId) {
        case SAVE_BUTTON:
            saveAndClose();
            return true;

        case CANCEL_BUTTON:
            // Cancel always asks, whether or not anything changed; choosing Cancel in the dialog
            // keeps this view open.
            ResourceString[] buttons = new ResourceString[] {
                    ResourceString.ACTION_SAVE, ResourceString.ACTION_DISCARD,
                    ResourceString.ACTION_CANCEL };
            ResourceString clicked = _view.showMessageBox(
                    "Do you want to save your changes?", buttons,
                    IBaseView.IconType.QUESTION);
            if (clicked == ResourceString.ACTION_SAVE) {
                saveAndClose();
            } else if (clicked == ResourceString.ACTION_DISCARD) {
                _view.close();
            }
            return true;

        case PRIMARY_BUTTON:
            selectButton(true);
            return true;
        case SECONDARY_BUTTON:
            selectButton(false);
            return true;
        }
        return super.onButtonPressed(buttonId);
    }

    /**
     * Records the target slot before starting the search so the result lands in the right place.
     */
    private void selectButton(boolean selectPrimary) {
        _selectPrimary = selectPrimary;
        _view.startView(ViewTypes.PhysicianSearch, new PhysicianSearchPresenter(
                _pcstate));
    }

    @Override
    public void childFinished(IBasePresenter presenter) {
        Physician physician;
        // Only a search that ended with the Save result code fills a slot; every child then
        // reaches the base handler. The chosen physician replaces the slot in memory only, and
        // nothing is written until Save.
        if (presenter instanceof PhysicianSearchPresenter
                && presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code) {
            physician = (((PhysicianSearchPresenter) presenter)
                    .getSelectedPhysician());
            if (_selectPrimary) {
                _primaryPhysician = physician;
            } else {
                _secondaryPhysician = physician;
            }
            updatePhysicians();
        }

        super.childFinished(presenter);
    }

    /**
     * Turns null into an empty string so the formatted text never shows the word null.
     */
    private String validString(String s) {
        return (s == null ? "" : s);
    }

    private boolean validateFields() {
        return true;
    }
}
