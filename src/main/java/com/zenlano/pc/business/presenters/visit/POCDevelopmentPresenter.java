/*
 * Runs a plan-of-care checklist screen for one visit. It loads or creates the visit's
 * FEFDevelopment record and builds a menu of sections, and the user fills each section through a
 * picker, a date dialog or a child presenter. Each menu entry has a completed flag. That flag is
 * first set from whether the record field holds data, is replaced by the stored state for its
 * title when the view is created, and is written back after clicks, child returns and exits. Child
 * results arrive in childFinished, which copies their text or selections into the shared _fefDev
 * record. Saving as complete first checks that every section is complete, that the wound care
 * order is answered, and that any verbal order has a date and time that are not in the future.
 */
package com.zenlano.pc.business.presenters.visit;

import com.zenlano.android.pc.datasource.NewOrderDataSource;
import com.zenlano.android.pc.db.query.ActivitiesPermittedQuery;
import com.zenlano.android.pc.db.query.CompletedItemsQuery;
import com.zenlano.android.pc.db.query.FEFDevelopmentQuery;
import com.zenlano.android.pc.db.query.FunctionalLimitationsQuery;
import com.zenlano.android.pc.db.query.MentalStatusesQuery;
import com.zenlano.android.pc.db.query.PatientICCWoundsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.business.ValidationHelper;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.structs.LookUpTableItem;
import com.zenlano.interfaces.structs.PickerItem;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.ActivitiesPermitted;
import com.zenlano.pc.interfaces.lw.FEFDevelopment;
import com.zenlano.pc.interfaces.lw.FunctionalLimitations;
import com.zenlano.pc.interfaces.lw.MentalStatuses;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields _pcstate, _db and _view used throughout are inherited and not declared here.
 */
public class POCDevelopmentPresenter extends PCVisitItemBasePresenter {

    // List of IDs for Interface Elements on the MASTER View
    public static final int  POC_LIST = 1;                            // List control
    /**
     * These control IDs are passed to _view calls and are matched in the button, drop-down, check
     * and date handlers below.
     */
    public static final int  POC_SAVE = 2;                            // Save Button
    public static final int  POC_CANCEL = 3;                          // Cancel Button
    public static final int  POC_WOUNDORDERS = 4;                     // Wound Order drop down list

    /**
     * Menu IDs are stored in each PocMenuItem and switched on in onListItemClick. They must stay
     * distinct from one another because getMenuItemFromId returns the first entry whose ID
     * matches.
     */
    private static final int  POC_MENU_NUTRITIONAL = 1;               // Nutritional Menu Item
    private static final int  POC_MENU_FUNCTIONALLIMITATIONS = 2;    // Functional Limitations Menu Item
    private static final int  POC_MENU_ACTIVITIESPERMITTED = 3;       // Activities Permitted Menu Item
    private static final int  POC_MENU_MENTALSTATUS = 4;              // Mental Status Menu Item
    private static final int  POC_MENU_485PROGNOSIS = 5;              // 485 Prognosis Menu Item
    private static final int  POC_MENU_BLOCK21ORDERS = 6;              // Block 21 Orders Menu Item
    private static final int  POC_MENU_REHABPOTENTIAL = 7;            // Rehab Potential Menu Item
    private static final int  POC_MENU_DISCIPLINEPLANS = 8;           // Discipline Plans Menu Item
    private static final int  POC_MENU_VSOC = 9;                      // Verbal SOC Date Menu Item
    private static final int  POC_MENU_SAFETYMEASURES = 10;           // Safety Measures Menu Item
    /**
     * This layout ID and the two field IDs below describe each row that getListItemData builds.
     */
    public static final int POC_ITEM_LAYOUT   = 10;               // Prepared Template List Item view

    public static final int POC_ITEM_NAME = 11;
    public static final int POC_ITEM_COMPLETE = 12;

    // List of IDs for Interface Elements
    public static final int  VERBAL_ORDER_LABEL = 30;              // Verbal Order Prompt Label
    /**
     * The verbal order controls are used only when the visit format is home health SOC/recert (see
     * setVerbalOrderControls).
     */
    public static final int  VERBAL_ORDER = 31;                    // Verbal Order Yes/No value
    public static final int  VERBAL_ORDER_DATE_LABEL = 32;         // Verbal Order Date Prompt Label
    public static final int  VERBAL_ORDER_DATE = 33;               // Verbal Order Date
    public static final int  VERBAL_ORDER_TIME = 34;               // Verbal Order Time
    // Validation String Constants
    public static final String Locator21Title = "Locator 21 Orders";
    /**
     * Locator21Title is also the Block 21 menu title, so it doubles as that section's key in
     * CompletedItemsQuery. POC_OTHER_OPTION is the picker name that opens the lookup-table
     * follow-up.
     */
    public static final String POC_OTHER_OPTION = "Other";
    // Internal Constants
 	private static final String TABLE_NAME = "FEFDevelopment";

    // List of menu items on which we are working
    private final List<PocMenuItem> _menuList = new ArrayList<PocMenuItem>();
    /**
     * When this is true, loadMenuList leaves out DC Plans, Prognosis and Rehab. Potential.
     */
    private boolean _isHospiceVisit = false;
    private boolean _isVerbalOrderAvailable = false;

    /**
     * The record is loaded once in the constructor and changed in place by every handler. Only
     * save() writes it to the database.
     */
    private FEFDevelopment _fefDev = null;

    // Arrays to store the checklist items

    // Functional Limitations
    private final List<HCItem> _hcFLTable = new ArrayList<HCItem>();
    /**
     * Each hard-coded table pairs a name with an ID equal to its array position plus one. These
     * IDs, comma-separated, are what the record's text fields hold. Here 'Other' is the 11th name,
     * so its ID is 11.
     */
    private final String[] _hcFLNames = { "Amputation", "Bowel/Bladder (Incontinence)",
                        "Contracture", "Hearing", "Paralysis",
                        "Endurance", "Ambulation", "Speech",
                        "Legally Blind", "Dyspnea with Min. Exertion", "Other" };

    // Activities Permitted
    private final List<HCItem> _hcAPTable = new ArrayList<HCItem> ();
    /**
     * In this list 'Other' is the 13th name, so it gets ID 13.
     */
    private final String[] _hcAPNames = { "Complete Bedrest", "Bedrest BRP",
                        "Up As Tolerated", "Transfer Bed/Chair",
                        "Exercises Prescribed", "Partial Weight Bearing",
                        "Independent At Home", "Crutches", "Cane",
                        "Wheelchair", "Walker", "No Restrictions", "Other" };

    // Mental Status
    private final List<HCItem> _hcMSTable = new ArrayList<HCItem> ();
    /**
     * In this list 'Other' is the 8th name, so it gets ID 8.
     */
    private final String[] _hcMSNames = { "Oriented", "Comatose", "Forgetful",
                        "Depressed", "Disoriented", "Lethargic",
                        "Agitated", "Other" };

