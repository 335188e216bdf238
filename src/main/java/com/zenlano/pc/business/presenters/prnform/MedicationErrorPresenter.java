/*
 * Drives the medication-error form for the current episode. It loads the episode's first error
 * record, or builds a new one, plus the drugs and notified names that share that record's error ID
 * and the active error types, then fills five collapsible view sections from them. View callbacks
 * write edits straight into the in-memory record, and drug and name additions return through
 * childFinished from search and add-name child screens. Removals are written to the database at
 * once, while the record and any added items are saved only by onSave after onVerifyComplete
 * passes. A record owned by another encounter, visit or source opens read-only with a warning.
 */
package com.zenlano.pc.business.presenters.prnform;

import com.zenlano.android.pc.db.query.MedErrorDrugsQuery;
import com.zenlano.android.pc.db.query.MedErrorNotificationsQuery;
import com.zenlano.android.pc.db.query.MedErrorTypesQuery;
import com.zenlano.android.pc.db.query.MedErrorsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.DataEntrySectionHelper;
import com.zenlano.business.ValidationHelper;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.structs.PickerItem;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.patientmeds.FDBMedication;
import com.zenlano.pc.business.patientmeds.FDBMedicationDataSourceFactory;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.business.presenters.search.FDBSearchModel;
import com.zenlano.pc.business.presenters.search.FDBSearchPresenter;
import com.zenlano.pc.business.presenters.search.NonFDBSearchPresenter;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.constants.Source;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.MedErrorDrugs;
import com.zenlano.pc.interfaces.lw.MedErrorNotifications;
import com.zenlano.pc.interfaces.lw.MedErrorTypes;
import com.zenlano.pc.interfaces.lw.MedErrors;

import java.util.ArrayList;
import java.util.List;

public class MedicationErrorPresenter extends PCVisitItemBasePresenter
{
    public static final int BUTTON_LAYOUT                  = 600;
    public static final int COMPLAINT_DETAILS_BUTTON_LAYOUT = 3;

    private static final String TABLE_NAME = "MedErrors";

    /**
     * View control IDs grouped by section in blocks of one hundred; each block's bar, icon and
     * body IDs are registered together with _sectionHelper in the constructor.
     */
    public static final int DISCOVERY_SECTIONBAR           = 100;
    public static final int DISCOVERY_SECTIONBAR_ICON      = 101;
    public static final int DISCOVERY_SECTION_BODY         = 102;
    public static final int DISCOVERY_DATE_BUTTON          = 104;
    public static final int DISCOVERY_DISCOVERED_BY        = 105;
    public static final int DISCOVERY_DATE_DISCOVERED_BUTTON = 107;
    public static final int DISCOVERY_DESCRIPTION          = 108;

    public static final int TYPE_SECTIONBAR                = 200;
    public static final int TYPE_SECTIONBAR_ICON           = 201;
    public static final int TYPE_SECTION_BODY              = 202;
    public static final int TYPE_SELECT_BUTTON             = 203;
    public static final int TYPE_TEXT                      = 204;

    public static final int MEDICATIONS_SECTIONBAR         = 300;
    public static final int MEDICATIONS_SECTIONBAR_ICON    = 301;
    public static final int MEDICATIONS_SECTION_BODY       = 302;
    public static final int MEDICATIONS_TEXT               = 303;
    public static final int MEDICATIONS_ADD                = 304;
    public static final int MEDICATIONS_DELETE             = 305;
    public static final int MEDICATIONS_TABLE              = 306;
    public static final int MEDICATIONS_TABLE_ROW          = 307;

    public static final int NOTIFICATIONS_SECTIONBAR       = 400;
    public static final int NOTIFICATIONS_SECTIONBAR_ICON  = 401;
    public static final int NOTIFICATIONS_SECTION_BODY     = 402;
    public static final int NOTIFICATIONS_SUPERVISOR       = 403;
    public static final int NOTIFICATIONS_FDA              = 404;
    public static final int NOTIFICATIONS_PHYSICIAN        = 405;
    public static final int NOTIFICATIONS_FAMILY           = 406;
    public static final int NOTIFICATIONS_TEXT             = 407;
    public static final int NOTIFICATIONS_ADD              = 408;
    public static final int NOTIFICATIONS_DELETE           = 409;

    public static final int OUTCOME_SECTIONBAR             = 500;
    public static final int OUTCOME_SECTIONBAR_ICON        = 501;
    public static final int OUTCOME_SECTION_BODY           = 502;
    public static final int OUTCOME_DESCRIPTION            = 503;

    /**
     * Button IDs handled in onButtonPressed; MEDERR_SAVE is hidden by disableEditControls when the
     * form is read-only.
     */
    public static final int MEDERR_SAVE   = 1;
    public static final int MEDERR_CANCEL = 2;

