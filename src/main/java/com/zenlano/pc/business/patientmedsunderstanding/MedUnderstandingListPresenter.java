/*
 * Drives the editable list of the most recent medication understanding assessments for the visit,
 * then saves them. The constructor takes the model's working list once, and rows, clicks, the
 * dirty check and the save all use that same list. A tap, or Edit on the long-click menu, opens
 * MedUnderstandingEditPresenter, but only for approved orders. The menu can also open a drug
 * education monograph or the history list. childFinished redraws the list after an edit child
 * saves. onSave writes everything in one database transaction and closes the view only on success.
 */
package com.zenlano.pc.business.patientmedsunderstanding;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.business.presenters.medications.MedicationsHelper;
import com.zenlano.pc.business.presenters.reports.HTMLTextPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.PatientMedsJoinPatientMedUnderstanding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Patient Medication Understanding Assessment List View Presenter
 */
public class MedUnderstandingListPresenter extends PCVisitItemBasePresenter {

    /**
     * Widget and button ids used by ListHolder, refreshList and onButtonPressed.
     * MED_UNDERSTANDING_SAVE and MED_UNDERSTANDING_CANCEL are matched in onButtonPressed.
     */
    public static final int MED_UNDERSTANDING_LIST                      = 1;
    public static final int MED_UNDERSTANDING_LIST_ROW                  = 2;
    public static final int MED_UNDERSTANDING_LIST_MEDICATION           = 3;
    public static final int MED_UNDERSTANDING_LIST_MEDICATION_BIOHAZARD = 4;
    public static final int MED_UNDERSTANDING_LIST_PURPOSE              = 5;
    public static final int MED_UNDERSTANDING_LIST_ACTION               = 6;
    public static final int MED_UNDERSTANDING_LIST_SIDEEFFECT           = 7;
    public static final int MED_UNDERSTANDING_LIST_DOSE                 = 8;
    public static final int MED_UNDERSTANDING_LIST_NOTES                = 9;
    public static final int MED_UNDERSTANDING_LIST_UNAPPROVED_DESC      = 10;
    public static final int MED_UNDERSTANDING_BUTTON_LAYOUT             = 11;
    public static final int MED_UNDERSTANDING_SAVE                      = 12;
    public static final int MED_UNDERSTANDING_CANCEL                    = 13;

    private MedUnderstandingModel _medUnderstandingModel;
    private MedicationsHelper _medicationsModel;
    /**
     * Working list from getTempMostRecentMedUnderstanding. loadMedsUnderstanding is only called
     * from the constructor, so refreshList redraws this same list object rather than a reloaded
     * one.
     */
    private List<PatientMedsJoinPatientMedUnderstanding> _tempMedUnderstandingList;


    /**
     * The model comes from the helper and the list loads immediately, so the helper's model must
     * be ready before construction.
     */
    public MedUnderstandingListPresenter(PCState pcState, MedicationsHelper medicationsModel)
    {
        super(pcState);
        _medicationsModel = medicationsModel;
        _medUnderstandingModel = medicationsModel.getMedUnderstandingModel();
        loadMedsUnderstanding();
    }

    private void loadMedsUnderstanding() {
        _tempMedUnderstandingList = _medUnderstandingModel.getTempMostRecentMedUnderstanding();
    }

    @Override
    public int getListItemCount(final int viewId) {
        return _tempMedUnderstandingList.size();
    }

    @Override
    public Object getListItemData(final int viewId, final int position) {
        ListHolder holder = new ListHolder(MED_UNDERSTANDING_LIST_ROW);

        PatientMedsJoinPatientMedUnderstanding medUnderstanding =
                _tempMedUnderstandingList.get(position);

        // Hazard and dose rules come from the helpers, so this row agrees with the history title
        // for the same record.
        boolean isBiohazard = _medicationsModel.displayHazardousDrugsWarning(medUnderstanding);

        holder.setVisibility(MED_UNDERSTANDING_LIST_MEDICATION_BIOHAZARD,
            isBiohazard ?
                IBaseView.VisibilityType.VISIBLE :
                IBaseView.VisibilityType.GONE);

        holder.setText(MED_UNDERSTANDING_LIST_MEDICATION, medUnderstanding.getMedicationName());
        // The dose format depends on MedUnderstandingModel's enhanced rule, for example "10 mg" or
        // the raw dose.
        holder.setText(MED_UNDERSTANDING_LIST_DOSE, _medUnderstandingModel.getMedUnderstandingDose(medUnderstanding));

        // This presenter's getYNValue returns the bare character with no "= " prefix, unlike the
        // history list.
        holder.setText(MED_UNDERSTANDING_LIST_ACTION, getYNValue(medUnderstanding.getaction()));
        holder.setText(MED_UNDERSTANDING_LIST_SIDEEFFECT, getYNValue(medUnderstanding.getsideeffect()));
        holder.setText(MED_UNDERSTANDING_LIST_PURPOSE, getYNValue(medUnderstanding.getpurpose()));

        if(Utilities.isNullOrEmpty(medUnderstanding.getPMU_UnderstandingNotes())) {
            holder.setVisibility(MED_UNDERSTANDING_LIST_NOTES, IBaseView.VisibilityType.GONE);
        } else {
            holder.setVisibility(MED_UNDERSTANDING_LIST_NOTES, IBaseView.VisibilityType.VISIBLE);
            holder.setText(MED_UNDERSTANDING_LIST_NOTES, medUnderstanding.getPMU_UnderstandingNotes());
        }

        // An order that does not convert to approved shows the unapproved text. An approved order
        // hides the field and also sets its text to an empty string.
        if(!Utilities.toBoolean(medUnderstanding.getorderapproved())) {
            holder.setVisibility(MED_UNDERSTANDING_LIST_UNAPPROVED_DESC, IBaseView.VisibilityType.VISIBLE);
            holder.setText(MED_UNDERSTANDING_LIST_UNAPPROVED_DESC, ResourceString.MED_UNDERSTANDING_UNAPPROVED.toString());
        }
        else {
            holder.setVisibility(MED_UNDERSTANDING_LIST_UNAPPROVED_DESC, IBaseView.VisibilityType.GONE);
            holder.setText(MED_UNDERSTANDING_LIST_UNAPPROVED_DESC, "");
        }

        holder.setReturnTagReference(medUnderstanding);

        return holder;
    }