    /**
     * Prognosis has no 'Other' entry, and unlike the other tables it is stored by name rather than
     * by ID (see onPrognosis).
     */
    private final List<HCItem> _hcPTable = new ArrayList<HCItem> ();
    // Prognosis
    private final String[] _hcPNames = { "Poor", "Guarded", "Fair", "Good", "Excellent" };

    // Currently selected menu item
    private int _currentMenuSelection = -1;

    // Validation Helper
    private final ValidationHelper _validationHelper = new ValidationHelper ();

    // Temp string to handle other items on the lookup tables
    String _functional = "";
    /**
     * These hold the hard-coded codes chosen in a picker while the lookup-table child is open.
     * childFinished appends the lookup codes, stores the result and resets the string to empty.
     */
    String _activities = "";
    String _mental = "";

    /**
     * This data source is used only to read the default verbal order setting.
     */
    private NewOrderDataSource newOrderDataSources = null;

    // Class constructor
    public POCDevelopmentPresenter (PCState pcState)
    {
        // The visit-format flags and the data source must be set before loadFefDevelopment runs,
        // because its verbal-order default reads both. loadMenuList must come after
        // loadFefDevelopment because it reads the record.
        super (pcState);

        VisitFormat visitFormat = _pcstate.Visit.getVisitFormat();
        _isHospiceVisit = visitFormat.isHospiceVisitFormat();
        _isVerbalOrderAvailable = visitFormat.isHomeHealthSOCRecertFormat();

        newOrderDataSources = new NewOrderDataSource(getDataSource());

        loadFefDevelopment();
        createHCTable ();
        createAPTable ();
        createMSTable ();
        createPTable ();
        loadMenuList ();
    }

    /**
     * Clearing the list first keeps IDs from repeating if the table is rebuilt. Each name gets the
     * next ID, starting at 1.
     */
    private void createHCTable ()
    {
        _hcFLTable.clear();

        int count = _hcFLNames.length;      // Should always exist
        int id = 1;

        for (int i = 0; i < count; i++)
        {
            _hcFLTable.add (new HCItem (id, _hcFLNames[i]));
            id++;
        }
    }

    /**
     * Builds the Activities Permitted table the same way, with IDs 1 to 13.
     */
    private void createAPTable ()
    {
        _hcAPTable.clear();

        int count = _hcAPNames.length;      // Should always exist
        int id = 1;

        for (int i = 0; i < count; i++)
        {
            _hcAPTable.add (new HCItem (id, _hcAPNames[i]));
            id++;
        }
    }

    /**
     * Builds the Mental Status table the same way, with IDs 1 to 8.
     */
    private void createMSTable ()
    {
        _hcMSTable.clear();

        int count = _hcMSNames.length;      // Should always exist
        int id = 1;

        for (int i = 0; i < count; i++)
        {
            _hcMSTable.add (new HCItem (id, _hcMSNames[i]));
            id++;
        }
    }

    /**
     * Builds the Prognosis table, with IDs 1 ('Poor') to 5 ('Excellent').
     */
    private void createPTable ()
    {
        _hcPTable.clear();

        int count = _hcPNames.length;      // Should always exist
        int id = 1;

        for (int i = 0; i < count; i++)
        {
            _hcPTable.add (new HCItem (id, _hcPNames[i]));
            id++;
        }
    }

    /**
     * The record is keyed on the episode ID, the visit CSV ID and the visit status code. Code
     * after this point reads _fefDev directly, and the verbal order default is applied straight
     * after loading.
     */
    private void loadFefDevelopment()
    {
        FEFDevelopmentQuery fefDevelopmentQuery = new FEFDevelopmentQuery(_db);
        _fefDev = fefDevelopmentQuery.getOrCreateByCsvid(_pcstate.Episode.getEpiID(),
                _pcstate.Visit.getCsvID(),
                _pcstate.Visit.getVisitStatus().Code);

        initializeVerbalOrder();
    }

    /**
     * Only an empty flag is filled, so a verbal order value already on the record is kept. The
     * boolean setting is converted to the record's flag character.
     */
    private void initializeVerbalOrder()
    {
        if(_isVerbalOrderAvailable && _fefDev.getVerbalOrder() == null)
        {
            _fefDev.setVerbalOrder(Utilities.boolean2DBFlagChar(
                   newOrderDataSources.getValueAsBoolean(Settings.DEFAULT_VERBAL_ORDER_SETTING)));
        }
    }

    /**
     * The order in which entries are added is the display order, and list positions index straight
     * into _menuList. Each completed flag starts from whether its field holds text (for VSOC,
     * whether a date is set). Hospice visits leave out three entries, and episodes with a person
     * care plan leave out Block 21, so getMenuItemFromId can return null for those IDs.
     */
    private void loadMenuList()
    {
        //add items to the menu list
        boolean x = _fefDev.getActivities() != null && _fefDev.getActivities().length() > 0;
        _menuList.add(new PocMenuItem(POC_MENU_ACTIVITIESPERMITTED, "Activities Permitted", x));

        x = _fefDev.getVSOC() != null;
        _menuList.add(new PocMenuItem(POC_MENU_VSOC, "Date of Verbal Start of Care Orders", x));

        if (!_isHospiceVisit)
        {
            x = _fefDev.getDC() != null && _fefDev.getDC().length() > 0;
            _menuList.add(new PocMenuItem(POC_MENU_DISCIPLINEPLANS, "DC Plans", x));
        }
        x = _fefDev.getFunctional() != null && _fefDev.getFunctional().length() > 0;
        _menuList.add(new PocMenuItem(POC_MENU_FUNCTIONALLIMITATIONS, "Functional Limitations", x));

        if(!_pcstate.Episode.isPersonCarePlanEnabled())
        {
            
             x = !Utilities.isNullOrEmpty(_fefDev.getBlock21Text());
            _menuList.add(new PocMenuItem(POC_MENU_BLOCK21ORDERS, Locator21Title, x));
        }
        x = _fefDev.getMental() != null && _fefDev.getMental().length() > 0;
        _menuList.add(new PocMenuItem(POC_MENU_MENTALSTATUS, "Mental Status", x));

        x = _fefDev.getNutritional() != null && _fefDev.getNutritional().length() > 0;
        _menuList.add(new PocMenuItem(POC_MENU_NUTRITIONAL, "Nutritional Requirements", x));

        if (!_isHospiceVisit)
        {
        	x = _fefDev.getPrognosis() != null && _fefDev.getPrognosis().length() > 0;
        	_menuList.add(new PocMenuItem(POC_MENU_485PROGNOSIS, "Prognosis", x));
        }

        if (!_isHospiceVisit)
        {
        	x = _fefDev.getRehab() != null && _fefDev.getRehab().length() > 0;
        	_menuList.add(new PocMenuItem(POC_MENU_REHABPOTENTIAL, "Rehab. Potential", x));
        }

        x = _fefDev.getSafetyMeasures() != null && _fefDev.getSafetyMeasures().length() > 0;
        _menuList.add(new PocMenuItem(POC_MENU_SAFETYMEASURES, "Safety Measures", x));
    }

