/*
 * Edits one patient advance directive, either a new record or a clone() of an existing one, and
 * saves it on request. Each constructor loads the active DNR types and all directive contents,
 * sets up the record, and hands the contents list and the record to AdvDirectiveEditorModel.
 * onCreated then fills the text fields and drop-downs from the record. Text edits and drop-down
 * picks write straight into the record, with descriptions mapped back to IDs. Saving validates the
 * type and location, writes the record through PatientAdvanceDirectivesQuery, appends a new record
 * to the caller's list, sets the Save result code and closes the view.
 */
package com.zenlano.pc.business.presenters.demographics;

import com.zenlano.android.pc.db.query.AdvanceDirectiveContentsQuery;
import com.zenlano.android.pc.db.query.DNRTypesQuery;
import com.zenlano.android.pc.db.query.PatientAdvanceDirectivesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IQuery;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.AdvanceDirectiveContents;
import com.zenlano.pc.interfaces.lw.DNRTypes;
import com.zenlano.pc.interfaces.lw.PatientAdvanceDirectives;

import java.util.ArrayList;
import java.util.List;

public class AdvDirectiveEditorPresenter extends PCBasePresenter
{
    private static final String TABLE_NAME = "PatientAdvanceDirectives";

    private boolean _editMode = false;

    /**
     * Next temporary process ID candidate. It starts at -2, may be lowered below the table
     * minimum, and is decremented after each use by getUniqueTemporaryProcessID.
     */
    private Integer _minId = -2; // Used for tracking temporary ID's for processing

    private PatientAdvanceDirectives _directive = null;
    private List<DNRTypes>           _dnrTypes  = null;
    private List<AdvanceDirectiveContents> _contents = null;
    /**
     * List owned by the list presenter that opened this editor; a new record is appended to it
     * after saving.
     */
    private List<PatientAdvanceDirectives>     _list         = null;

    // View ResourceID Constants
    public static final int ADVDIRECTIVE_DNR_TYPE        = 1;

    public static final int ADVDIRECTIVE_LOCATION        = 2;
    public static final int ADVDIRECTIVE_CONTENTS         = 3;
    public static final int ADVDIRECTIVE_CONTACT          = 4;
    public static final int ADVDIRECTIVE_PHONE            = 5;
    public static final int ADVDIRECTIVE_INFOLEFT        = 6;

    public static final int ADVDIRECTIVE_SAVE           = 7;
    public static final int ADVDIRECTIVE_CANCEL         = 8;

    final AdvDirectiveEditorModel _advDirectiveModel;

    /**
     * Construct the advanced directive view
     * @param pcState
     * @param list
     */
    //New Advanced Directives
    public AdvDirectiveEditorPresenter(final PCState pcState, final List<PatientAdvanceDirectives> list)
    {
        super(pcState);
        // The lookups are loaded before anything else because the model built at the end receives
        // _contents.
        loadCacheLists();

        _list = list;
        _editMode = false;
        _directive = new PatientAdvanceDirectives();
        _directive.setcsvid(_pcstate.Visit.getCsvID());
        _directive.setepiid(_pcstate.Episode.getEpiID());
        // Defaults: caregiver flag "N" selects the third info-left entry. A value of -1 for type
        // and contents means nothing is chosen, which validateFields rejects for the type.
        _directive.setleftwithcaregiver("N");
        _directive.setADType(-1);
        _directive.setcontents(-1);

        // New records get a temporary negative process ID
        _directive.setProcessID(getUniqueTemporaryProcessID());
        _directive.setVisitStatus(_pcstate.Visit.getVisitStatus().Code);
        _directive.setLWState(LWBase.LWStates.NEW);

        _advDirectiveModel = new AdvDirectiveEditorModel(_contents, _directive);
    }

    /**
     * Construct the advanced directive view
     * @param pcState
     * @param list
     * @param patAdvDir
     */
    //Edit existing Advanced Directive
    public AdvDirectiveEditorPresenter(final PCState pcState,
                                final List<PatientAdvanceDirectives> list,
                                final PatientAdvanceDirectives patAdvDir)
    {
        super(pcState);
        // Edits go to the result of clone(), not to the object passed in; after a Save the list
        // presenter reloads its rows from the database.
        _directive = (PatientAdvanceDirectives)patAdvDir.clone();
        // Even an existing record gets the current visit's ID, so the saved record carries this
        // visit.
        _directive.setcsvid(_pcstate.Visit.getCsvID());
        _list = list;
        loadCacheLists();
        _editMode = true;

        _advDirectiveModel = new AdvDirectiveEditorModel(_contents, _directive);
    }

