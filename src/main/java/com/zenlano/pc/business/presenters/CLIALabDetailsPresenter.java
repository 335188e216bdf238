/*
 * Adds or edits one patient CLIA lab test record. The item constructor clones an existing record
 * for edit mode; the other builds a new record dated today for the current episode and agent, tied
 * to the visit or given csv id -1 outside a visit. Both load the diagnosis and test choices into
 * parallel id and display lists, which onCreated sends to drop-downs and uses to preselect saved
 * values. Picking a test sets the allowed quantity range, typed quantities are checked against it,
 * and onSave checks the total for that test and date across the episode before writing. Drop-down
 * positions index straight into the id lists, so each id list must keep the order of its display
 * strings.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.CLIATestsJoinCLIATestServiceCodesQuery;
import com.zenlano.android.pc.db.query.CLIATestsQuery;
import com.zenlano.android.pc.db.query.DiagnosesQuery;
import com.zenlano.android.pc.db.query.DiagnosisHistoryJoinDiagnosesQuery;
import com.zenlano.android.pc.db.query.PatientCLIALabTestsQuery;
import com.zenlano.android.pc.db.query.PatientDiagnosisJoinDiagnosesQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.CLIATests;
import com.zenlano.pc.interfaces.lw.CLIATestsJoinCLIATestServiceCodes;
import com.zenlano.pc.interfaces.lw.Diagnoses;
import com.zenlano.pc.interfaces.lw.DiagnosisHistoryJoinDiagnoses;
import com.zenlano.pc.interfaces.lw.PatientCLIALabTests;
import com.zenlano.pc.interfaces.lw.PatientDiagnosisJoinDiagnoses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CLIALabDetailsPresenter extends PCBasePresenter
{
    /**
     * All edits go to this working copy, which in edit mode is the object returned by
     * item.clone(); the record is written to the database only by onSave.
     */
    private final com.zenlano.pc.interfaces.lw.PatientCLIALabTests _labTestLW;
    
    /**
     * Parallel lists: entry i of each display list belongs to entry i of its id list, because
     * drop-down positions are used to look up ids.
     */
    private List<String> _diagnosesDisplayStrings;
    private List<String> _labTestDisplayStrings;
    
    private List<Integer> _diagnosesIDs;
    private List<Integer> _labTestIDs;
    
    /**
     * Keyed by test id. Each inner map holds exactly one entry, mapping that test's minimum
     * quantity to its maximum.
     */
    private Map<Integer,Map<Integer,Integer>> _labTestQuanitities;
    
    /**
     * The range read by onTextEditChanged and validate. It stays at 1 to 1 until a test is
     * selected or an edited record's test is restored in onCreated.
     */
    private Integer _minQty = 1;
    private Integer _maxQty = 1;
    
    private boolean _editMode = false;
    
    public static final int CLIA_LABS_BUTTON_TEST_DATE = 1;
    public static final int CLIA_LABS_BUTTON_SAVE = 2;
    public static final int CLIA_LABS_BUTTON_CANCEL = 3;
    public static final int CLIA_LABS_SPINNER_DIAGNOSIS = 4;
    public static final int CLIA_LABS_SPINNER_TESTS = 5;
    public static final int CLIA_LABS_TEXT_QUANTITY = 6;
    public static final int CLIA_LABS_SECTION_TYPE = 7;
    
    public CLIALabDetailsPresenter(PCState state, 
                                   com.zenlano.pc.interfaces.lw.PatientCLIALabTests item)
    {
        super(state);
        
        _editMode = true;
        
        _labTestLW = (com.zenlano.pc.interfaces.lw.PatientCLIALabTests)item.clone();
            
        init();
    }
    public CLIALabDetailsPresenter(PCState state)
    {
        super(state);
        
        _labTestLW = new com.zenlano.pc.interfaces.lw.PatientCLIALabTests();
        // The time part is zeroed here and whenever a date is picked, so that validate's equals
        // check on test dates matches records of the same day that also carry zeroed times.
        _labTestLW.settestdate(new HDateTime().setTimePartZero());
        _labTestLW.settranstype(TransactionType.Add.Code);
        
        if (_pcstate.isInVisit())
            _labTestLW.setcsvid(_pcstate.Visit.getCsvID());
        else
        {
            _labTestLW.setVisitStatus('C');
            _labTestLW.setcsvid(-1);
        }
            
        
        _labTestLW.setepiid(_pcstate.Episode.getEpiID());
        _labTestLW.setworkerid(_pcstate.Agent.getAgentID());
        _labTestLW.setLWState(LWBase.LWStates.NEW);
        
        init();
    }
    
    private void init()
    {
        // Both loaders read _pcstate: Episode must be set, and when in a visit, Visit is needed
        // for the service-code test list.
        loadDiagnoses();
        
        loadCLIATests();
    }
    
    @Override
    protected void onCreated(IBaseView view)
    {
        super.onCreated(view);
        
        if (_editMode)
            _view.setText(CLIA_LABS_SECTION_TYPE, "Edit CLIA Labs");
        else
            _view.setText(CLIA_LABS_SECTION_TYPE, "Add CLIA Labs");
        
        setTestDateText(_labTestLW.gettestdate());
        _view.setDropDownListItems(CLIA_LABS_SPINNER_DIAGNOSIS, _diagnosesDisplayStrings, -1, false, "<Choose a Diagnosis>");
        _view.setDropDownListItems(CLIA_LABS_SPINNER_TESTS, _labTestDisplayStrings, -1, true);
        
        // A new record has no quantity, so the field stays disabled until a test is chosen; an
        // edited record shows its saved quantity.
        if (_labTestLW.getquantity() == null)
            _view.setEnabled(CLIA_LABS_TEXT_QUANTITY, false);
        else
            _view.setText(CLIA_LABS_TEXT_QUANTITY, String.valueOf(_labTestLW.getquantity()));
        
        // For a saved test, its list position is selected and the range is copied from its single
        // map entry. This lets validate and quantity edits use that test's limits even if the user
        // never reselects the test.
        if (_labTestLW.gettestid() != null)
        {
            final int testid = _labTestLW.gettestid();
            _view.setDropDownListSetSelection(CLIA_LABS_SPINNER_TESTS, _labTestIDs.indexOf(testid));
            final Map<Integer,Integer> testQtys = _labTestQuanitities.get(testid);
            for (Map.Entry<Integer,Integer> entry : testQtys.entrySet())
            {
                _minQty = entry.getKey();
                _maxQty = entry.getValue();
            }
        }
        
        if (_labTestLW.getdxcode() != null)
            _view.setDropDownListSetSelection(CLIA_LABS_SPINNER_DIAGNOSIS, _diagnosesIDs.indexOf(_labTestLW.getdxcode()));
    }
    
    private void loadCLIATests()
    {
        _labTestDisplayStrings = new ArrayList<String>();
        _labTestIDs = new ArrayList<Integer>();
        _labTestQuanitities = new HashMap<Integer,Map<Integer,Integer>>();
        
        // Inside a visit, only tests linked to the visit's service code are offered, using the
        // link's min and max. Outside a visit, every test is offered with its own min and max.
        if (_pcstate.isInVisit())
        {
            CLIATestsJoinCLIATestServiceCodesQuery query = new CLIATestsJoinCLIATestServiceCodesQuery(_db);
            List<CLIATestsJoinCLIATestServiceCodes> tests = query.loadByServiceCode(_pcstate.Visit.getServiceCodeID());
            for (CLIATestsJoinCLIATestServiceCodes test : tests)
            {
                _labTestIDs.add(test.getCLIAT_testid());
                final Map<Integer,Integer> quantities = new HashMap<Integer,Integer>();
                quantities.put(test.getminqty(), test.getmaxqty());
                _labTestQuanitities.put(test.getCLIAT_testid(), quantities);
                _labTestDisplayStrings.add(test.gettestname());
            }
        }
        else
        {
            CLIATestsQuery query = new CLIATestsQuery(_db);
            List<CLIATests> tests = query.loadAll();
            
            for (CLIATests test : tests)
            {
                _labTestIDs.add(test.gettestid());
                final Map<Integer,Integer> quantities = new HashMap<Integer,Integer>();
                quantities.put(test.getminqty(), test.getmaxqty());
                _labTestQuanitities.put(test.gettestid(), quantities);
                _labTestDisplayStrings.add(test.gettestname());
            }
        }
    }
    
    private void loadDiagnoses()
    {
        DiagnosisHistoryJoinDiagnosesQuery diagHJDQuery = new DiagnosisHistoryJoinDiagnosesQuery(_db);
        PatientDiagnosisJoinDiagnosesQuery patDiagQuery = new PatientDiagnosisJoinDiagnosesQuery(_db);
        DiagnosesQuery diagQuery = new DiagnosesQuery(_db);
        
        _diagnosesIDs = new ArrayList<Integer>();
        _diagnosesDisplayStrings = new ArrayList<String>();
        
        // Diagnosis history for the episode and ICD version is merged first, then the current
        // patient diagnoses. contains() skips ids already added, so each diagnosis appears once.
        // Each diagnosis is loaded again by id to get its display string.
        List<DiagnosisHistoryJoinDiagnoses> diagHistJDiags = diagHJDQuery.loadByEpiid(_pcstate.Episode.getEpiID(), _pcstate.Episode.getICDVersion().ID);
        List<PatientDiagnosisJoinDiagnoses> diagJDiags = patDiagQuery.loadByEpiid(_pcstate.Episode.getEpiID(), _pcstate.Episode.getICDVersion().ID);
        
        for (DiagnosisHistoryJoinDiagnoses dhjd : diagHistJDiags)
        {
            Integer diagid = dhjd.getD_DiagID();
            if (!_diagnosesIDs.contains(diagid))
            {
                final Diagnoses diag = diagQuery.loadByDiagID(diagid);
                _diagnosesIDs.add(diag.getDiagID());
                _diagnosesDisplayStrings.add(diag.getDisplayString());
            }
        }
        
        for (PatientDiagnosisJoinDiagnoses pdjd : diagJDiags)
        {
            Integer diagid = pdjd.getD_DiagID();
            
            if (!_diagnosesIDs.contains(diagid))
            {
                final Diagnoses diag = diagQuery.loadByDiagID(diagid);
                _diagnosesIDs.add(diag.getDiagID());
                _diagnosesDisplayStrings.add(diag.getDisplayString());
            }
        }
    }
    
    private void setTestDateText(HDateTime testdate)
    {
        _view.setText(CLIA_LABS_BUTTON_TEST_DATE, HDateTime.DateFormat_MDYYYY.format(testdate));
    }
    
    /**
     * Checks that a test and a quantity are set. It then checks that the other records in this
     * episode for the same test and same date, plus this quantity, stay within the test's max.
     */
    private boolean validate()
    {
        //validate that a lab test has been selected
        if (_labTestLW.gettestid() == null)
        {
            _view.showMessageBox("You must select a Lab Test.", IBaseView.IconType.ERROR);
            return false;
        }
        
        //make sure a qty has been entered
        if (_labTestLW.getquantity() == null)
        {
            _view.showMessageBox("Please enter a quantity.", IBaseView.IconType.ERROR);
            return false;
        }
        
        final PatientCLIALabTestsQuery query = new PatientCLIALabTestsQuery(_db);
        List<com.zenlano.pc.interfaces.lw.PatientCLIALabTests> patTests = query.loadByPatientCLIALabTestsEpiid(_pcstate.Episode.getEpiID());
        
        //check if we're exceeding any limits
        int totalQtyForTestAndDate = 0;
        // Sum the quantities of the other saved records with the same test id and the same date. For
        // example, with a max of 3 and 2 already recorded, entering 2 gives 4, which is rejected.
        for (final com.zenlano.pc.interfaces.lw.PatientCLIALabTests testAndDate : patTests)
            if (testAndDate.gettestid().equals(_labTestLW.gettestid()) && testAndDate.gettestdate().equals(_labTestLW.gettestdate())
                    && !testAndDate.getROWID().equals(_labTestLW.getROWID()))
                totalQtyForTestAndDate += testAndDate.getquantity();
        
        // Only _maxQty is applied to the summed total here; _minQty is enforced only while typing
        // in onTextEditChanged.
        if ((_labTestLW.getquantity() + totalQtyForTestAndDate) > _maxQty)
        {
            _view.showMessageBox("Quantity of " + (totalQtyForTestAndDate + _labTestLW.getquantity()) + " exceeds the maximum quantity of " + _maxQty 
                    + " for the " + _view.getDropDownListSelectedText(CLIA_LABS_SPINNER_TESTS) + 
                    " lab test on " + HDateTime.DateFormat_MDYYYY.format(_labTestLW.gettestdate()),
                    IBaseView.IconType.ERROR);
            return false;
        }
        
        return true;
    }
    
    @Override
    public void onSave()
    {
        // A failed validation returns before anything is written. On success the transaction type
        // is recomputed from the current one and saved, and only then does the base onSave run.
        if (!validate()){
            return;
        }
        
        _labTestLW.settranstype(TransactionType.evalTranstypeForUpdate(_labTestLW.gettranstype()).Code);
        PatientCLIALabTestsQuery.saveLW(_db, _labTestLW);
        
        super.onSave();
    }
    
    @Override
    public boolean onTextEditChanged(int id, String text)
    {
        if (id == CLIA_LABS_TEXT_QUANTITY)
        {
            // Empty text clears the quantity, so validate will later ask for one. Text that is not
            // a number, or lies outside the current range, shows a notice and blanks the field
            // without touching the stored quantity. For example, with a range of 1 to 3, typing 5
            // keeps the previous value.
            if (!Utilities.isNullOrEmpty(text))
            {
                Integer quantity;
                try
                {
                    quantity = Integer.parseInt(text);
                }
                catch (NumberFormatException e)
                {
                    quantity = null;
                }
                if (quantity == null || quantity < _minQty || quantity > _maxQty)
                {
                    _view.showNotification("Quantity must be between " + _minQty + " and " + _maxQty);
                    _view.setText(CLIA_LABS_TEXT_QUANTITY, "");
                }
                else
                    _labTestLW.setquantity(quantity);
            }
            else
                _labTestLW.setquantity(null);
        }
        
        return false;
    }
    
    @Override
    public void onDropDownItemSelected(int position, int id, String text, long viewId)
    {
        if (id == CLIA_LABS_SPINNER_DIAGNOSIS)
        {
            // A negative position means no diagnosis is chosen, so the code is cleared.
            if (position > -1)
            {
                Integer dxcode = _diagnosesIDs.get(position);
                _labTestLW.setdxcode(dxcode);
            }
            else
                _labTestLW.setdxcode(null);
        }
        else if (id == CLIA_LABS_SPINNER_TESTS)
        {
            // Picking a test looks up its id by position, copies that test's range and resets the
            // quantity to 1 in both the field and the record, discarding any earlier entry.
            Integer testid = _labTestIDs.get(position);
            _labTestLW.settestid(testid);
            
            final Map<Integer,Integer> quantities = _labTestQuanitities.get(testid);
            //set the min/max qty
            for (Map.Entry<Integer,Integer> entry : quantities.entrySet())
            {
                _minQty = entry.getKey();
                _maxQty = entry.getValue();
            }
            
            _view.setEnabled(CLIA_LABS_TEXT_QUANTITY, true);
        //default to a quanity of 1
            _view.setText(CLIA_LABS_TEXT_QUANTITY, "1");
            _labTestLW.setquantity(1);
        }
    }
    
    @Override
    public boolean onButtonPressed(int id)
    {
        switch (id)
        {
            case CLIA_LABS_BUTTON_SAVE:
                onSave();
                return true;
                
            case CLIA_LABS_BUTTON_CANCEL:
                onBackRequested();
                return true;
        }
        
        return false;
    }
    
    @Override
    public boolean onDateTimePressed(int id, boolean isDateOnly)
    {
        if (id == CLIA_LABS_BUTTON_TEST_DATE)
        {
            // The picker opens on the current test date, or the current time if none is set; the
            // episode's start date and the current time are passed along with it.
            HDateTime chosenTestDate = _view.pickDate((_labTestLW.gettestdate() == null ? new HDateTime() : _labTestLW.gettestdate()), 
                                                      _pcstate.Episode.getSOE(), new HDateTime());
                        
            // A null result leaves the date unchanged. Otherwise both the record and the button
            // text get the chosen day with time zeroed.
            if (chosenTestDate != null)
            {
                _labTestLW.settestdate(chosenTestDate.setTimePartZero());
                setTestDateText(chosenTestDate.setTimePartZero());
            }
            return true;
        }
        
        return false;
    }
    
    @Override
    protected IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        // isDirty on the working copy decides whether leaving needs the save-or-stay prompt or can
        // leave at once.
        if (_labTestLW.isDirty())
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        
        return IBasePresenter.CancelQueryBehavior.LEAVE;
    }
}
