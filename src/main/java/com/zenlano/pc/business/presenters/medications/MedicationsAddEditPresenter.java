/*
 * Drives the add, edit and read-only view screen for a single patient medication, keeping a
 * MedicationsHelper's current PatientMeds in step with the screen's controls. Construction reads
 * configuration flags and lookup lists, then onCreated applies length limits and builds the
 * screen, where setupView runs either the add/edit routines or the read-only HTML summary. Each
 * setup routine writes values from the current medication into the view and decides enablement
 * through enableViewResourceForPresenterMode, which gives conversion rules priority over
 * limited-edit rules. Checkbox, date, text, button and autocomplete callbacks write user changes
 * back onto the medication or helper. Picking a new medication through a search screen or the
 * autocomplete refreshes the per-medication caches and rebuilds the whole screen.
 */
package com.zenlano.pc.business.presenters.medications;

import com.zenlano.android.pc.db.query.MedFinRespQuery;
import com.zenlano.android.pc.db.query.OrderMedicationTemplatesQuery;
import com.zenlano.android.pc.db.query.PCLookupTableQuery;
import com.zenlano.android.pc.db.query.RoutesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IFTSCursorAdapterDataSource;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.patientmeds.DoseUOM;
import com.zenlano.pc.business.patientmeds.DoseUOMComparator;
import com.zenlano.pc.business.patientmeds.EnhancedFDBMedicationDataSource;
import com.zenlano.pc.business.patientmeds.FDBMedication;
import com.zenlano.pc.business.patientmeds.HazardousDrugsDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.reports.HTMLTextPresenter;
import com.zenlano.pc.business.presenters.search.FDBSearchModel;
import com.zenlano.pc.business.presenters.search.FDBSearchPresenter;
import com.zenlano.pc.business.presenters.search.NonFDBSearchPresenter;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.MedFinancialResponsibility;
import com.zenlano.pc.interfaces.lw.MedFrequencies;
import com.zenlano.pc.interfaces.lw.OrderMedicationTemplates;
import com.zenlano.pc.interfaces.lw.PCLookupTable;
import com.zenlano.pc.interfaces.lw.PatientMeds;
import com.zenlano.pc.interfaces.lw.Routes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Presenter class for the Medications Add/Edit View
 */
public class MedicationsAddEditPresenter extends PCBasePresenter {
    /**
     * Shared model that owns the current medication, its understanding record, edit mode and all
     * business rules; every callback reads and writes through it.
     */
    private MedicationsHelper _medicationsModel;
    /**
     * View ids that stay enabled while a medication is being converted; only consulted when
     * _convertedMed is non-null, and recomputed after a new medication is picked from FDB search
     * or the autocomplete.
     */
    private List<Integer> _controlsEditableDuringConversion;
    /**
     * Strength captured in the constructor after the first refreshCache and handed to
     * prepareCurrentMedicationForSave; clearDataForMedication resets it to null, so after a later
     * medication pick the save receives null.
     */
    private String _cachedMedicationStrength;

    private boolean _enhancedFDBMedsEnabled;
    /**
     * Starts true but is overwritten from the helper in setupPresenterOptions before any data is
     * loaded.
     */
    private boolean _isUsingFDB = true;
    private boolean _isHospiceVisit = false;
    private boolean _isHighRiskEnabled = false;
    private boolean _isReasonEnabled = false;
    /**
     * True when the current medication has no ID or the helper reports it as not fully editable;
     * recomputed at the top of each setupView so a newly picked medication changes control
     * enablement.
     */
    private boolean _isMedNotFullyEditable = false;

    private boolean _isPRNEnabled = true;

    /**
     * View ids still enabled when _isMedNotFullyEditable is true; only the New and Changed
     * checkboxes are ever added, and only on the recert-visit client meds screen.
     */
    private List<Integer> _controlsEditableInLimitedEditMode = new ArrayList<>();
    private List<String> _doses = new ArrayList<>();
    private List<MedFrequencies> _frequencies = new ArrayList<>();
    private List<PCLookupTable> _altRoutes = new ArrayList<>();
    private List<Routes> _routes = new ArrayList<>();
    private List<OrderMedicationTemplates> _amounts = new ArrayList<>();

    private List<DoseUOM> _allDoseUOMs = new ArrayList<>();
     
    /**
     * Stays null unless the visit is a hospice one, because loadData only fills it then; the
     * financial-responsibility methods that iterate it are reached only on hospice visits, or
     * through combobox edits on a control that is hidden otherwise.
     */
    private List<MedFinancialResponsibility> _financialResponsibilityOptions = null;
    /**
     * Medication being replaced during a conversion; null means no conversion, which switches
     * enableViewResourceForPresenterMode and the conversion alert to their normal behaviour.
     */
    private PatientMeds _convertedMed;

    private final static String TABLE_NAME = "PatientMeds";
    private final static String FINANCIAL_RESPONSIBILITY_TABLE_NAME = "MedFinResp";
    private static final String PATIENT_MED_UNDERSTANDING_TABLE_NAME = "PatientMedUnderstanding";
    /**
     * Message format for the exception thrown when an autocomplete callback receives an id other
     * than MEDICATION_SEARCH_VIEW.
     */
    private final static String UNSUPPORTED_AUTOCOMPLETETEXTVIEWID = "Unsupported AutoCompleteTextViewID: %s";
    private static final String BR_WITH_LEADING_SPACE = " <br>";
    /**
     * Special-instructions limit used when enhanced FDB meds are off; with them on the limit comes
     * from the schema column instead.
     */
    private final static int LEGACY_SPECIAL_INSTRUCTIONS_MAX_LENGTH = 200;
    private static final int ENHANCED_DOSE_EDIT_TEXT_MAX_LENGTH = 15;


    /*
     * View ids used by the medication add/edit screen.
     */
    public static final int MEDICATIONS_ITEM_NAME_LAYOUT = 1;
    public static final int MEDICATIONS_ITEM_NAME_TEXT_VIEW = 2;
    public static final int MEDICATIONS_ITEM_ADD_EDIT_TEXT_VIEW = 3;
    public static final int MEDICATIONS_CONVERSION_ALERT_TEXT_VIEW = 4;
    public static final int MEDICATION_HAZARDOUS_ICON = 5;
    /**
     * setVisibilityForViewMode hides every id from this value through MEDICATION_SEARCH_VIEW (57)
     * inclusive in view mode, so a control numbered inside 10..57 disappears there and one outside
     * it stays.
     */
    public static final int MEDICATIONS_CHANGE_BUTTON = 10;

    public static final int MEDICATION_ITEM_FINANCIAL_RESPONSIBILITY_LABEL = 11;
    public static final int MEDICATION_ITEM_FINANCIAL_RESPONSIBILITY_COMBOBOX = 12;
    public static final int MEDICATION_ITEM_DOSE_TEXT_VIEW = 13;
    public static final int MEDICATION_ITEM_DOSE_COMBOBOX = 14;
    public static final int MEDICATION_ITEM_AMOUNT_TEXT_VIEW = 15;
    public static final int MEDICATION_ITEM_AMOUNT_COMBOBOX = 16;
    public static final int MEDICATION_ITEM_UNLISTED_MEDICATION_STRENGTH_ENHANCED_LABEL = 17;
    public static final int MEDICATION_ITEM_UNLISTED_MEDICATION_STRENGTH_ENHANCED_EDITTEXT = 18;
    public static final int MEDICATION_ITEM_DOSE_ENHANCED_TEXT_VIEW = 19;
    public static final int MEDICATION_ITEM_DOSE_ENHANCED_EDITTEXT = 20;
    public static final int MEDICATION_ITEM_DOSE_UOM_ENHANCED_COMBOBOX = 21;
    public static final int MEDICATION_ITEM_UNLISTED_DOSE_UOM_ENHANCED_EDITTEXT = 22;
    public static final int MEDICATION_ITEM_FREQUENCY_TEXT_VIEW = 23;
    public static final int MEDICATION_ITEM_FREQUENCY_COMBOBOX = 24;
    public static final int MEDICATION_ITEM_ROUTE_TEXT_VIEW = 25;
    public static final int MEDICATION_ITEM_ROUTE_COMBOBOX = 26;
    public static final int MEDICATION_ITEM_ALT_ROUTE_TEXT_VIEW = 27;
    public static final int MEDICATION_ITEM_ALT_ROUTE_COMBOBOX = 28;
    public static final int MEDICATION_ITEM_REASON_TEXT_VIEW = 29;
    public static final int MEDICATION_ITEM_REASON_EDITTEXT = 30;
    public static final int MEDICATION_ITEM_SPECIAL_INSTRUCTIONS_TEXT_VIEW = 31;
    public static final int MEDICATION_ITEM_SPECIAL_INSTRUCTIONS_EDITTEXT = 32;
    public static final int MEDICATION_ITEM_FINANCIAL_REASON_LABEL= 33;
    public static final int MEDICATION_ITEM_FINANCIAL_REASON_TEXT = 34;
    public static final int MEDICATION_ITEM_START_DATE_TEXT_VIEW = 35;
    public static final int MEDICATION_ITEM_START_DATE_BUTTON = 36;
    public static final int MEDICATION_ITEM_END_DATE_TEXT_VIEW = 37;
    public static final int MEDICATION_ITEM_END_DATE_BUTTON = 38;
    public static final int MEDICATION_ITEM_NEW_CHECKBOX = 39;
    public static final int MEDICATION_ITEM_CHANGED_CHECKBOX = 40;
    public static final int MEDICATION_ITEM_RISK_CHECKBOX = 41;
    public static final int MEDICATION_ITEM_PRN_CHECKBOX = 42;
    public static final int MEDICATION_ITEM_AGENCY_ADMINISTERED_CHECKBOX = 43;
    public static final int MEDICATION_ITEM_SAVE_BUTTON = 44;
    public static final int MEDICATION_ITEM_CANCEL_BUTTON = 45;
    public static final int MEDICATION_ITEM_END_TIME_BUTTON = 46;
    public static final int MEDICATION_ITEM_POST_DATE_SEPARATOR_LAYOUT = 47;
    public static final int MEDICATION_ITEM_POST_CHECKBOXES_SEPARATOR_LAYOUT = 48;
    public static final int MEDICATION_ITEM_PRE_FINANCIALS_SEPARATOR_LAYOUT = 49;
    public static final int MEDICATION_ITEM_PRE_MED_UNDERSTANDING_SEPARATOR_LAYOUT = 50;
    public static final int MEDICATION_ITEM_MED_UNDERSTANDING_LAYOUT = 51;
    public static final int MEDICATION_ITEM_MED_UNDERSTANDING_MONOGRAPH_BUTTON = 52;
    public static final int MEDICATION_ITEM_MED_UNDERSTANDING_PURPOSE_CHECKBOX = 53;
    public static final int MEDICATION_ITEM_MED_UNDERSTANDING_DIRECTIONS_CHECKBOX = 54;
    public static final int MEDICATION_ITEM_MED_UNDERSTANDING_SIDE_EFFECTS_CHECKBOX = 55;
    public static final int MEDICATION_ITEM_MED_UNDERSTANDING_NOTES_EDITTEXT = 56;
    /**
     * Upper bound of the block hidden in view mode; 58 to 60 (search results, details text, OK
     * button) lie outside it and remain available to the read-only screen.
     */
    public static final int MEDICATION_SEARCH_VIEW = 57;
    public static final int MEDICATION_SEARCH_RESULTS = 58;
    public static final int MEDICATION_ITEM_DETAILS_MULTILINE_TEXT_VIEW = 59;
    public static final int MEDICATION_ITEM_OK_BUTTON = 60;

