/*
 * Shows an episode's advance directives as a list and edits the episode's emergency-prep record
 * (acuity, disaster status, evacuation location) in a collapsible section that also shows the
 * demographics evacuation zone. The constructor loads the emergency-prep record, or builds a blank
 * one with acuity and disaster set to 0. It also loads the lookup lists used to turn IDs into
 * descriptions and back. Directive rows are loaded lazily into _list, and add and edit open
 * AdvDirectiveEditorPresenter with that same list; a Save result from the editor makes
 * childFinished reload the rows. Delete asks for confirmation, saves the record as DELETED and
 * removes it from _list, while the Save button validates and saves only the emergency-prep record.
 */
package com.zenlano.pc.business.presenters.demographics;

import com.zenlano.android.pc.db.query.AcuityStatusQuery;
import com.zenlano.android.pc.db.query.AdvanceDirectiveContentsQuery;
import com.zenlano.android.pc.db.query.DNRTypesQuery;
import com.zenlano.android.pc.db.query.DisasterStatusQuery;
import com.zenlano.android.pc.db.query.PatientAdvanceDirectivesQuery;
import com.zenlano.android.pc.db.query.PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatusQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.DataEntrySectionHelper;
import com.zenlano.business.ListHolder;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.AcuityStatus;
import com.zenlano.pc.interfaces.lw.AdvanceDirectiveContents;
import com.zenlano.pc.interfaces.lw.DNRTypes;
import com.zenlano.pc.interfaces.lw.DisasterStatus;
import com.zenlano.pc.interfaces.lw.PatientAdvanceDirectives;
import com.zenlano.pc.interfaces.lw.PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus;

import java.util.ArrayList;
import java.util.List;

public class AdvDirectiveListPresenter extends DemographicsBaseListPresenter
{
	// View Resource ID Constants
	public static final int ADVDIRECTIVE_ITEM_VIEW            = 10;

    public static final int ADVDIRECTIVE_ITEM_DIRECTIVE       = 11;
    public static final int ADVDIRECTIVE_ITEM_LOCATION        = 12;
    public static final int ADVDIRECTIVE_ITEM_CONTACT         = 13;
    public static final int ADVDIRECTIVE_ITEM_PHONE           = 14;
    public static final int ADVDIRECTIVE_ITEM_CONTENTS        = 15;
    public static final int ADVDIRECTIVE_ITEM_LEFT            = 16;

    public static final int ADVDIRECTIVE_SECTIONBAR         = 17;
    public static final int ADVDIRECTIVE_SECTIONBAR_TEXT    = 18;
    public static final int ADVDIRECTIVE_SECTIONBAR_ICON    = 19;

    public static final int ADVDIRECTIVE_STATUS_SECTION     = 20;

    public static final int ADVDIRECTIVE_ACUITY             = 21;
    public static final int ADVDIRECTIVE_DISASTER           = 22;

    public static final int ADVDIRECTIVE_LOCATION           = 23;
    public static final int ADVDIRECTIVE_EVACZONE           = 24;

    public static final int ADVDIRECTIVE_SAVE               = 25;
    public static final int ADVDIRECTIVE_CANCEL             = 26;

    public static final int ADVDIRECTIVE_ADD                = 27;

    /**
     * Directive rows for the episode, null until populateQueryData loads them, and shared with
     * each editor this presenter opens.
     */
    protected List<PatientAdvanceDirectives> _list = null;
    protected List<DNRTypes>                 _dnrTypes = null;
    private List<AdvanceDirectiveContents> _contentsList = null;
    private List<AcuityStatus> _acuityStatus = null;
    private List<DisasterStatus> _disasterStatus = null;
    /**
     * Emergency-prep record being edited; it is non-null after construction because a missing
     * record is replaced by a blank one.
     */
    private PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus _emergencyPrep = null;
    private String _evacZone = "";

    // Sectional Bar Toggle Helper Methods
    private final DataEntrySectionHelper _sectionHelper = new DataEntrySectionHelper(
            1050, 1051);

    /**
     * Construct the advance directives list form
     *
     * @param pcState
     */
    public AdvDirectiveListPresenter(final PCState pcState)
    {
        super(pcState);
        // Registers the status section's bar, icon and content so that the bar button can toggle
        // it.
        _sectionHelper.addSection(ADVDIRECTIVE_SECTIONBAR, ADVDIRECTIVE_SECTIONBAR_ICON, ADVDIRECTIVE_STATUS_SECTION,true);
        loadEmergencyPrepRecord();
        loadContentsList();
        loadAcuityStatusList();
        loadDisasterStatusList();
        loadDnrTypesList();
        // The evacuation zone is read once here and is only displayed, by onCreated.
        _evacZone = _pcstate.Episode.getDemographics().getEvacZone();
    }