    private ValidationHelper _validationHelper;
    /**
     * Active error types loaded once in cacheReferenceData; getTypeID, getTypeDescription and
     * getTypes all walk this list.
     */
    private List<MedErrorTypes> _medErrorTypes = null;
    /**
     * Every error record for the episode; only the first is edited, but deleteAllMedErrrors marks
     * all of them.
     */
    private List<MedErrors> _medErrors = null;
    private MedErrors _medError = null;
    private List<MedErrorDrugs> _medErrorDrugs = null;
    /**
     * One row presenter per entry in _medErrorDrugs, rebuilt from scratch in
     * setupMedErrorDrugsPresenters so the table always mirrors the list.
     */
    private List<MedicationErrorDrugPresenter> _medErrorDrugPresenters = new ArrayList<MedicationErrorDrugPresenter>();
    private List<MedErrorNotifications> _medErrorNotif = null;
    /**
     * Descriptions of the chosen error types, kept alongside the ID string stored on _medError; it
     * drives both the bullet text and which picker items start checked.
     */
    private List<String> _selectedTypes = new ArrayList<String>();
    private final HazardousDrugsModel _hazardousDrugsModel;
    private final DataEntrySectionHelper _sectionHelper;
    private Source _source;
    
    private char _visitStatus;

    /**
     * Set only in loadMedErrors; false makes onCreated show a warning and disable editing.
     */
    private boolean _editable = false;

    /**
     * Set when a drug or name is added in memory; those additions change only the lists, not
     * _medError, so getCancelBehavior checks this flag too.
     */
    private boolean _itemsAdded = false;

    /**
     * The visit's csvid, or -1 outside a visit; -1 later makes setVisitStatus mark everything
     * Complete before saving.
     */
    private  int _csvid;
    
    /**
     * _csvid, _source and _visitStatus must be set before loadMedErrors, which stamps them on a
     * new record and uses them for the editable test. The drug and notification loads must follow
     * loadMedErrors because they key on _medError's error ID, which for a new record comes from
     * getNextID.
     */
    public MedicationErrorPresenter(PCState state, Source source, HazardousDrugsModel hazardousDrugsModel)
    {
        super(state);
        _csvid = _pcstate.isInVisit() ? _pcstate.Visit.getCsvID() : -1;
        _validationHelper = new ValidationHelper();
        _source = source;
        _hazardousDrugsModel = hazardousDrugsModel;
        _visitStatus = (_pcstate.isInVisit() ? _pcstate.Visit.getVisitStatus() : VisitStatus.Complete).Code;
        loadMedErrors();
        loadMedErrorDrugs(_medError.getErrorID());
        loadMedErrorNotifications(_medError.getErrorID());
        cacheReferenceData();
        // Each addSection call registers the bar, icon and body IDs of one section, so
        // onButtonPressed can hand a bar ID to toggleSection.
        _sectionHelper = new DataEntrySectionHelper(1050, 1051);
        _sectionHelper.addSection(DISCOVERY_SECTIONBAR, DISCOVERY_SECTIONBAR_ICON, DISCOVERY_SECTION_BODY, true);
        _sectionHelper.addSection(TYPE_SECTIONBAR, TYPE_SECTIONBAR_ICON, TYPE_SECTION_BODY, true);
        _sectionHelper.addSection(MEDICATIONS_SECTIONBAR, MEDICATIONS_SECTIONBAR_ICON, MEDICATIONS_SECTION_BODY, true);
        _sectionHelper.addSection(NOTIFICATIONS_SECTIONBAR, NOTIFICATIONS_SECTIONBAR_ICON, NOTIFICATIONS_SECTION_BODY, true);
        _sectionHelper.addSection(OUTCOME_SECTIONBAR, OUTCOME_SECTIONBAR_ICON, OUTCOME_SECTION_BODY, true);
    }

    private void loadMedErrorNotifications(int errorID)
    {
        _medErrorNotif = new MedErrorNotificationsQuery(_db).loadByErrorID(errorID);
    }

    private void loadMedErrorDrugs(int errorID)
    {
        _medErrorDrugs =  new MedErrorDrugsQuery(_db).loadByErrorID(errorID);
    }

    private void loadMedErrors()
    {
        MedErrorsQuery medErrors = new MedErrorsQuery(_db);
        _medErrors = medErrors.loadByEpiid(_pcstate.Episode.getEpiID());
        // When the episode already has records, only the first in query order is edited; otherwise
        // a NEW record is built with the next ID and the current csvid, episode, visit status and
        // source, plus the encounter ID when in an encounter.
        if (!_medErrors.isEmpty())
        {
            _medError = _medErrors.get(0);
        }
        else
        {
            this._medError = new MedErrors();
            this._medError.setErrorID(medErrors.getNextID());
            this._medError.setcsvid(_csvid);
            this._medError.setEpiid(_pcstate.Episode.getEpiID());
            this._medError.setVisitStatus(_visitStatus);
            this._medError.setSourceID(_source.SourceID);
            this._medError.setLWState(LWBase.LWStates.NEW);

            if (_pcstate.Encounter.isEncounter())
                this._medError.setEncounterID(_pcstate.Encounter.getEncounterID());
        }

        // A record with an encounter ID is editable only from that same encounter; otherwise it
        // needs this visit's csvid and this presenter's source ID. A record just built outside an
        // encounter was stamped with the very values it is compared against here.
        if (_medError.getEncounterID() != null)  // check if the status is encounter
        {
            if (_medError.getEncounterID() == _pcstate.Encounter.getEncounterID())
            {
                _editable = true;
            }
        }
        else // check the csv id and the source id
        {
            if ((_medError.getcsvid() == _csvid)
                    && (_medError.getSourceID() == _source.SourceID))
            {
                _editable = true;
            }
        }
    }