    /**
     * Constructor that looks up the original converted medication from the helper
     */
    public MedicationsAddEditPresenter(PCState pcState,
            MedicationEditType editType, MedicationsHelper medicationsModel) {
        super(pcState);
        
        // The medication being converted is resolved from the helper for the current medication,
        // and may be null when no conversion applies.
        this._convertedMed = medicationsModel.getOriginalConvertedMedication(medicationsModel.getCurrentMedication());
        commonConstructor(editType, medicationsModel);
    }
    
    /**
     * Constructor with an explicitly given converted medication
     */
    public MedicationsAddEditPresenter(PCState pcState,
            MedicationEditType editType, MedicationsHelper medicationsModel, PatientMeds convertedMed) {
        super(pcState);
        // Caller supplies the converted medication directly, bypassing the helper lookup used by
        // the other constructor.
        this._convertedMed = convertedMed;
        commonConstructor(editType, medicationsModel);
    }
    
    /**
     * Order matters: the edit mode and enhanced flag must be set before setupPresenterOptions,
     * whose flags (hospice in particular) loadData reads. Per-medication caches are only built
     * when the medication already has an ID, because loadDoses and loadAmounts need one; a new,
     * unpicked medication leaves them empty until a search selection calls refreshCache.
     */
    private void commonConstructor(MedicationEditType editType, MedicationsHelper medicationsModel) {
        this._medicationsModel = medicationsModel;
        _medicationsModel.setEditMode(editType);
        _enhancedFDBMedsEnabled = _medicationsModel.isEnhancedFDBMedsEnabledOrConversionRequired();

        setupPresenterOptions();
        loadData();

        if (_medicationsModel.getCurrentMedication().getMedicationID() != null)
        {
            refreshCache();
            _medicationsModel.initializeMedication();
        }

        // Cache the original drug strength for use when the medication is saved.
        _cachedMedicationStrength = _medicationsModel.getCurrentMedication().getMedicationStrength();
    }
    
    /**
     * Loads lookup lists that do not depend on which medication is chosen; called once from the
     * constructor.
     */
    private void loadData() {
        if (_isHospiceVisit) {
            loadFinancialResponsibilities();
        }

        loadFrequencies();
        loadRoutes();
        loadAltRoutes();
    }
    
    /**
     * Loads the lists tied to the chosen medication. Doses apply only to non-enhanced FDB use,
     * dose units only when the current medication is enhanced FDB, and amounts only when enhanced
     * meds are off; every branch that runs needs the state of the current medication.
     */
    private void loadDataForMedication() {
        if (_isUsingFDB && !_enhancedFDBMedsEnabled) {
            loadDoses();
        }

        if (_medicationsModel.isCurrentMedicationEnhancedFDB()) {
            loadAllDoseUOMs();
        }

        // Don't perform amount query for Enhanced FDB Meds
        if (!_enhancedFDBMedsEnabled) {
            loadAmounts();
        }
    }
    
    private void loadAltRoutes() {
        // Only active rows of the alternate routes lookup table, with altrouteid as key and
        // description as display text, are offered.
        _altRoutes = new PCLookupTableQuery(_db, "MedAlternateRoutes", "altrouteid", "description").loadByActive();
    }

    private void loadRoutes() {
        _routes = new RoutesQuery(_db).loadRoutes();
    }

    private void loadFinancialResponsibilities() {
        _financialResponsibilityOptions = MedFinRespQuery.getAll(_db);
    }

    private void loadFrequencies() {
        _frequencies = _medicationsModel.getMedFrequencies();
    }

    private void loadDoses() {
        // Unboxes the medication ID, so this must only run once a medication with an ID is
        // current; refreshCache is the only caller.
        int medID = _medicationsModel.getCurrentMedication().getMedicationID();
        _doses = _medicationsModel.getMedicationDataSource().getDrugDosages(medID);
    }

    private void loadAllDoseUOMs() {
        _allDoseUOMs = _medicationsModel.getAllDoseUOMs();
        // Sorted in place with DoseUOMComparator so the dose unit combobox lists units in that
        // order.
        Collections.sort(_allDoseUOMs, new DoseUOMComparator());
    }

    private void loadAmounts() {
        // The amount templates depend on both the medication ID and whether it comes from FDB.
        _amounts = new OrderMedicationTemplatesQuery(_db).loadAmount(
                _medicationsModel.getCurrentMedication().getMedicationID(), _isUsingFDB);
    }

    /**
     * Override for setting up the View state
     */
    @Override
    public void onCreated(IBaseView view){
        // Input limits are applied before setupView so the populated fields are already
        // constrained.
        super.onCreated(view);  
        setupInputRestrictions();
        setupView();        
    }

    @Override
    public void onMenuSetup() {
        // The records command is only added while a visit is in progress.
        if( _pcstate.isInVisit() )
            _view.setupMenuItem( 0, 
                                 1200, 
                                 1200, 
                                 ResourceString.MED_RECORDS_COMMAND.toString(), 
                                 3002 ); 
    }
    
    /**
     * Setup the View
     */
    private void setupView() {

        // A null ID counts as not fully editable, so before a medication is picked most controls
        // are disabled unless conversion or limited-edit rules allow them.
        _isMedNotFullyEditable = (_medicationsModel.getCurrentMedication().getMedicationID() == null
                || _medicationsModel.isMedNotFullyEditable(_medicationsModel.getCurrentMedication()));
        // Add and edit modes share the full setup; view mode hides the editing block and shows a
        // read-only summary instead. Any other mode leaves the screen untouched.
        if (_medicationsModel.inAddMode() || _medicationsModel.inEditMode()) {
            setupTitle();
            setupMedicationChangeButton();
            setupFinancialResponsibility();
            setupMedicationReason();
            setupMedicationDateControls();
            setupMedUnderstanding();
            populateMedicationEditTexts();
            populateMedicationComboBoxes();
            populateMedicationStatuses();
            setupMedicationsConversionAlert();
            setupHazardousMedicationIcon();
            setupMedicationSearchView();
        } else if (_medicationsModel.inViewMode()) {
            setVisibilityForViewMode(MEDICATIONS_CHANGE_BUTTON, MEDICATION_SEARCH_VIEW);
            populateMedicationForView();
        } 
    }
    
    /**
     * Setup the max character lengths for fields in the View
     */
    private void setupInputRestrictions() {

        // Every limit but three comes from the database schema column length, so the UI cannot
        // accept more text than the column stores; the route combobox uses a fixed literal, the
        // enhanced dose field uses ENHANCED_DOSE_EDIT_TEXT_MAX_LENGTH and special instructions
        // depend on the enhanced flag.
        _view.setMaxLength(MEDICATION_ITEM_FINANCIAL_RESPONSIBILITY_COMBOBOX, 
                BusinessApplication.getSchemaTableColumn(FINANCIAL_RESPONSIBILITY_TABLE_NAME, "Description").getLength());
        
        _view.setMaxLength(MEDICATION_ITEM_FINANCIAL_REASON_TEXT, 
                           BusinessApplication.getSchemaTableColumn(TABLE_NAME, "finrespreason").getLength());
        
        _view.setMaxLength(MEDICATION_ITEM_DOSE_COMBOBOX,
                           BusinessApplication.getSchemaTableColumn(TABLE_NAME, "Dose").getLength());
        
        _view.setMaxLength(MEDICATION_ITEM_AMOUNT_COMBOBOX,
                BusinessApplication.getSchemaTableColumn(TABLE_NAME, "medamount").getLength());

        _view.setMaxLength(MEDICATION_ITEM_UNLISTED_MEDICATION_STRENGTH_ENHANCED_EDITTEXT,
                BusinessApplication.getSchemaTableColumn(TABLE_NAME, "MedStrength").getLength());
        
        _view.setMaxLength(MEDICATION_ITEM_DOSE_ENHANCED_EDITTEXT, ENHANCED_DOSE_EDIT_TEXT_MAX_LENGTH);

        _view.setMaxLength(MEDICATION_ITEM_FREQUENCY_COMBOBOX,
                BusinessApplication.getSchemaTableColumn(TABLE_NAME, "Frequency").getLength());

        _view.setMaxLength(MEDICATION_ITEM_DOSE_UOM_ENHANCED_COMBOBOX,
                BusinessApplication.getSchemaTableColumn(TABLE_NAME, "DoseUOM").getLength());

        _view.setMaxLength(MEDICATION_ITEM_UNLISTED_DOSE_UOM_ENHANCED_EDITTEXT,
            BusinessApplication.getSchemaTableColumn(TABLE_NAME, "DoseUOM").getLength());

        _view.setMaxLength(MEDICATION_ITEM_ROUTE_COMBOBOX, 7900);

        _view.setMaxLength(MEDICATION_ITEM_ALT_ROUTE_COMBOBOX,
                BusinessApplication.getSchemaTableColumn(TABLE_NAME, "altroute").getLength());

        _view.setMaxLength(MEDICATION_ITEM_REASON_EDITTEXT,
                BusinessApplication.getSchemaTableColumn(TABLE_NAME, "reason").getLength());

        // With enhanced meds the schema length applies; otherwise the legacy 200 character cap is
        // used.
        _view.setMaxLength(MEDICATION_ITEM_SPECIAL_INSTRUCTIONS_EDITTEXT, _enhancedFDBMedsEnabled ?
                BusinessApplication.getSchemaTableColumn(TABLE_NAME, "SpecialInstructions").getLength() :
                LEGACY_SPECIAL_INSTRUCTIONS_MAX_LENGTH);

        _view.setMaxLength(MEDICATION_ITEM_MED_UNDERSTANDING_NOTES_EDITTEXT,
                BusinessApplication.getSchemaTableColumn(PATIENT_MED_UNDERSTANDING_TABLE_NAME, "understandingnotes").getLength());

        _view.setMaxLength(MEDICATION_SEARCH_VIEW,
                BusinessApplication.getSchemaTableColumn(TABLE_NAME, "medname").getLength());
    }
    
