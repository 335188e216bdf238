/*
 * Shows the visit's active patient programs as a read-only list with a close button. The
 * constructor loads the programs once, and childFinished stops the row adapter, reloads and
 * restarts it. The list callbacks read the same _programs field, so it must be loaded before the
 * view asks for rows.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.ClientPatientProgramsQuery;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.lw.ClientPatientPrograms;

import java.util.List;

/**
 * Presenter for the Patient(Client) Program List page.
 */
public class PatientProgramListPresenter  extends PCVisitItemBasePresenter
{

    //<editor-fold desc="ID Declaration">
    public static final int HEADING = 0;
    /**
     * Ids shared with the view: PATIENT_PROGRAM_LIST_ROW names both the adapter and each row
     * holder, while PROGRAM and PROGRAMDESCRIPTION are the text fields inside a row.
     */
    public static final int PATIENT_PROGRAM_LIST = 1;
    public static final int PATIENT_PROGRAM_LIST_ROW = 2;
    public static final int PATIENT_PROGRAM_LIST_EMPTY_ROW = 3;
    public static final int PATIENT_PROGRAM_BUTTON_CLOSE = 4;
    public static final int PROGRAM = 5;
    public static final int PROGRAMDESCRIPTION = 6;
    //</editor-fold>

    List<ClientPatientPrograms> _programs;

    public PatientProgramListPresenter(PCState state) {
        super(state);

        loadPatientPrograms();
    }


    /**
     * The heading is set through _view before super.onCreated(view) runs, so _view must already be
     * assigned at this point.
     */
    @Override
    protected void onCreated(IBaseView view) {

        // This is the main heading text that appears at the top of the page.
        _view.setText(HEADING, "Patient Programs");
        _view.setVisible(HEADING, IBaseView.VisibilityType.VISIBLE);

        super.onCreated(view);
    }

    @Override
    public void childFinished(IBasePresenter presenter)
    {
        // The adapter is stopped around the reload so the list does not read _programs while it is
        // being replaced.
        _view.stopAdapter(PATIENT_PROGRAM_LIST_ROW);

        loadPatientPrograms();

        _view.startAdapter(PATIENT_PROGRAM_LIST_ROW);
    }

    private void loadPatientPrograms()
    {
        ClientPatientProgramsQuery programController = new ClientPatientProgramsQuery(_db);

        // Only active programs are loaded
        _programs = programController.loadActivePatientProgramsForVisit(_pcstate.Visit.getCsvID(), _pcstate.Visit.getVisitDate());
    }

    //<editor-fold desc="Implement EBF List">
    @Override
    public int getListItemCount(int listId) {
        // listId is ignored; the count and the rows always come from _programs.
        return _programs.size();
    }

    @Override
    public Object getListItemData(int listId, int index) {
        // Each call builds a fresh holder for the row at index and fills the description and
        // program id fields.
        ListHolder holderData = new ListHolder(PATIENT_PROGRAM_LIST_ROW);
        ClientPatientPrograms program;

        program = _programs.get(index);
        holderData.setText(PROGRAMDESCRIPTION, program.getProgramDescription());  // Program Name
        holderData.setText(PROGRAM, program.getProgram());  // Program ID

        return holderData;
    }
    //</editor-fold>

    @Override
    public boolean onButtonPressed(int buttonId)
    {
        switch(buttonId)
        {
            case PATIENT_PROGRAM_BUTTON_CLOSE:
                // true is returned for every id, so unknown buttons are also reported as handled.
                _view.closeWithAnimation(3002, 3003);
                break;
        }

        return true;
    }

    /**
     * Closes with the same animation pair as the close button.
     */
    public void OnBackRequested()
    {
        _view.closeWithAnimation(3002, 3003);
    }
}