    /**
     * Only active types are cached, so a stored type ID whose type is inactive has no description
     * and populateErrorTypes drops it.
     */
    private void cacheReferenceData()
    {
        MedErrorTypesQuery typesQuery = new MedErrorTypesQuery(_db);        
        _medErrorTypes = typesQuery.loadAllActive();
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        
        // Links the section helper to this presenter now that the view exists, before any section
        // is filled.
        _sectionHelper.setPresenterWithView(this);

        populateDiscoverySection();
        populateTypeSection();
        populateMedicationsSection();
        populateNotificationsSection();
        populateOutcomeSection();
        
        // Sections are still filled first so a read-only record shows its data; only then are the
        // edit controls disabled.
        if (!_editable)
        {
            _view.showMessageBox(ResourceString.mederr_multiple_error_title.toString(),
                                 ResourceString.mederr_multiple_error.toString(),
                                 IBaseView.IconType.WARNING);
            disableEditControls();
        }

        // Text limits come from the MedErrors schema column lengths, so typed text fits the
        // DiscBy, Description and Outcome columns.
        _view.setMaxLength(DISCOVERY_DISCOVERED_BY,BusinessApplication.getSchemaTableColumn(TABLE_NAME,"DiscBy").getLength());
        _view.setMaxLength(DISCOVERY_DESCRIPTION,BusinessApplication.getSchemaTableColumn(TABLE_NAME,"Description").getLength());
        _view.setMaxLength(OUTCOME_DESCRIPTION,BusinessApplication.getSchemaTableColumn(TABLE_NAME,"Outcome").getLength());
    }

    @Override
    public void onMenuSetup() {
        // The menu item is added only during a visit.
        if (_pcstate.isInVisit())
            _view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
    }

    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        // The MedErrors record's dirty flag, or any drug or name added in memory, makes leaving ask to save.
        return (_medError.isDirty() || _itemsAdded)?
               IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY
               : IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    @Override
    public boolean onDateTimePressed(int id, boolean hasTime)
    {
        // Each date button opens a picker seeded from the stored date; a null result leaves both
        // the record and the button text unchanged.
        switch(id)
        {
            case DISCOVERY_DATE_BUTTON:
                HDateTime date = getDate(_medError.getOccDate());
                if (date != null)
                {
                    _medError.setOccDate(date);
                    _view.setText(DISCOVERY_DATE_BUTTON, HDateTime.DateFormat_MDY.format(date));
                }
                return true;
            case DISCOVERY_DATE_DISCOVERED_BUTTON:
                HDateTime discdate = getDate(_medError.getDiscDate());
                if (discdate != null)
                {
                    _medError.setDiscDate(discdate);
                    _view.setText(DISCOVERY_DATE_DISCOVERED_BUTTON, HDateTime.DateFormat_MDY.format(discdate));
                }
                return true;
            default:
                return super.onDateTimePressed(id, hasTime);
        }
    }

    @Override
    public boolean onButtonPressed(int id)
    {
        // Any of the five section bar IDs collapses or expands its section through the helper;
        // other controls map to their handlers, and unknown IDs go to the base class.
        switch(id)
        {
            case MEDERR_SAVE:
                onSave();
                return true;
            case MEDERR_CANCEL:
                onBackRequested();
                return true;
            case TYPE_SELECT_BUTTON:
                getTypes();
                return true;
            case DISCOVERY_SECTIONBAR:
            case TYPE_SECTIONBAR:
            case MEDICATIONS_SECTIONBAR:
            case NOTIFICATIONS_SECTIONBAR:
            case OUTCOME_SECTIONBAR:
                _sectionHelper.toggleSection(id);
                return true;
            case MEDICATIONS_ADD:
                addMedication();
                return true;
            case MEDICATIONS_DELETE:
                removeMedication();
                return true;
            case NOTIFICATIONS_ADD:
                addNotification();
                return true;
            case NOTIFICATIONS_DELETE:
                removeNotification();
                return true;
            default:
                return super.onButtonPressed(id);
        }
    }