    /**
     * Populate the View with medication information for view mode
     */
    private void populateMedicationForView() {
        // Builds one HTML string (bold labels and br tags) from the medication and shows it in the
        // multiline details view alongside the OK button.
        PatientMeds pm = _medicationsModel.getCurrentMedication();
        _view.setText(MEDICATIONS_ITEM_ADD_EDIT_TEXT_VIEW, "VIEW MEDICATION");
        _view.setText(MEDICATIONS_ITEM_NAME_TEXT_VIEW, pm.getMedicationName());

        StringBuilder sb = new StringBuilder();

        appendDoseFrequencyInstructionsForView(pm, sb);
        // Plain newline separator between the dose block and the dates block, added before the
        // date helpers append their own br tags.
        sb.append("\n");

        appendStartEndDatesForView(pm, sb);
        appendDcAndVoidDatesForView(pm, sb);
        appendNewChangeForView(pm, sb);

        // Agency administered is only mentioned when its flag converts to true; otherwise the line
        // is omitted.
        if (Utilities.toBoolean(pm.getAgencyAdministered())) {
            sb.append(String.format("<b>%s</b><br>", ResourceString.MEDICATION_AGENCY_ADMINISTERED.toString()));
        }

        appendMedIdDetailForView(pm, sb);

        _view.setVisible(MEDICATION_ITEM_OK_BUTTON, IBaseView.VisibilityType.VISIBLE);
        _view.setVisible(MEDICATION_ITEM_DETAILS_MULTILINE_TEXT_VIEW, IBaseView.VisibilityType.VISIBLE);
        _view.setText(MEDICATION_ITEM_DETAILS_MULTILINE_TEXT_VIEW, sb.toString(), 32);
    }    

    private void appendDoseFrequencyInstructionsForView(PatientMeds pm, StringBuilder sb) {

        // Dose and frequency are always appended, even when null, in which case the text contains
        // null.
        sb.append("<b>DOSE     </b>" + pm.getDose() + BR_WITH_LEADING_SPACE);
        sb.append("<b>FREQUENCY     </b>" + pm.getFrequency() + BR_WITH_LEADING_SPACE);

        final String specialInstructions = pm.getSpecialInstructions();
        // Instructions are skipped when null or empty so the summary does not show an empty label.
        if (specialInstructions != null && !specialInstructions.contentEquals("")) {

            sb.append("<b>INSTRUCTIONS     </b>" + specialInstructions + BR_WITH_LEADING_SPACE);
        }
    }

    private void appendStartEndDatesForView(PatientMeds pm, StringBuilder sb) {

        // Start is always written date-only and followed by spaces so END can follow on the same
        // line.
        sb.append("<b>START     </b>" + HDateTime.DateFormat_MDYYYY.format(pm.getStartDate())
                + "   ");
        final HDateTime endDateTime = pm.getEndDateTime();
        if (endDateTime != null) {

            String endDateText = HDateTime.DateFormat_MDYYYY.format(endDateTime);

            sb.append("<b>END     </b>"
                    + (_medicationsModel.showDCAndEndTime() ? HDateTime.DateFormat_MDYYYY_HHM
                            .format(endDateTime) : endDateText) + BR_WITH_LEADING_SPACE);
        } else {

            // Without an end date the line is closed with a br so later items begin on a new line.
            sb.append("<br>");
        }
    }

    private void appendDcAndVoidDatesForView(PatientMeds pm, StringBuilder sb) {

        final HDateTime dcDate = pm.getDCDate();
        final HDateTime voidDate = pm.getVoidDate();
        // DC takes priority: a void date is shown only when there is no DC date, so at most one of
        // the two lines appears.
        if (dcDate != null) {

            String dcDateText = HDateTime.DateFormat_MDYYYY.format(dcDate);

            sb.append("<b>DC     </b>"
                    + (_medicationsModel.showDCAndEndTime() ? HDateTime.DateFormat_MDYYYY_HHM
                            .format(dcDate) : dcDateText) + BR_WITH_LEADING_SPACE);
        } else if (voidDate != null) {

            sb.append("<b>VOID     </b>"
                    + HDateTime.DateFormat_MDYYYY.format(voidDate) + BR_WITH_LEADING_SPACE);
        }
    }

    private void appendNewChangeForView(PatientMeds pm, StringBuilder sb) {

        // Only 'N' and 'C' add a coloured label; null, a space or any other character adds
        // nothing.
        Character newChange = pm.getNewChange();
        if (newChange != null && newChange.charValue() == 'N') {
            sb.append("<b><FONT COLOR=\"#A020F0\">NEW</FONT></b><br>");
        } else if (newChange != null && newChange.charValue() == 'C') {
            sb.append("<b><FONT COLOR=\"#0000F0\">CHANGED</FONT></b><br>");
        }
    }

    private void appendMedIdDetailForView(PatientMeds pm, StringBuilder sb) {
        sb.append("<br><br>");

        // The origin is worked out in order: status 'U' gives Unlisted; otherwise a source ID
        // equal to HCHB's gives HCHB's description and every other source ID gives FDB's.
        String source = "";
        // 'U' marks an unlisted medication
        if( pm.getMedIDStatus().charValue() == 'U' )
            source = "Unlisted";
        else 
        {
            source = (pm.getMedIDSource().intValue() == MedIdSource.HCHB.ID ? 
                    MedIdSource.HCHB : MedIdSource.FDB).Description;
        }

        sb.append("<small>Medication Origin  ( " + source + " )</small><br>");
    }

    /**
     * Override for the checkbox checked callback
     */
    @Override
    public boolean onCheckedChanged(int id, boolean isChecked) {

        // Each handled id returns true after updating the medication; unhandled ids go to the base
        // class.
        PatientMeds pm = _medicationsModel.getCurrentMedication();
        switch (id) {
        // New and Changed are mutually exclusive: checking one while the other is checked shows a
        // message and unchecks the box just checked, leaving the flag as it was. Unchecking stores
        // a space rather than null.
        case MEDICATION_ITEM_NEW_CHECKBOX:
            if (isChecked) {
                if (_view.isChecked(MEDICATION_ITEM_CHANGED_CHECKBOX)) {
                    _view.showNotification(ResourceString.RX_New_Changed_Message.toString());
                    _view.setCheckButton(MEDICATION_ITEM_NEW_CHECKBOX, false);
                } else {
                    pm.setNewChange('N');
                }
            } else {
                pm.setNewChange(' ');
            }

            return true;
        case MEDICATION_ITEM_CHANGED_CHECKBOX:
            if (isChecked) {
                if (_view.isChecked(MEDICATION_ITEM_NEW_CHECKBOX)) {
                    _view.showNotification(ResourceString.RX_Changed_New_Message.toString());
                    _view.setCheckButton(MEDICATION_ITEM_CHANGED_CHECKBOX, false);
                } else {
                    pm.setNewChange('C');
                }
            } else {
                pm.setNewChange(' ');
            }

            return true;
        case MEDICATION_ITEM_RISK_CHECKBOX:
            // Flags are stored as database flag characters built from the checked state.
            pm.setHighRisk(Utilities.boolean2DBFlagChar(isChecked));
            return true;
        case MEDICATION_ITEM_PRN_CHECKBOX:
            pm.setPRN(Utilities.boolean2DBFlagChar(isChecked));
            return true;
        case MEDICATION_ITEM_AGENCY_ADMINISTERED_CHECKBOX:
            pm.setAgencyAdministered(Utilities.boolean2DBFlagChar(isChecked));
            return true;
        case MEDICATION_ITEM_MED_UNDERSTANDING_PURPOSE_CHECKBOX:
            // Understanding checkboxes update nothing when the medication has no understanding
            // record, but still report the event as handled.
            if (_medicationsModel.getCurrentMedUnderstanding() != null)
                _medicationsModel.getCurrentMedUnderstanding().setpurpose(Utilities.boolean2DBFlagChar(isChecked));
            return true;
        case MEDICATION_ITEM_MED_UNDERSTANDING_DIRECTIONS_CHECKBOX:
            if (_medicationsModel.getCurrentMedUnderstanding() != null)
                _medicationsModel.getCurrentMedUnderstanding().setaction(Utilities.boolean2DBFlagChar(isChecked));
            return true;
        case MEDICATION_ITEM_MED_UNDERSTANDING_SIDE_EFFECTS_CHECKBOX:
            if (_medicationsModel.getCurrentMedUnderstanding() != null)
                _medicationsModel.getCurrentMedUnderstanding().setsideeffect(Utilities.boolean2DBFlagChar(isChecked));
            return true;
        }

        return super.onCheckedChanged(id, isChecked);
    }
    
    /**
     * Reads configuration into presenter flags; it must run before loadData and before any setup
     * routine reads these flags.
     */
    private void setupPresenterOptions() {
        // If there is a HHRecertVisit In Progress during On Client meds edit,
        // allow user to edit the New and Changed fields.
        if (_medicationsModel.isHHRecertVisitOnClientMedsScreen()) {
            Collections.addAll(_controlsEditableInLimitedEditMode, MEDICATION_ITEM_NEW_CHECKBOX, MEDICATION_ITEM_CHANGED_CHECKBOX);
        }
        
        setControlsEditableDuringConversion();

        _isUsingFDB = _medicationsModel.useFDBMeds();
        _isHospiceVisit = _pcstate.Episode.isHospiceServiceLine();
        // High risk is only offered when FDB meds are in use, even if the helper enables it.
        _isHighRiskEnabled = _medicationsModel.isHighRiskEnabled() && _isUsingFDB;
        // PRN is tied solely to FDB use.
        _isPRNEnabled = _isUsingFDB;
        _isReasonEnabled = _medicationsModel.isReasonEnabled();
    }