    /**
     * For SOC/recert formats this sets the check box from the record and shows it, then lets
     * setVerbalOrderDateControls decide the date and time controls. Otherwise it hides all five
     * verbal order controls.
     */
    private void setVerbalOrderControls ()
    {
        if (_isVerbalOrderAvailable)
        {
            _view.setCheckButton(VERBAL_ORDER, Utilities.toBoolean(_fefDev.getVerbalOrder()));
            _view.setVisible(VERBAL_ORDER_LABEL, IBaseView.VisibilityType.VISIBLE);
            _view.setVisible(VERBAL_ORDER, IBaseView.VisibilityType.VISIBLE);
            setVerbalOrderDateControls();
        }
        else
        {
            _view.setVisible(VERBAL_ORDER_LABEL, IBaseView.VisibilityType.GONE);
            _view.setVisible(VERBAL_ORDER, IBaseView.VisibilityType.GONE);
            _view.setVisible(VERBAL_ORDER_DATE_LABEL, IBaseView.VisibilityType.GONE);
            _view.setVisible(VERBAL_ORDER_DATE, IBaseView.VisibilityType.GONE);
            _view.setVisible(VERBAL_ORDER_TIME, IBaseView.VisibilityType.GONE);
        }
    }

    /**
     * Called when the view is created and every time the verbal order check box changes, so the
     * text and visibility stay in step with the record.
     */
    private void setVerbalOrderDateControls()
    {
        setVerbalOrderDateText();
        setVerbalOrderDateVisibility();
    }

    /**
     * An empty date or time shows the 'select date' or 'select time' prompt text instead of a
     * value.
     */
    private void setVerbalOrderDateText()
    {
        if(_fefDev.getVerbalOrderDate() == null)
        {
            _view.setText(VERBAL_ORDER_DATE, ResourceString.ACTION_SELECTDATE.toString());
        }
        else
        {
            _view.setDateTime(VERBAL_ORDER_DATE, _fefDev.getVerbalOrderDate());
        }
        if(_fefDev.getVerbalOrderTime() == null)
        {
            _view.setText(VERBAL_ORDER_TIME, ResourceString.ACTION_SELECTTIME.toString());
        }
        else
        {
            _view.setDateTime(VERBAL_ORDER_TIME, _fefDev.getVerbalOrderTime());
        }
    }

    /**
     * The date label, date and time controls are shown only while the record's verbal order flag
     * is true.
     */
    private void setVerbalOrderDateVisibility()
    {
        if(Utilities.toBoolean(_fefDev.getVerbalOrder()))
        {
            _view.setVisible(VERBAL_ORDER_DATE_LABEL, IBaseView.VisibilityType.VISIBLE);
            _view.setVisible(VERBAL_ORDER_DATE, IBaseView.VisibilityType.VISIBLE);
            _view.setVisible(VERBAL_ORDER_TIME, IBaseView.VisibilityType.VISIBLE);
        }
        else
        {
            _view.setVisible(VERBAL_ORDER_DATE_LABEL, IBaseView.VisibilityType.GONE);
            _view.setVisible(VERBAL_ORDER_DATE, IBaseView.VisibilityType.GONE);
            _view.setVisible(VERBAL_ORDER_TIME, IBaseView.VisibilityType.GONE);
        }
    }

    /**
     * If any wound for this visit has NewOrderID 'FEF', the drop-down offers only 'Yes', selected
     * at index 0. Otherwise it offers 'No' (0) and 'Yes' (1). It selects -1 when no answer is
     * stored, 0 for 'N', and 1 for any other character.
     */
    private void populateWoundCareOrders ()
    {
        List<PatientICCWounds> list = new PatientICCWoundsQuery (_db).loadByPatientICCWoundsCsvid (_pcstate.Visit.getCsvID());

        List<String> items = new ArrayList<String> ();
        int item = 0;
        boolean noFEF = true;

        if (list != null && list.size() > 0)
        {
            for (PatientICCWounds w : list)
            {
                if (w.getNewOrderID() != null && w.getNewOrderID().equals ("FEF"))
                {
                    noFEF = false;
                    break;
                }
            }
        }

        if (noFEF == false)
        {
            items.add ("Yes");
        }
        else
        {
            items.add ("No");
            items.add ("Yes");

            Character c = _fefDev.getWoundCareOrder();

            if (c == null)
            {
                item = -1;
            }
            else
            {
                item = 0;
                // Any stored character other than 'N' counts as Yes. For example, a stored 'Y'
                // selects index 1.
                if (c != 'N')
                {
                    item = 1; // Yes
                }
            }
        }

        _view.setDropDownListItems (POC_WOUNDORDERS, items, item, true);
    }