    @Override
    public boolean onCheckedChanged(int id, boolean isChecked)
    {
        // Each box stores 'Y' or 'N' on the record; verifyNotifications later counts these flags
        // against the list of named people.
        switch(id)
        {
            case MedicationErrorPresenter.NOTIFICATIONS_SUPERVISOR:
                _medError.setSuperNotif((isChecked) ? 'Y' : 'N');
                return true;
            case MedicationErrorPresenter.NOTIFICATIONS_FDA:
                _medError.setFDANotif((isChecked) ? 'Y' : 'N');
                return true;
            case MedicationErrorPresenter.NOTIFICATIONS_PHYSICIAN:
                _medError.setPhysNotif((isChecked) ? 'Y' : 'N');
                return true;
            case MedicationErrorPresenter.NOTIFICATIONS_FAMILY:
                _medError.setFamilyNotif((isChecked) ? 'Y' : 'N');
                return true;
            default:
                return super.onCheckedChanged(id, isChecked);
        }
    }
    
    /**
     * Names are listed in _medErrorNotif order, so the chosen index maps straight back to the
     * list, and -1 means nothing was chosen. The entry is saved as DELETED right away, without
     * waiting for onSave, then dropped from memory so saveLWList in onSave does not see it again.
     */
    private void removeNotification()
    {
        List<String> namesSelection = new ArrayList<String>();
        for(MedErrorNotifications notif : _medErrorNotif)
        {
            namesSelection.add(notif.getName());
        }

        CharSequence[] namesAsArray = new CharSequence[namesSelection.size()];
        for (int i=0; i<namesSelection.size(); ++i)
        {
            namesAsArray[i] = namesSelection.get(i);
        }

        int index = _view.selectFromSingleChoiceList("Delete Notifications",
                namesAsArray, -1);

        if (index != -1)
        {
            MedErrorNotifications notif = _medErrorNotif.get(index);
            notif.setLWState(LWBase.LWStates.DELETED);
            MedErrorNotificationsQuery.saveLW(_db, notif);
            _medErrorNotif.remove(index);

            updateNotificationList();
            updateNotificationButtons();
        }
    }

    /**
     * The name itself arrives later in childFinished, when the add-name screen ends with a Save
     * result.
     */
    private void addNotification() 
    {
        _view.startView(ViewTypes.AddName, new AddNamePresenter(_pcstate));
        updateNotificationButtons();
    }

    private void updateNotificationButtons()
    {
        // Delete is enabled only while at least one name exists.
        boolean haveNotifications = !_medErrorNotif.isEmpty();
        _view.setEnabled(NOTIFICATIONS_DELETE, haveNotifications);
    }
    
    @Override
    public void childFinished(IBasePresenter child)
    {
        // Only Save results are handled, and the child is matched by exact class, so a subclass of
        // these presenters falls through. Each new item gets NEW state, this visit's csvid and the
        // current error ID, and stays in memory until onSave; _itemsAdded makes leaving ask to
        // save. super.childFinished runs in every case.
        if (child.getResultCode() == BasePresenter.ResultCodes.Save.Code)
        {
            if (child.getClass() == AddNamePresenter.class) 
            {
                AddNamePresenter addNamePres = (AddNamePresenter) child;
                String name = addNamePres.getName();
                HDateTime timestamp = addNamePres.getDate();
                MedErrorNotifications notif = new MedErrorNotifications();
                notif.setLWState(LWBase.LWStates.NEW);
                notif.setcsvid(_csvid);
                notif.setErrorID(_medError.getErrorID());
                notif.setName(name);
                notif.setTimestamp(timestamp);

                _medErrorNotif.add(notif);
                _itemsAdded = true;

                updateNotificationList();
                updateNotificationButtons();

            }
            else if (child.getClass() == FDBSearchPresenter.class)
            {
                FDBSearchPresenter searchPresenter = (FDBSearchPresenter)child;
                Integer routedMedID = -1;
                String medicationName;
                MedErrorDrugs med = new MedErrorDrugs();

                med.setLWState(LWBase.LWStates.NEW);
                med.setcsvid(_csvid);
                med.setEpiid(_pcstate.Episode.getEpiID());
                med.setErrorID(_medError.getErrorID());
                
                // An unlisted drug keeps its typed name, HCHB as source and -1 as medication ID. A
                // listed drug stores the routed medication ID when its source is FDB and the plain
                // medication ID otherwise, along with its source and hazardous flag.
                if (searchPresenter.isItemUnlistedResult())
                {
                    medicationName = searchPresenter.getUnlistedDrugName();
                    med.setMedIDSource(MedIdSource.HCHB.ID);
                }
                else
                {
                    FDBMedication selectedMed = searchPresenter.getSelectedItem();
                    medicationName = selectedMed.getMedicationName();
                    routedMedID = (selectedMed.getMedIDSource() == MedIdSource.FDB.ID ? selectedMed.getRoutedMedicationID() : selectedMed.getMedicationID());
                    med.setMedIDSource(selectedMed.getMedIDSource());
                    med.setIsHazardous(selectedMed.getIsHazardous());
                }

                med.setMedicationID(routedMedID);
                med.setMedicationName(medicationName);

                _medErrorDrugs.add(med);
                _itemsAdded = true;

                updateMedsList();
                updateMedButtons();
            }
            else if (child.getClass() == NonFDBSearchPresenter.class)
            {
                // Drugs from the non-FDB search always carry HCHB as source, with the ID and name
                // the search returned.
                NonFDBSearchPresenter searchPresenter = (NonFDBSearchPresenter)child;
                MedErrorDrugs drug = new MedErrorDrugs();

                drug.setLWState(LWBase.LWStates.NEW);
                drug.setcsvid(_csvid);
                drug.setEpiid(_pcstate.Episode.getEpiID());
                drug.setMedIDSource(MedIdSource.HCHB.ID);
                drug.setErrorID(_medError.getErrorID());
                drug.setMedicationID(searchPresenter.getID());
                drug.setMedicationName(searchPresenter.getNewMed());

                _medErrorDrugs.add(drug);
                _itemsAdded = true;

                updateMedsList();
                updateMedButtons();
            }
        }

        super.childFinished(child);
    }