    private void setControlsEditableDuringConversion() {
        // Delegates to the helper with the current converted medication; called again after a new
        // medication is selected so enablement checks use the helper's latest answer.
        _controlsEditableDuringConversion = _medicationsModel.getControlsEditableDuringConversion(_convertedMed);
    }
    
    /**
     * Hides every id from start to end inclusive; with 10 and 57 that is 48 ids, covering all
     * editing controls.
     */
    private void setVisibilityForViewMode(Integer start, Integer end) {
        for (int ID = start; ID <= end; ID++)
        {
            _view.setVisible(ID, IBaseView.VisibilityType.GONE);
        }
    }
    
    /**
     * Applies the status checkboxes; each routine decides its own visibility and enablement.
     */
    private void populateMedicationStatuses() {

        setupNewChangedCheckBoxes();
        setupAgencyAdministeredCheckBox();
        setupPRN();
        populateMedicationRisk();
    }

    private void setupNewChangedCheckBoxes() {
        final Character newChange = _medicationsModel.getCurrentMedication().getNewChange();
        // Null or empty clears both boxes; 'N' or 'C' checks only the matching box and leaves the
        // other as it was, and any other value changes neither.
        if (Utilities.isNullOrEmpty(newChange)) {
            _view.setCheckButton(MEDICATION_ITEM_NEW_CHECKBOX, false);
            _view.setCheckButton(MEDICATION_ITEM_CHANGED_CHECKBOX, false);
        } else if (newChange == 'N') {
            _view.setCheckButton(MEDICATION_ITEM_NEW_CHECKBOX, true);
        } else if (newChange == 'C') {
            _view.setCheckButton(MEDICATION_ITEM_CHANGED_CHECKBOX, true);
        }

        enableViewResourceForPresenterMode(MEDICATION_ITEM_NEW_CHECKBOX);
        enableViewResourceForPresenterMode(MEDICATION_ITEM_CHANGED_CHECKBOX);
    }
    
    private void setupAgencyAdministeredCheckBox() {       
        // When the helper says the checkbox is unavailable it is hidden and its value is neither
        // shown nor editable.
        if (!_medicationsModel.isAgencyAdministeredCheckboxAvailable()) {    
            _view.setVisible(MEDICATION_ITEM_AGENCY_ADMINISTERED_CHECKBOX, IBaseView.VisibilityType.GONE);            
        } else {
            _view.setCheckButton(MEDICATION_ITEM_AGENCY_ADMINISTERED_CHECKBOX,
                    Utilities.toBoolean(_medicationsModel.getCurrentMedication().getAgencyAdministered()));
            enableViewResourceForPresenterMode(MEDICATION_ITEM_AGENCY_ADMINISTERED_CHECKBOX);
        }
    }

    private void setupPRN() {
        if (!_isPRNEnabled) {
            _view.setVisible(MEDICATION_ITEM_PRN_CHECKBOX, IBaseView.VisibilityType.GONE);
        } else {
            // With enhanced meds a PRN frequency fixes the PRN state, so the checkbox is disabled
            // regardless of edit mode; otherwise the usual edit rules apply. The checked state is
            // refreshed in both cases, which matters because this is re-run after frequency edits.
            if( _enhancedFDBMedsEnabled && _medicationsModel.isMedFrequencyPRN())
            {
                _view.setEnabled(MEDICATION_ITEM_PRN_CHECKBOX, false);
            }
            else     
            {
                enableViewResourceForPresenterMode(MEDICATION_ITEM_PRN_CHECKBOX);
            }
            _view.setCheckButton(MEDICATION_ITEM_PRN_CHECKBOX, 
                    Utilities.toBoolean(_medicationsModel.getCurrentMedication().getPRN()));
        }
    }

    private void populateMedicationRisk() {
        // Hidden unless high risk is enabled, which already requires FDB meds.
        if (!_isHighRiskEnabled) {
            _view.setVisible(MEDICATION_ITEM_RISK_CHECKBOX, IBaseView.VisibilityType.GONE);
        } else {
            enableViewResourceForPresenterMode(MEDICATION_ITEM_RISK_CHECKBOX);
            _view.setCheckButton(MEDICATION_ITEM_RISK_CHECKBOX, Utilities.toBoolean(_medicationsModel.getCurrentMedication().getHighRisk()));
        }
    }
    
    private void setupMedicationsConversionAlert() {
        // Nothing to show outside a conversion; the alert view keeps its default visibility.
        if(_convertedMed == null)
            return;

        // The alert wording depends on where the old medication came from: an HCHB source uses the
        // unlisted text, any other source uses the routed text.
        String convertType = _convertedMed.getMedIDSource().intValue() == MedIdSource.HCHB.ID ?
                ResourceString.medications_search_convert_unlisted.toString() :
                    ResourceString.medications_search_convert_routed.toString();

        // Format arguments are, in order, the conversion type text, old name, old dose and old
        // amount.
        _view.setText(MEDICATIONS_CONVERSION_ALERT_TEXT_VIEW,String.format(
                ResourceString.medications_search_convert_alert.toString(),convertType,
                _convertedMed.getMedicationName(),
                _convertedMed.getDose(),
                _convertedMed.getMedicationAmount()));
        _view.setVisible(MEDICATIONS_CONVERSION_ALERT_TEXT_VIEW, IBaseView.VisibilityType.VISIBLE);
    }

    /**
     * Setup and populate the medication date controls.
     */
    private void setupMedicationDateControls() {
        // Start and end date buttons follow the normal enablement rules; the end time button is
        // both enabled by those rules and shown only when the helper wants DC and end times.
        enableViewResourceForPresenterMode(MEDICATION_ITEM_START_DATE_BUTTON);
        enableViewResourceForPresenterMode(MEDICATION_ITEM_END_DATE_BUTTON);        
        
        final boolean showEndTime = _medicationsModel.showDCAndEndTime();
        
        enableViewResourceForPresenterMode(MEDICATION_ITEM_END_TIME_BUTTON);
        _view.setVisible(MEDICATION_ITEM_END_TIME_BUTTON, showEndTime ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);

        populateMedicationDates();
    }

    /**
     * Populate the medication dates.
     */
    private void populateMedicationDates() {
        
        // Re-run after every pick or clear so all three date controls always match the medication.
        setMedicationDateTime(MEDICATION_ITEM_START_DATE_BUTTON, _medicationsModel.getCurrentMedication().getStartDate());
        setMedicationDateTime(MEDICATION_ITEM_END_DATE_BUTTON,_medicationsModel.getCurrentMedication().getEndDate());
        setMedicationDateTime(MEDICATION_ITEM_END_TIME_BUTTON, _medicationsModel.getCurrentMedication().getEndTime());               
    }

    /**
     * Set the medication date/time depending on whether or not it is null
     * @param dateTimeView
     * @param date
     */
    private void setMedicationDateTime(int dateTimeView, HDateTime date){
        // A null date clears the text instead of calling setDateTime with null.
        if(date == null)
            _view.setText(dateTimeView, "");
        else
            _view.setDateTime(dateTimeView, date, true);
    }

    private void setupFinancialResponsibility() {
        // Outside hospice visits the whole financial section, including the reason, is hidden.
        if (!_isHospiceVisit) {
            _view.setVisible(MEDICATION_ITEM_PRE_FINANCIALS_SEPARATOR_LAYOUT, IBaseView.VisibilityType.GONE);
            _view.setVisible(MEDICATION_ITEM_FINANCIAL_RESPONSIBILITY_LABEL, IBaseView.VisibilityType.GONE);
            _view.setVisible(MEDICATION_ITEM_FINANCIAL_RESPONSIBILITY_COMBOBOX, IBaseView.VisibilityType.GONE);
        } else {
            enableViewResourceForPresenterMode(MEDICATION_ITEM_FINANCIAL_RESPONSIBILITY_LABEL);
            enableViewResourceForPresenterMode(MEDICATION_ITEM_FINANCIAL_RESPONSIBILITY_COMBOBOX);

            // Free text is refused so the value always matches one of the listed options, which
            // the description lookup in onTextEditChanged requires.
            _view.setComboBoxTextInputAllowed(MEDICATION_ITEM_FINANCIAL_RESPONSIBILITY_COMBOBOX, false);

            MedFinancialResponsibility responsibility = getFinancialResponsibility(
                    _medicationsModel.getCurrentMedication().getFinancialResponsibility());

            // Index is counted among active options only, matching the filtered descriptions list
            // built next.
            int responsibilityIndex = getFinancialResponsibilityIndex(responsibility);

            List<String> descriptions = new ArrayList<>();
            // Inactive options are left out of the suggestions, though an inactive current choice
            // still appears as the displayed text with no selected index.
            for (MedFinancialResponsibility r : _financialResponsibilityOptions) {
                if (Utilities.toBoolean(r.getActive()))
                    descriptions.add(r.toString());
            }

            // When the medication has no responsibility (or an unknown ID) the combobox shows the
            // <Choose> prompt with index -1.
            if (responsibility != null) {
                _view.setComboBoxSuggestions(MEDICATION_ITEM_FINANCIAL_RESPONSIBILITY_COMBOBOX,
                        descriptions, responsibilityIndex, responsibility.toString());
            } else {
                _view.setComboBoxSuggestions(
                        MEDICATION_ITEM_FINANCIAL_RESPONSIBILITY_COMBOBOX,
                        descriptions, responsibilityIndex,
                        "<Choose>");
            }
        }

        setupFinancialResponsibilityReason();
    }