    @Override
    public void onListItemClick(final int viewId, final int index, final Object returnTagRef) {
        // Uses the tapped index into the working list; returnTagRef is not read.
        editMedUnderstanding(_tempMedUnderstandingList.get(index));
    }


    /**
     * When an item in the list is long clicked, this method will provide
     * the ability to take "action" on the item.
     */
    @Override
    public void onListItemLongClick(final int viewId, final int index, final Object returnTagRef, final long rowId) {
        // showContextMenu returns the chosen entry; a null result means nothing happens.
        ResourceString rs = longClickMenu();
        if (rs != null) {
            // Get the selected info...
            PatientMedsJoinPatientMedUnderstanding medsUnderstanding = _tempMedUnderstandingList.get(index);
            // Any entry not handled here, such as one added by an overriding longClickMenu, goes
            // to the base presenter.
            switch (rs) {
                case ACTION_EDIT:
                    editMedUnderstanding(medsUnderstanding);
                    break;
                case MED_UNDERSTANDING_MONOGRAPH:
                    showPatientEducationMonograph(medsUnderstanding.getMedicationID());
                    break;
                case MED_UNDERSTANDING_VIEW_HISTORY:
                    viewMedUnderstandingHistory(medsUnderstanding);
                    break;
                default:
                    super.onListItemLongClick(viewId,index,returnTagRef,rowId);
                    break;
            }
        }
    }

    /**
     * An unapproved order only gets a warning message box and no editor opens. The result comes
     * back through childFinished.
     */
    private void editMedUnderstanding(PatientMedsJoinPatientMedUnderstanding medUnderstanding) {
        MedUnderstandingEditPresenter presenter;

        if(!Utilities.toBoolean(medUnderstanding.getorderapproved())) {
            _view.showMessageBox(ResourceString.MED_UNDERSTANDING_UNAPPROVED_WARNING.toString());
        }
        else {
            presenter = new MedUnderstandingEditPresenter(_pcstate, _medicationsModel, medUnderstanding);
            _view.startView(ViewTypes.MedsUnderstandingEdit, presenter);
        }
    }

    /**
     * Allows addition ContextMenu stuff... overrideable...
     */
    protected ResourceString longClickMenu() {

        // Subscribers can provide a more specialized menu...
        ArrayList<ResourceString> alist = new ArrayList<>(Arrays.asList(
                ResourceString.ACTION_EDIT,
                ResourceString.MED_UNDERSTANDING_MONOGRAPH,
                ResourceString.MED_UNDERSTANDING_VIEW_HISTORY));

        // Passing a zero-length array makes toArray allocate one of the right size.
        ResourceString[] rs_array = alist.toArray(new ResourceString[0]);        
        return _view.showContextMenu(ResourceString.MED_UNDERSTANDING_TITLE.toString(), rs_array);
    }

    /**
     * This code is called when the user clicks on the "Med Monograph" option
     * from the context menu.
     */
    private void showPatientEducationMonograph(int medID) {

        // Progress is shown before the monograph is built. It is finished before either the
        // monograph view or the notification appears.
        _view.startWorkInProgress(ResourceString.MED_UNDERSTANDING_MONOGRAPH_LOADING.toString());
        HTMLTextPresenter textPresenter = null;

        // When FDB education data is unavailable, textPresenter stays null and the user gets a
        // notification instead of a view.
        if (_medicationsModel.isFDBAvailableForPEM()) {

            String html = _medicationsModel.buildEducationMonographForPresenter(medID);

            textPresenter = new HTMLTextPresenter(_pcstate, html);
        }
        _view.finishWorkInProgress();
        if (textPresenter != null)
            _view.startView(ViewTypes.HtmlTextView, textPresenter);
        else
            _view.showNotification(ResourceString.RX_FDB_PEMDB_Not_Available_Message);
    }