    /**
     * Follows the same steps as removeNotification: the chosen drug is saved as DELETED at once,
     * then removed from memory and the table rebuilt.
     */
    private void removeMedication()
    {
        List<String> medsSelection = new ArrayList<String>();
        for(MedErrorDrugs med : _medErrorDrugs)
        {
            medsSelection.add(med.getMedicationName());
        }

        CharSequence[] medsAsArray = new CharSequence[medsSelection.size()];
        for (int i=0; i<medsSelection.size(); ++i)
        {
            medsAsArray[i] = medsSelection.get(i);
        }

        int index = _view.selectFromSingleChoiceList("Delete Medication",
                                                     medsAsArray, -1);

        if (index != -1)
        {
            MedErrorDrugs medToRemove = _medErrorDrugs.get(index);
            medToRemove.setLWState(LWBase.LWStates.DELETED);

            MedErrorDrugsQuery.saveLW(_db, medToRemove);

            _medErrorDrugs.remove(medToRemove);

            updateMedsList();
            updateMedButtons();
        }
    }

    private boolean useNewMeds ()
    {
        // Episodes whose medication source is not HCHB use the FDB search; childFinished tells the
        // two results apart by presenter class.
        return _pcstate.Episode.getMedIDSource() != MedIdSource.HCHB.ID;
    }

    private void addMedication()
    {
        if (useNewMeds())
        {
            FDBSearchModel searchModel = new FDBSearchModel(FDBMedicationDataSourceFactory.getInstance(getDataSource(), _pcstate), _hazardousDrugsModel, true);
            _view.startView(ViewTypes.MedicationsSearch, new FDBSearchPresenter(_pcstate, searchModel));
        }
        else
        {
            _view.startView(ViewTypes.MedsSearch, new NonFDBSearchPresenter(_pcstate));
        }
    }

    /**
     * Each active type becomes a picker item, checked when its description is already in
     * _selectedTypes. The selection is then rebuilt only from what the picker returns, so a null
     * result leaves no types selected and stores the join of an empty ID list, which fails the
     * type check in onVerifyComplete.
     */
    private void getTypes()
    {
        List<PickerItem> items = new ArrayList<PickerItem>();
        for(MedErrorTypes type : _medErrorTypes)
        {
            PickerItem item = new PickerItem(type.getDescription(), isTypeSelected(type.getDescription()));
            items.add(item);
        }

        // Clear out the selected types, we will load them
        // with the selected types from the picker call below.
        _selectedTypes.clear();
        List<Integer> typeIDs = new ArrayList<Integer>();

        List<PickerItem> selectedItems = _view.selectFromMultipleList("Error Types", "Please Select Types", items, true);
        if (selectedItems != null)
        {
            for (PickerItem item: selectedItems)
            {
                // Add name to our internal cache
                _selectedTypes.add(item.Name);
                // also need to get the ID and setup for the DB
                typeIDs.add(getTypeID(item.Name));
            }
        }
        
        // The record keeps type IDs, not descriptions; getSelectedCodesFromDBString later splits
        // this string on commas, so "3,7" reads back as [3, 7].
        String stringLevels = Utilities.join(typeIDs);
        
        _medError.setTypes(stringLevels);

        updateTypesList();
    }

    /**
     * Exact, case-sensitive match against the cached descriptions.
     */
    private boolean isTypeSelected(String description)
    {
        for(String item : _selectedTypes)
        {
            if (item.equals(description))
                return true;
        }

        return false;
    }

    /**
     * The first active type with a matching description wins; -1 means no active type has that
     * text.
     */
    private int getTypeID(String description)
    {
        for(MedErrorTypes type : _medErrorTypes)
        {
            if (description.equals(type.getDescription()))
                return type.getTypeID();
        }

        // No matching type
        return -1;
    }

    /**
     * null signals an ID with no active type, which populateErrorTypes skips.
     */
    private String getTypeDescription(int id)
    {
        for(MedErrorTypes type : _medErrorTypes)
        {
            if (type.getTypeID() == id)
                return type.getDescription();
        }

        // No matching type
        return null;
    }
    
