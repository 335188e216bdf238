/*
 * Edits one patient wound record: where it is, its type and stage, its measurements and a set of
 * scored wound characteristics. The constructor takes a record or builds a blank one, caches the
 * lookup lists from the database and registers three collapsible sections; onCreated then fills
 * the view from the record. Dropdown, text, checkbox and list callbacks write straight into the
 * record held in _pw, and scores picked in a child chooser come back through childFinished. Save
 * validates first and then writes with PatientWoundsQuery.saveLW, while inactivate and delete
 * write at once. Opening a later section needs the earlier section to pass validation.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.android.pc.db.query.PatientWoundsQuery;
import com.zenlano.android.pc.db.query.WoundBodyPartsQuery;
import com.zenlano.android.pc.db.query.WoundLocationsQuery;
import com.zenlano.android.pc.db.query.WoundLookupsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.DataEntrySectionHelper;
import com.zenlano.business.ListHolder;
import com.zenlano.business.ValidationHelper;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.SingleSelectListPresenter;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.PatientWounds;
import com.zenlano.pc.interfaces.lw.WoundBodyParts;
import com.zenlano.pc.interfaces.lw.WoundLocations;
import com.zenlano.pc.interfaces.lw.WoundLookups;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WoundDetailsPresenter extends PCBasePresenter
{
    //
    // Wounds Details menu items
    //

    public static final int WOUNDS_DETAILS_MENU_SAVE = 4;
    /**
     * Of these menu ids, onMenuSetup adds only INACTIVATE and DELETE, and onOptionsItemSelected
     * handles only those two; any other id goes to the base presenter.
     */
    public static final int WOUNDS_DETAILS_MENU_CANCEL = 5;
    public static final int WOUNDS_DETAILS_MENU_INACTIVATE = 6;
    public static final int WOUNDS_DETAILS_MENU_DELETE = 3;
    public static final int WOUNDS_DETAILS_MENU_NEW = 1;
    public static final int WOUNDS_DETAILS_MENU_EDIT = 2;

    //
    // IDs for controls on Wounds Details view
    // Some IDs are deliberately grouped in the 1000s for specific section bars and bodies
    //

    public static final int WOUND_DETAILS_LOCATION = 7;
    /**
     * LOCATION, BODYPART, TYPE and STAGE are also the listID values that onDropDownItemSelected
     * switches on, so they must stay distinct from each other.
     */
    public static final int WOUND_DETAILS_BODYPART = 8;
    public static final int WOUND_DETAILS_TYPE = 9;
    public static final int WOUND_DETAILS_STAGE = 10;
    public static final int WOUND_DETAILS_DESCRIPTION = 11;
    public static final int WOUND_DETAILS_OTHERTYPE = 12;
    public static final int WOUND_DETAILS_NO_MEASURE = 13;
    public static final int WOUND_DETAILS_LENGTH = 14;
    public static final int WOUND_DETAILS_WIDTH = 15;
    public static final int WOUND_DETAILS_AREA = 16;
    public static final int WOUND_DETAILS_DEPTH = 17;
    public static final int WOUND_DETAILS_UNDERMINING = 18;
    public static final int WOUND_DETAILS_HEALED = 19;
    public static final int WOUND_DETAILS_SAVE = 20;
    public static final int WOUND_DETAILS_CANCEL = 21;
    public static final int WOUND_DETAILS_BUTTON_LAYOUT = 22;

    /**
     * Each section is a bar, icon and body triple registered with DataEntrySectionHelper in the
     * constructor. The bar id is also the button id that onButtonPressed receives to toggle that
     * section.
     */
    public static final int WOUND_DETAILS_LOCATION_SECTIONBAR = 1100;
    public static final int WOUND_DETAILS_LOCATION_SECTIONBAR_ICON = 1101;
    public static final int WOUND_DETAILS_LOCATION_SECTION_BODY = 1102;
    public static final int WOUND_DETAILS_MEASUREMENT_SECTIONBAR = 1200;
    public static final int WOUND_DETAILS_MEASUREMENT_SECTIONBAR_ICON = 1201;
    public static final int WOUND_DETAILS_MEASUREMENT_SECTION_BODY = 1202;
    public static final int WOUND_DETAILS_ATTRIBUTES_SECTIONBAR = 1000;
    public static final int WOUND_DETAILS_ATTRIBUTES_SECTIONBAR_ICON = 1001;
    public static final int WOUND_DETAILS_ATTRIBUTES_SECTION_BODY = 1002;
    public static final int WOUND_DETAILS_ATTRIBUTES_LIST = 1003;
    public static final int WOUND_DETAILS_ATTRIBUTES_ROW = 1004;

    /**
     * Text slots inside each attributes row that getListItemData fills: the stored score and the
     * characteristic name.
     */
    public static final int WOUND_DETAILS_ATTRIBUTE_LIST_SELECTION = 1005;
    public static final int WOUND_DETAILS_ATTRIBUTE_LIST_DESCRIPTION = 1006;


    /**
     * Row positions of the characteristics in _woundAttributeNames. getListItemData and
     * putCharacteristicValue switch on them, and the array in getCharacteristicValue lists the
     * getters in the same order (0 edges, 1 epithelialization … 10 undermining, 11 wound bed).
     * These values, that array and the order in which names first appear in the characteristics
     * lookup must all agree, or a row shows and edits the wrong field.
     */
    private static final int LIST_ITEM_INDEX_EDGES = 0;
    private static final int LIST_ITEM_INDEX_NECTYPE = 6;
    private static final int LIST_ITEM_INDEX_NECAMOUNT = 5;
    private static final int LIST_ITEM_INDEX_EXTYPE = 3;
    private static final int LIST_ITEM_INDEX_EXAMOUNT = 2;
    private static final int LIST_ITEM_INDEX_SURRSKINCOLOR = 9;
    private static final int LIST_ITEM_INDEX_PERIPHERALEDEMA = 7;
    private static final int LIST_ITEM_INDEX_PERIPHERALINDURATION = 8;
    private static final int LIST_ITEM_INDEX_GRANULATION = 4;
    private static final int LIST_ITEM_INDEX_EPITHELIALIZATION = 1;
    private static final int LIST_ITEM_INDEX_WOUNDBED = 11;
    private static final int LIST_ITEM_INDEX_UNDERMINING = 10;

    /**
     * Table name used to read the schema column lengths that cap the two free-text fields in
     * onCreated.
     */
    private static final String TABLE_NAME = "PatientWounds";

    /**
     * Inclusive bounds checked by validateMeasurements. For example, a length of 0 or 200.5 fails
     * and a length of 200 passes. Because the message formats them with %.2f, the 0.001 minimum is
     * shown as 0.00.
     */
    private static final float WOUND_LENGTH_MAX = 200f;
    private static final float WOUND_LENGTH_MIN = 0.001f;
    private static final float WOUND_WIDTH_MAX = 100f;
    private static final float WOUND_WIDTH_MIN = 0.001f;

    /**
     * Matched as a prefix of the trimmed, upper-cased description, so " other - specify " becomes
     * "OTHER - SPECIFY" and matches.
     */
    private static final String OTHER_DESIGNATOR_STRING = "OTHER";

    /**
     * Unlike OTHER, this must match the whole trimmed description, ignoring case.
     */
    private static final String WOUND_TYPE_PRESSURE_ULCER = "PRESSURE ULCER";

    /**
     * The single record every handler writes into and that save, inactivate and delete pass to
     * saveLW; the view never holds values that are not also here.
     */
    private PatientWounds _pw;

    /**
     * Loaded once in the constructor and never refreshed. Dropdown text is turned back into ids by
     * exact description match against these lists, and their order is the order of the dropdown
     * entries.
     */
    private List<WoundLocations> _woundLocations;
    private List<WoundBodyParts> _woundBodyParts;
    private List<WoundLookups> _woundTypes;
    private List<WoundLookups> _woundStages;
    private List<WoundLookups> _woundCharacteristics;
    /**
     * Distinct characteristic names in first-seen order; a row index in the attributes list is an
     * index into this list.
     */
    private List<String> _woundAttributeNames;

    /**
     * Shared by all verify methods; each one clears it first, so messages never carry over between
     * checks.
     */
    private ValidationHelper _validationHelper = new ValidationHelper();
    /**
     * Shows up to two decimals with no trailing zeros, for example 7.0 as "7" and 0.333 as "0.33";
     * used for the measurement fields and the derived area.
     */
    private final DecimalFormat _numericFormatter = new DecimalFormat("0.##");

    /**
     * Filled by cacheSpecialIDs; -1 stays when no matching lookup exists. Type ids come from the
     * lookup score, location ids from the location id.
     */
    private int _otherTypeID = -1;
    /**
     * The two flags record whether the current type or location is the Other entry. They decide
     * whether the matching free-text field is enabled, and validateWoundType reads the type flag.
     */
    private boolean _otherTypeSelected;
    private int _otherLocationID = -1;
    private boolean _otherLocationSelected;
    private int _pressureUlcerTypeID = -1;

    /**
     * Created after the reference data is cached and bound to this presenter only in onCreated,
     * once a view exists.
     */
    private final DataEntrySectionHelper _sectionHelper;

    /**
     * setData and cacheReferenceData both run here, so the record and every lookup cache exist
     * before onCreated reads them.
     */
    public WoundDetailsPresenter(final PCState state, final PatientWounds pw)
    {
        super(state);
        setData(pw);
        cacheReferenceData();

        // Only the location section passes true to addSection; the other two pass false.
        _sectionHelper = new DataEntrySectionHelper(1050, 1051);
        _sectionHelper.addSection(
                WOUND_DETAILS_LOCATION_SECTIONBAR,
                WOUND_DETAILS_LOCATION_SECTIONBAR_ICON,
                WOUND_DETAILS_LOCATION_SECTION_BODY,
                true);
        _sectionHelper.addSection(
                WOUND_DETAILS_MEASUREMENT_SECTIONBAR,
                WOUND_DETAILS_MEASUREMENT_SECTIONBAR_ICON,
                WOUND_DETAILS_MEASUREMENT_SECTION_BODY,
                false);
        _sectionHelper.addSection(
                WOUND_DETAILS_ATTRIBUTES_SECTIONBAR,
                WOUND_DETAILS_ATTRIBUTES_SECTIONBAR_ICON,
                WOUND_DETAILS_ATTRIBUTES_SECTION_BODY,
                false);
    }

    /**
     * Each query result is closed as soon as its list is filled, so only one is open at a time.
     * The two calls at the end read _woundCharacteristics, _woundTypes and _woundLocations and so
     * must come after the five loads.
     */
    private void cacheReferenceData()
    {
        IQueryResult result = WoundLocationsQuery.loadQuery(_db);
        _woundLocations = WoundLocationsQuery.fillListFromCursor(result);
        result.close();
        result = WoundBodyPartsQuery.loadQuery(_db);
        _woundBodyParts = WoundBodyPartsQuery.fillListFromCursor(result);
        result.close();
        result = WoundLookupsQuery.loadQueryWoundTypes(_db);
        _woundTypes = WoundLookupsQuery.fillListFromCursor(result);
        result.close();
        result = WoundLookupsQuery.loadQueryWoundStages(_db);
        _woundStages = WoundLookupsQuery.fillListFromCursor(result);
        result.close();
        result = WoundLookupsQuery.loadQueryWoundCharacteristics(_db);
        _woundCharacteristics = WoundLookupsQuery.fillListFromCursor(result);
        result.close();

        loadAttributeStringsCache();

        cacheSpecialIDs();
    }

    /**
     * Keeps the first occurrence of each characteristic name. For example, lookup rows for Edges,
     * Edges and Epithelialization give the list Edges, Epithelialization.
     */
    private void loadAttributeStringsCache()
    {
        _woundAttributeNames = new ArrayList<String>();
        for (WoundLookups wc : _woundCharacteristics)
        {
            if (!_woundAttributeNames.contains(wc.getCharacteristic()))
            {
                _woundAttributeNames.add(wc.getCharacteristic());
            }
        }
    }

    /**
     * The type loop has no break, so when several types match, the last match wins. The location
     * loop stops at the first match.
     */
    private void cacheSpecialIDs()
    {
        // Look up the IDs of the special wound types and locations by their descriptions.
        for (WoundLookups wl : _woundTypes)
        {
            // Trimming and upper-casing let descriptions with stray spaces or lower case still
            // match the designator constants.
            String desc = wl.getDescription().trim().toUpperCase();
            if (desc.startsWith(OTHER_DESIGNATOR_STRING)) _otherTypeID = wl.getScore();
            if (desc.equalsIgnoreCase(WOUND_TYPE_PRESSURE_ULCER)) _pressureUlcerTypeID = wl.getScore();
        }
        for (WoundLocations wl : _woundLocations)
        {
            if (wl.getdescription().trim().toUpperCase().startsWith(OTHER_DESIGNATOR_STRING))
            {
                _otherLocationID = wl.getid();
                break;
            }
        }
    }

    public PatientWounds getData()
    {
        return _pw;
    }

    /**
     * A null record is replaced by a new blank one bound to the current visit and episode. A given
     * record is kept and reset to UNCHANGED; populateType later checks the state for NEW.
     */
    public void setData(final PatientWounds pw)
    {
        if (pw == null)
        {
            _pw = new PatientWounds(
                    0,
                    null,
                    _pcstate.Visit.getCsvID(),
                    (double) 0,
                    0,
                    _pcstate.Episode.getEpiID(),
                    0,
                    0,
                    0,
                    0,
                    'N',
                    (double) 0,
                    null,
                    0,
                    0,
                    'N',
                    null,
                    null,
                    0,
                    0,
                    -1,
                    0,
                    'A',
                    0,
                    (double) 0,
                    'U',
                    (double) 0,
                    'Y',
                    0,
                    null,
                    0,
                    null);
        }
        else
        {
            _pw = pw;
            _pw.setLWState(LWBase.LWStates.UNCHANGED);
        }
    }

    /**
     * Location fields are filled before measurements, then the text limits are applied, then the
     * lock-down below runs.
     */
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        
        populateLocationSection();
        populateMeasurementSection();

        // Limits come from the schema column lengths, so typed text cannot exceed what the
        // otherdesc and otherwoundtype columns hold.
        _view.setMaxLength(WOUND_DETAILS_DESCRIPTION, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "otherdesc").getLength());
        _view.setMaxLength(WOUND_DETAILS_OTHERTYPE, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "otherwoundtype").getLength());

        // A ProcessID other than -1 marks a wound already on the server, and its identifying
        // fields are locked. This has to run after populateLocationSection, because
        // populateLocation, populateType and updateStage set these enabled states themselves and
        // would otherwise re-enable them.
        if(getData().getProcessID() != -1)
        {
            // Disable all fields but the measurement fields.
            _view.setEnabled(WOUND_DETAILS_LOCATION,false);
            _view.setEnabled(WOUND_DETAILS_BODYPART,false);
            _view.setEnabled(WOUND_DETAILS_TYPE,false);
            _view.setEnabled(WOUND_DETAILS_DESCRIPTION,false);
            _view.setEnabled(WOUND_DETAILS_OTHERTYPE,false);
            _view.setEnabled(WOUND_DETAILS_STAGE,false);
        }

        // Bound last, after every control has its values.
        _sectionHelper.setPresenterWithView(this);
    }

    /**
     * Inactivate is always offered. Delete is offered only under the ProcessID rule below.
     */
    @Override
    public void onMenuSetup()
    {
        _view.setupMenuItem(0, WOUNDS_DETAILS_MENU_INACTIVATE, 0, ResourceString.ACTION_INACTIVATE.toString(), -1);
        // As in the list, only a wound not yet on the server (ProcessID -1) can be deleted.
        if (getData().getProcessID() == -1)
            _view.setupMenuItem(0, WOUNDS_DETAILS_MENU_DELETE, 0, ResourceString.ACTION_DELETE.toString(), -1);
    }

    /**
     * Leaving is silent while the record is unchanged; once it is dirty, the user is asked whether
     * to leave, save or stay.
     */
    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        return _pw.isDirty() ? IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY
                : IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    @Override
    public boolean onOptionsItemSelected(final int menuId)
    {
        switch (menuId)
        {
            case WOUNDS_DETAILS_MENU_DELETE:
                onDeleteSelected();
                return true;
            case WOUNDS_DETAILS_MENU_INACTIVATE:
                onInactivateSelected();
                return true;
            default:
                return super.onOptionsItemSelected(menuId);
        }
    }

    /**
     * Each dropdown passes the chosen text, which is turned into an id by a description lookup;
     * text that matches no entry stores -1.
     */
    @Override
    public void onDropDownItemSelected(final int selectedIndex, final int listID,
                                       final String text, final long spinnerID)
    {
        // listID essentially equates to the control ID in this case
        long id;
        switch (listID)
        {
            case WOUND_DETAILS_LOCATION:
                id = getLocationId(text);
                _pw.setlocation((int)id);

                // Choosing any location other than Other disables the description and clears it in
                // both the record and the view, so no stale free text is saved.
                _otherLocationSelected = id == _otherLocationID;
                _view.setEnabled(WOUND_DETAILS_DESCRIPTION, _otherLocationSelected);
                if (!_otherLocationSelected)
                {
                    _pw.setotherdesc("");
                    _view.setText(WOUND_DETAILS_DESCRIPTION, "");
                }
                break;
            case WOUND_DETAILS_BODYPART:
                id = getBodyPartId(text);
                _pw.setbodypart((int)id);
                break;
            case WOUND_DETAILS_TYPE:
                id = getWoundTypeId(text);
                _pw.setwoundtype((int)id);

                // The Other wound type works the same way: its free-text field is enabled only for
                // Other and cleared otherwise.
                _otherTypeSelected = id == _otherTypeID;
                _view.setEnabled(WOUND_DETAILS_OTHERTYPE, _otherTypeSelected);
                if (!_otherTypeSelected)
                {
                    _pw.setotherwoundtype("");
                    _view.setText(WOUND_DETAILS_OTHERTYPE, "");
                }

                // A type change can make a stage required or no longer allowed, so the stage
                // control is re-evaluated every time.
                updateStage();
                break;
            case WOUND_DETAILS_STAGE:
                id = getWoundStageId(text);
                _pw.setwoundstage((int)id);
                break;
            default:
                super.onDropDownItemSelected(selectedIndex, listID, text, spinnerID);
                break;
        }
    }

    /**
     * Each of these four lookups does an exact, case-sensitive match, returns the first matching
     * entry and returns -1 when none matches. Stages and types return the lookup score as their
     * id; body parts and locations return the row id.
     */
    private int getWoundStageId(final String text)
    {
        for (WoundLookups wl : _woundStages)
        {
            if (wl.getDescription().equals(text)) return wl.getScore();
        }
        return -1;
    }

    private int getBodyPartId(final String text)
    {
        for (WoundBodyParts wbp : _woundBodyParts)
        {
            if (wbp.getdescription().equals(text)) return wbp.getid();
        }
        return -1;
    }

    private int getLocationId(final String text)
    {
        for (WoundLocations wl : _woundLocations)
        {
            if (wl.getdescription().equals(text)) return wl.getid();
        }
        return -1;
    }

    private int getWoundTypeId(final String text)
    {
        for (WoundLookups wt : _woundTypes)
        {
            if (wt.getDescription().equals(text)) return wt.getScore();
        }
        return -1;
    }

    /**
     * A stage is kept only for pressure ulcers. For any other type the stage list is disabled, and
     * both the stored stage and the on-screen selection are reset to -1.
     */
    private void updateStage()
    {
        boolean enableStageList = isCurrentWoundTypePressureUlcer();
        _view.setEnabled(WOUND_DETAILS_STAGE, enableStageList);
        if (!enableStageList)
        {
            _pw.setwoundstage(-1);
            _view.setDropDownListSetSelection(WOUND_DETAILS_STAGE, -1);
        }
    }

    /**
     * The location bar toggles freely. The measurement bar opens only when the detail fields pass
     * onVerifyDetailsComplete, and the attributes bar only when the measurements pass
     * onVerifyMeasurementsComplete.
     */
    @Override
    public boolean onButtonPressed(final int controlID)
    {
        switch (controlID)
        {
            case WOUND_DETAILS_SAVE:
                onSave();
                return true;
            case WOUND_DETAILS_LOCATION_SECTIONBAR:
                _sectionHelper.toggleSection(controlID);
                return true;
            case WOUND_DETAILS_MEASUREMENT_SECTIONBAR:
                // This check also runs when the bar is pressed to collapse the section. Only the
                // fixed message is shown, not the helper's specific messages.
                if(!onVerifyDetailsComplete())
                    _view.showMessageBox("Please complete the Wound Details section before continuing.", IBaseView.IconType.ERROR);
                else
                    _sectionHelper.toggleSection(controlID);
                return true;
            case WOUND_DETAILS_ATTRIBUTES_SECTIONBAR:
                if(!onVerifyMeasurementsComplete())
                    _view.showMessageBox("Please complete the Wound Measurements section before continuing.", IBaseView.IconType.ERROR);
                else
                    _sectionHelper.toggleSection(controlID);
                return true;
            case WOUND_DETAILS_CANCEL:
                onBackRequested();
                return true;
            default:
                return super.onButtonPressed(controlID);
        }
    }

    /**
     * The row index picks the characteristic name, and the choices are that characteristic's
     * descriptions in lookup order. The row index is handed to the chooser as user data, so
     * childFinished knows which field to update.
     */
    @Override
    public void onListItemClick(final int listId, int index, Object data)
    {
        String characteristic = _woundAttributeNames.get(index);
        List<String> choices = getWoundCharacteristics(characteristic);
        String title = String.format("%s Characteristics", characteristic);

        // Scores are 1-based and 0 means no score, so map the score to the 0-based choice index.
        int curSelection = getCharacteristicValue(index);
        // For example, a stored score of 3 preselects choice 2, and a score of 0 preselects
        // nothing (-1). This assumes the scores run 1..n in the same order as the choices.
        if (curSelection == 0) curSelection = -1;
        else curSelection -= 1;
        _view.startView(ViewTypes.SingleSelectChooser, new SingleSelectListPresenter(_pcstate, title, choices, curSelection, index));
    }

    /**
     * Only a chooser closed with Save changes the record; a cancelled chooser or any other child
     * just goes on to the base handler.
     */
    @Override
    public void childFinished(IBasePresenter ibp)
    {
        if (ibp instanceof SingleSelectListPresenter && ibp.getResultCode() == BasePresenter.ResultCodes.Save.Code)
        {
            SingleSelectListPresenter selectPresenter = (SingleSelectListPresenter)ibp;
            int selectedItem = selectPresenter.getSelectedItem();
            int characteristicEnumIndex = selectPresenter.getUserData();     // index of the characteristic in the list
            // -1 means nothing was picked, so the stored score stays as it was.
            if (selectedItem != -1)
            {
                // For example, picking choice 2 stores score 3, which is the reverse of the
                // mapping in onListItemClick.
                selectedItem++;	// 0 indexed vs. actual score value
                putCharacteristicValue(characteristicEnumIndex, selectedItem);
                _view.refreshList(WOUND_DETAILS_ATTRIBUTES_LIST, characteristicEnumIndex);
            }
        }

        super.childFinished(ibp);
    }

    /**
     * Every edit is written into the record as the user types, so Save only has to validate and
     * write.
     */
    @Override
    public boolean onTextEditChanged(final int controlID, final String text)
    {
        Double d;
        double width;
        double length;
        String areaString;
        switch (controlID)
        {
            case WOUND_DETAILS_LENGTH:
                d = Utilities.parseDouble(text);
                if (d == null)
                {
                    _view.setText(WOUND_DETAILS_AREA, "0");
                }
                else
                {
                    // The area uses the stored width, and a null width counts as 0. For example,
                    // typing length 4.5 with a stored width of 2 shows "9". Text that does not
                    // parse shows an area of 0 but leaves the stored length unchanged.
                    width = Utilities.isNullReturnZero(_pw.getWidth());
                    _pw.setLength(d);
                    // Calculate area
                    areaString = _numericFormatter.format(width * d);
                    _view.setText(WOUND_DETAILS_AREA, areaString);
                }
                return true;
            case WOUND_DETAILS_WIDTH:
                d = Utilities.parseDouble(text);
                if (d == null)
                {
                    _view.setText(WOUND_DETAILS_AREA, "0");
                }
                else
                {
                    length = Utilities.isNullReturnZero(_pw.getLength());
                    _pw.setWidth(d);
                    // Calculate area
                    areaString = _numericFormatter.format(d * length);
                    _view.setText(WOUND_DETAILS_AREA, areaString);
                }
                return true;
            case WOUND_DETAILS_DEPTH:
                // Depth and undermining text that does not parse is ignored, and the previous
                // value stays in the record.
                d = Utilities.parseDouble(text);
                if (d != null)
                {
                    _pw.setdepth(d);
                }
                return true;
            case WOUND_DETAILS_UNDERMINING:
                d = Utilities.parseDouble(text);
                if (d != null)
                {
                    _pw.setunderminingreading(d);
                }
                return true;
            case WOUND_DETAILS_DESCRIPTION:
                _pw.setotherdesc(text);
                return true;
            case WOUND_DETAILS_OTHERTYPE:
                _pw.setotherwoundtype(text);
                return true;
            default:
                return super.onTextEditChanged(controlID, text);
        }
    }

    /**
     * Only the four entry fields follow the flag; their stored values are not cleared when it is
     * set.
     */
    private void updateWoundMeasurementControls(boolean isNoMeasurement)
    {
        _view.setEnabled(WOUND_DETAILS_LENGTH, !isNoMeasurement);
        _view.setEnabled(WOUND_DETAILS_WIDTH, !isNoMeasurement);
        _view.setEnabled(WOUND_DETAILS_DEPTH, !isNoMeasurement);
        _view.setEnabled(WOUND_DETAILS_UNDERMINING, !isNoMeasurement);
    }

    /**
     * Each flag is written only when it differs from the stored value, so a callback that repeats
     * the current state leaves the record untouched. The measurement fields follow the box every
     * time.
     */
    @Override
    public boolean onCheckedChanged(final int controlID, final boolean isChecked)
    {
        switch (controlID)
        {
            case WOUND_DETAILS_NO_MEASURE:
                if (isChecked != Utilities.toBoolean(_pw.getNoMeasurementsTaken()))
                {
                    _pw.setNoMeasurementsTaken(Utilities.boolean2DBFlagChar(isChecked));
                }
                updateWoundMeasurementControls(isChecked);
                return true;
            case WOUND_DETAILS_HEALED:
                if (isChecked != Utilities.toBoolean(_pw.gethealed()))
                {
                    _pw.sethealed(Utilities.boolean2DBFlagChar(isChecked));
                }
                return true;
            default:
                return super.onCheckedChanged(controlID, isChecked);
        }
    }

    /**
     * Inactivate and delete save at once without any validation, and report Save so the caller
     * reloads. An inactivation is a change of this visit, flagged and tied to it as Save does.
     */
    private void onInactivateSelected()
    {
        // Unlike onSave, no validation runs, so an incomplete wound can still be inactivated.
        _pw.setWoundActive(Utilities.boolean2DBFlagChar(false));
        // The transaction type is derived from the current one by evalTranstypeForUpdate, the same
        // step onSave uses.
        _pw.settranstype(TransactionType.evalTranstypeForUpdate(_pw.gettranstype()).Code);
        _pw.setcsvid(_pcstate.Visit.getCsvID());
        PatientWoundsQuery.saveLW(_db, _pw);
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        _view.close();
    }

    /**
     * Marks the record DELETED and passes it to saveLW, leaving it to the record's state to decide
     * what is written. The menu offers this only for a wound whose ProcessID is -1.
     */
    private void onDeleteSelected()
    {
        _pw.setLWState(LWBase.LWStates.DELETED);
        PatientWoundsQuery.saveLW(_db, _pw);
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        _view.close();
    }

    /**
     * When validation fails, onVerifyComplete has already shown the first message, and the view
     * stays open for correction.
     */
    @Override
    public void onSave()
    {
    	if (onVerifyComplete())
    	{
    		try
    		{
    			_view.startWorkInProgress(ResourceString.WORK_INPROGRESS.toString(), "Saving changes");
    			
    	        // Flag the wound for update and tie it to the current visit.
    	        _pw.settranstype(TransactionType.evalTranstypeForUpdate(_pw.gettranstype()).Code);
    	        _pw.setcsvid(_pcstate.Visit.getCsvID());
    	        
    	        PatientWoundsQuery.saveLW(_db, _pw);
    	        _resultCode = BasePresenter.ResultCodes.Save.Code;
    		}
    		finally
    		{
    			// Placed in finally so the progress indicator is dismissed even if saveLW throws.
    			_view.finishWorkInProgress();
    		}
            // Sits outside the try, so an exception from saveLW skips the close and leaves the
            // view open.
            _view.close();
    	}
    }

    /**
     * The stage list is filled before the type, because populateType ends with updateStage, which
     * disables and clears the stage for any type other than pressure ulcer. If the stage were
     * filled after the type, it would not get that clearing.
     */
    private void populateLocationSection()
    {
        populateLocation();
        populateBodyPart();
        populateStage();
        populateType();
        populateTextViews();
    }

    /**
     * The REQUIREWOUNDMEASUREMENTS setting hides the no-measurement box and forces the record's
     * flag to 'N'. When no measurements were taken, the fields show zeros but the stored values
     * are kept.
     */
    private void populateMeasurementSection()
    {
        boolean isNoMeasurement = Utilities.toBoolean(_pw.getNoMeasurementsTaken());
        boolean requireWoundMeasurements= Settings.REQUIREWOUNDMEASUREMENTS.getValueAsBoolean();

        boolean visibility = !requireWoundMeasurements;  // Inverse of setting
        _view.setVisible(WOUND_DETAILS_NO_MEASURE,visibility ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);

        if(requireWoundMeasurements) // Measurements are required, so "no measurements taken" cannot be set
        {
            isNoMeasurement = false;
            _pw.setNoMeasurementsTaken('N');
        }

        _view.setCheckButton(WOUND_DETAILS_NO_MEASURE, isNoMeasurement);

        double width, length, undermining, depth;
        String areaString;
        // The area is derived, not stored: for example, width 2.5 and length 4 show "10".
        if (isNoMeasurement)
        {
            _view.setText(WOUND_DETAILS_WIDTH, "0");
            _view.setText(WOUND_DETAILS_LENGTH, "0");
            _view.setText(WOUND_DETAILS_AREA, "0");
            _view.setText(WOUND_DETAILS_DEPTH, "0");
            _view.setText(WOUND_DETAILS_UNDERMINING, "0");
        }
        else
        {
            width = Utilities.isNullReturnZero(_pw.getWidth());
            length = Utilities.isNullReturnZero(_pw.getLength());
            _view.setText(WOUND_DETAILS_WIDTH, _numericFormatter.format(width));
            _view.setText(WOUND_DETAILS_LENGTH, _numericFormatter.format(length));
            // Calculate area
            areaString = _numericFormatter.format(width * length);
            _view.setText(WOUND_DETAILS_AREA, areaString);
            // Depth and undermining might be null
            depth = Utilities.isNullReturnZero(_pw.getdepth());
            undermining = Utilities.isNullReturnZero(_pw.getunderminingreading());
            _view.setText(WOUND_DETAILS_DEPTH, _numericFormatter.format(depth));
            _view.setText(WOUND_DETAILS_UNDERMINING, _numericFormatter.format(undermining));
        }
        boolean checked = Utilities.toBoolean(_pw.gethealed());
        _view.setCheckButton(WOUND_DETAILS_HEALED, checked);
        
        updateWoundMeasurementControls(isNoMeasurement);
    }

    private void populateTextViews()
    {
        _view.setText(WOUND_DETAILS_DESCRIPTION, _pw.getotherdesc());
        _view.setText(WOUND_DETAILS_OTHERTYPE, _pw.getotherwoundtype());
    }

    /**
     * Builds the dropdown in cache order and selects the first entry whose id equals the stored
     * location; a null location becomes -1 and nothing is selected. The description field is
     * enabled only when the selected entry is the Other location.
     */
    private void populateLocation()
    {
        List<String> locationOptions = new ArrayList<String>(_woundLocations.size());
        int selectedIndex = -1;
        int candidateID = _pw.getlocation() != null ? _pw.getlocation() : -1;

        _otherLocationSelected = false;

        int i = 0;
        for (WoundLocations wl : _woundLocations)
        {
            locationOptions.add(wl.getdescription());
            if (selectedIndex == -1 && candidateID == wl.getid())
            {
                _otherLocationSelected = wl.getid() == _otherLocationID;
                selectedIndex = i;
            }
            i++;
        }

        _view.setEnabled(WOUND_DETAILS_DESCRIPTION, _otherLocationSelected);
        _view.setDropDownListItems(WOUND_DETAILS_LOCATION, locationOptions, selectedIndex, true);
    }

    /**
     * Same matching as populateLocation, with no Other handling for body parts.
     */
    private void populateBodyPart()
    {
        List<String> bodyPartOptions = new ArrayList<String>(_woundBodyParts.size());
        int selectedIndex = -1;
        int i = 0;
        int candidateID = _pw.getbodypart() != null ? _pw.getbodypart() : -1;
        for (WoundBodyParts wb : _woundBodyParts)
        {
            bodyPartOptions.add(wb.getdescription());
            if (selectedIndex == -1 && candidateID == wb.getid())
                selectedIndex = i;
            i++;
        }
        _view.setDropDownListItems(WOUND_DETAILS_BODYPART, bodyPartOptions, selectedIndex, true);
    }

    /**
     * Matches the stored type against lookup scores, sets the Other flag and its free-text field,
     * and then applies the stage rule through updateStage.
     */
    private void populateType()
    {
        List<String> typeOptions = new ArrayList<String>(_woundTypes.size());
        int selectedIndex = -1;
        int i = 0;
        int candidateID = _pw.getwoundtype() != null ? _pw.getwoundtype() : -1;

        _otherTypeSelected = false;

        for (WoundLookups wt : _woundTypes)
        {
            typeOptions.add(wt.getDescription());
            if (selectedIndex == -1 && candidateID == wt.getScore())
            {
                _otherTypeSelected = wt.getScore() == _otherTypeID;
                selectedIndex = i;
            }
            i++;
        }

        _view.setEnabled(WOUND_DETAILS_OTHERTYPE, _otherTypeSelected);
        _view.setDropDownListItems(WOUND_DETAILS_TYPE, typeOptions, selectedIndex, true);
        updateStage();

        // Keep new wounds in the NEW state
        if (_pw.getLWState() == LWBase.LWStates.NEW)
        {
            _pw.setLWState(LWBase.LWStates.NEW);
        }
    }

    /**
     * Selects the stage whose lookup score equals the stored stage.
     */
    private void populateStage()
    {
        List<String> stageOptions = new ArrayList<String>(_woundStages.size());
        int selectedIndex = -1;
        int i = 0;
        // A null stage becomes 0, not -1 as in the other lists, so a stage with score 0 would be
        // preselected if the lookup has one.
        int candidateID = _pw.getwoundstage() != null ? _pw.getwoundstage() : 0;
        for (WoundLookups wt : _woundStages)
        {
            stageOptions.add(wt.getDescription());
            if (selectedIndex == -1 && candidateID == wt.getScore())
                selectedIndex = i;
            i++;
        }
        _view.setDropDownListItems(WOUND_DETAILS_STAGE, stageOptions, selectedIndex, true);
    }

    /**
     * The control id is ignored because the attributes list is the only list this presenter
     * serves.
     */
    @Override
    public int getListItemCount(final int listControlId)
    {
        return _woundAttributeNames.size();
    }

    /**
     * Each row shows the stored score for its characteristic next to the characteristic name. For
     * example, row 0 with an edges score of 3 shows "3". A row index outside the twelve constants
     * falls to the default and shows a blank score.
     */
    @Override
    public Object getListItemData(final int listControlID, final int index)
    {
        String characteristic = _woundAttributeNames.get(index);
        int score;

        switch (index)
        {
            case LIST_ITEM_INDEX_EDGES:
                score = Utilities.isNullReturnZero(_pw.getEdges());
                break;
            case LIST_ITEM_INDEX_NECTYPE:
                score = Utilities.isNullReturnZero(_pw.getNecType());
                break;
            case LIST_ITEM_INDEX_NECAMOUNT:
                score = Utilities.isNullReturnZero(_pw.getNecAmount());
                break;
            case LIST_ITEM_INDEX_EXTYPE:
                score = Utilities.isNullReturnZero(_pw.getExType());
                break;
            case LIST_ITEM_INDEX_EXAMOUNT:
                score = Utilities.isNullReturnZero(_pw.getExAmount());
                break;
            case LIST_ITEM_INDEX_SURRSKINCOLOR:
                score = Utilities.isNullReturnZero(_pw.getSurrSkinColor());
                break;
            case LIST_ITEM_INDEX_PERIPHERALEDEMA:
                score = Utilities.isNullReturnZero(_pw.getPeripheralEdema());
                break;
            case LIST_ITEM_INDEX_PERIPHERALINDURATION:
                score = Utilities.isNullReturnZero(_pw.getPeripheralInduration());
                break;
            case LIST_ITEM_INDEX_GRANULATION:
                score = Utilities.isNullReturnZero(_pw.getGranulation());
                break;
            case LIST_ITEM_INDEX_EPITHELIALIZATION:
                score = Utilities.isNullReturnZero(_pw.getEpithelialization());
                break;
            case LIST_ITEM_INDEX_WOUNDBED:
                score = Utilities.isNullReturnZero(_pw.getwoundbed());
                break;
            case LIST_ITEM_INDEX_UNDERMINING:
                score = Utilities.isNullReturnZero(_pw.getUndermining());
                break;
            default:
                score = 0;
                break;
        }
        // A score of 0 means nothing selected, so show it blank.
        ListHolder holder = new ListHolder(WOUND_DETAILS_ATTRIBUTES_ROW);
        holder.setText(WOUND_DETAILS_ATTRIBUTE_LIST_SELECTION, score == 0 ? "" : Integer.toString(score));
        holder.setText(WOUND_DETAILS_ATTRIBUTE_LIST_DESCRIPTION, characteristic);
        return holder;
    }

    /**
     * Builds all twelve values on every call and picks one by row index, so the array order must
     * match the LIST_ITEM_INDEX constants. An index outside 0..11 throws
     * ArrayIndexOutOfBoundsException.
     */
    private int getCharacteristicValue(int attributeIndex)
    {
        int value;

        // Pull values from PatientWounds table object
        value = new int[] {
                _pw.getEdges(),
                _pw.getEpithelialization(),
                _pw.getExAmount(),
                _pw.getExType(),
                _pw.getGranulation(),
                _pw.getNecAmount(),
                _pw.getNecType(),
                _pw.getPeripheralEdema(),
                _pw.getPeripheralInduration(),
                _pw.getSurrSkinColor(),
                _pw.getUndermining(),
                _pw.getwoundbed(),
        }[attributeIndex];
        return value;
    }

    /**
     * Writes the score into the field for that row; an index outside the twelve constants changes
     * nothing.
     */
    private void putCharacteristicValue(int attributeIndex, int newValue)
    {
        switch (attributeIndex)
        {
            case LIST_ITEM_INDEX_EDGES:
                _pw.setEdges(newValue);
                break;
            case LIST_ITEM_INDEX_NECTYPE:
                _pw.setNecType(newValue);
                break;
            case LIST_ITEM_INDEX_NECAMOUNT:
                _pw.setNecAmount(newValue);
                break;
            case LIST_ITEM_INDEX_EXTYPE:
                _pw.setExType(newValue);
                break;
            case LIST_ITEM_INDEX_EXAMOUNT:
                _pw.setExAmount(newValue);
                break;
            case LIST_ITEM_INDEX_SURRSKINCOLOR:
                _pw.setSurrSkinColor(newValue);
                break;
            case LIST_ITEM_INDEX_PERIPHERALEDEMA:
                _pw.setPeripheralEdema(newValue);
                break;
            case LIST_ITEM_INDEX_PERIPHERALINDURATION:
                _pw.setPeripheralInduration(newValue);
                break;
            case LIST_ITEM_INDEX_GRANULATION:
                _pw.setGranulation(newValue);
                break;
            case LIST_ITEM_INDEX_EPITHELIALIZATION:
                _pw.setEpithelialization(newValue);
                break;
            case LIST_ITEM_INDEX_WOUNDBED:
                _pw.setwoundbed(newValue);
                break;
            case LIST_ITEM_INDEX_UNDERMINING:
                _pw.setUndermining(newValue);
                break;
        }
    }

    /**
     * The position of each description in this list is the choice index that onListItemClick and
     * childFinished turn into score minus one.
     */
    private List<String> getWoundCharacteristics(String characteristic)
    {
        List<String> characteristics = new ArrayList<String>();
        for (WoundLookups wl : _woundCharacteristics)
        {
            if (wl.getCharacteristic().equals(characteristic))
            {
                characteristics.add(wl.getDescription());
            }
        }
        return characteristics;
    }

    /**
     * Used only to gate the measurement section: it runs the same four detail checks as
     * onVerifyComplete but shows nothing itself.
     */
    private boolean onVerifyDetailsComplete()
    {
        _validationHelper.clear();

        validateWoundLocation();
        validateBodyPart();
        validateWoundType();
        validateWoundStage();

        return _validationHelper.getMessageCount() == 0;
    }

    /**
     * Used only to gate the attributes section.
     */
    private boolean onVerifyMeasurementsComplete()
    {
        _validationHelper.clear();
        validateMeasurements();
        return _validationHelper.getMessageCount() == 0;
    }

    /**
     * The detail fields are always checked. Measurements are checked only once any measurement or
     * attribute is non-zero, and once any attribute is set, all twelve become required. For
     * example, with only edges set to 2, the measurement limits apply and the other eleven scores
     * each add a message.
     */
    private boolean onVerifyComplete()
    {
        _validationHelper.clear();

        validateWoundLocation();
        validateBodyPart();
        validateWoundType();
        validateWoundStage();

        boolean measurementsDefined = (_pw.getLength() != null && _pw.getLength() != 0) ||
                                      (_pw.getWidth() != null && _pw.getWidth() != 0) ||
                                      (_pw.getdepth() != null && _pw.getdepth() != 0) ||
                                      (_pw.getunderminingreading() != null && _pw.getunderminingreading() != 0)
                                      ;

        boolean attributesDefined = (_pw.getEdges() != null && _pw.getEdges() != 0) ||
                                    (_pw.getNecType() != null && _pw.getNecType() != 0) ||
                                    (_pw.getNecAmount() != null && _pw.getNecAmount() != 0) ||
                                    (_pw.getExType() != null && _pw.getExType() != 0) ||
                                    (_pw.getExAmount() != null && _pw.getExAmount() != 0) ||
                                    (_pw.getSurrSkinColor() != null && _pw.getSurrSkinColor() != 0) ||
                                    (_pw.getPeripheralEdema() != null && _pw.getPeripheralEdema() != 0) ||
                                    (_pw.getPeripheralInduration() != null && _pw.getPeripheralInduration() != 0) ||
                                    (_pw.getGranulation() != null && _pw.getGranulation() != 0) ||
                                    (_pw.getEpithelialization() != null && _pw.getEpithelialization() != 0) ||
                                    (_pw.getwoundbed() != null && _pw.getwoundbed() != 0)   ||
                                    (_pw.getUndermining() != null && _pw.getUndermining() != 0)
                                    ;

        if (measurementsDefined || attributesDefined)
        {
            validateMeasurements();
            if (attributesDefined) validateAttributes();
        }

        // Messages are kept in the order the checks ran, so only the first one is shown: location
        // problems come before body part, type, stage, measurements and attributes.
        if (_validationHelper.getMessageCount() != 0)
        {
            ValidationHelper.ValidationMessage vm = _validationHelper.getValidationMessages()[0];
            _view.showMessageBox(vm.Message);
            return false;
        }
        return true;
    }

    /**
     * Chooses "an" or "a" from the noun's first letter. For example, "wound location" gives
     * "Please enter a wound location", and "Other" would give "an". The noun must be non-empty,
     * because charAt(0) on an empty string throws.
     */
    private void addMissingValueMsg(final String noun, final int controlID)
    {
        String sNoun = noun;
        StringBuilder sMsg = new StringBuilder("Please enter");
        char firstLetter = Character.toUpperCase(sNoun.charAt(0));
        switch (firstLetter)
        {
            case 'A':
            case 'E':
            case 'I':
            case 'O':
            case 'U':
                sMsg.append(" an ");
                break;
            default:
                sMsg.append(" a ");
                break;
        }
        sMsg.append(sNoun);
        _validationHelper.addMessageForControl(sMsg.toString(), ValidationHelper.SeverityLevel.Error, controlID);
    }

    private void validateWoundLocation()
    {
        if (!Utilities.isValidID(_pw.getlocation()))
        {
            addMissingValueMsg("wound location", WOUND_DETAILS_LOCATION);
        }
    }

    private void validateBodyPart()
    {
        if (!Utilities.isValidID(_pw.getbodypart()))
        {
            addMissingValueMsg("body part", WOUND_DETAILS_BODYPART);
        }
    }

    /**
     * The Other description is required only when the type is valid and is the Other type; the
     * else-if means at most one type message is added.
     */
    private void validateWoundType()
    {
        if (!Utilities.isValidID(_pw.getwoundtype()))
        {
            addMissingValueMsg("wound type", WOUND_DETAILS_TYPE);
        }
        else if (_otherTypeSelected && Utilities.isNullOrEmpty(_pw.getotherwoundtype()))
        {
            addMissingValueMsg("description for Other Type", WOUND_DETAILS_OTHERTYPE);
        }
    }

    /**
     * A stage is required only for pressure ulcers, matching updateStage, which disables the stage
     * list for every other type.
     */
    private void validateWoundStage()
    {
        if (isCurrentWoundTypePressureUlcer() && !Utilities.isValidID(_pw.getwoundstage()))
        {
            _validationHelper.addMessageForControl("A wound stage must be specified for a pressure ulcer",
                                                   ValidationHelper.SeverityLevel.Error, WOUND_DETAILS_STAGE);
        }
    }

    /**
     * A null wound type is never a pressure ulcer; otherwise the stored type is compared with the
     * id cached by cacheSpecialIDs.
     */
    private boolean isCurrentWoundTypePressureUlcer()
    {
        return _pw.getwoundtype() == null ? false : _pw.getwoundtype() == _pressureUlcerTypeID;
    }

    /**
     * A healed wound, or one marked as not measured, skips both bounds checks entirely.
     */
    private void validateMeasurements()
    {
        boolean healed = Utilities.toBoolean(_pw.gethealed());
        if (healed) return;

        boolean noMeasurementsTaken = Utilities.toBoolean(_pw.getNoMeasurementsTaken());
        if (noMeasurementsTaken) return;

        double length = Utilities.isNullReturnZero(_pw.getLength());
        double width = Utilities.isNullReturnZero(_pw.getWidth());

        // A null length or width counts as 0 and so fails the minimum. For example, a length of
        // 0.0005 adds "Wound length must be between 0.00 and 200.00". Depth and undermining are
        // not range-checked.
        if (length < WOUND_LENGTH_MIN || length > WOUND_LENGTH_MAX)
        {
            _validationHelper.addMessage(String.format("Wound length must be between %.2f and %.2f", WOUND_LENGTH_MIN, WOUND_LENGTH_MAX),
                                         ValidationHelper.SeverityLevel.Error);
        }
        if (width < WOUND_WIDTH_MIN || width > WOUND_WIDTH_MAX)
        {
            _validationHelper.addMessage(String.format("Wound width must be between %.2f and %.2f", WOUND_WIDTH_MIN, WOUND_WIDTH_MAX),
                                         ValidationHelper.SeverityLevel.Error);
        }
    }

    /**
     * Each attribute score of 0 adds its own message tied to the attributes list. This runs only
     * when onVerifyComplete has found at least one attribute set.
     */
    private void validateAttributes()
    {
        if (_pw.getEdges() == 0) addMissingValueMsg("score for Edges", WOUND_DETAILS_ATTRIBUTES_LIST);
        if (_pw.getNecType() == 0) addMissingValueMsg("score for Necrotic Tissue Type", WOUND_DETAILS_ATTRIBUTES_LIST);
        if (_pw.getNecAmount() == 0) addMissingValueMsg("score for Necrotic Tissue Amount", WOUND_DETAILS_ATTRIBUTES_LIST);
        if (_pw.getExType() == 0) addMissingValueMsg("score for Exudate Type", WOUND_DETAILS_ATTRIBUTES_LIST);
        if (_pw.getExAmount() == 0) addMissingValueMsg("score for Exudate Amt", WOUND_DETAILS_ATTRIBUTES_LIST);
        if (_pw.getSurrSkinColor() == 0) addMissingValueMsg("score for Skin Color Surrounding Wound", WOUND_DETAILS_ATTRIBUTES_LIST);
        if (_pw.getPeripheralEdema() == 0) addMissingValueMsg("score for Peripheral Tissue Edema", WOUND_DETAILS_ATTRIBUTES_LIST);
        if (_pw.getPeripheralInduration() == 0) addMissingValueMsg("score for Peripheral Tissue Induration", WOUND_DETAILS_ATTRIBUTES_LIST);
        if (_pw.getGranulation() == 0) addMissingValueMsg("score for Granulation Tissue", WOUND_DETAILS_ATTRIBUTES_LIST);
        if (_pw.getEpithelialization() == 0) addMissingValueMsg("score for Epithelialization", WOUND_DETAILS_ATTRIBUTES_LIST);
        if (_pw.getwoundbed() == 0) addMissingValueMsg("score for Wound Bed", WOUND_DETAILS_ATTRIBUTES_LIST);
        if (_pw.getUndermining() == 0) addMissingValueMsg("score for Undermining", WOUND_DETAILS_ATTRIBUTES_LIST);
    }
}