    private void viewMedUnderstandingHistory(PatientMedsJoinPatientMedUnderstanding medUnderstanding) {
        _view.startWorkInProgress(ResourceString.MED_UNDERSTANDING_LOADING.toString());

        // Passes false for isTemp, so the history comes from the model's non-temp path.
        List<PatientMedsJoinPatientMedUnderstanding> medUnderstandingHistoryList =
               _medUnderstandingModel.loadMedUnderstandingHistory(medUnderstanding, false);

        _view.finishWorkInProgress();
        // A null or empty history stops here with an info box. This guards
        // MedUnderstandingHistoryListPresenter, which reads the first entry.
        if(Utilities.isNullOrEmpty(medUnderstandingHistoryList)) {
            _view.showMessageBox(ResourceString.MED_UNDERSTANDING_NOT_AVAILABLE.toString(), IBaseView.IconType.INFO);
            return;
        }

        MedUnderstandingHistoryListPresenter presenter = new MedUnderstandingHistoryListPresenter(
                                                                        _pcstate,
                                                                        _medUnderstandingModel,
                                                                        _medicationsModel,
                                                                        medUnderstandingHistoryList);

        _view.startView(ViewTypes.MedsUnderstandingHistory, presenter);
    }

    /**
     * Returns the stored character unchanged; a null answer shows as "N".
     */
    private String getYNValue(Character value) {
        if(value != null)
            return Character.toString(value);
        else
            return "N";
    }

    /**
     * Allow the presenter to populate the menu after it is initialized
     */
    @Override
    public void onMenuSetup()
    {
        // The menu item is added only while a visit is in progress.
        if (_pcstate.isInVisit())
        {
            _view.setupMenuItem(0, 1200, 1200,
                    ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
        }
    }

    @Override
    public CancelQueryBehavior getCancelBehavior() {
        boolean shouldAskToSave = false;

        // Stops at the first dirty record. One unsaved change is enough to ask the user before
        // leaving.
        for(PatientMedsJoinPatientMedUnderstanding medUnderstanding : _tempMedUnderstandingList) {
            if(medUnderstanding.isDirty()) {
                shouldAskToSave = true;
                break;
            }
        }

        if(shouldAskToSave)
            return CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        else
            return CancelQueryBehavior.LEAVE;
    }

    @Override
    public boolean onButtonPressed(int buttonId) {
        // Save and cancel are consumed here. Every other button id goes to the base presenter.
        switch (buttonId) {
            case MED_UNDERSTANDING_SAVE: onSave(); return true;
            case MED_UNDERSTANDING_CANCEL: onBackRequested(); return true;
        }
        return super.onButtonPressed(buttonId);
    }

    @Override
    public void onSave() {
        // The outer finally ends the progress indicator on every path, including the early return
        // after a rollback.
        try {
            _view.startWorkInProgress(ResourceString.WORK_INPROGRESS.toString(), "Saving changes");

            try {
                // The cache update, preparation and save share one transaction. Any exception
                // rolls all of it back, logs it, and returns without setting a result code or
                // closing, so the user stays on the list.
                _db.beginTransaction();

                // put the values from the temp models into the
                // cache so we can work on getting the ones
                // associated with saved meds
                _medUnderstandingModel.updateMedUnderstandingCache(_tempMedUnderstandingList);

                // Must run after updateMedUnderstandingCache, because this list is drawn from the
                // cache that call fills. prepareMedUnderstandingForSave must run before
                // saveMedUnderstanding.
                List<PatientMedsJoinPatientMedUnderstanding> medsUnderstandingListToSave =
                        _medUnderstandingModel.getMedUnderstandingToSaveForSavedMeds();

                _medicationsModel.prepareMedUnderstandingForSave(medsUnderstandingListToSave);

                _medUnderstandingModel.saveMedUnderstanding(medsUnderstandingListToSave);

                _db.commitTransaction();
            } catch (Exception e) {
                _db.rollbackTransaction();
                Logger.errorThrowInDebug(getClass().getSimpleName(), e);
                return;
            }

            // The Save result code tells the parent presenter a save happened, and the visit item
            // is marked complete.
            _resultCode = ResultCodes.Save.Code;
            setVisitItemComplete(true);

        } finally {
            _view.finishWorkInProgress();
        }

        // Reached only if the save succeeded.
        _view.close();
    }

    @Override
    public void childFinished(IBasePresenter child) {
        // Redraws only when the finished child is an edit presenter that returned Save. Cancelled
        // edits leave the list as drawn.
        if(child instanceof MedUnderstandingEditPresenter &&
                child.getResultCode() == BasePresenter.ResultCodes.Save.Code) {
            _view.refreshList(MED_UNDERSTANDING_LIST, -1);
        }
    }

}