    private void updateTypesList()
    {
        // Each selected description becomes one line of a space, a bullet, a space and the name;
        // an empty list shows a prompt instead.
        StringBuilder sb = new StringBuilder();
        for (String item : _selectedTypes)
        {
            sb.append(" ").append('\u2022').append(" ")
              .append(item).append("\n");
        }

        if (sb.length() > 0)
            _view.setText(TYPE_TEXT,sb.toString());
        else
            _view.setText(TYPE_TEXT,"Click on the select button below to choose Error Types.");

    }

    private void updateMedsList()
    {
        // The prompt text shows only when there are no drugs and the table only when there are;
        // presenters are rebuilt before rows because displayMedErrorDrugs builds each row from
        // them.
        _view.setVisible(MEDICATIONS_TEXT, Utilities.isNullOrEmpty(_medErrorDrugs)?IBaseView.VisibilityType.VISIBLE:IBaseView.VisibilityType.GONE);
        _view.setVisible(MEDICATIONS_TABLE, Utilities.isNullOrEmpty(_medErrorDrugs)?IBaseView.VisibilityType.GONE:IBaseView.VisibilityType.VISIBLE);
        setupMedErrorDrugsPresenters();
        displayMedErrorDrugs();
    }

    private void setupMedErrorDrugsPresenters()
    {
        _medErrorDrugPresenters.clear();
        for (MedErrorDrugs medDrugs: this._medErrorDrugs)
        {
            MedicationErrorDrugPresenter errorDrugPresenter = new MedicationErrorDrugPresenter(medDrugs, this._hazardousDrugsModel);
            _medErrorDrugPresenters.add(errorDrugPresenter);
        }
    }
    
    private void displayMedErrorDrugs()
    {
        // Existing rows are removed first so repeated refreshes do not duplicate them.
        _view.removeTableRows(MEDICATIONS_TABLE);
        for (MedicationErrorDrugPresenter medErrorPresenter: _medErrorDrugPresenters)
        {
            _view.addTableRow(MEDICATIONS_TABLE, MEDICATIONS_TABLE_ROW, false, null, ViewTypes.MedErrorsDrug, medErrorPresenter);
        }
    }
    
    @Override
    public boolean onTextEditChanged(int id, String text)
    {
        // Text is written to the record on every change and checked only when saving.
        switch(id)
        {
            case DISCOVERY_DISCOVERED_BY:
                _medError.setDiscBy(text);
                return true;
            case DISCOVERY_DESCRIPTION:
                _medError.setDescription(text);
                return true;
            case OUTCOME_DESCRIPTION:
                _medError.setOutcome(text);
                return true;
            default:
                return super.onTextEditChanged(id, text);
        }
    }

    /**
     * A null date or one whose getDate() is -1 counts as unset, so the picker opens on a fresh
     * HDateTime; the picker's result is returned as is, and callers treat null as no choice.
     */
    private HDateTime getDate(HDateTime oldDate)
    {
        HDateTime dateToUse = ((oldDate == null) || (oldDate.getDate() == -1)) ?
                    new HDateTime() : oldDate;
        return _view.pickDate(dateToUse, null, null);
    }

    /**
     * Marks every loaded record of the episode DELETED and saves each one immediately.
     */
    private void deleteAllMedErrrors()
    {
        for (MedErrors error : this._medErrors)
        {
            error.setLWState(LWBase.LWStates.DELETED);
            MedErrorsQuery.saveLW(_db, error);
        }
    }

    @Override
    public void onSave()
    {
        // Nothing is written unless validation passes. The parent record is saved before its drugs
        // and names, which carry its error ID. The finally block ends the progress display even
        // when a save throws, while close is reached only after all saves succeed.
        if (onVerifyComplete())
        {
            try
            {
                _view.startWorkInProgress(ResourceString.WORK_INPROGRESS.toString(), "Saving changes");

                setVisitStatus();

                // DateEntered is stamped on the first save only and kept on later saves.
                if (_medError.getDateEntered() == null)
                    _medError.setDateEntered(new HDateTime());

                MedErrorsQuery.saveLW(_db, _medError);
                MedErrorDrugsQuery.saveLWList(_db, _medErrorDrugs);
                MedErrorNotificationsQuery.saveLWList(_db, _medErrorNotif);
                // The Save result code lets the screen that opened this one see that the changes
                // were stored.
                _resultCode = BasePresenter.ResultCodes.Save.Code;
                this.setVisitItemComplete(true);
            }
            finally
            {
                _view.finishWorkInProgress();
            }
            _view.close();
        }
    }

    private void setVisitStatus()
    {
        // Outside a visit the record and every drug and name are set to Complete before saving;
        // inside a visit each keeps the status it already has.
        if (_csvid == -1)
        {
            char value = VisitStatus.Complete.Code;
            this._medError.setVisitStatus(value);
            
            for (MedErrorDrugs medErropDrug:this._medErrorDrugs)
            {
                medErropDrug.setVisitStatus(value);
            }
            
            for (MedErrorNotifications medErrorNotification:this._medErrorNotif)
            {
                medErrorNotification.setVisitStatus(value);
            }
        }
    }
    