    /**
     * The adapter is stopped while the controls are filled and the completion flags reloaded, then
     * restarted so the list shows the final flags.
     */
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated (view);
        _view.stopAdapter (POC_LIST);
        setVerbalOrderControls();
        populateWoundCareOrders ();
        markCompletedItems ();
        _view.startAdapter (POC_LIST);
    }

    @Override
    public void onMenuSetup()
    {
    	_view.setupMenuItem (0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
    }

    /**
     * Replaces every flag with the state stored in CompletedItemsQuery, keyed by visit CSV ID and
     * menu title. Changing a title therefore changes which stored state the entry reads.
     */
    private void markCompletedItems ()
    {
    	final CompletedItemsQuery q = new CompletedItemsQuery (_db);

    	for (PocMenuItem i : _menuList)
    	{
    		if (q.isTaskCompleted (_pcstate.Visit.getCsvID(), i.getTitle()))
    		{
    			i.setCompleted (true);
    		}
    		else
    		{
    			i.setCompleted (false);
    		}
    	}
    }

    /**
     * Returns one row per menu entry. listID is not consulted.
     */
    @Override
    public int getListItemCount (int listID)
    {
        return _menuList.size();
    }

    /**
     * position indexes _menuList directly. The row's image resource is chosen by the entry's
     * completed flag.
     */
    @Override
    public Object getListItemData (int listID, int position)
    {
        ListHolder result = new ListHolder(POC_ITEM_LAYOUT);
        PocMenuItem i = _menuList.get (position);

        result.setText (POC_ITEM_NAME, i.getTitle());
        result.setImage (POC_ITEM_COMPLETE, i.isCompleted() ? 1020 : 1021);
        result.setSelectableInMultiSelectMode(true);

        return result;
    }

    @Override
    public boolean onButtonPressed (int buttonId)
    {
        switch (buttonId)
        {
            // On success the user may first be offered a chance to change the VSOC date. The flags
            // and the record are then saved as complete and the view closes. On failure the
            // messages are shown and the screen stays open.
            case POC_SAVE:
                if (validated ())
                {
                    warnForVSOCDate ();
                    saveMarkedItems ();
                    save (true);
                    _view.close();
                }
                else
                {
                    displayErrorMessage ();
                }
                return true;

            // Cancel still writes the flags and the record, but marks the visit item incomplete.
            case POC_CANCEL:
    			saveMarkedItems ();
                save (false);
                _view.close();
                return true;
        }

        // Button IDs not handled here go to the base presenter.
        return super.onButtonPressed(buttonId);
    }

    /**
     * Joins every validation message, each followed by a blank line, into one message box.
     */
    private void displayErrorMessage ()
    {
        final StringBuilder sb = new StringBuilder ();
        final ValidationHelper.ValidationMessage[] m = _validationHelper.getValidationMessages ();

        for (ValidationHelper.ValidationMessage i : m)
        {
        	sb.append (i.Message).append ("\n\n");
        }

        _view.showMessageBox (sb.toString());
    }

    /**
     * Back behaves like Cancel: changes are saved and the visit item is left incomplete.
     */
    @Override
    public void onBackRequested ()
    {
    	saveMarkedItems ();
        save (false);
        _view.close();
    }

    /**
     * Writes every entry's flag, including false, so flags that were cleared are saved too.
     */
    private void saveMarkedItems ()
    {
    	final CompletedItemsQuery q = new CompletedItemsQuery (_db);

    	for (PocMenuItem i : _menuList)
    	{
			q.markTaskCompleted (_pcstate.Visit.getCsvID(), i.getTitle(), i.isCompleted());
    	}
    }

    /**
     * Only the item text 'YES', in any case, stores 'Y'. Any other text stores 'N'.
     */
    @Override
    public void onDropDownItemSelected (int moduleId, int listId,
                    String listItem, long position)
    {
        switch (listId)
        {
            case POC_WOUNDORDERS:
                if (listItem.equalsIgnoreCase ("YES"))
                {
                    _fefDev.setWoundCareOrder ('Y');
                }
                else
                {   // No Selected
                    _fefDev.setWoundCareOrder ('N');
                }
                break;

            default:
                super.onDropDownItemSelected(moduleId, listId, listItem, position);
                break;
        }

    }

    /**
     * After the base handling, the record is saved as complete only if validation passes. The view
     * is not closed, and on failure no messages are shown here.
     */
    @Override
    public void onSave()
    {
        super.onSave();
        if (validated())
        {
            save(true);
        }
    }

    /**
     * Saves the current state of the POCs to the database
     */
    private void save (boolean isCompleted)
    {
        // The combined verbal order timestamp is rebuilt first so it matches the current date and
        // time fields. setResultCode marks this presenter's result as Save, the code that
        // childFinished handlers check. The flag sets whether the visit item is complete.
        setVerbalOrderDateTime();
        FEFDevelopmentQuery.saveLW (_db, _fefDev);
        this.setResultCode(BasePresenter.ResultCodes.Save);
        setVisitItemComplete (isCompleted);
    }

    /**
     * Takes the day from the date field and the hours and minutes from the time field, passing 0
     * for the two remaining time parts. For example, a chosen day with a time of 14:30 gives that
     * day at 14:30. If either part is missing, the combined value is cleared.
     */
    private void setVerbalOrderDateTime()
    {
        if(_fefDev.getVerbalOrderDate() != null && _fefDev.getVerbalOrderTime() != null)
        {
            _fefDev.setVerbalOrderDateTime(_fefDev.getVerbalOrderDate().setTimePart(
                    _fefDev.getVerbalOrderTime().getHours(), _fefDev.getVerbalOrderTime().getMinutes(),  0, 0));
        }
        else
        {
            _fefDev.setVerbalOrderDateTime(null);
        }
    }

    /**
     * Checks that all POCs are valid (are completed or not required)
     *
     * @return true if no validation messages were raised
     */
    private boolean validated ()
    {
        // The helper is cleared at the start so each run reports only its own messages.
        // displayErrorMessage reads those messages afterwards.
        boolean isGood = true;
        boolean noNames = true;
        final StringBuilder sb = new StringBuilder ();

        _validationHelper.clear();

        // Collects the titles of incomplete entries, comma-separated and in menu order. For
        // example, if Mental Status and Safety Measures are incomplete and there is no wound
        // answer, the message reads 'The following tasks are incomplete: Mental Status, Safety
        // Measures, Contains Wound Care Orders'.
        for (PocMenuItem i : _menuList)
        {
        	if (i.isCompleted() == false)
            {
                if (noNames == false)
                {
                	sb.append (", ");
                }
                else
                {
                	noNames = false;
                }

                sb.append (i.getTitle());
            }
        }

        if (_fefDev.getWoundCareOrder () == null)
        {
            // noNames is false once a title has been written, so a separator is needed before the
            // wound care text.
            if (noNames == false)
                sb.append (", ");

            sb.append ("Contains Wound Care Orders");
        }

        if (sb.length() > 0)
        {
            _validationHelper.addMessage(
                    "The following tasks are incomplete: " + sb,
                    ValidationHelper.SeverityLevel.Error);
        }

        // These checks run only when verbal orders apply and the flag is set. A missing date and a
        // missing time each add their own message. When both are present, a combined value later
        // than now is rejected.
        if(_isVerbalOrderAvailable && Utilities.toBoolean(_fefDev.getVerbalOrder()))
        {

            if(_fefDev.getVerbalOrderDate() == null)
            {
                _validationHelper.addMessage(ResourceString.Order_Validate_VerbalOrderDate.toString(), ValidationHelper.SeverityLevel.Error);
            }

            if(_fefDev.getVerbalOrderTime() == null)
            {
                _validationHelper.addMessage(ResourceString.Order_Validate_VerbalOrderTime.toString(), ValidationHelper.SeverityLevel.Error);
            }

            if (_fefDev.getVerbalOrderDate() != null && _fefDev.getVerbalOrderTime() != null)
            {
                HDateTime verbalOrderDateTime = _fefDev.getVerbalOrderDate().setTimePart(
                                                    _fefDev.getVerbalOrderTime().getHours(),
                                                    _fefDev.getVerbalOrderTime().getMinutes(),
                                                    0, 0);

                if (verbalOrderDateTime.after(new HDateTime()))
                {
                    _validationHelper.addMessage(
                                        ResourceString.Order_Validate_FutureVerbalOrderDate.toString(),
                                        ValidationHelper.SeverityLevel.Error);
                }
            }
        }

        // Any message at all, whatever its severity, makes validation fail.
        if (_validationHelper.getMessageCount () != 0)
        {
            isGood = false;
        }

        return isGood;
    }

    /**
     * Only a child that reports Save changes the record or the flags. For every child, including a
     * cancelled one, the adapter is restarted at the end, because several launchers stop it before
     * calling startView.
     */
    @Override
    public void childFinished (IBasePresenter presenter)
    {
        if (presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
        {
            // Text children copy their body into the matching record field and mark that entry
            // complete.
            if (presenter instanceof PocNutritionalPresenter)
            {
                PocNutritionalPresenter p = (PocNutritionalPresenter) presenter;
                _fefDev.setNutritional (p.getBody ());
                final PocMenuItem i = getMenuItemFromId (POC_MENU_NUTRITIONAL);
                i.setCompleted (true);
            }
            else if (presenter instanceof PocSafetyMeasuresPresenter)
            {
                PocSafetyMeasuresPresenter p = (PocSafetyMeasuresPresenter) presenter;
                _fefDev.setSafetyMeasures (p.getBody ());
                final PocMenuItem i = getMenuItemFromId (POC_MENU_SAFETYMEASURES);
                i.setCompleted (true);
            }
            else if (presenter instanceof PocRehabPotentialPresenter)
            {
                PocRehabPotentialPresenter p = (PocRehabPotentialPresenter) presenter;
                _fefDev.setRehab (p.getBody ());
                final PocMenuItem i = getMenuItemFromId (POC_MENU_REHABPOTENTIAL);
                i.setCompleted (true);
            }
            else if (presenter instanceof PocDisciplinePlansPresenter)
            {
                PocDisciplinePlansPresenter p = (PocDisciplinePlansPresenter) presenter;
                _fefDev.setDC (p.getBody ());
                final PocMenuItem i = getMenuItemFromId (POC_MENU_DISCIPLINEPLANS);
                i.setCompleted (true);
            }
            else if (presenter instanceof LookupTablePresenter)
            {
                // One LookupTablePresenter class serves three sections. _currentMenuSelection, set
                // by the last list click, decides which field receives the result.
                LookupTablePresenter p = (LookupTablePresenter) presenter;
                // Let's determine which list presenter is calling back
                if (_currentMenuSelection == POC_MENU_FUNCTIONALLIMITATIONS)
                {
                    // Process the returned items
                    String save = p.getSelectedItemList();

                    // Lookup codes are appended to the picker codes kept in the temp string. For
                    // example, picker codes '1,11' and lookup codes '5' give '1,11,5'. With no
                    // lookup selection, the picker codes are stored alone. The temp is reset so
                    // the next picker starts empty, and the free 'other' text is stored alongside.
                    if (!save.contentEquals (""))
                    {
                        _functional = _functional + "," + save.toString();
                    }

                    _fefDev.setFunctional (_functional);
                    getMenuItemFromId (POC_MENU_FUNCTIONALLIMITATIONS).setCompleted (true);
                    _functional = "";

                    _fefDev.setUnlistedFunctionalLimitations(p.getOtherText());
                }
                else if (_currentMenuSelection == POC_MENU_ACTIVITIESPERMITTED)
                {
                    // Process the returned items
                    String save = p.getSelectedItemList();

                    // Uses the same merge as Functional Limitations, for the activities field.
                    if (!save.contentEquals (""))
                    {
                        _activities = _activities + "," + save.toString();
                    }

                    _fefDev.setActivities (_activities);
                    getMenuItemFromId (POC_MENU_ACTIVITIESPERMITTED).setCompleted (true);
                    _activities = "";

                    _fefDev.setUnlistedActivitiesPermitted(p.getOtherText());
                }
                else if (_currentMenuSelection == POC_MENU_MENTALSTATUS)
                {
                    // Process the returned items
                    String save = p.getSelectedItemList();

                    // Uses the same merge as Functional Limitations, for the mental status field.
                    if (!save.contentEquals (""))
                    {
                        _mental = _mental + "," + save.toString();
                    }

                    _fefDev.setMental (_mental);
                    getMenuItemFromId (POC_MENU_MENTALSTATUS).setCompleted (true);
                    _mental = "";

                    _fefDev.setUnlistedMentalStatuses(p.getOtherText());
                }
            }
            else if(presenter instanceof POCBlock21SelectPresenter)
            {
                // This branch stops and restarts the adapter itself, because onBlock21Orders
                // starts its child view without stopping it.
                _view.stopAdapter(POC_LIST);

                POCBlock21SelectPresenter block21Presenter = (POCBlock21SelectPresenter) presenter;
                _fefDev.setBlock21Text(block21Presenter.get485Text());

                final PocMenuItem i = getMenuItemFromId (POC_MENU_BLOCK21ORDERS);
                i.setCompleted (true);

                _view.startAdapter(POC_LIST);
            }

            // Flags set above are saved at once, separately from the record, which is written only
            // by save().
            saveMarkedItems ();
        }

        _view.startAdapter (POC_LIST);
        super.childFinished(presenter);
    }

    @Override
    public void onListItemClick (int listId, int position, Object data)
    {
        // The clicked entry's ID is recorded before dispatch so that a returning lookup child can
        // be routed. Flags are saved afterwards. For entries that open a child view this save
        // happens before the child returns, and childFinished saves again.
        int itemSelected = _menuList.get (position).getId();
        _currentMenuSelection = itemSelected;

        switch (itemSelected)
        {
        case POC_MENU_NUTRITIONAL:
            onNutritional (position);
            break;

        case POC_MENU_FUNCTIONALLIMITATIONS:
            onFunctionalLimitations (position);
            break;

        case POC_MENU_ACTIVITIESPERMITTED:
            onActivitiesPermitted (position);
            break;

        case POC_MENU_MENTALSTATUS:
            onMentalStatus (position);
            break;

        case POC_MENU_485PROGNOSIS:
            onPrognosis (position);
            break;

        case POC_MENU_BLOCK21ORDERS:
            onBlock21Orders(position);
            break;

        case POC_MENU_REHABPOTENTIAL:
            setRehabPotential ();
            break;

        case POC_MENU_DISCIPLINEPLANS:
            setDisciplinePlans ();
            break;

        case POC_MENU_VSOC:
            setVSOC ();
            break;

        case POC_MENU_SAFETYMEASURES:
            onSafetyMeasures ();
            break;
        }

        saveMarkedItems ();
    }

    @Override
    public boolean onCheckedChanged(int controlId, boolean isChecked)
    {
        switch(controlId)
        {
            case VERBAL_ORDER:
                _fefDev.setVerbalOrder(Utilities.boolean2DBFlagChar(isChecked));
                // Unchecking clears the stored date and time, so an old pair is neither saved nor
                // shown if the box is checked again.
                if(!isChecked)
                {
                    _fefDev.setVerbalOrderDate(null);
                    _fefDev.setVerbalOrderTime(null);

                }
                setVerbalOrderDateControls();
                return true;
        }

        return super.onCheckedChanged(controlId, isChecked);
    }

    @Override
    public boolean onDateTimePressed(int moduleId, boolean isDate)
    {
        switch(moduleId)
        {
            case VERBAL_ORDER_DATE:
                // The date picker gets the current moment as its third argument, while the time
                // picker gets no bounds. A null result means the dialog was dismissed, and the
                // previous value is kept.
                HDateTime selectedDate = _view.pickDate(_fefDev.getVerbalOrderDate(), null, new HDateTime());
                if(selectedDate != null)
                {
                    _fefDev.setVerbalOrderDate(selectedDate);
                    _view.setDateTime(VERBAL_ORDER_DATE, selectedDate);
                }
                return true;
            case VERBAL_ORDER_TIME:
                HDateTime selectedTime = _view.pickTime(_fefDev.getVerbalOrderTime(), null, null);
                if(selectedTime != null)
                {
                    _fefDev.setVerbalOrderTime(selectedTime);
                    _view.setDateTime(VERBAL_ORDER_TIME, selectedTime);
                }
                return true;
        }

        return super.onDateTimePressed(moduleId, isDate);
    }

    /**
     * Passes the stored Block 21 text to the child. The edited text comes back through
     * childFinished. menuItemIndex is not used.
     */
    private void onBlock21Orders(int menuItemIndex)
    {
        POCBlock21SelectPresenter block21Presenter = new POCBlock21SelectPresenter(_pcstate);
        block21Presenter.setBodyText(_fefDev.getBlock21Text());
        _view.startView(ViewTypes.POCBlock21, block21Presenter);
    }

    /**
     * With no stored date, the four-argument pickDate is called with a null starting date.
     * Otherwise the stored date is the start. A chosen date is stored and the entry marked
     * complete. Dismissing the dialog leaves both unchanged.
     */
    private void setVSOC ()
    {
    	HDateTime dt = null;

    	if (_fefDev.getVSOC() == null)
    	{
    		dt = _view.pickDate (null, null, new HDateTime(), false);
    	}
    	else
    	{
    		dt = _view.pickDate (_fefDev.getVSOC(), null, new HDateTime());
    	}

        if (dt != null)
        {
            _view.stopAdapter (POC_LIST);
            _fefDev.setVSOC (dt);
            final PocMenuItem i = getMenuItemFromId (POC_MENU_VSOC);
            i.setCompleted (true);
            _view.startAdapter (POC_LIST);
        }
    }

    private void warnForVSOCDate ()
    {
        // Applies only to home health episodes in a SOC/recert format. Choosing Change reopens the
        // VSOC picker. Either way the caller goes on to save afterwards.
        if (_pcstate.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID &&
        	_pcstate.Visit.getVisitFormat().isSOCRecertVisitFormat())
        {
            final ResourceString message_value = _view.showMessageBox(
            		ResourceString.POC_Dev_Warning_VSOC_Date.toString(),
                    new ResourceString[] { ResourceString.ACTION_CHANGE, ResourceString.ACTION_SAVE },
                    IBaseView.IconType.WARNING);

            if (ResourceString.ACTION_CHANGE == message_value)
            {
                setVSOC();
            }
        }
    }

    /**
     * Opens a text child filled with the stored DC text. The adapter stays stopped until
     * childFinished restarts it.
     */
    private void setDisciplinePlans ()
    {
        PocDisciplinePlansPresenter p = new PocDisciplinePlansPresenter(_pcstate);

        p.setBodyText (_fefDev.getDC());
        p.setHeading ("DC Plans");
        _view.stopAdapter (POC_LIST);
        _view.startView (ViewTypes.POCDisciplinePlans, p);
    }

    /**
     * Opens the Rehab Potential text child the same way as setDisciplinePlans.
     */
    private void setRehabPotential ()
    {
        PocRehabPotentialPresenter p = new PocRehabPotentialPresenter(_pcstate);

        p.setBodyText (_fefDev.getRehab());
        p.setHeading ("Rehab. Potential");
        _view.stopAdapter (POC_LIST);
        _view.startView (ViewTypes.POCRehabPotential, p);
    }

    /**
     * Opens the Safety Measures text child the same way as setDisciplinePlans.
     */
    private void onSafetyMeasures ()
    {
        PocSafetyMeasuresPresenter p = new PocSafetyMeasuresPresenter(_pcstate);

        p.setBodyText (_fefDev.getSafetyMeasures());
        p.setHeading ("Safety Measures");
        _view.stopAdapter (POC_LIST);
        _view.startView (ViewTypes.POCSafetyMeasures, p);
    }

    /**
     * Preselects the option whose name equals the stored prognosis, or none (-1) when nothing
     * matches. For example, a stored 'Fair' preselects index 2, and choosing index 3 stores
     * 'Good'.
     */
    private void onPrognosis (int index)
    {
        String o = null;
        List<String> list = new ArrayList<String> ();

        for (HCItem i : _hcPTable)
        {
            o = i.getName ();
            list.add (o);
        }

        CharSequence[] strings = new CharSequence[list.size ()];
        int count = 0;
        int prev = -1;

        for (String s : list)
        {
            strings[count] = s;
            if (s.equals (_fefDev.getPrognosis()))
                prev = count;
            count++;
        }

        int selection = _view.selectFromSingleChoiceList (
                        "Please Select a Prognosis", strings, prev);

        if (selection != -1)
        {
            String selectedItem = "";
            // Determine the selected item name
            int c = 0;
            for (HCItem i : _hcPTable)
            {
                if (c++ == selection)
                {
                    selectedItem = i.getName ();
                    break;
                }
            }
            PocMenuItem i = getMenuItemFromId (POC_MENU_485PROGNOSIS);
            if (i != null)
            {
                _fefDev.setPrognosis (selectedItem);
                i.setCompleted (true);
                _view.refreshList (POC_LIST, index);
            }
        }
        else
        {
            // A dismissed dialog marks the entry incomplete but leaves the stored prognosis
            // unchanged.
            PocMenuItem i = getMenuItemFromId (POC_MENU_485PROGNOSIS);
            i.setCompleted (false);
        }
    }

    /**
     * Shows the hard-coded statuses, each checked if its ID appears in the stored code string. A
     * null result means the dialog was dismissed, and nothing changes.
     */
    private void onMentalStatus (final int index)
    {
        List<PickerItem> tmpPickerItems = new ArrayList<PickerItem>();
        List<Integer> selCodes = getSelectedCodesFromDBString (_fefDev.getMental());

        for(HCItem hcItem : _hcMSTable)
        {
            tmpPickerItems.add(
                    new PickerItem(hcItem.getName(),isHCItemSelected(selCodes,hcItem)));
        }

        List<PickerItem> selectedItems = _view.selectFromMultipleList("Mental Status", "Please Select Status", tmpPickerItems, false);

        if (selectedItems != null)
        {
            PocMenuItem i = getMenuItemFromId (POC_MENU_MENTALSTATUS);
            if (i != null)
            {
                // The codes are kept in _mental rather than stored, because choosing 'Other' moves
                // storage to childFinished.
                _mental = setSelectedHardCodeItemsAsDBString(selectedItems, _hcMSTable);

                // A non-empty pick keeps an earlier completion, or completes the entry when
                // 'Other' is absent; with 'Other', completion waits for the lookup child. An empty
                // pick warns and marks the entry incomplete, then reaches the else branch below,
                // which stores an empty string.
                if (selectedItems.size() > 0)
                    i.setCompleted (i.isCompleted() || !isOtherItemSelected(selectedItems));
                else
                {
                    showSelectOneItemMsg();
                    i.setCompleted (false);
                }

                _view.refreshList (POC_LIST, index);

                // The lookup list shows the active database rows, checked against the codes in the
                // stored string rather than the new picks. The free-text limit is the length of
                // that column in the FEFDevelopment schema.
                if(isOtherItemSelected(selectedItems))
                {
                    String unlistedMentalStatuses = _fefDev.getUnlistedMentalStatuses();


                    List<Integer> selectedMentalStatuses = getSelectedCodesFromDBString(_fefDev.getMental());

                    List<MentalStatuses> list = MentalStatusesQuery.loadAllActive(_db);

                    List<LookUpTableItem> listItems = new ArrayList<LookUpTableItem>(list.size());
                    for(MentalStatuses item : list)
                    {
                        listItems.add(new LookUpTableItem(item.getDescription(),
                                         item.getStatusID().intValue(),
                                         isItemSelected(selectedMentalStatuses, item.getStatusID().intValue())));
                    }

                    LookupTablePresenter lookUpTablePresenter = new LookupTablePresenter(_pcstate,
                                        listItems, "Mental Status",
                                        _pcstate.Patient.getPatientName(),
                                        null, unlistedMentalStatuses, true, true, false,
                                        BusinessApplication.getSchemaTableColumn(TABLE_NAME,"UnlistedMentalStatuses").getLength());

                    _view.startView(ViewTypes.LookUpTable, lookUpTablePresenter);
                }
                else
                {
                    _fefDev.setMental(_mental);
                    _fefDev.setUnlistedMentalStatuses(null);
                    _mental = "";
                }
            }
        }
    }

    /**
     * Follows the same flow as onMentalStatus, using the activities table, the activities lookup
     * query and the unlisted-activities column.
     */
    private void onActivitiesPermitted (final int index)
    {
        // tmpPickerItems is exactly like the global _hcAPTable. But has a bool variable to store
        // tick user for selecting an item.
        List<PickerItem> tmpPickerItems = new ArrayList<PickerItem>();

        // get items selected by user that are stored on DB.
        List<Integer> selCodes = getSelectedCodesFromDBString (_fefDev.getActivities());

        for(HCItem hcItem : _hcAPTable)
        {
            tmpPickerItems.add(new PickerItem(hcItem.getName(),
                        isHCItemSelected(selCodes,hcItem)));
        }

        List<PickerItem> selectedItems = _view.selectFromMultipleList(
                "Activities Permitted", "Please Select Activities", tmpPickerItems, false);

        if (selectedItems != null)
        {

            PocMenuItem i = getMenuItemFromId (POC_MENU_ACTIVITIESPERMITTED);
            if (i != null)
            {
                _activities = setSelectedHardCodeItemsAsDBString(selectedItems, _hcAPTable);

                if (selectedItems.size() > 0)
                    i.setCompleted (i.isCompleted() || !isOtherItemSelected(selectedItems));
                else
                {
                    showSelectOneItemMsg();
                    i.setCompleted (false);
                }

                _view.refreshList (POC_LIST, index);

                if(isOtherItemSelected(selectedItems))
                {
                    String unlistedActivitiesPermitted = _fefDev.getUnlistedActivitiesPermitted();

                    List<Integer> selectedActivitiesPermittedItems = getSelectedCodesFromDBString(_fefDev.getActivities());

                    List<ActivitiesPermitted> list = ActivitiesPermittedQuery.loadAllActive(_db);

                    List<LookUpTableItem> listItems = new ArrayList<LookUpTableItem>(list.size());
                    for(ActivitiesPermitted item : list)
                    {
                        listItems.add(new LookUpTableItem(item.getDescription(),
                                         item.getActivityID().intValue(),
                                         isItemSelected(selectedActivitiesPermittedItems, item.getActivityID().intValue())));
                    }

                    LookupTablePresenter lookUpTablePresenter = new LookupTablePresenter(_pcstate,
                                        listItems, "Activities Permitted",
                                        _pcstate.Patient.getPatientName(),
                                        null, unlistedActivitiesPermitted, true, true, false,
                                        BusinessApplication.getSchemaTableColumn(TABLE_NAME,"UnlistedActivitiesPermitted").getLength());

                    _view.startView(ViewTypes.LookUpTable, lookUpTablePresenter);
                }
                else
                {
                    _fefDev.setActivities(_activities);
                    _fefDev.setUnlistedActivitiesPermitted(null);
                    _activities = "";
                }
            }

        }
    }

    /**
     * This is the shared warning for an empty multi-select in the three list sections.
     */
    private void showSelectOneItemMsg()
    {
        _view.showMessageBox("You must select at least one item.");
    }

    /**
     * Opens the Nutritional Requirements text child the same way as setDisciplinePlans. index is
     * not used.
     */
    private void onNutritional (int index)
    {
        PocNutritionalPresenter p = new PocNutritionalPresenter(_pcstate);

        p.setBodyText (_fefDev.getNutritional());
        p.setHeading ("Nutritional Requirements");
        _view.stopAdapter (POC_LIST);
        _view.startView (ViewTypes.POCNutritional, p);
    }

    /**
     * Linear search by ID. Returns null when the entry was left out of the menu for this visit.
     */
    private PocMenuItem getMenuItemFromId (int id)
    {
        for (PocMenuItem i : _menuList)
        {
            if (i.getId() == id)
            {
                return i;
            }
        }

        return null;
    }

    /**
     * Follows the same flow as onMentalStatus, using the functional limitations table, lookup
     * query and unlisted-limitations column.
     */
    private void onFunctionalLimitations (final int index)
    {
        List<PickerItem> tmpPickerItems = new ArrayList<PickerItem>();
        List<Integer> selCodes = getSelectedCodesFromDBString (_fefDev.getFunctional());

        for(HCItem hcItem : _hcFLTable)
        {
            tmpPickerItems.add(
                    new PickerItem(hcItem.getName(),isHCItemSelected(selCodes,hcItem)));
        }

        List<PickerItem> selectedItems = _view.selectFromMultipleList("Functional Limitations", "Please Select Limitations", tmpPickerItems, false);

        if (selectedItems != null)
        {
            PocMenuItem i = getMenuItemFromId (POC_MENU_FUNCTIONALLIMITATIONS);

            if (i != null)
            {
                _functional = setSelectedHardCodeItemsAsDBString(selectedItems, _hcFLTable);

                if (selectedItems.size() > 0)
                {
                    i.setCompleted (i.isCompleted() || !isOtherItemSelected(selectedItems));
                }
                else
                {
                    showSelectOneItemMsg();
                    i.setCompleted (false);
                }

                _view.refreshList (POC_LIST, index);

                if(isOtherItemSelected(selectedItems))
                {
                    String unlistedFunctionalLimitations = _fefDev.getUnlistedFunctionalLimitations();
                    List<Integer> selectedFunctionalItems = getSelectedCodesFromDBString(_fefDev.getFunctional());

                    List<FunctionalLimitations> list = FunctionalLimitationsQuery.loadAllActive(_db);

                    List<LookUpTableItem> listItems = new ArrayList<LookUpTableItem>(list.size());
                    for(FunctionalLimitations item : list)
                    {
                        listItems.add(new LookUpTableItem(item.getDescription(),
                                        item.getLimitID().intValue(),
                                        isItemSelected(selectedFunctionalItems, item.getLimitID().intValue())));
                    }

                    LookupTablePresenter lookUpTablePresenter = new LookupTablePresenter(_pcstate,
                                                                listItems, "Functional Limitations",
                                                                _pcstate.Patient.getPatientName(),
                                                                null, unlistedFunctionalLimitations, true, true, false,
                                                                BusinessApplication.getSchemaTableColumn(TABLE_NAME,"UnlistedFunctionalLimitations").getLength());

                    _view.startView(ViewTypes.LookUpTable, lookUpTablePresenter);
                }
                else
                {
                    _fefDev.setFunctional(_functional);
                    _fefDev.setUnlistedFunctionalLimitations(null);
                    _functional = "";
                }
            }

        }
    }

    /**
     * Matches a lookup row's ID against the parsed codes.
     */
    private boolean isItemSelected(List<Integer> selectedCodes, int code)
    {
        for(Integer selectedCode : selectedCodes)
        {
            if(selectedCode.intValue() == code)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches a hard-coded item's ID against the parsed codes.
     */
    private boolean isHCItemSelected(List<Integer> selectedCodes, HCItem hcItem)
    {
        for(Integer selectedCode : selectedCodes)
        {
            if(selectedCode.intValue() == hcItem.getId())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on the Name alone; the Selected flag is not read.
     */
    private boolean isOtherItemSelected(List<PickerItem> selectedItems)
    {
        for(PickerItem item : selectedItems)
        {
            if(item.Name.equals(POC_OTHER_OPTION))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the code of each selected item, adding a comma after it unless it is the last entry
     * in the list. For example, a two-item list of 'Oriented' and 'Forgetful', both selected,
     * gives '1,3'.
     */
    private String setSelectedHardCodeItemsAsDBString(List<PickerItem> pickerItems, List<HCItem> hcTable)
    {
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < pickerItems.size(); i++)
        {
            PickerItem pickerItem = pickerItems.get(i);

            if(pickerItem.Selected)
            {
                sb.append (Integer.toString(this.getCodeId(pickerItem.Name, hcTable)));

                if(i != pickerItems.size() - 1)
                {
                    sb.append(',');
                }
            }
        }

        return sb.toString();
    }

    /**
     * Returns -1 when no name in the table matches.
     */
    private int getCodeId(String codeText, List<HCItem> hcTable)
    {
        for(HCItem item : hcTable)
        {
            if(item.getName().equals(codeText))
            {
                return item.getId();
            }
        }

        return -1;
    }

    /**
     * A null or empty string gives an empty list. Tokens that fail to parse, such as the empty one
     * from a leading comma, are skipped. For example, ',1,3' gives [1, 3].
     */
    private List<Integer> getSelectedCodesFromDBString(String dbString)
    {
        List<Integer> selectedCodes = new ArrayList<Integer>();

        if(dbString == null || dbString.length() == 0)
        {
            return selectedCodes;
        }

        String[] codeTokens = dbString.split(",");

        for(String token : codeTokens)
        {
            try
            {
                selectedCodes.add(Integer.parseInt(token));
            } catch (NumberFormatException e)
            {
            }
        }

        return selectedCodes;
    }

    /**
     * One checklist row. The ID is a POC_MENU_ constant, the title is both the displayed text and
     * the CompletedItemsQuery key, and the flag drives the row icon and validation.
     */
    protected static class PocMenuItem
    {
        private int _id;
        private String _title;

        private boolean _completed;

        /**
         * The two-argument form starts incomplete. loadMenuList uses the three-argument form.
         */
        public PocMenuItem (int id, String title)
        {
            _id = id;
            _title = title;
            _completed = false;
        }

        public PocMenuItem (int id, String title, boolean completed)
        {
            _id = id;
            _title = title;
            _completed = completed;
        }

        /**
         * @param title
         *            the _title to set
         */
        public void setTitle (String title)
        {
            _title = title;
        }

        /**
         * @param id
         *            the _id to set
         */
        public void setId (int id)
        {
            _id = id;
        }

        /**
         * @param completed
         *            the _completed to set
         */
        public void setCompleted (boolean completed)
        {
            _completed = completed;
        }

        /**
         * @return the _id
         */
        public int getId ()
        {
            return _id;
        }

        /**
         * @return the _title
         */
        public String getTitle ()
        {
            return _title;
        }

        /**
         * @return the _completed
         */
        public boolean isCompleted ()
        {
            return _completed;
        }
    }

    /**
     * A hard-coded option. The ID is the code stored in the record, and the name is the picker
     * text and the key that getCodeId matches.
     */
    protected static class HCItem
    {
        private int _id;
        private String _name;

        /**
         * Item Constructor
         *
         * @param id
         *            - Item ID
         * @param name
         *            - Item Name
         */
        public HCItem (int id, String name)
        {
            _id = id;
            _name = name;
        }

        /**
         * Sets the Item Name
         *
         * @param name
         *            the _name to set
         */
        public void setName (String name)
        {
            _name = name;
        }

        /**
         * Sets the Item ID
         *
         * @param id
         *            the _id to set
         */
        public void setId (int id)
        {
            _id = id;
        }

        /**
         * Gets the Item ID
         *
         * @return the _id
         */
        public int getId ()
        {
            return _id;
        }

        /**
         * Gets the Item Name
         *
         * @return the _name
         */
        public String getName ()
        {
            return _name;
        }
    }

}
