/*
 * Builds the list of CLIA lab tests recorded for the current visit and episode, and lets the user
 * add, edit or delete entries. The constructor loads the rows so counts are ready before the view
 * asks for them. onCreated first checks the episode's diagnoses: if any still needs approval, the
 * screen closes; otherwise the visit item is marked complete. After a child details screen
 * finishes or a row is deleted, the list is reloaded between stopAdapter and startAdapter, and
 * getListItemCount and getListItemData serve whatever _listHolder currently holds.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.CLIATestsQuery;
import com.zenlano.android.pc.db.query.DiagnosesQuery;
import com.zenlano.android.pc.db.query.PatientCLIALabTestsQuery;
import com.zenlano.android.pc.db.query.PatientDiagnosisJoinDiagnosesQuery;
import com.zenlano.business.ListHolder;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.CLIATests;
import com.zenlano.pc.interfaces.lw.Diagnoses;
import com.zenlano.pc.interfaces.lw.PatientCLIALabTests;
import com.zenlano.pc.interfaces.lw.PatientDiagnosisJoinDiagnoses;

import java.util.List;

public class CLIALabsListPresenter extends PCVisitItemBasePresenter
{
    /**
     * CLIA_LABS_LIST is both the list ID given to stop and start the adapter and the type of the
     * root holder; the other IDs mark row types and the cells inside each row.
     */
    public static final int CLIA_LABS_LIST =0;

    public static final int CLIA_LABS_LIST_ROW =1;
    public static final int CLIA_LABS_LIST_LAB_TEST =3;
    public static final int CLIA_LABS_LIST_TEST_DATE =2;
    public static final int CLIA_LABS_LIST_QUANTITY =4;
    public static final int CLIA_LABS_LIST_DX_CODE =5;
    /**
     * Row type added when there are no tests, so the list still shows one placeholder child.
     */
    public static final int CLIA_LABS_LIST_EMPTY_ROW = 6;

    public static final int CLIA_LABS_BUTTON_NEW = 7;


    /**
     * Replaced on every loadCLIALabs call; it holds one child per test, or the single empty row.
     */
    private ListHolder _listHolder;
    /**
     * When non-empty, row i of _listHolder was built from _labTests.get(i), which is how click
     * handlers map an index back to a record.
     */
    List<PatientCLIALabTests> _labTests;

    public CLIALabsListPresenter(PCState state)
    {
        super(state);
        loadCLIALabs();
    }

    @Override
    protected void onCreated(IBaseView view)
    {
        super.onCreated(view);

        // Only diagnoses for this episode at its ICD version are checked; the first one needing
        // approval shows the message, closes the view and returns before the item is marked
        // complete.
        PatientDiagnosisJoinDiagnosesQuery qry = new PatientDiagnosisJoinDiagnosesQuery(_db);
        for(PatientDiagnosisJoinDiagnoses pd : qry.loadByEpiid(_pcstate.Episode.getEpiID(), _pcstate.Episode.getICDVersion().ID))
        {
            if(Utilities.toBoolean(pd.getneedsapproval()))
            {
                _view.showMessageBox("Diagnoses should be validated prior to completing the CLIA Labs section.");
                _view.close();
                return;
            }
        }

        // Reached only when no diagnosis is awaiting approval.
        setVisitItemComplete(true);
    }

    @Override
    public boolean onButtonPressed(int buttonId)
    {
        switch(buttonId)
        {
            case CLIA_LABS_BUTTON_NEW:

                // No test is passed, so the details screen starts a new entry.
                _view.startView(ViewTypes.CLIALabDetails, new CLIALabDetailsPresenter(_pcstate));
                break;

        }

        return false;
    }

    @Override
    public void childFinished(IBasePresenter presenter)
    {
        // Runs after any child finishes, whatever its result; stopping the adapter keeps the view
        // from reading _listHolder while it is being replaced.
        _view.stopAdapter(CLIA_LABS_LIST);
        loadCLIALabs();
        _view.startAdapter(CLIA_LABS_LIST);
    }

    @Override
    public void onListItemClick(int listID, int index, Object item)
    {
        // With no tests, a tap on the placeholder row arrives as index 0; since 0 > 0 is false,
        // nothing happens.
        if(_labTests.size() > index)
        {
            PatientCLIALabTests test = _labTests.get(index);

            editCLIALab(test);
        }
    }

    @Override
    public void onListItemLongClick(int listID, int index, Object item, long position)
    {
        if(_labTests.size() > index)
        {
            ResourceString[] items = new ResourceString[] { ResourceString.ACTION_EDIT, ResourceString.ACTION_DELETE };
            ResourceString result = this._view.showContextMenu("CLIA Labs",items);

            // A null result means the menu was dismissed without a choice.
            if (result != null)
            {
                PatientCLIALabTests lab = _labTests.get(index);

                if(result == ResourceString.ACTION_EDIT)
                {
                    editCLIALab(lab);
                }
                else if(result == ResourceString.ACTION_DELETE)
                {
                    // A delete marks the record DELETED and saves it through saveLW, then reloads
                    // the list from the database.
                    lab.setLWState(LWBase.LWStates.DELETED);
                    PatientCLIALabTestsQuery.saveLW(_db, lab);

                    _view.stopAdapter(CLIA_LABS_LIST);
                    loadCLIALabs();
                    _view.startAdapter(CLIA_LABS_LIST);
                }
            }
        }
    }

    private void editCLIALab(PatientCLIALabTests test)
    {
        _view.startView(ViewTypes.CLIALabDetails, new CLIALabDetailsPresenter(_pcstate,test));
    }

    private void loadCLIALabs()
    {
        _listHolder = new ListHolder(CLIA_LABS_LIST);
        PatientCLIALabTestsQuery qry = new PatientCLIALabTestsQuery(_db);

        // Tests are selected by the visit's csvid together with the episode ID.
        _labTests = qry.loadByPatientCLIALabTestsCsvid(_pcstate.Visit.getCsvID(), _pcstate.Episode.getEpiID());

        if(_labTests.size()>0)
        {
            // Both lookup queries are created once and reused for every row.
            CLIATestsQuery ctQry = new CLIATestsQuery(_db);
            DiagnosesQuery dQry = new DiagnosesQuery(_db);
            for(PatientCLIALabTests test : _labTests)
            {
                ListHolder row = new ListHolder(CLIA_LABS_LIST_ROW);
                row.setText(CLIA_LABS_LIST_TEST_DATE, HDateTime.DateFormat_MDY.format(test.gettestdate()));

                CLIATests CLIATest = ctQry.loadByTestId(test.gettestid());

                // If no CLIATests record matches, the raw ID is shown instead of the name; test ID
                // 42 displays as "42".
                row.setText(CLIA_LABS_LIST_LAB_TEST, (CLIATest!=null)?CLIATest.gettestname():String.valueOf(test.gettestid()));
                row.setText(CLIA_LABS_LIST_QUANTITY, String.valueOf(test.getquantity()));

                Diagnoses qryDx = null;

                // dxcode can be null; a null code or a code with no matching diagnosis shows
                // "N/A".
                Integer dx = test.getdxcode();
                if(dx != null)
                    qryDx = dQry.loadByDiagID(dx);

                row.setText( CLIA_LABS_LIST_DX_CODE, (qryDx == null)?"N/A":qryDx.getICDCode());

                _listHolder.addChild(row);
            }
        }
        else
        {
            // Add in an empty text cell
            ListHolder row = new ListHolder(CLIA_LABS_LIST_EMPTY_ROW);
            _listHolder.addChild(row);
        }
    }

    /**
     * The placeholder row is counted, so an empty list reports a count of 1.
     */
    @Override
    public int getListItemCount(int listID) { return this._listHolder.size();  }

    @Override
    public Object getListItemData(int listID, int index) { return this._listHolder.getChild(index);  }
}