    private void populateDiscoverySection()
    {
        populateDiscoveryDate();
        populateDiscoveredBy();
        populateDiscoveredDate();
        populateDiscoveryDesc();
    }

    private void populateDiscoveryDesc()
    {
        _view.setText(DISCOVERY_DESCRIPTION, (_medError.getDescription() == null) ? "" :
                _medError.getDescription());
    }

    private void populateDiscoveredDate()
    {
        // A -1 date is treated as unset, as in getDate, so the button shows "Select..." instead of
        // a date.
        if ((_medError.getDiscDate() == null) || (_medError.getDiscDate().getDate() == -1))
            _view.setText(DISCOVERY_DATE_DISCOVERED_BUTTON, "Select...");
        else
            _view.setText(DISCOVERY_DATE_DISCOVERED_BUTTON, HDateTime.DateFormat_MDY.format(_medError.getDiscDate()));
    }

    private void populateDiscoveredBy()
    {
        _view.setText(DISCOVERY_DISCOVERED_BY, (_medError.getDiscBy() == null) ? "" :
                _medError.getDiscBy());
    }

    private void populateDiscoveryDate()
    {
        // Same unset test as populateDiscoveredDate, applied to the occurrence date.
        if ((_medError.getOccDate() == null) || (_medError.getOccDate().getDate() == -1))
            _view.setText(DISCOVERY_DATE_BUTTON, "Select...");
        else
            _view.setText(DISCOVERY_DATE_BUTTON, HDateTime.DateFormat_MDY.format(_medError.getOccDate()));
    }

    private void populateTypeSection()
    {
        populateErrorTypes();
    }

    private void populateErrorTypes()
    {
        // Rebuilds _selectedTypes from the stored ID string; for example, "3,7" with type 7
        // inactive yields only type 3's description.
        _selectedTypes.clear();
        List<Integer> selectedTypeIDs = getSelectedCodesFromDBString(_medError.getTypes());
        for(Integer id : selectedTypeIDs)
        {
            String description = getTypeDescription(id);
            if (description != null)
                _selectedTypes.add(description);
        }

        updateTypesList();
    }

    private void populateMedicationsSection()
    {
        updateMedsList();
        updateMedButtons();
    }

    private void updateMedButtons()
    {
        // Delete is enabled only while at least one drug is listed.
        boolean haveMeds = !_medErrorDrugs.isEmpty();
        _view.setEnabled(MEDICATIONS_DELETE, haveMeds);
    }

    private void populateNotificationsSection()
    {
        populateCheckBoxes();
        updateNotificationList();
        updateNotificationButtons();
    }

    private void updateNotificationList()
    {
        // Shows each notified name as a bullet line, or a prompt when there are none.
        StringBuilder sb = new StringBuilder();
        for(MedErrorNotifications item : _medErrorNotif)
        {
            sb.append(" ").append('\u2022').append(" ")
              .append(item.getName()).append("\n");
        }

        if (sb.length() > 0)
            _view.setText(NOTIFICATIONS_TEXT,sb.toString());
        else
            _view.setText(NOTIFICATIONS_TEXT,"Click on the select button below to choose those notified.");
    }

    private void populateCheckBoxes()
    {
        // Each box mirrors its stored flag; null or any value other than 'Y' shows unchecked.
        _view.setCheckButton(NOTIFICATIONS_SUPERVISOR, isChecked(_medError.getSuperNotif()));
        _view.setCheckButton(NOTIFICATIONS_FDA, isChecked(_medError.getFDANotif()));
        _view.setCheckButton(NOTIFICATIONS_PHYSICIAN, isChecked(_medError.getPhysNotif()));
        _view.setCheckButton(NOTIFICATIONS_FAMILY, isChecked(_medError.getFamilyNotif()));
    }

    private void populateOutcomeSection()
    {
        _view.setText(OUTCOME_DESCRIPTION, _medError.getOutcome());
    }

    /**
     * A null flag, for a record that never had the box set, reads as unchecked.
     */
    private boolean isChecked(Character flag)
    {
        if (flag == null)
            return false;
        return flag.equals('Y');
    }

    private int getNotifCheckBoxCount()
    {
        // Counts the four notification flags set to 'Y', from 0 to 4.
        int count = 0;
        count += (isChecked(_medError.getSuperNotif())) ? 1 : 0;
        count += (isChecked(_medError.getFDANotif())) ? 1 : 0;
        count += (isChecked(_medError.getPhysNotif())) ? 1 : 0;
        count += (isChecked(_medError.getFamilyNotif())) ? 1 : 0;

        return count;
    }

    private void verifyNotifications()
    {
        // The number of checked boxes must equal the number of named people. For example, with
        // supervisor and physician checked and one name entered, the count is 2 against 1, and the
        // message asks for the names of the 2 people contacted.
        int checkBoxCount = getNotifCheckBoxCount();
        if (checkBoxCount != _medErrorNotif.size())
        {
            String message = String.format("You must enter the name(s) of the %d people contacted", checkBoxCount);
            _validationHelper.addMessageForControl(message, ValidationHelper.SeverityLevel.Error, NOTIFICATIONS_ADD);
        }
    }