    /**
     * Also re-run after the financial responsibility changes, because whether the reason is
     * required is asked of the helper for the current medication.
     */
    private void setupFinancialResponsibilityReason() {
        if (!_isHospiceVisit) {
            _view.setVisible(MEDICATION_ITEM_FINANCIAL_REASON_LABEL, IBaseView.VisibilityType.GONE);
            _view.setVisible(MEDICATION_ITEM_FINANCIAL_REASON_TEXT, IBaseView.VisibilityType.GONE);
        } else {
            if (_medicationsModel.isFinancialResponsibilityReasonRequired(_medicationsModel.getCurrentMedication())) {
                // A required reason gets the required indicator appended to its label.
                _view.setText(MEDICATION_ITEM_FINANCIAL_REASON_LABEL,
                        ResourceString.RX_Financial_Responsibility_Reason_Text.toString() + ResourceString.VISITITEM_REQUIRED_INDICATOR.toString());
            } else {
                _view.setText(MEDICATION_ITEM_FINANCIAL_REASON_LABEL,
                        ResourceString.RX_Financial_Responsibility_Reason_Text.toString());
            }

            _view.setText(MEDICATION_ITEM_FINANCIAL_REASON_TEXT,
                    _medicationsModel.getCurrentMedication().getFinancialResponsibilityReason());

            enableViewResourceForPresenterMode(MEDICATION_ITEM_FINANCIAL_REASON_LABEL);
            enableViewResourceForPresenterMode(MEDICATION_ITEM_FINANCIAL_REASON_TEXT);
        }
    }
    
    /**
     * Matches on ID; returns null for a null ID or when no option has that ID.
     */
    private MedFinancialResponsibility getFinancialResponsibility(Integer finID) {
        if (finID != null) {
            for (MedFinancialResponsibility fin : _financialResponsibilityOptions) {
                if (fin.getID().equals(finID))
                    return fin;
            }
        }

        return null;
    }

    /**
     * Converts a position in the full option list into a position among active options only.
     * Example: options A (active), B (inactive), C (active); for C the loop counts A only, so it
     * returns 1, which is C's index in the two-item suggestion list. For B, or an unknown ID, it
     * returns -1.
     */
    private int getFinancialResponsibilityIndex(MedFinancialResponsibility financialResponsibility) {
        if (financialResponsibility == null)
            return -1;

        int activeIndex = 0;
        for (int i = 0; i < _financialResponsibilityOptions.size(); i++) {
            MedFinancialResponsibility fin = _financialResponsibilityOptions.get(i);
            if (financialResponsibility.getID().equals(fin.getID()))
                return Utilities.toBoolean(fin.getActive()) ? activeIndex : -1;
            if (Utilities.toBoolean(fin.getActive()))
                activeIndex++;
        }

        return -1;
    }
    
    /**
     * Central enablement rule. During a conversion only ids in the conversion list are enabled,
     * whatever the editability. Otherwise everything is enabled when the medication is fully
     * editable; when it is not, only ids in the limited-edit list are. Example: no conversion, not
     * fully editable, limited list holding New and Changed: the reason field is disabled and the
     * New checkbox is enabled.
     */
    private void enableViewResourceForPresenterMode(int viewId) {
        boolean enableViewResource = _convertedMed != null ?
                _controlsEditableDuringConversion.contains(viewId) :
                !_isMedNotFullyEditable || _controlsEditableInLimitedEditMode.contains(viewId);

        _view.setEnabled(viewId, enableViewResource);
    }
    
    /**
     * Setup and populate the medication reason
     */
    private void setupMedicationReason() {

        // The reason label and field are hidden unless the helper enables reasons.
        if (!_isReasonEnabled) {
            _view.setVisible(MEDICATION_ITEM_REASON_TEXT_VIEW, IBaseView.VisibilityType.GONE);
            _view.setVisible(MEDICATION_ITEM_REASON_EDITTEXT, IBaseView.VisibilityType.GONE);
        } else {
            _view.setText(MEDICATION_ITEM_REASON_EDITTEXT,
                    _medicationsModel.getCurrentMedication().getReason());

            enableViewResourceForPresenterMode(MEDICATION_ITEM_REASON_EDITTEXT);
        }
    }
    
    private void setupMedUnderstanding() {
        // Understanding values are only written when a record exists; the controls' enablement is
        // still set below either way.
        if (_medicationsModel.getCurrentMedUnderstanding() != null)
        {
            _view.setCheckButton(MEDICATION_ITEM_MED_UNDERSTANDING_PURPOSE_CHECKBOX,
                    Utilities.toBoolean(_medicationsModel.getCurrentMedUnderstanding().getpurpose()));
            _view.setCheckButton(MEDICATION_ITEM_MED_UNDERSTANDING_DIRECTIONS_CHECKBOX,
                    Utilities.toBoolean(_medicationsModel.getCurrentMedUnderstanding().getaction()));
            _view.setCheckButton(MEDICATION_ITEM_MED_UNDERSTANDING_SIDE_EFFECTS_CHECKBOX,
                    Utilities.toBoolean(_medicationsModel.getCurrentMedUnderstanding().getsideeffect()));
            _view.setText(MEDICATION_ITEM_MED_UNDERSTANDING_NOTES_EDITTEXT,
                    _medicationsModel.getCurrentMedUnderstanding().getPMU_UnderstandingNotes());
        }

        // Disable Medication Understanding Monograph button for HCHB Meds
        if( _medicationsModel.isCurrentMedicationAnHCHBMedication()) 
        {  
            _view.setEnabled(MEDICATION_ITEM_MED_UNDERSTANDING_MONOGRAPH_BUTTON, false);
        } 
        else 
        {
            enableViewResourceForPresenterMode(MEDICATION_ITEM_MED_UNDERSTANDING_MONOGRAPH_BUTTON);
        }
        
        enableViewResourceForPresenterMode(MEDICATION_ITEM_MED_UNDERSTANDING_PURPOSE_CHECKBOX);
        enableViewResourceForPresenterMode(MEDICATION_ITEM_MED_UNDERSTANDING_DIRECTIONS_CHECKBOX);
        enableViewResourceForPresenterMode(MEDICATION_ITEM_MED_UNDERSTANDING_SIDE_EFFECTS_CHECKBOX);
        enableViewResourceForPresenterMode(MEDICATION_ITEM_MED_UNDERSTANDING_NOTES_EDITTEXT);
    }


    private void setupTitle() {
        // Set the title of the screen. Use EDIT if user is editing medication or editing in conversion mode
        if (_medicationsModel.inEditMode() || _medicationsModel.isConversionInProgress()) {
            _view.setText(MEDICATIONS_ITEM_ADD_EDIT_TEXT_VIEW, "EDIT MEDICATION");
        } else { 
            _view.setText(MEDICATIONS_ITEM_ADD_EDIT_TEXT_VIEW, "ADD MEDICATION");
        }
    }

    /**
     * Setup and populate the medication FDB change button
     */
    private void setupMedicationChangeButton() {
        // In enhanced mode the change button is left as the view defined it, since selection
        // happens through the search view.
        if(_enhancedFDBMedsEnabled)
            return;
        
        // INVISIBLE rather than GONE keeps the button's layout space in edit mode.
        boolean hideButton = _medicationsModel.inEditMode() ;
        _view.setVisible(MEDICATIONS_CHANGE_BUTTON, hideButton ? IBaseView.VisibilityType.INVISIBLE : IBaseView.VisibilityType.VISIBLE);
        
        enableViewResourceForPresenterMode(MEDICATIONS_CHANGE_BUTTON);
        
    }

    /**
     * Override for the date picker callback
     */
    @Override
    public boolean onDateTimePressed(int id, boolean isDate){

        PatientMeds pm = _medicationsModel.getCurrentMedication();
        // Both date pickers are limited by the same minimum start and maximum end bounds from the
        // helper; the time picker gets no bounds.
        HDateTime minDate = _medicationsModel.getMinimumStartDate();
        HDateTime maxDate = _medicationsModel.getMaximumEndDate();
        switch (id) {

        case MEDICATION_ITEM_START_DATE_BUTTON:
            // A null result means the picker was cancelled, so nothing changes.
            HDateTime start =  _view.pickDate(pm.getStartDate(),minDate, maxDate);
            if(start != null){
                pm.setStartDate(start);
                // The UTC start is set from the same picked value alongside the local start date.
                pm.setStartDateTimeUTC(start);  // set it based on utc rules
                populateMedicationDates();
            }
            return true;
        case MEDICATION_ITEM_END_DATE_BUTTON:
            HDateTime end = _view.pickDate(pm.getEndDate(), minDate, maxDate);
            if(end != null){
                pm.setEndDate(end);
                // Setting an end date also records the current agent as the one who ended it;
                // clearing the end date below resets both.
                pm.setEndBy(_pcstate.Agent.getAgentID());
                populateMedicationDates();
            }
            return true;
        case MEDICATION_ITEM_END_TIME_BUTTON:
            HDateTime time = _view.pickTime(pm.getEndTime(),null, null, true);       
            if(time != null)
            {
                pm.setEndTime(time);
                populateMedicationDates();
            }           
            return true;
        default:
            return super.onDateTimePressed(id, isDate);

        }

    }

    @Override
    public boolean onDateTimeCleared(int id) {
        
        PatientMeds pm = _medicationsModel.getCurrentMedication();

        switch(id) {

            // Only the end date and end time can be cleared here; the start date goes to the base
            // class.
            case MEDICATION_ITEM_END_DATE_BUTTON:
            
                pm.setEndDate(null);
                pm.setEndBy(null);

                populateMedicationDates();
                return true;

            case MEDICATION_ITEM_END_TIME_BUTTON:
                            
                pm.setEndTime(null);
                populateMedicationDates();
                
                return true;

            default:
                return super.onDateTimeCleared(id);
        }
    }
    
    /**
     * Resets every per-medication cache, including the helper's dose units, so stale lists from a
     * previous medication cannot be shown. Frequencies, routes and alternate routes are shared and
     * kept.
     */
    private void clearDataForMedication() {
        _doses.clear();
        _allDoseUOMs.clear();
        _medicationsModel.clearAllDoseUOMs();
        _amounts.clear();
        _cachedMedicationStrength = null;
    }

    /**
     * Populate EditText elements for the medication
     */
    private void populateMedicationEditTexts() {
        // Runs each text field setup; each decides its own visibility from the enhanced and
        // unlisted flags.
        setupUnlistedEnhancedMedicationStrength();
        setupEnhancedDoseEditText();
        setupUnlistedEnhancedDoseUOM();
        setupMedicationName();
        setupInstructions();
    }