    /**
     * Load DnrTypesList
     */
    private void loadDnrTypesList()
    {
        _dnrTypes = DNRTypesQuery.loadAll(_db);
    }

    /**
     * load emergency prep record
     */
    private void loadEmergencyPrepRecord()
    {
        _emergencyPrep = new PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatusQuery(_db).loadByEpiid(_pcstate.Episode.getEpiID());

        // A blank record uses 0 for acuity and disaster, the value validateFields rejects, so the
        // user must pick both before saving.
        if (null == _emergencyPrep)
        {
            _emergencyPrep = new PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus();
            _emergencyPrep.setepiid(_pcstate.Episode.getEpiID());
            _emergencyPrep.setAcuity(0);
            _emergencyPrep.setDisaster(0);
            _emergencyPrep.setevacuationlocation("");
            _emergencyPrep.setVisitStatus(_pcstate.Visit.getVisitStatus().Code);
        }

    }

    /**
     * load disaster status list
     */
    private void loadDisasterStatusList()
    {
        _disasterStatus = DisasterStatusQuery.loadAll(_db);
    }

    /**
     * load acuity status list
     */
    private void loadAcuityStatusList()
    {
        _acuityStatus = AcuityStatusQuery.loadAll(_db);
    }

    /**
     * Load Advanceddirective contents list
     */
    private void loadContentsList()
    {
        _contentsList = AdvanceDirectiveContentsQuery.loadAll(_db);
    }

    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);

        populateSpinners();
        // The location text comes from the loaded record, or from the blank one, which holds an
        // empty string.
        _view.setText(ADVDIRECTIVE_LOCATION, _emergencyPrep.getevacuationlocation());

        _sectionHelper.setPresenterWithView(this);
        _view.setText(ADVDIRECTIVE_SECTIONBAR_TEXT, "Location/Status");
        // The maximum length follows the schema length of PatientEmergencyPrep.evacuationlocation.
        _view.setMaxLength(ADVDIRECTIVE_LOCATION, BusinessApplication.getApplication().getSchema().getTableColumn("PatientEmergencyPrep", "evacuationlocation").getLength());
        _view.setEnabled(ADVDIRECTIVE_ACUITY, true);
        _view.setEnabled(ADVDIRECTIVE_DISASTER, true);

        _view.setText(ADVDIRECTIVE_EVACZONE, _evacZone);
    }

    @Override
    public boolean onTextEditChanged(final int viewId, final String text) {
        switch(viewId)
        {
            case ADVDIRECTIVE_LOCATION:
                _emergencyPrep.setevacuationlocation(text);
                return true;
             default:
                 // Fields other than the location are passed to the base list presenter.
                 return super.onTextEditChanged(viewId, text);
        }
    }

    private boolean validateFields()
    {
        // Null and 0 both mean no selection, matching the blank record's defaults. The first
        // missing status stops validation with a notification.
        if(_emergencyPrep.getAcuity() == null ||
                _emergencyPrep.getAcuity() == 0)
        {
            _view.showNotification("Please select an Acuity Status");
            return false;
        }

        if(_emergencyPrep.getDisaster() == null ||
                _emergencyPrep.getDisaster() == 0)
        {
            _view.showNotification("Please select a Disaster Status");
            return false;
        }

        return true;
    }

    @Override
    public void onSave()
    {
        if (!validateFields())
        {
            return;
        }

        saveRecord();
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        _view.close();
    }

    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        if(_emergencyPrep.isDirty())
        {
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        }

        return IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    private void saveRecord()
    {
        // Stamps the current visit's ID on the record before saving.
        _emergencyPrep.setcsvid(_pcstate.Visit.getCsvID());
        PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatusQuery.saveLW(_db, _emergencyPrep);
    }

    private int getDisasterID()
    {
        // Reads the drop-down's currently selected text and maps it back to an ID by description.
        return getDSID(_view.getDropDownListSelectedText(ADVDIRECTIVE_DISASTER));
    }

    private int getDSID(final String prettyString)
    {
        for (final DisasterStatus status : _disasterStatus)
        {
            // Matches the description ignoring case; the first match wins, and -1 is returned when
            // none matches.
            if (status.getds_desc().equalsIgnoreCase(prettyString))
            {
                return status.getds_id();
            }
        }

        return -1;
    }

    private int getAcuityID()
    {
        return getASID(_view.getDropDownListSelectedText(ADVDIRECTIVE_ACUITY));
    }

    @Override
    public void onDropDownItemSelected(final int listId,
            final int viewId,
            final String itemText,
            final long itemId)
    {
        switch(viewId){
        case ADVDIRECTIVE_ACUITY:
            // The ID is taken from the view's current selection, not from the itemText argument.
            _emergencyPrep.setAcuity(getAcuityID());
            break;
        case ADVDIRECTIVE_DISASTER:
            _emergencyPrep.setDisaster(getDisasterID());
            break;
        default:
            //NOP
        }
    }

    private int getASID(final String prettyString)
    {
        for (final AcuityStatus status : _acuityStatus)
        {
            // Uses the same description lookup as getDSID, applied to acuity statuses.
            if (status.getas_desc().equalsIgnoreCase(prettyString))
            {
                return status.getas_id();
            }
        }

        return -1;
    }


    @Override
    public Object getListItemData(final int adapterId, final int position)
    {
        final ListHolder holder = new ListHolder(ADVDIRECTIVE_ITEM_VIEW);
        // Row positions map directly to _list positions, so _list must already be loaded, which
        // getListItemCount ensures.
        final PatientAdvanceDirectives directive = _list.get(position);

        // IDs become descriptions through the lookup lists, and unknown IDs show an empty string;
        // a null location or contact is also shown as empty.
        holder.setText(ADVDIRECTIVE_ITEM_DIRECTIVE, getDnrType(directive.getADType()));
        holder.setText(ADVDIRECTIVE_ITEM_LOCATION, (directive.getADLocation() == null ? "" : directive.getADLocation()));
        holder.setText(ADVDIRECTIVE_ITEM_CONTACT, (directive.getcontactname() == null? "" : directive.getcontactname()));
        holder.setText(ADVDIRECTIVE_ITEM_PHONE, directive.getcontactphone());
        holder.setText(ADVDIRECTIVE_ITEM_CONTENTS, getContentsName(directive.getcontents()));
        holder.setText(ADVDIRECTIVE_ITEM_LEFT, directive.getleftwithcaregiver());
        holder.setSelectableInMultiSelectMode(true);

        return holder;
    }

    @Override
    public void childFinished(final IBasePresenter child)
    {
        // Only a Save from the directive editor triggers a reload. The adapter is stopped while
        // _list is replaced, and nulling _list forces populateQueryData to query again, which
        // picks up both new and edited records.
        if (child.getResultCode() == BasePresenter.ResultCodes.Save.Code &&
                child instanceof AdvDirectiveEditorPresenter) {
            _view.stopAdapter(1);
            _list = null;
            populateQueryData();
            checkListEmpty();
            _view.startAdapter(1);
       }
       super.childFinished(child);
    }

    /**
     * Retrieve the DNR type
     * @param dnrTypeId
     * @return
     */
    private String getDnrType(final int dnrTypeId)
    {
        // Searches all DNR types, inactive ones included, by ID; the result is an empty string
        // when nothing matches.
        for(final DNRTypes types:_dnrTypes)
        {
            if(dnrTypeId == types.getdt_id())
                return types.getdt_desc();
        }

        return "";
    }

    /**
     * Get the contents name by ID
     * @param contentsID
     * @return
     */
    private String getContentsName(final Integer contentsID)
    {
        // A null contents ID, or one that is not in the list, gives an empty string.
        if(contentsID != null)
        {
            for (final AdvanceDirectiveContents contents : _contentsList)
            {
                if(contentsID.equals(contents.getid()))
                {
                    return contents.getdescription();
                }
            }
        }

        return "";
    }


    @Override
    protected void setupButtons()
    {
        //UNUSED
    }

    @Override
    protected void populateQueryData()
    {
        // Queries only when _list is null, so repeated calls reuse the loaded rows until
        // childFinished clears them.
        if (_list == null)
        {
            _list = (new PatientAdvanceDirectivesQuery(_db)).loadByEpiid(_pcstate.Episode.getEpiID());
        }
    }


    @Override
    public int getListItemCount(final int adapterId)
    {
        // Loads the rows on first use so that the count and getListItemData read the same list.
        populateQueryData();
        return _list.size();
    }

    /**
     * Populate drop downs
     */
    private void populateSpinners()
    {
        populateAcuityStatus();
        populateDisasterStatus();
    }

    /**
     * Populate disaster status information
     */
    private void populateDisasterStatus()
    {
        if(_emergencyPrep == null)
        {
            return;
        }

        int selIndex = -1; //no selection

        int index = 0;

        final List<String> items = new ArrayList<String>();

        // A null disaster ID is treated as 0. Items follow _disasterStatus order and selIndex
        // records the match: with IDs 1, 2 and 3 and a stored 3, entry 2 is selected, while a
        // stored 0 with no ID 0 leaves -1.
        final int findDS = _emergencyPrep.getDisaster() == null ? 0 : _emergencyPrep.getDisaster();

        for (final DisasterStatus status : _disasterStatus)
        {
            if (status.getds_id() == findDS)
            {
                selIndex = index;
            }

            items.add(status.getds_desc());

            index++;
        }

        _view.setDropDownListItems(ADVDIRECTIVE_DISASTER, items, selIndex, true);
    }


    /**
     * Populate acuity status information
     */
    private void populateAcuityStatus()
    {
        if(_acuityStatus == null)
        {
            return;
        }

        int selIndex = -1; //no selection

        int index = 0;

        final List<String> items = new ArrayList<String>();

        // Uses the same scheme as populateDisasterStatus, matching the stored acuity ID instead,
        // with null treated as 0.
        final int findAS = _emergencyPrep.getAcuity() == null ? 0 : _emergencyPrep.getAcuity();

        for (final AcuityStatus status : _acuityStatus)
        {
            if (status.getas_id() == findAS)
            {
                selIndex = index;
            }

            items.add(status.getas_desc());

            index++;
        }

        _view.setDropDownListItems(ADVDIRECTIVE_ACUITY, items, selIndex, true);
    }

    @Override
    protected List<Integer> getActiveMenuItems()
    {
        final List<Integer> retval = new ArrayList<Integer>();
        retval.add(Integer.valueOf(1));
        retval.add(Integer.valueOf(2));
        retval.add(Integer.valueOf(3));
        return retval;
    }

    @Override
    protected String getMenuTitle()
    {
        return "Select an action";
    }

    @Override
    protected void onEdit(final int position)
    {
        // Passes _list so that the editor works against the same collection; the editor changes a
        // clone() of the directive rather than this object.
        final PatientAdvanceDirectives directive = _list.get(position);
        if (directive != null) {
            final AdvDirectiveEditorPresenter helper =
                    new AdvDirectiveEditorPresenter(_pcstate, _list, directive);
            _view.startView(ViewTypes.AdvDirEditor, helper);
        }
    }

    @Override
    protected void onAdd(final int position)
    {
        // The position is not used; after a save, the editor appends the new directive to _list.
        final AdvDirectiveEditorPresenter helper =
                new AdvDirectiveEditorPresenter(_pcstate, _list);

        _view.startView(ViewTypes.AdvDirEditor, helper);
    }

    @Override
    protected void onDelete(final int position)
    {
        final PatientAdvanceDirectives directive = _list.get(position);
        if (directive != null) {
            onDelete(directive);
        }
    }

    private boolean onDelete(final PatientAdvanceDirectives item)
    {
        // Nothing changes unless DELETE is chosen. The record is saved with state DELETED, then
        // the same object is found by reference and removed from _list. The adapter stays stopped
        // and a progress indicator is shown during both steps, and the return value reports
        // whether the deletion happened.
        final ResourceString[] actions = { ResourceString.ACTION_DELETE,
                ResourceString.ACTION_CANCEL };

        final ResourceString selectedAction = _view.showMessageBox(
                "Are you sure you want to delete this record?", actions,
                IBaseView.IconType.QUESTION);

        if(selectedAction == ResourceString.ACTION_DELETE)
        {
            _view.startWorkInProgress("Deleting", "Deleting the record");
            _view.stopAdapter(1);
            item.setLWState(LWBase.LWStates.DELETED);

            PatientAdvanceDirectivesQuery.saveLW(_db, item);

            // Remove the item from the list
            final int position = getItemIndex(item);
            if (position != -1)
            {
                _list.remove(position);
            }

            _view.finishWorkInProgress();
            _view.startAdapter(1);

            return true;
        }

        return false;
    }

    /**
     * Determine the index of a specific advance directive item
     * @param instance
     * @return position in list, -1 if not found
     */
    protected int getItemIndex(final PatientAdvanceDirectives instance)
    {
        int i = 0;

        for(final PatientAdvanceDirectives directive:_list)
        {
            // Compares references rather than contents, so only the exact object held in _list is
            // found.
            if(directive == instance)
            {
                return i;
            }

            ++i;
        }

        return -1;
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
        case ADVDIRECTIVE_ADD:
            // The add button reuses onAdd, which ignores its position argument.
            onAdd(0);
            return true;

        //Toggle Drop Section (1 button)
        case ADVDIRECTIVE_SECTIONBAR:
            // Shows or hides the Location/Status section registered in the constructor.
            _sectionHelper.toggleSection(ADVDIRECTIVE_SECTIONBAR);
            return true;
        default:
            return super.onButtonPressed(viewId);
        }
    }

}