    private boolean onVerifyComplete()
    {
        // Messages from an earlier save attempt are cleared so that only current problems count.
        _validationHelper.clear();
        
        // Precondition_Test: Require occurrence date
        if (_medError.getOccDate() == null)
        {
            _validationHelper.addMessageForControl("A date must be entered", ValidationHelper.SeverityLevel.Error, DISCOVERY_DATE_BUTTON);
        }

        // Precondition_Test: Require discovery date
        if (_medError.getDiscDate() == null)
        {
            _validationHelper.addMessageForControl("A discovery date must be entered", ValidationHelper.SeverityLevel.Error, DISCOVERY_DATE_DISCOVERED_BUTTON);
        }

        // Precondition_Test: Require discovered by
        if (Utilities.isNullOrEmpty(_medError.getDiscBy()))
        {
            _validationHelper.addMessageForControl("Discovered By must be entered", ValidationHelper.SeverityLevel.Error, DISCOVERY_DISCOVERED_BY);
        }

        // Precondition_Test: Require description
        if (Utilities.isNullOrEmpty(_medError.getDescription()))
        {
            _validationHelper.addMessageForControl("A description must be entered", ValidationHelper.SeverityLevel.Error, DISCOVERY_DESCRIPTION);
        }

        // Precondition_Test: Require one type
        if (Utilities.isNullOrEmpty(_medError.getTypes()))
        {
            _validationHelper.addMessageForControl("Please select at least one error type", ValidationHelper.SeverityLevel.Error, TYPE_SELECT_BUTTON);
        }

        // Precondition_Test: Require one medication
        if (_medErrorDrugs.isEmpty())
        {
            _validationHelper.addMessageForControl("Please add at least one medication", ValidationHelper.SeverityLevel.Error, MEDICATIONS_ADD);
        }

        // Precondition_Test: Require outcome
        if (Utilities.isNullOrEmpty(_medError.getOutcome()))
        {
            _validationHelper.addMessageForControl("Please enter an outcome", ValidationHelper.SeverityLevel.Error, OUTCOME_DESCRIPTION);
        }

        // Runs last, so its message appears only when every field check above has passed.
        verifyNotifications();

        // All checks run and collect their messages, but only the first is shown, so the order of
        // the checks decides which problem the user sees.
        if (_validationHelper.getMessageCount() != 0)
        {
            ValidationHelper.ValidationMessage message = _validationHelper.getValidationMessages()[0];
            _view.showMessageBox(message.Message);
            return false;
        }

        return true;
    }

    /**
     * A null string gives an empty list; pieces that fail to parse are logged and skipped, so
     * "3,x,7" yields [3, 7].
     */
    private List<Integer> getSelectedCodesFromDBString(String s)
    {
        List<Integer> selectedCodes = new ArrayList<Integer>();

        if (s == null)
            return selectedCodes;

        String[] items = s.split(",");

        for(String item : items)
        {
            int value = -1;
            try {
                value = Integer.parseInt(item);
                selectedCodes.add(value);
            } catch(NumberFormatException nfe) {
                Logger.errorThrowInDebug(this.getClass().getSimpleName(), nfe);
            }
        }

        return selectedCodes;
    }

    private void disableEditControls()
    {
        // Save is hidden and every input, add and delete control is disabled, while the section
        // bars stay active so sections can still be opened and closed.
        _view.setVisible(MEDERR_SAVE, IBaseView.VisibilityType.GONE);

        _view.setEnabled(DISCOVERY_SECTION_BODY, false);
        _view.setEnabled(DISCOVERY_DATE_BUTTON, false);
        _view.setEnabled(DISCOVERY_DISCOVERED_BY, false);
        _view.setEnabled(DISCOVERY_DATE_DISCOVERED_BUTTON, false);
        _view.setEnabled(DISCOVERY_DESCRIPTION, false);

        _view.setEnabled(TYPE_SELECT_BUTTON, false);
        _view.setEnabled(TYPE_TEXT, false);

        _view.setEnabled(MEDICATIONS_TEXT, false);
        _view.setEnabled(MEDICATIONS_ADD, false);
        _view.setEnabled(MEDICATIONS_DELETE, false);

        _view.setEnabled(NOTIFICATIONS_SUPERVISOR, false);
        _view.setEnabled(NOTIFICATIONS_FDA, false);
        _view.setEnabled(NOTIFICATIONS_PHYSICIAN, false);
        _view.setEnabled(NOTIFICATIONS_FAMILY, false);
        _view.setEnabled(NOTIFICATIONS_TEXT, false);
        _view.setEnabled(NOTIFICATIONS_ADD, false);
        _view.setEnabled(NOTIFICATIONS_DELETE, false);

        _view.setEnabled(OUTCOME_DESCRIPTION, false);
    }
}