    private void setupMedicationSearchView() {

        // The search view exists only in enhanced FDB mode; otherwise the name is shown in the
        // static label.
        if (!_enhancedFDBMedsEnabled) {
            _view.setVisible(MEDICATION_SEARCH_VIEW, IBaseView.VisibilityType.GONE);
            return;
        }

        setMedicationSearchViewText();

        // The helper can lock the search; it is otherwise left with the view's default enablement
        // rather than going through enableViewResourceForPresenterMode.
        if (_medicationsModel.shouldDisableMedicationSearch()) {
            _view.setEnabled(MEDICATION_SEARCH_VIEW, false);
        }

        // Show soft keyboard for new meds or when converting and no new med is available
        if (Utilities.isNullOrEmpty(_medicationsModel.getCurrentMedication().getMedicationName()) ||
                _medicationsModel.isConversionInProgress() && !_medicationsModel.currentMedHasBeenConverted()) {
            _view.showKeyboardOnStartup(MEDICATION_SEARCH_VIEW);
        }
    }

    private void setMedicationSearchViewText() {
        _view.setHintOnEmptyText(MEDICATION_SEARCH_VIEW, "Search Medications");

        // Fill in old med name when user is in converting mode and no new med has been selected yet
        if (_medicationsModel.isConversionInProgress() && !_medicationsModel.currentMedHasBeenConverted()) {
            _view.setText(MEDICATION_SEARCH_VIEW, _convertedMed.getMedicationName());
        } else {
            _view.setAutoCompleteSearchFilterText(MEDICATION_SEARCH_VIEW, _medicationsModel.getCurrentMedication().getMedicationName());
        }
    }

    private void setupUnlistedEnhancedMedicationStrength() {
        // Strength can be typed only for unlisted medications with enhanced FDB enabled; in all
        // other cases the label and field are hidden.
        if (!_medicationsModel.isCurrentMedUnlistedWithEnhancedFDBEnabled()) {
            _view.setVisible(MEDICATION_ITEM_UNLISTED_MEDICATION_STRENGTH_ENHANCED_LABEL, IBaseView.VisibilityType.GONE);
            _view.setVisible(MEDICATION_ITEM_UNLISTED_MEDICATION_STRENGTH_ENHANCED_EDITTEXT, IBaseView.VisibilityType.GONE);

            return;
        }

        _view.setText(MEDICATION_ITEM_UNLISTED_MEDICATION_STRENGTH_ENHANCED_EDITTEXT,
                _medicationsModel.getCurrentMedication().getMedicationStrength());

        _view.setVisible(MEDICATION_ITEM_UNLISTED_MEDICATION_STRENGTH_ENHANCED_LABEL, IBaseView.VisibilityType.VISIBLE);
        _view.setVisible(MEDICATION_ITEM_UNLISTED_MEDICATION_STRENGTH_ENHANCED_EDITTEXT, IBaseView.VisibilityType.VISIBLE);

        enableViewResourceForPresenterMode(MEDICATION_ITEM_UNLISTED_MEDICATION_STRENGTH_ENHANCED_EDITTEXT);
    }

    /**
     * The enhanced dose field also decides the special instructions label, so it must run again
     * whenever the dose unit changes.
     */
    private void setupEnhancedDoseEditText() {
        if (!_enhancedFDBMedsEnabled) {
            _view.setVisible(MEDICATION_ITEM_DOSE_ENHANCED_TEXT_VIEW, IBaseView.VisibilityType.GONE);
            _view.setVisible(MEDICATION_ITEM_DOSE_ENHANCED_EDITTEXT, IBaseView.VisibilityType.GONE);

            return;
        }

        _view.setText(MEDICATION_ITEM_DOSE_ENHANCED_EDITTEXT, _medicationsModel.getCurrentMedication().getDose());

        // A dose unit of see-instructions disables the dose field and switches the instructions
        // label to its asterisk variant; any other unit restores normal enablement and the plain
        // label.
        if (_medicationsModel.medDoseUOMIsSeeInstructions(_medicationsModel.getCurrentMedication())) {
            _view.setEnabled(MEDICATION_ITEM_DOSE_ENHANCED_EDITTEXT, false);
            _view.setText(MEDICATION_ITEM_SPECIAL_INSTRUCTIONS_TEXT_VIEW,
                    ResourceString.medication_special_instructions_asterisk.toString());
        } else {
            enableViewResourceForPresenterMode(MEDICATION_ITEM_DOSE_ENHANCED_EDITTEXT);
            _view.setText(MEDICATION_ITEM_SPECIAL_INSTRUCTIONS_TEXT_VIEW,
                    ResourceString.medication_special_instructions.toString());
        }
    }

    private void setupUnlistedEnhancedDoseUOM() {
        // The free-text dose unit applies only to unlisted enhanced medications; the dose unit
        // combobox is handled separately.
        if (!_medicationsModel.isCurrentMedUnlistedWithEnhancedFDBEnabled()) {
            _view.setVisible(MEDICATION_ITEM_UNLISTED_DOSE_UOM_ENHANCED_EDITTEXT, IBaseView.VisibilityType.GONE);

            return;
        }

        _view.setText(MEDICATION_ITEM_UNLISTED_DOSE_UOM_ENHANCED_EDITTEXT,
                _medicationsModel.getCurrentMedication().getMedicationDoseUOM());

        _view.setVisible(MEDICATION_ITEM_UNLISTED_DOSE_UOM_ENHANCED_EDITTEXT, IBaseView.VisibilityType.VISIBLE);

        enableViewResourceForPresenterMode(MEDICATION_ITEM_UNLISTED_DOSE_UOM_ENHANCED_EDITTEXT);
    }

    private void setupMedicationName() {
        // With enhanced meds the name lives in the search view, so the label is left as is.
        if (_enhancedFDBMedsEnabled)
            return;

        _view.setVisible(MEDICATIONS_ITEM_NAME_TEXT_VIEW, IBaseView.VisibilityType.VISIBLE);
        _view.setText(MEDICATIONS_ITEM_NAME_TEXT_VIEW, _medicationsModel.getCurrentMedication().getMedicationName());
    }

    private void setupInstructions() {
        _view.setText(MEDICATION_ITEM_SPECIAL_INSTRUCTIONS_EDITTEXT,
                _medicationsModel.getCurrentMedication().getSpecialInstructions());

        enableViewResourceForPresenterMode(MEDICATION_ITEM_SPECIAL_INSTRUCTIONS_EDITTEXT);
    }

    private void setupHazardousMedicationIcon() {
        // Shown only when the helper flags the current medication as a hazardous drug.
        _view.setVisible(MEDICATION_HAZARDOUS_ICON,
                _medicationsModel.displayHazardousDrugsWarningForCurrentMed()
                        ? IBaseView.VisibilityType.VISIBLE
                        : IBaseView.VisibilityType.GONE);
    }

    /**
     * Override for the editText changed callback
     */
    @Override
    public boolean onTextEditChanged(int id, String text){
        // Writes each edit straight onto the medication or through the helper, and returns false
        // for ids it does not handle, without calling the base class.
        PatientMeds pm = _medicationsModel.getCurrentMedication();

        switch (id) {
            case MEDICATION_ITEM_FINANCIAL_RESPONSIBILITY_COMBOBOX:
                // The text must equal an option's description exactly or
                // getFinancialResponsibility throws IllegalArgumentException; the reason label is
                // refreshed afterwards because its required state can change.
                pm.setFinancialResponsibility(getFinancialResponsibility(text).getID());
                setupFinancialResponsibilityReason();
                return true;

            case MEDICATION_ITEM_DOSE_COMBOBOX:
            // The legacy dose combobox and the enhanced dose field both write the same dose value.
            case MEDICATION_ITEM_DOSE_ENHANCED_EDITTEXT:
                pm.setDose(text);
                return true;

            case MEDICATION_ITEM_AMOUNT_COMBOBOX:
                pm.setMedicationAmount(text);
                return true;

            case MEDICATION_ITEM_UNLISTED_MEDICATION_STRENGTH_ENHANCED_EDITTEXT:
                _medicationsModel.updateCurrentMedStrength(text);
                return true;

            case MEDICATION_ITEM_FREQUENCY_COMBOBOX:
                pm.setFrequency(text);

                // With enhanced meds the frequency can force PRN, so the helper updates the flag
                // and the checkbox is redrawn and possibly disabled.
                if( _enhancedFDBMedsEnabled) {
                    _medicationsModel.updatePRNByFrequency();
                    setupPRN();
                }
                
                return true;

            case MEDICATION_ITEM_ROUTE_COMBOBOX:
                // The route ID is found by case-insensitive description match and is -1 when the
                // text matches no route; both ID and text are passed to the helper.
                int routeid = getRouteIDFromDescription(text);
                _medicationsModel.updateCurrentMedRoute(routeid, text);
                return true;

            case MEDICATION_ITEM_ALT_ROUTE_COMBOBOX:
                pm.setAltRoute(text);
                return true;

            case MEDICATION_ITEM_REASON_EDITTEXT:
                pm.setReason(text);
                return true;

            case MEDICATION_ITEM_SPECIAL_INSTRUCTIONS_EDITTEXT:
                pm.setSpecialInstructions(text);
                return true;

            case MEDICATION_ITEM_FINANCIAL_REASON_TEXT:
                pm.setFinancialResponsibilityReason(text);
                return true;

            case MEDICATION_ITEM_DOSE_UOM_ENHANCED_COMBOBOX:
                // After the helper stores the new unit the dose field is redrawn, because a
                // see-instructions unit disables it.
                _medicationsModel.updateCurrentMedDoseUOM(text);

                // Refresh the dose field, which depends on the dose UOM
                setupEnhancedDoseEditText();

                return true;

            case MEDICATION_ITEM_UNLISTED_DOSE_UOM_ENHANCED_EDITTEXT:
                // The free-text unit only updates the helper; the dose field is not redrawn here.
                _medicationsModel.updateCurrentMedDoseUOM(text);
                return true;

            case MEDICATION_ITEM_MED_UNDERSTANDING_NOTES_EDITTEXT:
                // Update the medication understanding
                if (_medicationsModel.getCurrentMedUnderstanding() != null)
                    _medicationsModel.getCurrentMedUnderstanding().setPMU_UnderstandingNotes(text);
                return true;
        }

        return false;
    }
    