    /**
     * Loads the cache list
     */
    private void loadCacheLists()
    {
        loadDnrTypesList();
        //Assume contents list is a cache list
        loadContentsList();
    }

        private void loadContentsList()
        {
            _contents = AdvanceDirectiveContentsQuery.loadAll(_db);
        }

        private void loadDnrTypesList()
        {
            // Only active types are offered here, while the list presenter loads all types. A
            // record whose type is not active shows no selection here because getADIndex returns
            // -1.
            _dnrTypes = DNRTypesQuery.loadActive(_db);
        }


    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);

        // Only an existing record has text to show; a new one leaves these fields blank.
        if(_editMode)
        {
            _view.setText(ADVDIRECTIVE_LOCATION, _directive.getADLocation());
            _view.setText(ADVDIRECTIVE_CONTACT, _directive.getcontactname());
            _view.setText(ADVDIRECTIVE_PHONE, _directive.getcontactphone());
        }

        // The field limits come from the schema column lengths so that typed text fits the stored
        // column.
        _view.setMaxLength(ADVDIRECTIVE_LOCATION, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "ADLocation").getLength());
        _view.setMaxLength(ADVDIRECTIVE_CONTACT, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "contactname").getLength());
        _view.setMaxLength(ADVDIRECTIVE_PHONE, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "contactphone").getLength());

        populateSpinners();

        //TODO: Self determine this
        _view.setEnabled(ADVDIRECTIVE_CONTACT, true);
        _view.setEnabled(ADVDIRECTIVE_CONTENTS, true);
        _view.setEnabled(ADVDIRECTIVE_DNR_TYPE, true);
        _view.setEnabled(ADVDIRECTIVE_INFOLEFT, true);
        _view.setEnabled(ADVDIRECTIVE_LOCATION, true);
        _view.setEnabled(ADVDIRECTIVE_PHONE, true);
    }



    @Override
    public boolean onButtonPressed(final int viewId) {
        switch(viewId)
        {
        case ADVDIRECTIVE_SAVE:
            onSave();
            return true;
        case ADVDIRECTIVE_CANCEL:
             onBackRequested();
             return true;
        default:
            return super.onButtonPressed(viewId);
        }
    }

    /**
     * Implements validation rules for the advance directive
     * @return true if validated successfully, false otherwise
     */
    private boolean validateFields()
    {
        boolean retVal = true;

        // A type is required; null and -1 both mean unselected. Once a type is set, a location is
        // also required unless the type is the one described as NONE. For example, type NONE with
        // a blank location passes, but any other type with a blank location shows the error.
        if(!(_directive.getADType() == null || _directive.getADType() == -1))
        {
            if(!(!Utilities.isNullOrEmpty(_directive.getADLocation()) || isADTypeNone()))
            {
                _view.showMessageBox("Location is required", IBaseView.IconType.ERROR);
                retVal = false;
            }
            else
            {
                retVal = true;
            }
        }
        else
        {
            _view.showMessageBox("You must select a type", IBaseView.IconType.ERROR);
            retVal = false;
        }

        return retVal;
    }

    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        // Any change to the record makes back or cancel ask whether to save, leave or stay.
        if(_directive.isDirty())
        {
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        }

        return IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    @Override
    public void onSave()
    {
        if (!validateFields())
        {
            return;
        }

        saveRecord();
        // The Save result code is what makes the list presenter reload its rows in childFinished.
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        _view.close();
    }

    private void populateSpinners()
    {
        populateDnrTypes();
        populateInfoLeft();
        populateContents();

    }

    private void populateContents()
    {
        final List<String> contents = _advDirectiveModel.getContents();
        final int retIndex = _advDirectiveModel.getContentsIndex();

        _view.setDropDownListItems(ADVDIRECTIVE_CONTENTS, contents, retIndex, false);
    }

    private void populateInfoLeft()
    {
        final List<String> items = new ArrayList<String>();

        items.add("NA");
        items.add("Y");
        items.add("N");

        int retIndex = 0;

        // Maps the stored flag to the item positions above: "Y" gives 1, "N" gives 2, and any
        // other value stays 0, the NA entry. A new record starts with "N", so it opens on index 2.
        if (_directive.getleftwithcaregiver().equals("Y"))
        {
            retIndex = 1;
        }else if (_directive.getleftwithcaregiver().equals("N"))
        {
            retIndex = 2;
        }

        _view.setDropDownListItems(ADVDIRECTIVE_INFOLEFT, items, retIndex, true);
    }

    private void populateDnrTypes()
    {
        final List<String> items = new ArrayList<String>();
        // The item order matches _dnrTypes, so a position found by getADIndex selects the matching
        // description.
        for(final DNRTypes drugGroup:_dnrTypes)
            items.add(drugGroup.getdt_desc());

        int retIndex = -1;

        if (_directive.getADType() != null)
        {
            // The result is -1 when the stored type is not among the active types, including the
            // -1 placeholder of a new record.
            retIndex = getADIndex(_directive.getADType());
        }

        _view.setDropDownListItems(ADVDIRECTIVE_DNR_TYPE, items, retIndex, true);
    }

    private int getADIndex (int ADTypeID)
    {
        int index = 0;

        for(final DNRTypes types:_dnrTypes)
        {
            if(types.getdt_id() == ADTypeID)
                return index;

            index++;
        }

        return -1;
    }

    @Override
    public boolean onTextEditChanged(final int viewId, final String text) {
        switch(viewId)
        {
            case ADVDIRECTIVE_CONTACT:
                _directive.setcontactname(text);
                return true;
            case ADVDIRECTIVE_PHONE:
                _directive.setcontactphone(text);
                return true;
            case ADVDIRECTIVE_LOCATION:
                _directive.setADLocation(text);
                return true;
             default:
                 return false;
        }
    }

    private void saveRecord()
    {
        // Before each save, the transaction type is recomputed from the current one by
        // TransactionType.evalTranstypeForUpdate.
        _directive.settranstype(TransactionType.evalTranstypeForUpdate(_directive.gettranstype()).Code);

        PatientAdvanceDirectivesQuery.saveLW(_db, _directive);

        // New directives are added to the shared list
        if(!_editMode){
            _list.add(_directive);
        }
    }

    @Override
    public void onDropDownItemSelected(final int listId,
            final int viewId,
            final String itemText,
            final long itemId)
    {
        switch(viewId){
        case ADVDIRECTIVE_DNR_TYPE:
            // The drop-down reports text, so the type ID is found by description. No match gives
            // -1, which validateFields treats as no type.
            _directive.setADType(getADID(itemText));
            break;
        case ADVDIRECTIVE_INFOLEFT:
            // The chosen text itself is stored, so picking NA stores "NA".
            _directive.setleftwithcaregiver(itemText);
            break;
        case ADVDIRECTIVE_CONTENTS:
            _directive.setcontents(getContentsID(itemText));
            break;

        default:
            // NOP
        }
    }

    private Integer getContentsID(final String contentsName)
    {
        // The first description that matches, ignoring case, wins; the result is -1 if none
        // matches.
        for (final AdvanceDirectiveContents contents : _contents)
        {
            if (contents.getdescription().equalsIgnoreCase(contentsName))
                return contents.getid();
        }

        return -1;
    }


    private Integer getADID(final String ADName)
    {
        for(final DNRTypes types:_dnrTypes)
        {
            if(types.getdt_desc().equalsIgnoreCase(ADName))
                return types.getdt_id();
        }

        return -1;
    }


    /**
     * Determine if the Advanced Directive type is None
     * @return
     */
    private Boolean isADTypeNone()
    {
        for(final DNRTypes types:_dnrTypes)
        {
            // Only the first type described as NONE, in any case, is checked; the result is false
            // when no type has that description.
            if(types.getdt_desc().equalsIgnoreCase("NONE")){
                    return types.getdt_id().equals(_directive.getADType());
            }
        }

        return false;
    }


    /**
     * Generate a temporary negative identifier for this advance directive
     * @return unique identifier
     */
    private int getUniqueTemporaryProcessID()
    {
        // Combines the smallest ProcessID already in the table with the in-memory counter, so each
        // call yields a new negative ID. Example: with _minId at -2 and a table minimum of -5,
        // _minId becomes -6, -6 is returned, and _minId moves to -7. With a minimum that is null
        // or not below -1, -2 is returned and _minId becomes -3.
        final IQuery query = _db.createQuery("SELECT MIN(ProcessID) FROM " +
                TABLE_NAME);

        final Integer retVal = _db.execIntScalar(query);
        if (retVal != null && retVal < -1)
        {
            _minId = _minId < retVal ? _minId : retVal - 1;

        }

        final int returnValue = _minId;
        _minId--; //Decrement the minimum ID
        return returnValue;
    }


}