    /**
     * Linear case-insensitive scan of the loaded routes; the first match wins.
     */
    private int getRouteIDFromDescription(String description) {
        for (Routes route : _routes) {
            if (route.getDescription().equalsIgnoreCase(description))
                return route.getRouteID();
        }

        // They passed in a value not in the collection
        return -1;
    }
    
    /**
     * Exact, case-sensitive description match; unlike the ID overload it throws rather than
     * returning null when nothing matches.
     */
    private MedFinancialResponsibility getFinancialResponsibility(String desc) {
        for (MedFinancialResponsibility fin : _financialResponsibilityOptions) {
            if (fin.getDescription().equals(desc))
                return fin;
        }
        
        throw new IllegalArgumentException(String.format("Invalid medication financial responsibility: %s", desc));
    }
    
    /**
     * Frequency and alternate route are always populated; route, amount, dose and dose unit each
     * decide for themselves whether they apply.
     */
    private void populateMedicationComboBoxes() {
        PatientMeds pm = _medicationsModel.getCurrentMedication();

        populateComboBox(MEDICATION_ITEM_FREQUENCY_COMBOBOX, new ArrayList<Object>(_frequencies),
                pm.getFrequency());

        populateComboBox(MEDICATION_ITEM_ALT_ROUTE_COMBOBOX, new ArrayList<Object>(_altRoutes),
                pm.getAltRoute());

        setupRouteComboBox(pm);
        setupMedicationAmountComboBox();
        setupDoseComboBox();
        setupMedicationDoseUOMComboBox();

        // Enhanced ComboBoxes should be non editable in some cases
        if (_enhancedFDBMedsEnabled && (_medicationsModel.inAddMode() || !_isMedNotFullyEditable)) {
            setEnhancedComboBoxTextEntryRestrictions();
        }
    }

    private void setupRouteComboBox(PatientMeds pm) {
        Integer currentMedSource = _medicationsModel.getCurrentMedication().getMedIDSource();
        // The null check comes first because the comparison unboxes the source ID. FDB-sourced
        // medications carry no editable route, so the route label and combobox are hidden.
        if (currentMedSource != null && _medicationsModel.getCurrentMedication().getMedIDSource() == MedIdSource.FDB.ID) {
            _view.setVisible(MEDICATION_ITEM_ROUTE_COMBOBOX, IBaseView.VisibilityType.GONE);
            _view.setVisible(MEDICATION_ITEM_ROUTE_TEXT_VIEW, IBaseView.VisibilityType.GONE);
            return;
        }

        // Enhanced mode shows the stored route text; otherwise the description is looked up from
        // the route ID, falling back to an empty string.
        populateComboBox(MEDICATION_ITEM_ROUTE_COMBOBOX, new ArrayList<Object>(_routes),
                _enhancedFDBMedsEnabled ?
                        pm.getMedRoute() :
                        getRouteDescription(pm.getRouteID()));

        // Only HCHB medications may change their route; for all others the combobox is disabled
        // and greyed after populateComboBox has applied the normal rules.
        if (!_medicationsModel.isCurrentMedicationAnHCHBMedication()) {
            _view.setEnabled(MEDICATION_ITEM_ROUTE_COMBOBOX, false);
            // Gray text for the disabled route
            _view.setTextColor(MEDICATION_ITEM_ROUTE_COMBOBOX, -7829368);
        }

        // Unlisted enhanced medications get the asterisk variant of the route label.
        if (_medicationsModel.isCurrentMedUnlistedWithEnhancedFDBEnabled()) {
            _view.setText(MEDICATION_ITEM_ROUTE_TEXT_VIEW,
                    ResourceString.medication_route_asterisk.toString());
        }

         _view.setComboBoxTextInputAllowed(MEDICATION_ITEM_ROUTE_COMBOBOX, false);

        _view.setVisible(MEDICATION_ITEM_ROUTE_COMBOBOX, IBaseView.VisibilityType.VISIBLE);
        _view.setVisible(MEDICATION_ITEM_ROUTE_TEXT_VIEW, IBaseView.VisibilityType.VISIBLE);
    }

    private void setEnhancedComboBoxTextEntryRestrictions() {
        // Enhanced FDB Combo Boxes should not be editable
        _view.setComboBoxTextInputAllowed(MEDICATION_ITEM_DOSE_UOM_ENHANCED_COMBOBOX, false);
        _view.setComboBoxTextInputAllowed(MEDICATION_ITEM_FREQUENCY_COMBOBOX, false);
        _view.setComboBoxTextInputAllowed(MEDICATION_ITEM_ALT_ROUTE_COMBOBOX, false);
    }
    
    /**
     * Populate a medication combo box with suggestions
     * @param viewId ID of view to populate.
     * @param data Items whose string values populate the combo box.
     * @param value Initial value of the combo box.
     */
    private void populateComboBox(int viewId, List<Object> data, Object value) {
        // A null list is rejected up front; an empty list is allowed and yields no suggestions and
        // index -1.
        if (data == null) {
            throw new NullPointerException("data");
        }

        // A null value shows the default text: <Choose> with enhanced meds, empty otherwise.
        String valueAsString = value == null ? getDefaultSuggestedComboBoxValue() : value.toString();

        int foundIndex = -1;
        String str;
        List<String> allLookupValues = new ArrayList<String>();

        for (int i = 0; i < data.size(); i++) {
            str = data.get(i).toString();

            // The loop does not stop at a match, so with duplicate strings the last matching index
            // is selected. Example: data [A, B, A] with value A gives index 2.
            if (str.equals(valueAsString))
                foundIndex = i;

            allLookupValues.add(str);
        }

        enableViewResourceForPresenterMode(viewId);

        _view.setComboBoxSuggestions(viewId, allLookupValues, foundIndex, valueAsString);
    }

    /**
     * Prompt text used when a combobox has no current value.
     */
    private String getDefaultSuggestedComboBoxValue() {
        return _enhancedFDBMedsEnabled ?
                "<Choose>" : "";
    }
    private void setupMedicationAmountComboBox() {

        // Don't populate medication amount combo box when using enhanced meds
        if (_enhancedFDBMedsEnabled) {
            return;
        }

        // A null amount is shown as an empty string.
        String initialAmt = _medicationsModel.getCurrentMedication().getMedicationAmount() == null ? ""
                : _medicationsModel.getCurrentMedication().getMedicationAmount();

        // In add mode the first template becomes the default amount if its sort order is 0 (a null
        // sort order counts as 0), and that amount is also written to the medication. If the first
        // template sorts later, no default is applied.
        if (_medicationsModel.inAddMode()) {
            int sortIndex = 0;
            OrderMedicationTemplates amount = _amounts.isEmpty() ? null : _amounts.get(0);

            // Add default amount value into the Combo Box
            if (amount != null && (amount.getsortorder() == null ? 0 : amount.getsortorder().intValue()) == sortIndex) {
                initialAmt = amount.gettemplatetext();
                _medicationsModel.getCurrentMedication().setMedicationAmount(initialAmt);
            }
        }

        List<String> strings = new ArrayList<String>();

        for (OrderMedicationTemplates amount : _amounts) {
            strings.add(amount.gettemplatetext());
        }

        enableViewResourceForPresenterMode(MEDICATION_ITEM_AMOUNT_COMBOBOX);
        // Index -1 means no entry is preselected; the initial text is shown instead.
        _view.setComboBoxSuggestions(MEDICATION_ITEM_AMOUNT_COMBOBOX, strings, -1, initialAmt);
        _view.setVisible(MEDICATION_ITEM_AMOUNT_TEXT_VIEW, IBaseView.VisibilityType.VISIBLE);
        _view.setVisible(MEDICATION_ITEM_AMOUNT_COMBOBOX, IBaseView.VisibilityType.VISIBLE);

    }

    private void setupDoseComboBox() {

        // Don't populate dose combo box when using enhanced meds
        if (_enhancedFDBMedsEnabled) {
            return;
        }

        populateComboBox(MEDICATION_ITEM_DOSE_COMBOBOX, new ArrayList<Object>(_doses),
                _medicationsModel.getCurrentMedication().getDose());

        _view.setVisible(MEDICATION_ITEM_DOSE_TEXT_VIEW, IBaseView.VisibilityType.VISIBLE);
        _view.setVisible(MEDICATION_ITEM_DOSE_COMBOBOX, IBaseView.VisibilityType.VISIBLE);
    }

    private void setupMedicationDoseUOMComboBox() {
        // The unit combobox only applies to enhanced FDB medications; otherwise it is hidden and
        // the UOM list is not shown.
        if (!_medicationsModel.isCurrentMedicationEnhancedFDB()) {
            _view.setVisible(MEDICATION_ITEM_DOSE_UOM_ENHANCED_COMBOBOX, IBaseView.VisibilityType.GONE);
            return;
        }
        _view.setVisible(MEDICATION_ITEM_DOSE_UOM_ENHANCED_COMBOBOX, IBaseView.VisibilityType.VISIBLE);

        populateComboBox(MEDICATION_ITEM_DOSE_UOM_ENHANCED_COMBOBOX, new ArrayList<Object>(
                _allDoseUOMs), _medicationsModel.getCurrentMedication().getMedicationDoseUOM());
    }

    /**
     * Returns the matching route's display string, or empty for a null or unknown ID.
     */
    private String getRouteDescription(Integer routeID) {
        if (routeID == null)
            return "";

        for (Routes route : _routes) {
            if (route.getRouteID().equals(routeID))
                return route.toString();
        }

        return "";
    }
    
    /**
     * Override for Button pressed callback
     */
    @Override
    public boolean onButtonPressed(int id) {

        switch (id) {
            // The OK button of view mode and Cancel share the same exit path, so a dirty
            // medication prompts in both.
            case MEDICATIONS_CHANGE_BUTTON:
                onChangeMedicationButton();
                return true;
            case MEDICATION_ITEM_SAVE_BUTTON:
                saveAndClose();
                return true;
            case MEDICATION_ITEM_OK_BUTTON:
            case MEDICATION_ITEM_CANCEL_BUTTON:
                cancelAddEdit();
                return true;
            case MEDICATION_ITEM_MED_UNDERSTANDING_MONOGRAPH_BUTTON:
                showPatientEducationMonograph(_medicationsModel.getCurrentMedication().getMedicationID());
                return true;
            default:
                return super.onButtonPressed(id);
        }
    }
    
    /**
     * Cancel adding/editing a medication
     */
    private void cancelAddEdit() {
        // Ask what to do with unsaved changes
        if (_medicationsModel.getCurrentMedication().isDirty()) {
            ResourceString result = _view
                    .showMessageBox(
                            "Unsaved Changes",
                            ResourceString.RX_Unsaved_Changes_Message.toString(),
                            new ResourceString[] { ResourceString.ACTION_SAVE,
                                    ResourceString.ACTION_DISCARD },
                            IBaseView.IconType.QUESTION);

            // Do not process anything if dialog is cancelled
            if (result == null) {
                return;
            }

            // Choosing Save goes through validation, so the screen stays open if validation fails;
            // Discard falls through to the cancel result below.
            if (result == ResourceString.ACTION_SAVE) {
                saveAndClose();
                return;
            }
        }

        // User is closing the form w/o saving
        _resultCode = BasePresenter.ResultCodes.Cancel.Code;
        _view.close();  
    }
    
    /**
     * Show the patient education monograph
     */
    private void showPatientEducationMonograph(int medicationId) {
        // The progress indicator is finished before either the monograph is opened or the
        // notification is shown.
        _view.startWorkInProgress(ResourceString.MED_UNDERSTANDING_MONOGRAPH_LOADING.toString());

        HTMLTextPresenter pemPresenter = null;
        // When the patient education monograph source is unavailable no presenter is built and the
        // user is told instead.
        if (_medicationsModel.isFDBAvailableForPEM()) {
            String html = _medicationsModel.buildEducationMonographForPresenter(medicationId);
            pemPresenter = new HTMLTextPresenter(_pcstate, html);
        }

        _view.finishWorkInProgress();
        if (pemPresenter != null) {            
            _view.startView(ViewTypes.HtmlTextView, pemPresenter);
        } else {

            _view.showNotification(ResourceString.RX_FDB_PEMDB_Not_Available_Message);
        }
    }
    
    @Override
    public void childFinished(IBasePresenter presenter) {
        // Only a Save result from a search screen applies a selection; the exact class is
        // compared, so subclasses of the search presenters are not matched.
        if(presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code) {

            // If child is a search presenter, continue editing with the selected medication.
            if (presenter.getClass() == FDBSearchPresenter.class) {
                onFDBSearchFinished((FDBSearchPresenter) presenter);
            } else if (presenter.getClass() == NonFDBSearchPresenter.class) {
                onNonFDBSearchFinished((NonFDBSearchPresenter) presenter);
            }
        } else {

            // On cancel from FDB search its filter is copied back, lowercased, into the search
            // view so the user's text is kept.
            if (presenter.getClass() == FDBSearchPresenter.class) {

                // Cache last search text on cancel
                _view.setText(MEDICATION_SEARCH_VIEW,
                    ((FDBSearchPresenter) presenter).getSearchFilter().toLowerCase());
            }
        }

        super.childFinished(presenter);
    }

    /**
     * The helper builds the new medication from the search presenter, then the caches are rebuilt
     * and the whole screen is drawn again.
     */
    private void onNonFDBSearchFinished(NonFDBSearchPresenter presenter) {
        _medicationsModel.setupNewNonFDBMedication(presenter);

        refreshCache();
        _medicationsModel.initializeMedication();

        setupView();
    }

    private void onFDBSearchFinished(FDBSearchPresenter presenter) {
        _medicationsModel.setupNewFDBMedication(presenter);

        // Caches are refreshed before initializeMedication, and conversion controls are recomputed
        // before setupView so enablement uses the new medication.
        refreshCache();
        _medicationsModel.initializeMedication();
        setControlsEditableDuringConversion();

        setupView();
    }

    /**
     * Clearing must come before loading so no list holds entries from both the old and new
     * medication.
     */
    private void refreshCache() {
        clearDataForMedication();
        loadDataForMedication();
    }
    
    /**
     * Pick a new medication from medication search
     */
    private void onChangeMedicationButton() {
        // FDB use opens the FDB search with a hazardous drugs model for the current patient;
        // otherwise the non-FDB search opens. The result comes back through childFinished.
        if (_isUsingFDB) {
            final HazardousDrugsModel hazardousDrugsModel = new HazardousDrugsModel(new HazardousDrugsDataSource(getDataSource(), _pcstate.Patient.getPatientID()));
            FDBSearchModel model = new FDBSearchModel(_medicationsModel.getMedicationDataSource(), hazardousDrugsModel, true);
            _view.startView(ViewTypes.MedicationsSearch, new FDBSearchPresenter(_pcstate, model));
        } else {
            _view.startView(ViewTypes.MedsSearch,
                    new NonFDBSearchPresenter(_pcstate));
        }
    }    
    
    /**
     * Cancel the edit on back pressed
     */
    @Override
    public void onBackRequested() {        
       cancelAddEdit();        
    }
    
    /**
     * Save the medication 
     */
    private void saveAndClose() {
        // Nothing is prepared or closed unless validation passes; the strength cached at
        // construction is passed so the helper can compare with the original.
        if (validateFields()) {
            _medicationsModel.prepareCurrentMedicationForSave(_cachedMedicationStrength);
            _resultCode = BasePresenter.ResultCodes.Save.Code;
            _view.close();
        }
    }

    private boolean validateFields() {
        // Validate the medication
        List<String> messages = _medicationsModel.validatePatientMedication(_medicationsModel.getCurrentMedication());

        if (!Utilities.isNullOrEmpty(messages)) {
            // Messages are joined with blank lines under a heading, and the screen stays open for
            // correction.
            _view.showMessageBox(String.format("%s%n%n%s",
                    ResourceString.medication_validation.toString(),
                    Utilities.join(messages, "\n\n")), IBaseView.IconType.ERROR);

            return false;
        }

        return true;
    }

    @Override
    public void onAutoCompleteTextViewSelect(int id, long selectedRow, Object item) {
        switch(id) {
            case MEDICATION_SEARCH_VIEW:
                // The selected row's item is cast to FDBMedication; any other id is rejected with
                // an exception.
                onNewFDBMedicationAdded((FDBMedication) item);
                break;
            default:
                throw new IllegalArgumentException(String.format(UNSUPPORTED_AUTOCOMPLETETEXTVIEWID, id));
        }
    }

    private void onNewFDBMedicationAdded(FDBMedication fdbMed) {
        // During a conversion a fresh patient medication is first passed to convertCurrentMed, and
        // the chosen FDB data is then applied to whichever medication is current.
        if (_medicationsModel.isConversionInProgress()) {
            _medicationsModel.convertCurrentMed(_medicationsModel.getNewPatientMed());
        }

        _medicationsModel.setFDBMedicationData(_medicationsModel.getCurrentMedication(), fdbMed);

        // Same refresh sequence as after a search screen returns: caches, initialization,
        // conversion controls, then full redraw.
        refreshCache();
        _medicationsModel.initializeMedication();
        setControlsEditableDuringConversion();

        setupView();
    }

    @Override
    public void onAutoCompleteTextViewSearch(int id, String searchText) {
        switch (id) {

            case MEDICATION_SEARCH_VIEW:
                // Empty text warns instead of searching; otherwise the FDB search opens pre-filled
                // with the text and the converted medication.
                if (Utilities.isNullOrEmpty(searchText)) {
                    _view.showMessageBox("Please enter text before searching", IBaseView.IconType.WARNING);
                } else {
                    final HazardousDrugsModel hazardousDrugsModel = new HazardousDrugsModel(new HazardousDrugsDataSource(getDataSource(), _pcstate.Patient.getPatientID()));
                    FDBSearchModel model = new FDBSearchModel(_medicationsModel.getMedicationDataSource(), hazardousDrugsModel, true);
                    _view.startView(ViewTypes.MedicationsSearch, new FDBSearchPresenter(_pcstate, model, searchText, _convertedMed));
                }

                break;
            default:
                throw new IllegalArgumentException(String.format(UNSUPPORTED_AUTOCOMPLETETEXTVIEWID, id));
        }
    }

    @Override
    public void onAutoCompleteTextViewClear(int id) {
        switch(id) {
            case MEDICATION_SEARCH_VIEW:
                clearMedicationSearch();
                break;
            default:
                throw new IllegalArgumentException(String.format(UNSUPPORTED_AUTOCOMPLETETEXTVIEWID, id));
        }
    }

    private void clearMedicationSearch() {
        // Clearing the search replaces the medication, so the user must confirm with Yes; No or a
        // dismissed dialog keeps everything.
        ResourceString result = _view.showMessageBox(
                ResourceString.medication_confirm_change_med.toString(),
                new ResourceString[]{ResourceString.ACTION_YES,ResourceString.ACTION_NO},
                IBaseView.IconType.QUESTION);

        if(result == ResourceString.ACTION_YES){
            _view.clearAutoCompleteSearchFilter(MEDICATION_SEARCH_VIEW);

            // The medication and its understanding record are replaced with new ones and the
            // caches cleared without reloading, so the per-medication lists stay empty until
            // another medication is picked.
            _medicationsModel.setCurrentMedication(_medicationsModel.getNewPatientMed());
            _medicationsModel.setCurrentMedUnderstanding(_medicationsModel.getNewMedUnderstanding());
            clearDataForMedication();
            setupView();
        }
    }

    @Override
    public IFTSCursorAdapterDataSource getDataSourceForFTSCursor(int viewId) {
        switch(viewId) {

            case MEDICATION_SEARCH_VIEW:
                // Full-text suggestions only work with the enhanced data source; any other source
                // yields null.
                return (_medicationsModel.getMedicationDataSource() instanceof EnhancedFDBMedicationDataSource) ?
                        (EnhancedFDBMedicationDataSource) _medicationsModel.getMedicationDataSource() : null;
            default:
                throw new IllegalArgumentException(String.format("Unsupported AutoCompleteSearchFilterId: %s", viewId));
        }
    }

    @Override
    public void setDefaultTitle() {
     // The title and toolbar icon follow the base class's patient-specific defaults.
     super.setDefaultTitleForPatient();   
    }

    @Override
    public Integer getToolbarIcon() {

        return super.getToolbarIconForPatient();
    }
}
