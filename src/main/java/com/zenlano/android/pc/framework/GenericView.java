package com.zenlano.android.pc.framework;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zenlano.android.core.android.BaseApplication;
import com.zenlano.android.ui.android.view.PickerActivity;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.CalendarDataAdapterBase;
import com.zenlano.business.SplitButtonItem;
import com.zenlano.business.SplitButtonTemplate;
import com.zenlano.business.WebBasePresenter;
import com.zenlano.core.HSynchronousUIRunnable;
import com.zenlano.core.presenter.PresenterEngine;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.HEditAlertDialogResult;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.ICalendarDayInfo;
import com.zenlano.interfaces.ICalendarPresenter;
import com.zenlano.interfaces.ICalendarView;
import com.zenlano.interfaces.IListHolder;
import com.zenlano.interfaces.IMapAPI;
import com.zenlano.interfaces.IMultiSelectTypes;
import com.zenlano.interfaces.ITextInputValidator;
import com.zenlano.interfaces.IViewType;
import com.zenlano.interfaces.MVVMViewType;
import com.zenlano.interfaces.OrientationType;
import com.zenlano.interfaces.ViewState;
import com.zenlano.interfaces.constants.Constants;
import com.zenlano.interfaces.events.ITouchView;
import com.zenlano.interfaces.events.IWoundMapTouchEvent;
import com.zenlano.interfaces.structs.HPolygon;
import com.zenlano.interfaces.structs.MutuallyExclusivePickerItem;
import com.zenlano.interfaces.structs.PickerItem;
import com.zenlano.pc.business.MenuGroup;
import com.zenlano.pc.interfaces.ICalendarGridView;
import com.zenlano.pc.interfaces.ICameraView;
import com.zenlano.pc.interfaces.IPhysicianSearchView;
import com.zenlano.pc.interfaces.IScreenDensityView;
import com.zenlano.pc.interfaces.ISignatureView;
import com.zenlano.pc.interfaces.IVitalSignAlertsView;
import com.zenlano.pc.interfaces.IVitalSignDataView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The generic MVP view: one presenter's screen built from plain framework widgets inside a vertical layout. A
 * widget is made the first time the presenter addresses its control id, of the kind the call needs (setText a label,
 * getEditText a field, setCheckButton a check box ...); a widget used later as another kind is replaced in place.
 * The presenter's int constants named *BUTTON* / *BTN* become buttons when the screen opens, and name the kind other
 * controls take. Presenter callbacks run on the application's business thread; calls from the presenter run their UI
 * work on the UI thread and wait for it. A call that returns the user's choice shows a dialog and waits for the answer.
 * Rows embedded with addTableRow and the calendar day detail get a GenericView of their own inside this screen.
 */
public class GenericView implements IBaseView, ICalendarView, ICalendarGridView, ISignatureView, ICameraView,
        IScreenDensityView, IPhysicianSearchView, IVitalSignDataView, IVitalSignAlertsView, ITouchView
{
    /** Result code of onMultiSelectFinished when the action button ends the selection. */
    public static final int MULTISELECT_ACTION = 777444122;
    /** Base URL of report pages; a link is handed to the presenter as written, without it. */
    public static final String WEB_BASE_URL = "file:///android_asset/";

    private static final int MULTISELECT_MENU_ACTION = Integer.MAX_VALUE - 1;
    private static final int MULTISELECT_MENU_CANCEL = Integer.MAX_VALUE - 2;

    private final GenericActivity _activity;
    private final BaseApplication _app;
    private final IBasePresenter _presenter;
    private final String _viewType;
    private final LinearLayout _form;
    private final Map<Integer, View> _controls = new HashMap<Integer, View>();
    private final Map<Integer, Class<? extends View>> _kinds = new LinkedHashMap<Integer, Class<? extends View>>();
    private final Map<Integer, String> _names = new HashMap<Integer, String>();
    /** Ids whose constants name a list (LIST, ..._LIST, ..._TREE, ..._LIST_VIEW, ..._LISTVIEW, an ..._ITEM_VIEW of ..._ITEM_LAYOUT rows). */
    private final List<Integer> _namedLists = new ArrayList<Integer>();
    /** Ids the presenter reads in onTextEditChanged or with getEditText (see switchedIds): shown when the screen opens. */
    private final Set<Integer> _textEntries = new HashSet<Integer>();
    /** Radio buttons the presenter reads in onCheckedChanged, with the group each is named into. */
    private final Map<Integer, Integer> _radios = new LinkedHashMap<Integer, Integer>();
    /** Radio buttons the presenter handles in onRadioButtonPressed with no group named: one group of the screen. */
    private final List<Integer> _groupless = new ArrayList<Integer>();
    /** Chips named into a row's chip group (INTERVENTION_ROW_CHIP_YES of INTERVENTION_ROW_CHIP_GROUP), with that group. */
    private final Map<Integer, Integer> _chips = new LinkedHashMap<Integer, Integer>();
    /** Lists whose groups' children the presenter serves as the rows of another list (a goal's interventions): that list. */
    private final Map<Integer, Integer> _childLists = new HashMap<Integer, Integer>();
    /** Row buttons the presenter names (GOAL_ROW_BUTTON_ADD_INTERVENTION): the words they read when it gives them none. */
    private final Map<Integer, String> _rowButtons = new HashMap<Integer, String>();
    /** A row's overflow button (GOAL_ROW_OVERFLOW_BUTTON) with the row options it opens (GOAL_ROW_OPTION_MENU_DELETE) and their words. */
    private final Map<Integer, Map<Integer, String>> _rowMenus = new HashMap<Integer, Map<Integer, String>>();
    /** The controls of a row with an overflow button (INTERVENTION_ROW_CARDVIEW), with that button: a row given an option menu shows it. */
    private final Map<Integer, Integer> _rowOverflows = new HashMap<Integer, Integer>();
    /** Radio groups named with a container of the same words (CONTAINER_SETSOCDATE): the container that shows and hides it. */
    private final Map<Integer, Integer> _radioBoxes = new HashMap<Integer, Integer>();
    /** The controls a layout holds (FEES_SPINNER of FEES_LAYOUT, the box CONTACTS_PRIMARY_CAREGIVER of CONTACTS_PRIMARY_CAREGIVER_LAYOUT), with that layout, which shows and hides them. */
    private final Map<Integer, Integer> _boxLayouts = new HashMap<Integer, Integer>();
    /** Buttons named with a container's words (VISITALERTS_BUTTON_CLIENTSNAPSHOT of VISITALERTS_CONTAINER), and a section's parts, with that container. */
    private final Map<Integer, Integer> _heldButtons = new HashMap<Integer, Integer>();
    /** Text input layouts named for their entry (TEXTINPUTLAYOUT_EDITTEXT_PROBLEM of EDITTEXT_PROBLEM), with that entry, which shows their hint and checks. */
    private final Map<Integer, Integer> _inputLayouts = new HashMap<Integer, Integer>();
    /** The text and image named with a section's words (STATUS1_TEXTVIEW, STATUS1_IMAGEVIEW), with that section pressed as a button, which shows them. */
    private final Map<Integer, Integer> _sectionParts = new HashMap<Integer, Integer>();
    /** The presenter's string constants (its messages), in which a name's squashed words are found written apart. */
    private final List<String> _texts = new ArrayList<String>();
    /** The caption of each input and drop-down: its name's words, shown above it while it holds a value. */
    private final Map<Integer, TextView> _captions = new HashMap<Integer, TextView>();
    /** Every int constant's id with its name, the screen's own before its base classes' (a drop-down or check box with no kind word reads it). */
    private final Map<Integer, String> _idNames = new HashMap<Integer, String>();
    /** The initials of the presenter's class and its base classes' names (LOCP of LevelOfCarePresenter). */
    private final List<String> _initials = new ArrayList<String>();
    private final Map<Integer, Integer> _reportedSelection = new HashMap<Integer, Integer>();
    private final List<MenuEntry> _menu = new ArrayList<MenuEntry>();
    /** Auto-complete boxes given suggestions (combo boxes): their text is an entry (onTextEditChanged), not a search. */
    private final Set<Integer> _comboBoxes = new HashSet<Integer>();
    private volatile ViewState _state = ViewState.Created;
    private boolean _quiet;
    /** The text entry whose edit the business thread is telling the presenter of (onTextEditChanged), or null. */
    private Integer _delivering;
    /** Where the cursor stood in the box whose edit is being delivered, before the presenter rewrote it. */
    private Integer _editCursor;
    private boolean _created;
    private ProgressDialog _progress;
    private IMapAPI _mapListener;
    private RowList _multiSelectList;

    private SignaturePad _signature;
    private ImageView _picture;
    private TableLayout _dataTable;
    private CalendarDataAdapterBase _calendarAdapter;
    private LinearLayout _calendar;
    private GenericView _calendarDetail;
    /** A day's detail view: the calendar view whose grid it shares (its adapter redraws that grid, not one of its own). */
    private GenericView _calendarGrid;
    /** A row embedded with addTableRow: its presenter's title is not the screen's. */
    private boolean _tableRow;
    /** The month paged to by < and >; the adapter's view date stays the presenter's (the day tapped). */
    private HDateTime _calendarMonth;
    private boolean _calendarViewButton = true;

    public GenericView(GenericActivity activity, IBasePresenter presenter, String viewType, LinearLayout form)
    {
        _activity = activity;
        _app = (BaseApplication) activity.getApplication();
        _presenter = presenter;
        _viewType = viewType == null ? "" : viewType;
        _form = form;
    }

    //----------------------------------------------------------------------------------------------
    // Threads
    //----------------------------------------------------------------------------------------------

    /**
     * A value one thread waits for and another (a dialog button, an activity result) sets once.
     */
    public static final class Answer<T>
    {
        private boolean _set;
        private T _value;

        public synchronized void set(T value)
        {
            if (_set)
                return;
            _set = true;
            _value = value;
            notifyAll();
        }

        public synchronized T await()
        {
            while (!_set)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    return null;
                }
            }
            return _value;
        }
    }

    private interface Show<T>
    {
        void show(Answer<T> answer);
    }

    void onBusiness(Runnable runnable)
    {
        _app.postBusiness(runnable);
    }

    private void ui(final Runnable runnable)
    {
        _app.postToUIAndWait(new HSynchronousUIRunnable()
        {
            @Override
            public void runThis()
            {
                runnable.run();
            }
        });
    }

    private <T> T uiGet(final Callable<T> callable)
    {
        final List<T> result = new ArrayList<T>(1);
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    result.add(callable.call());
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        });
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * Shows a dialog on the UI thread and waits for the user's answer; the caller is the business thread.
     */
    private <T> T ask(final Show<T> show)
    {
        if (_app.isRunningOnUI())
            throw new IllegalStateException("A view call that waits for the user cannot run on the UI thread");
        final Answer<T> answer = new Answer<T>();
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                show.show(answer);
            }
        });
        return answer.await();
    }

    //----------------------------------------------------------------------------------------------
    // Lifecycle (called by GenericActivity on the UI thread)
    //----------------------------------------------------------------------------------------------

    /**
     * Reads the presenter's control constants, then lets the presenter set the screen up on the business thread.
     */
    void bind()
    {
        readControlNames();
        if (_viewType.startsWith("Signature") || _viewType.equals("ElectronicFormsSignature"))
            signaturePad();
        onBusiness(new Runnable()
        {
            @Override
            public void run()
            {
                _presenter.onCreatedFromView(GenericView.this, orientation());
                _presenter.onMenuSetup();
                // A list the layout holds shows its rows from the start, as its adapter does when it is bound.
                // A list-named id the presenter made a text entry (the form tester's FORMS_TO_LOAD_LIST) stays one.
                for (int listId : _namedLists)
                    if (!(_controls.get(listId) instanceof EditText) && !_childLists.containsValue(listId) && (!(_controls.get(listId) instanceof RowList) || ((RowList) _controls.get(listId))._rows.isEmpty()))
                        startAdapter(listId);
                ui(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        addNamedButtons();
                        _created = true;
                        _activity.invalidateOptionsMenu();
                    }
                });
            }
        });
    }

    void resumed()
    {
        _state = ViewState.Resumed;
        onBusiness(new Runnable()
        {
            @Override
            public void run()
            {
                _presenter.onResumed();
            }
        });
    }

    void setViewState(ViewState state)
    {
        _state = state;
    }

    void backPressed()
    {
        if (_multiSelectList != null)
        {
            endMultiSelect(false);
            return;
        }
        onBusiness(new Runnable()
        {
            @Override
            public void run()
            {
                _presenter.onBackRequestedFromView();
            }
        });
    }

    private OrientationType orientation()
    {
        return _activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
            ? OrientationType.Landscape : OrientationType.Portrait;
    }

    /**
     * The presenter's (and its own base classes') int constants: their names choose the kind of widget an id becomes.
     */
    private void readControlNames()
    {
        Set<Integer> textEntries = new HashSet<Integer>();
        for (Class<?> c = _presenter.getClass(); c != null && c != BasePresenter.class && c != Object.class; c = c.getSuperclass())
            textEntries.addAll(switchedIds(c, "onTextEditChanged"));
        Set<Integer> checked = new HashSet<Integer>();
        for (Class<?> c = _presenter.getClass(); c != null && c != BasePresenter.class && c != Object.class; c = c.getSuperclass())
            checked.addAll(switchedIds(c, "onCheckedChanged"));
        Set<Integer> pressed = new HashSet<Integer>();
        for (Class<?> c = _presenter.getClass(); c != null && c != BasePresenter.class && c != Object.class; c = c.getSuperclass())
            pressed.addAll(switchedIds(c, "onButtonPressed"));
        Set<Integer> read = new HashSet<Integer>();
        Set<Integer> radioPressed = new HashSet<Integer>();
        Set<Integer> dated = new HashSet<Integer>();
        for (Class<?> c = _presenter.getClass(); c != null && c != BasePresenter.class && c != Object.class; c = c.getSuperclass())
        {
            read.addAll(switchedIds(c, null));
            radioPressed.addAll(switchedIds(c, "onRadioButtonPressed(I)Z"));
            dated.addAll(switchedIds(c, "onDateTimePressed"));
        }
        Map<String, Integer> named = new LinkedHashMap<String, Integer>();
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (Class<?> c = _presenter.getClass(); c != null && c != BasePresenter.class && c != Object.class; c = c.getSuperclass())
            classes.add(c);
        // The procedures list shows the diagnoses list layout: that presenter's constants name its controls.
        if (_viewType.equals("ProceduresList"))
            classes.add(com.zenlano.pc.business.presenters.diagnoses.DiagnosesListPresenter.class);
        for (Class<?> c : classes)
        {
            _initials.add(c.getSimpleName().replaceAll("[A-Z](?![a-z])|[^A-Z]", ""));
            // A screen's own name for an id comes before its base class's (LABEL_VITAL_SIGN before EDIT_HISTORY_TIME).
            Set<Integer> nearer = c.isAssignableFrom(_presenter.getClass()) ? new HashSet<Integer>(_idNames.keySet()) : new HashSet<Integer>();
            for (Field field : c.getDeclaredFields())
            {
                int mods = field.getModifiers();
                // The presenter's messages write the words its names squash ("the Anticipated Date of Completion").
                if (Modifier.isStatic(mods) && Modifier.isFinal(mods) && field.getType() == String.class)
                    try
                    {
                        field.setAccessible(true);
                        _texts.add(String.valueOf(field.get(null)));
                    }
                    catch (IllegalAccessException | RuntimeException e)
                    {
                        // not readable: its words stay squashed
                    }
                // A length (the med editor's ENHANCED_DOSE_EDIT_TEXT_MAX_LENGTH) is no control's id.
                if (!Modifier.isStatic(mods) || !Modifier.isFinal(mods) || field.getType() != int.class || field.getName().endsWith("_MAX_LENGTH"))
                    continue;
                try
                {
                    field.setAccessible(true);
                    int id = field.getInt(null);
                    String name = field.getName().toUpperCase(Locale.US);
                    named.put(name, id);
                    if ((name.equals("LIST") || name.endsWith("_LIST") || name.endsWith("_TREE") || name.endsWith("LIST_VIEW") || name.endsWith("_LISTVIEW") || name.equals("LISTVIEW_ID") || name.equals("LISTVIEW")
                        || name.endsWith("RECYCLERVIEW_ID") || name.equals("LISTVIEW1"))
                        && !_namedLists.contains(id) && !(orientation() == OrientationType.Portrait && name.equals(LANDSCAPE_LISTS.get(_viewType))))
                        _namedLists.add(id);
                    if (nearer.contains(id))
                        continue;
                    if (!_idNames.containsKey(id))
                        _idNames.put(id, name);
                    Class<? extends View> kind = kindOf(name);
                    // The visit command center is a grid of tiles whose constants do not name them as buttons.
                    if (kind == null && _viewType.equals("VisitCommandCenter") && COMMAND_CENTER_TILES.contains(name))
                        kind = Button.class;
                    // An id the presenter reads in onTextEditChanged is a text entry, whatever its name.
                    if ((kind == null || kind == EditText.class) && !name.contains("MENU") && textEntries.contains(id))
                    {
                        kind = EditText.class;
                        _textEntries.add(id);
                    }
                    // An id the presenter handles in onButtonPressed is a button, whatever its name (the ICC's feature tiles),
                    // or though its name reads EDIT (a picker's field); not one it reads as a check box, nor an image (the command center's
                    // DONE_IMAGE, whose press it ignores).
                    if (((kind == null && !name.contains("MENU") && !name.contains("RADIO")) || (kind == EditText.class && !textEntries.contains(id)))
                        && pressed.contains(id) && !checked.contains(id) && !name.endsWith("_IMAGE"))
                        kind = Button.class;
                    // An id the presenter handles in onDateTimePressed opens its picker (the order's VERBAL_ORDER_DATE), a button
                    // it does not handle in onButtonPressed too (the late-visit clock editor's BUTTON_BEGIN_INHOME).
                    if ((kind == null || (kind == Button.class && !pressed.contains(id))) && dated.contains(id))
                        kind = DateButton.class;
                    // An entry the presenter reads (Register's USERNAME_EDITTEXT) is on the screen from the start.
                    if (kind == EditText.class && read.contains(id))
                        _textEntries.add(id);
                    // A visit action screen draws the actions of its visit's state only (an accepted visit's Start, not Accept).
                    if (VISIT_ACTIONS.containsKey(_viewType) && name.startsWith("BUTTON_") && !VISIT_ACTIONS.get(_viewType).contains(name.substring(7)))
                        kind = null;
                    // The therapy item without short/long-term goals (TherapyEditItem, not TherapyEditItemSTGLTG) draws no LTG or STG control.
                    if (_viewType.equals("TherapyEditItem") && name.matches("(LTG|STG)_.*"))
                        kind = null;
                    // A container or section bar (VISITALERTS_BUTTONS_CONTAINER, VISITALERTS_SECTIONBAR) is only shown, hidden or toggled.
                    if (name.contains("CONTAINER") || name.contains("SECTIONBAR"))
                        kind = name.contains("CONTAINER") ? LinearLayout.class : null;
                    if (kind != null && !_kinds.containsKey(id))
                    {
                        _kinds.put(id, kind);
                        _names.put(id, name);
                    }
                }
                catch (IllegalAccessException e)
                {
                    // not readable: the id gets its kind from the calls made on it
                }
            }
        }
        // An id another constant of no kind names too is an entry only if the presenter reads it, a button only if it handles its press:
        // the diagnosis editor only sets DIAG_DESCRIPTION and DIAG_CODE, no entry TRANSACTiON_TYPE_EDIT nor button TRANSACTION_TYPE_ADD.
        for (Map.Entry<String, Integer> entry : named.entrySet())
            if (kindOf(entry.getKey()) == null && !entry.getKey().equals(_names.get(entry.getValue()))
                && (_kinds.get(entry.getValue()) == EditText.class && !_textEntries.contains(entry.getValue()) || _kinds.get(entry.getValue()) == Button.class && !pressed.contains(entry.getValue())))
            {
                _kinds.remove(entry.getValue());
                _names.put(entry.getValue(), entry.getKey());
            }
        // DIAG_OE_RADIO_ONSET, read in onCheckedChanged, is a radio button of group DIAG_OE_RADIO_GROUP; SETSOCDATE_RADIO_YES,
        // handled in onRadioButtonPressed, of SETSOCDATE_RADIOGROUP, which CONTAINER_SETSOCDATE holds and captions.
        // BILLABLE_RADIO_BUTTON, whose words name no group, is of the screen's one group (BILLABLENOTBILLABLE_RADIOGROUP).
        List<Integer> groups = new ArrayList<Integer>();
        for (Map.Entry<String, Integer> entry : named.entrySet())
            if (entry.getKey().endsWith("_RADIOGROUP") || entry.getKey().endsWith("_RADIO_GROUP"))
                groups.add(entry.getValue());
        Integer radGroup = null;
        Map<String, Integer> pairs = new HashMap<String, Integer>();
        for (Map.Entry<String, Integer> entry : named.entrySet())
        {
            String name = entry.getKey();
            if (name.startsWith("TEXTINPUTLAYOUT_") && named.containsKey(name.substring(16)))
                _inputLayouts.put(entry.getValue(), named.get(name.substring(16)));
            // TEXT_WOUND_NAME and TEXT_COLUMN1-10 are columns of the rows ROW_WOUND_LAYOUT_ID and ROW_COLUMN_LAYOUT_ID, no entries of the screen.
            if (name.startsWith("TEXT_") && named.containsKey("ROW_" + name.split("_")[1].replaceAll("[0-9]+$", "") + "_LAYOUT_ID"))
                _kinds.remove(entry.getValue());
            String stem = name.contains("_RADIO_") ? name.substring(0, name.indexOf("_RADIO_")) : null;
            Integer group = stem == null ? null : named.containsKey(stem + "_RADIO_GROUP") ? named.get(stem + "_RADIO_GROUP")
                : named.containsKey(stem + "_RADIOGROUP") || groups.size() != 1 ? named.get(stem + "_RADIOGROUP") : groups.get(0);
            // CARRYOVER_YES_BUTTON, read in onCheckedChanged, is a radio button of CARRYOVER_GROUP, no plain button.
            if (stem == null && name.matches("[A-Z]+_[A-Z]+_BUTTON") && named.containsKey(name.substring(0, name.indexOf('_')) + "_GROUP")
                && checked.contains(entry.getValue()))
            {
                group = named.get(name.substring(0, name.indexOf('_')) + "_GROUP");
                _kinds.remove(entry.getValue());
            }
            // REQUESTED_RADIOBUTTON and NOT_REQUESTED_RADIOBUTTON, read in onCheckedChanged, are radio buttons of one group, as are
            // INPERSON_DELIVERY_RADIOBUTTON and EMAIL_DELIVERY_RADIOBUTTON: those of the same word before _RADIOBUTTON.
            if (name.endsWith("_RADIOBUTTON") && checked.contains(entry.getValue()))
            {
                String word = name.replaceAll(".*?([A-Z]+)_RADIOBUTTON$", "$1");
                if (!pairs.containsKey(word))
                    pairs.put(word, View.generateViewId() + 0x40000000);
                group = pairs.get(word);
            }
            // RAD_ALL_CLIENTS, handled in onRadioButtonPressed, is a radio button of RAD_CLIENT_HEURISTICS, the RAD_ named before it and not handled there.
            if (name.startsWith("RAD_") && !radioPressed.contains(entry.getValue()))
                radGroup = entry.getValue();
            else if (name.startsWith("RAD_") && group == null)
                group = radGroup;
            if (group != null && (checked.contains(entry.getValue()) || radioPressed.contains(entry.getValue())))
            {
                _radios.put(entry.getValue(), group);
                _names.put(entry.getValue(), name);
                if (named.containsKey("CONTAINER_" + stem))
                {
                    _radioBoxes.put(group, named.get("CONTAINER_" + stem));
                    _names.put(named.get("CONTAINER_" + stem), stem);
                    _names.put(entry.getValue(), name.substring(stem.length() + 1)); // the caption tells the stem: Yes, No
                }
            }
            // RAD_CLIENT, handled in onRadioButtonPressed with no group named, is a radio button of the screen's one group.
            else if (radioPressed.contains(entry.getValue()) && !name.contains("RADIO") && !_kinds.containsKey(entry.getValue()) && !_groupless.contains(entry.getValue()))
            {
                _groupless.add(entry.getValue());
                _names.put(entry.getValue(), name);
            }
            // CONTACTS_PRIMARY_CAREGIVER, read in onCheckedChanged, is a check box that CONTACTS_PRIMARY_CAREGIVER_LAYOUT holds.
            else if (checked.contains(entry.getValue()) && named.containsKey(name + "_LAYOUT") && !_kinds.containsKey(entry.getValue()))
            {
                _kinds.put(entry.getValue(), CheckBox.class);
                _names.put(entry.getValue(), name);
            }
            // INTERVENTION_ROW_CHIP_YES is a chip of INTERVENTION_ROW_CHIP_GROUP, drawn in its row as a radio button reading Yes.
            else if (name.contains("_CHIP_") && named.containsKey(name.substring(0, name.indexOf("_CHIP_")) + "_CHIP_GROUP") && !name.endsWith("_CHIP_GROUP"))
            {
                _chips.put(entry.getValue(), named.get(name.substring(0, name.indexOf("_CHIP_")) + "_CHIP_GROUP"));
                _names.put(entry.getValue(), name.substring(name.indexOf("_CHIP_") + 6));
            }
            else if (name.contains("_ROW_BUTTON_"))
            {
                String words = name.substring(name.indexOf("_ROW_BUTTON_") + 12).replace('_', ' ');
                _rowButtons.put(entry.getValue(), words.charAt(0) + words.substring(1).toLowerCase(Locale.US));
            }
            // SUPPLY_FREQ_USED_ITEM_VIEW, whose rows are SUPPLY_FREQ_USED_ITEM_LAYOUT, is a list (other _ITEM_VIEWs are row layouts);
            // the check boxes named with its stem (SUPPLY_FREQ_USED_CHECKBOX, an image its rows set) are its rows', none of the screen.
            if (name.endsWith("_ITEM_VIEW") && named.containsKey(name.replace("_ITEM_VIEW", "_ITEM_LAYOUT")))
            {
                _namedLists.add(entry.getValue());
                for (Map.Entry<String, Integer> box : named.entrySet())
                    if (box.getKey().startsWith(name.replace("ITEM_VIEW", "")) && box.getKey().endsWith("_CHECKBOX"))
                        _kinds.remove(box.getValue());
            }
            if (name.endsWith("_ROW_OVERFLOW_BUTTON"))
            {
                _rowMenus.put(entry.getValue(), new LinkedHashMap<Integer, String>());
                String items = name.replace("OVERFLOW_BUTTON", "OPTION_MENU_");
                for (Map.Entry<String, Integer> item : named.entrySet())
                    if (item.getKey().startsWith(name.replace("OVERFLOW_BUTTON", "")))
                        _rowOverflows.put(item.getValue(), entry.getValue());
                for (Map.Entry<String, Integer> item : named.entrySet())
                    if (item.getKey().startsWith(items) && !item.getKey().equals(items + "ID"))
                        _rowMenus.get(entry.getValue()).put(item.getValue(), item.getKey().charAt(items.length()) + item.getKey().substring(items.length() + 1).toLowerCase(Locale.US));
            }
            // BUTTON_DATEOFCOMPLETION is drawn in CONTAINER_DATEOFCOMPLETION, VISITALERTS_BUTTON_* and the section bar's text in VISITALERTS_CONTAINER.
            if (name.contains("CONTAINER"))
                for (Map.Entry<String, Integer> other : named.entrySet())
                    if (("_" + other.getKey() + "_").contains("_" + name.replace("CONTAINER", "").replaceAll("^_|_$", "") + "_")
                        && (other.getKey().endsWith("SECTIONBAR_TEXT") || _kinds.get(other.getValue()) != null && Button.class.isAssignableFrom(_kinds.get(other.getValue()))))
                        _heldButtons.put(other.getValue(), entry.getValue());
            // The dashboard's GPSREADING_BUTTON is drawn in GPSREADING_SECTION, which the presenter hides while no reading is needed,
            // after the section's message (GPSREADING_TEXTVIEW), which goes with it.
            for (String part : new String[] { "_TEXTVIEW", "_BUTTON" })
                if (name.endsWith("_SECTION") && _kinds.get(named.get(name.replace("_SECTION", "_BUTTON"))) == Button.class && named.containsKey(name.replace("_SECTION", part)))
                    _heldButtons.put(named.get(name.replace("_SECTION", part)), entry.getValue());
            // Its VISITSTATUS_SECTION holds the board's status buttons (STATUS1_SECTION ..), hidden with it on the other tabs.
            for (Map.Entry<String, Integer> other : named.entrySet())
                if (name.endsWith("_SECTION") && other.getKey().matches("[A-Z]+[0-9]+_SECTION") && name.endsWith(other.getKey().replaceAll("[0-9]+_SECTION$", "_SECTION"))
                    && _kinds.get(other.getValue()) == Button.class)
                    _heldButtons.put(other.getValue(), entry.getValue());
            // The dashboard's STATUS1_SECTION, pressed as a button, shows its status's count (STATUS1_TEXTVIEW) and art (STATUS1_IMAGEVIEW).
            for (String part : new String[] { "_TEXTVIEW", "_IMAGEVIEW" })
                if (name.endsWith("_SECTION") && _kinds.get(entry.getValue()) == Button.class && named.containsKey(name.replace("_SECTION", part)))
                    _sectionParts.put(named.get(name.replace("_SECTION", part)), entry.getValue());
        }
        // A layout holds the controls named with its words in order, squashed or with other words between (INFO_PRIMARY_PHYSICIAN_LAYOUT:
        // INFO_PRIMARYPHYSICIAN; INFO_DIAGNOSIS_LAYOUT: INFO_PRIMARY_DIAGNOSIS), each in the layout of the most words (ODO_STARTING of ODO_LAYOUT).
        // A container holds those with its words after words of their own, or ending in them less the last (DRIVE_TIME_CONTAINER:
        // TEXTVIEW_DRIVETIME, BEGIN_DRIVETIME_CONTAINER, BUTTON_BEGIN_DRIVE). A layout named first for an entry (LAYOUT_PREVIOUS_GOAL of
        // EDITTEXT_PREVIOUS_GOAL, LAY_EXCEPTION of SPIN_EXCEPTION) holds the entries, drop-downs and text views named with its words
        // (EDITTEXT_PREVIOUS_GOAL_COMMENT).
        for (Map.Entry<Integer, String> layout : _idNames.entrySet())
        {
            boolean first = layout.getValue().startsWith("LAYOUT_") && _idNames.containsValue("EDITTEXT_" + layout.getValue().substring(7))
                || layout.getValue().startsWith("LAY_");
            if (layout.getValue().endsWith("_LAYOUT") || layout.getValue().endsWith("_CONTAINER") || first)
            {
                String stem = first ? layout.getValue().substring(layout.getValue().indexOf('_') + 1) : layout.getValue().substring(0, layout.getValue().lastIndexOf('_'));
                String ordered = stem.replace("_", "(_?|_.+_)") + "(_.+)?";
                java.util.regex.Pattern words = java.util.regex.Pattern.compile(first ? "(EDITTEXT|TEXTVIEW|SPIN)_" + ordered : layout.getValue().endsWith("_LAYOUT") ? ordered
                    : ".+_(" + ordered + (stem.contains("_") ? "|" + stem.substring(0, stem.lastIndexOf('_')).replace("_", "(_?|_.+_)") : "") + ")");
                _kinds.put(layout.getKey(), LinearLayout.class);
                _names.put(layout.getKey(), stem);
                for (Map.Entry<Integer, String> held : _idNames.entrySet())
                    if (words.matcher(held.getValue()).matches() && !held.getKey().equals(layout.getKey())
                        && (!_boxLayouts.containsKey(held.getKey()) || _idNames.get(_boxLayouts.get(held.getKey())).length() < layout.getValue().length()))
                        _boxLayouts.put(held.getKey(), layout.getKey());
            }
        }
        // The wound document's LEFT_LAYOUT_ID, hidden in its details view, is the panel of its summary figure (CANVAS) and the figure's drop-down.
        if (named.containsKey("LEFT_LAYOUT_ID"))
        {
            _kinds.put(named.get("LEFT_LAYOUT_ID"), LinearLayout.class);
            for (String held : new String[] { "CANVAS", "DROP_DOWN_SELECT_LAYOUT" })
                if (named.containsKey(held))
                    _boxLayouts.put(named.get(held), named.get("LEFT_LAYOUT_ID"));
        }
        // Layouts a presenter hides and shows whose controls are not named with its words: the claim code editor's PROPERTIES_LAYOUT
        // (a CPT code's modifier, time and duration, hidden for a G-code), the election addendum copy request's RECIPIENT_INFO_LAYOUT
        // (the recipient's phone, email and address) and the care plan picker's SELECT_ALL_PARENT_LAYOUT (its select-all box and words);
        // so are the diagnosis editor's DIAG_RATING_AREA (hidden for a code with no rating), the occurrence's OCCURRENCE_SEVERITY_SECTION
        // (hidden for a nature with no severities) and the interventions and goals' INFO_PATIENTGOAL_CARD (a home health episode's only).
        for (String[] held : new String[][] { { "PROPERTIES_LAYOUT", "MODIFIER_SPINNER", "TIME_BUTTON", "DURATION_TEXTVIEW" },
            { "RECIPIENT_INFO_LAYOUT", "PHONE_NUMBER", "EMAIL", "ADDRESS_STREET", "ADDRESS_CITY", "ADDRESS_STATE", "ADDRESS_ZIP" },
            { "SELECT_ALL_PARENT_LAYOUT", "SELECT_ALL_CHECK_BOX", "SELECT_ALL_TEXT_VIEW" },
            { "DIAG_RATING_AREA", "DIAG_RATING_SPINNER_", "DIAG_RATING_DESCRIPTION" }, { "OCCURRENCE_SEVERITY_SECTION", "OCCURRENCE_SEVERITY_RADIOGROUP" },
            { "INFO_PATIENTGOAL_CARD", "INFO_PATIENTGOAL" } })
            if (named.keySet().containsAll(Arrays.asList(held)))
            {
                _names.remove(named.get(held[0]));
                for (String control : Arrays.copyOfRange(held, 1, held.length))
                    _boxLayouts.put(named.get(control), named.get(held[0]));
            }
        // The caregiver details' CAREGIVER_INFO (a listed caregiver's name and email) and CAREGIVER_OTHER (another's names and email),
        // of which the presenter shows the chosen caregiver's, hold their fields and are hidden until shown.
        if (named.containsKey("CAREGIVER_INFO") && named.containsKey("CAREGIVER_OTHER"))
        {
            for (Map.Entry<String, Integer> held : named.entrySet())
                if (held.getKey().matches("CAREGIVER_(NAME|EMAIL_TEXT|EMAIL_TEXT_LAYOUT|OTHER_.+_LAYOUT)"))
                    _boxLayouts.put(held.getValue(), named.get(held.getKey().startsWith("CAREGIVER_OTHER") ? "CAREGIVER_OTHER" : "CAREGIVER_INFO"));
            for (String section : new String[] { "CAREGIVER_INFO", "CAREGIVER_OTHER" })
            {
                _kinds.put(named.get(section), LinearLayout.class);
                control(named.get(section), LinearLayout.class).setVisibility(View.GONE);
            }
        }
    }

    /** Instruction lengths of the JVM opcodes 0x00-0xc9 (0: a switch or wide, sized apart). */
    private static final String OPCODE_LENGTHS = "1111111111111111232332222211111111111111111111111111112222211111111111111111111111111111111111111111"
        + "111111111111111111111111111111113111111111111111111113333333333333333200111111333333355323113311043355";

    /**
     * The int constants a class's method (a name, or a name and descriptor) compares its first argument with (switch keys,
     * == tests), read from its class file; with no method, the constants any method passes to getEditText or to a method of
     * its own class returning the String of an id (a helper that reads it); empty when the file cannot be read.
     */
    static Set<Integer> switchedIds(Class<?> c, String method)
    {
        Set<Integer> ids = new HashSet<Integer>();
        try (java.io.InputStream in = c.getResourceAsStream(c.getName().substring(c.getName().lastIndexOf('.') + 1) + ".class"))
        {
            if (in == null)
                return ids;
            java.io.DataInputStream data = new java.io.DataInputStream(new java.io.BufferedInputStream(in));
            data.skipBytes(8);
            int count = data.readUnsignedShort();
            String[] utf8 = new String[count];
            int[] ints = new int[count];
            for (int i = 1; i < count; i++)
            {
                int tag = data.readUnsignedByte();
                if (tag == 1)
                    utf8[i] = data.readUTF();
                else if (tag == 3)
                    ints[i] = data.readInt();
                else if (tag == 5 || tag == 6)
                {
                    data.skipBytes(8);
                    i++;
                }
                else if (tag == 10 || tag == 11 || tag == 12) // a method's class and name-and-type; a name and descriptor
                    ints[i] = data.readInt();
                else
                    data.skipBytes(tag == 7 || tag == 8 || tag == 16 || tag == 19 || tag == 20 ? 2 : tag == 15 ? 3 : 4);
            }
            data.skipBytes(2);
            int self = data.readUnsignedShort();
            data.skipBytes(2);
            data.skipBytes(2 * data.readUnsignedShort());
            for (int part = 0; part < 2; part++)
                for (int n = data.readUnsignedShort(); n > 0; n--)
                {
                    data.skipBytes(2);
                    String name = utf8[data.readUnsignedShort()];
                    String descriptor = utf8[data.readUnsignedShort()];
                    boolean wanted = part == 1 && (method == null || method.equals(name) || method.equals(name + descriptor));
                    for (int a = data.readUnsignedShort(); a > 0; a--)
                    {
                        String attribute = utf8[data.readUnsignedShort()];
                        byte[] body = new byte[data.readInt()];
                        data.readFully(body);
                        if (wanted && "Code".equals(attribute))
                            scanCode(java.nio.ByteBuffer.wrap(body, 8, ((body[4] & 0xff) << 24 | (body[5] & 0xff) << 16 | (body[6] & 0xff) << 8 | (body[7] & 0xff))).slice(), ints, ids,
                                method == null ? utf8 : null, self);
                    }
                }
        }
        catch (java.io.IOException | RuntimeException e)
        {
            // not readable: the names alone choose the kinds
        }
        return ids;
    }

    /**
     * Collects lookupswitch/tableswitch keys and constants pushed just before an if_icmpeq/if_icmpne on iload_1; given the
     * names (utf8), the constants pushed just before a call of getEditText or of a String-of-an-int method of the class self.
     */
    private static void scanCode(java.nio.ByteBuffer code, int[] ints, Set<Integer> ids, String[] utf8, int self)
    {
        int pushed = Integer.MIN_VALUE, last = -1;
        for (int at = 0; at < code.limit(); )
        {
            int op = code.get(at) & 0xff;
            int constant = op == 0x10 ? code.get(at + 1) : op == 0x11 ? code.getShort(at + 1) : op == 0x12 ? ints[code.get(at + 1) & 0xff]
                : op == 0x13 ? ints[code.getShort(at + 1) & 0xffff] : (utf8 != null || last == 0x1b) && op >= 0x02 && op <= 0x08 ? op - 3 : Integer.MIN_VALUE; // iconst: an argument, or an id compared with the first (iload_1)
            if (utf8 == null && (op == 0x9f || op == 0xa0) && pushed != Integer.MIN_VALUE)
                ids.add(pushed);
            if (utf8 != null && op >= 0xb6 && op <= 0xb9 && pushed != Integer.MIN_VALUE)
            {
                int method = ints[code.getShort(at + 1) & 0xffff], type = ints[method & 0xffff];
                if ("(I)Ljava/lang/String;".equals(utf8[type & 0xffff]) && ("getEditText".equals(utf8[type >>> 16]) || method >>> 16 == self))
                    ids.add(pushed);
            }
            pushed = constant;
            last = op;
            if (op == 0xaa || op == 0xab)
            {
                int base = (at + 4) & ~3;
                if (op == 0xaa)
                {
                    int low = code.getInt(base + 4), high = code.getInt(base + 8);
                    for (int key = low; key <= high; key++)
                        if (utf8 == null && code.getInt(base + 12 + 4 * (key - low)) != code.getInt(base)) // a gap jumps to the default
                            ids.add(key);
                    at = base + 12 + 4 * (high - low + 1);
                }
                else
                {
                    int pairs = code.getInt(base + 4);
                    for (int i = 0; utf8 == null && i < pairs; i++)
                        ids.add(code.getInt(base + 8 + 8 * i));
                    at = base + 8 + 8 * pairs;
                }
            }
            else if (op == 0xc4)
                at += (code.get(at + 1) & 0xff) == 0x84 ? 6 : 4;
            else
                at += op < OPCODE_LENGTHS.length() ? OPCODE_LENGTHS.charAt(op) - '0' : 1;
        }
    }

    private static final List<String> COMMAND_CENTER_TILES = java.util.Arrays.asList("VISIT_ITEMS", "NOTES", "FORMS", "CLIENT_MENU", "REFERENCE", "SIGNOUT");
    /** The actions each visit action screen offers, by the state its view type names (BUTTON_ words); its other BUTTON_s are not drawn. */
    private static final Map<String, List<String>> VISIT_ACTIONS = new HashMap<String, List<String>>();
    /** The list only the landscape layout of a view type holds (the dashboard's statuses, buttons in portrait): in portrait no list of the screen. */
    private static final Map<String, String> LANDSCAPE_LISTS = java.util.Collections.singletonMap("Dashboard", "VISITS_LISTVIEW");

    static
    {
        VISIT_ACTIONS.put("PatientListActionVisitPending", Arrays.asList("ACCEPT", "DECLINE", "RESCHEDULE", "REASSIGN"));
        VISIT_ACTIONS.put("PatientListActionVisitPendingFuture", Arrays.asList("DECLINE", "RESCHEDULE", "REASSIGN"));
        VISIT_ACTIONS.put("PatientListActionVisitAccepted", Arrays.asList("START", "MISS", "SET_PLANNED_VISIT_TIMES", "RESCHEDULE_ACCEPTED_VISIT", "REASSIGN"));
        VISIT_ACTIONS.put("PatientListActionVisitAcceptedFuture", Arrays.asList("SET_PLANNED_VISIT_TIMES", "RESCHEDULE_ACCEPTED_VISIT", "REASSIGN"));
        VISIT_ACTIONS.put("PatientListActionVisitInProgress", Arrays.asList("RESUME"));
        VISIT_ACTIONS.put("PatientListActionVisitLate", Arrays.asList("ACCEPT", "DOCUMENT", "MISS", "RESCHEDULE", "REASSIGN"));
        VISIT_ACTIONS.put("PatientListActionVisitCompleted", Arrays.asList("RESUMECOMPLETED"));
    }

    private static Class<? extends View> kindOf(String name)
    {
        // A DYNAMIC button (the signature's BUTTON_DYNAMIC) is one only where the presenter handles it (the med review's Not performed).
        if (name.contains("MENU") || name.contains("LAYOUT") || name.contains("ICON") || name.contains("ROW")
            || name.contains("REQUEST") || name.contains("RADIO") || name.contains("DYNAMIC"))
            return null;
        if (name.contains("BUTTON") || name.contains("BTN") || name.endsWith("DATE_PICKER") || name.matches("ADD_[A-Z]+")
            || name.matches(".+_(SAVE|CANCEL|OK|ADD|DONE|DISCARD|SEARCH|CONFIRM|DENY|CONTINUE|GO_BACK)|SEARCH_ACTION"))
            return name.replace("VALIDATE", "").replace("UPDATE", "").matches(".*(DATE|TIME|_START_BUTTON).*")
                && !name.matches(".+_(CONFIRM|DENY)") ? DateButton.class : Button.class;
        if (name.contains("CHECK") || name.contains("CHK"))
            return CheckBox.class;
        if (name.contains("DROPDOWN") || name.contains("SPINNER") || name.contains("SPIN_"))
            return Spinner.class;
        // A list's or row's quantity (CLIA_LABS_LIST_QUANTITY, NONVISIT_TIME_ITEM_QUANTITY) is a column of its rows, no entry.
        // A heading that names the editor's mode (MEDICATIONS_ITEM_ADD_EDIT_TEXT_VIEW) is a text, no entry.
        if (name.contains("EDIT") && !name.endsWith("_TEXT_VIEW") || name.contains("PASSWORD") || name.contains("INPUT") || name.endsWith("_QUANTITY") && !name.matches(".+_(LIST|ITEM)_QUANTITY"))
            return EditText.class;
        // Vital-sign, dose and comment entries are named TEXT_PULSE, TEXT_WEIGHT, TEXT_COMMENTS.
        if (name.startsWith("TEXT_") && !name.endsWith("_VIEW"))
            return EditText.class;
        if (name.endsWith("_CONSENT"))
            return CheckBox.class;
        return null;
    }

    private void addNamedButtons()
    {
        // A check box the rows of a list set (a med's MEDICATION_ITEM_CHECKBOX_EMPTY), or the presenter handles as a row's
        // (onListItemButtonClick) though the list has no rows yet, is drawn in the rows only.
        Set<Integer> rowItems = new HashSet<Integer>();
        for (Class<?> c = _presenter.getClass(); c != null && c != BasePresenter.class && c != Object.class; c = c.getSuperclass())
            rowItems.addAll(switchedIds(c, "onListItemButtonClick"));
        for (View list : _controls.values())
            if (list instanceof RowList)
                for (Row row : ((RowList) list)._rows)
                    if (row.Data instanceof IListHolder)
                        for (IListHolder.RowAttribute attribute : ((IListHolder) row.Data).getRowAttributes())
                            rowItems.add(attribute.PresenterID);
        // So is the aide care plan's ACP_ITEM_CHECKBOX, named with its rows' ACP_ITEM and ACP_GROUP, a box of the row layout, and
        // the car stock's CHECKBOX_IMAGEVIEW, the art its rows set, when the list is empty.
        for (Map.Entry<Integer, String> box : _idNames.entrySet())
            if (box.getValue().endsWith("_ITEM_CHECKBOX") && _idNames.containsValue(box.getValue().replace("_ITEM_CHECKBOX", "_ITEM"))
                && _idNames.containsValue(box.getValue().replace("_ITEM_CHECKBOX", "_GROUP")) || box.getValue().endsWith("_IMAGEVIEW"))
                rowItems.add(box.getKey());
        for (Map.Entry<Integer, Class<? extends View>> entry : _kinds.entrySet())
        {
            if (Button.class.isAssignableFrom(entry.getValue()) && !_controls.containsKey(entry.getKey())
                && !(entry.getValue() == CheckBox.class && rowItems.contains(entry.getKey())))
                control(entry.getKey(), Button.class);
            // A consent the user must tick is shown though the presenter only listens to it.
            else if (entry.getValue() == CheckBox.class && _names.get(entry.getKey()).endsWith("_CONSENT") && !_controls.containsKey(entry.getKey()))
                control(entry.getKey(), CheckBox.class);
            // So is a box shown and hidden with the layout of its name (a new contact's primary caregiver), drawn in that layout.
            else if (entry.getValue() == CheckBox.class && _boxLayouts.containsKey(entry.getKey()) && !_controls.containsKey(entry.getKey())
                && _idNames.get(_boxLayouts.get(entry.getKey())).equals(_names.get(entry.getKey()) + "_LAYOUT"))
                control(entry.getKey(), CheckBox.class);
            // A TEXT_ (or _QUANTITY) entry the presenter only reads (onTextEditChanged) is shown too, empty.
            else if (entry.getValue() == EditText.class && (_names.get(entry.getKey()).startsWith("TEXT_") || _names.get(entry.getKey()).endsWith("_QUANTITY")
                || _textEntries.contains(entry.getKey())) && !_controls.containsKey(entry.getKey()))
                control(entry.getKey(), EditText.class);
        }
        // A button named with a container's words is drawn in it, where the button was, and shows and hides with it.
        for (Map.Entry<Integer, Integer> held : _heldButtons.entrySet())
        {
            View button = _controls.get(held.getKey());
            boolean made = _controls.containsKey(held.getValue());
            LinearLayout box = control(held.getValue(), LinearLayout.class);
            box.setOrientation(LinearLayout.VERTICAL);
            if (button != null && button.getParent() != box)
            {
                ViewGroup parent = (ViewGroup) button.getParent();
                if (!made)
                {
                    ((ViewGroup) box.getParent()).removeView(box);
                    parent.addView(box, parent.indexOfChild(button));
                }
                parent.removeView(button);
                box.addView(button);
            }
        }
        // A RAD_ group (RAD_CLIENT_HEURISTICS) is drawn only where the presenter shows it.
        for (Map.Entry<Integer, Integer> radio : _radios.entrySet())
            if (!(_controls.get(radio.getKey()) instanceof RadioButton) && (_controls.containsKey(radio.getValue()) || !String.valueOf(_idNames.get(radio.getValue())).startsWith("RAD_")))
            {
                Integer box = _radioBoxes.get(radio.getValue());
                // a group of no name's (the ..._RADIOBUTTON pairs) is drawn where the presenter drew its first button
                View drawn = _controls.get(radio.getKey());
                if (!_idNames.containsKey(radio.getValue()) && !_controls.containsKey(radio.getValue()) && drawn != null)
                {
                    RadioGroup group = new RadioGroup(_activity);
                    group.setId(radio.getValue());
                    ((ViewGroup) drawn.getParent()).addView(group, ((ViewGroup) drawn.getParent()).indexOfChild(drawn));
                    _controls.put(radio.getValue(), group);
                }
                if (box != null && !_controls.containsKey(radio.getValue()))
                {
                    // hidden until the presenter shows it (on a Complete sign-out of a hospice initiation), unless it already set it
                    boolean set = _controls.containsKey(box);
                    LinearLayout container = control(box, LinearLayout.class);
                    container.setOrientation(LinearLayout.VERTICAL);
                    if (!set)
                        container.setVisibility(View.GONE);
                    TextView caption = new TextView(_activity);
                    caption.setText(label(box));
                    container.addView(caption);
                    RadioGroup group = new RadioGroup(_activity);
                    group.setId(radio.getValue());
                    container.addView(group);
                    _controls.put(radio.getValue(), group);
                }
                radioButton(control(radio.getValue(), RadioGroup.class), radio.getKey());
            }
        // The presenter's radio buttons with no group named share one group, also when it checked one of them first (a saved decline).
        boolean drawn = _groupless.isEmpty();
        for (int radio : _groupless)
            drawn |= _controls.get(radio) instanceof RadioButton;
        if (!drawn)
        {
            RadioGroup group = new RadioGroup(_activity);
            _form.addView(group, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int radio : _groupless)
                radioButton(group, radio);
        }
    }

    /** Words of an input's, check box's or radio button's name that tell its kind: no part of its label. */
    private static final List<String> KIND_WORDS = Arrays.asList("EDITTEXT", "EDIT", "TEXT", "TXT", "INPUT", "BOX", "SPINNER", "SPIN", "DROPDOWN", "COMBOBOX", "COMBO", "RAD", "RADIO", "RADIOBUTTON", "CHECKBOX", "CHECK", "CHK");
    /** Names whose words are joined into one, with the words a user reads. */
    private static final Map<String, String> JOINED_WORDS = java.util.Collections.singletonMap("SETSOCDATE", "Set SOC date");

    /**
     * "LOGIN_BUTTON" gives "Login", "BTNNEXT" "Next"; an input's "USERNAME_EDITTEXT" gives "Username".
     */
    private String label(int id)
    {
        String name = _names.get(id);
        if (name == null)
            return "";
        boolean input = _kinds.get(id) == null || !Button.class.isAssignableFrom(_kinds.get(id)) || CompoundButton.class.isAssignableFrom(_kinds.get(id));
        // A button named in its group (VISITALERTS_BUTTON_CLIENTSNAPSHOT, CAREGIVER_BUTTON_CONTINUE) reads the words after BUTTON.
        if (!input && name.matches(".+_BUTTON_.+"))
            name = name.substring(name.indexOf("_BUTTON_") + 8);
        StringBuilder text = new StringBuilder();
        String[] words = name.split("_");
        // The screen's prefix, its class name's initials (LOC_OK of LevelOfCarePresenter, UB_SAVE of UserBoxBasePresenter), is no word of its captions.
        boolean prefixed = false;
        for (String initials : _initials)
            prefixed |= words.length > 1 && words[0].length() > 1 && initials.startsWith(words[0]);
        for (String word : prefixed ? Arrays.copyOfRange(words, 1, words.length) : words)
        {
            if (word.startsWith("BTN"))
                word = word.substring(3);
            if (word.isEmpty() || word.equals("BUTTON") || input && KIND_WORDS.contains(word))
                continue;
            text.append(text.length() == 0 ? "" : " ").append(word(word));
        }
        return text.toString();
    }

    /** The words of a name as a caption writes them: "CURRENT_STG_DATE" gives "Current Stg Date". */
    private String words(String name)
    {
        StringBuilder words = new StringBuilder();
        for (String word : name.split("_"))
            words.append(words.length() == 0 ? "" : " ").append(word(word));
        return words.toString();
    }

    /**
     * The column of a row's text, named with its words after the first (LISTITEM_CURRENT_GOAL: LISTITEM_GOAL_COLUMN) or, with no such
     * column, those less the last (LISTITEM_CURRENT_LTG_GOAL: LISTITEM_LTG_COLUMN); null if none.
     */
    private Integer column(String name)
    {
        String[] words = name.split("_", 3);
        if (words.length == 3)
            for (String column : new String[] { words[0] + "_" + words[2] + "_COLUMN", words[0] + "_" + words[2].replaceAll("_?[^_]+$", "") + "_COLUMN" })
                for (Map.Entry<Integer, String> id : _idNames.entrySet())
                    if (id.getValue().equals(column))
                        return id.getKey();
        return null;
    }

    /** A word of a name as a caption writes it: "SETSOCDATE" gives "Set SOC date", "PURPOSE" "Purpose". */
    private String word(String word)
    {
        String written = written(word);
        return JOINED_WORDS.containsKey(word) ? JOINED_WORDS.get(word) : written != null ? written : word.charAt(0) + word.substring(1).toLowerCase(Locale.US);
    }

    /** A squashed word as the presenter's messages write it apart (DATEOFCOMPLETION: "Date of Completion"), or null. */
    private String written(String word)
    {
        java.util.regex.Pattern apart = java.util.regex.Pattern.compile("\\b" + word.replaceAll("(?<=.)(?=.)", " ?") + "\\b", java.util.regex.Pattern.CASE_INSENSITIVE);
        for (String message : _texts)
        {
            java.util.regex.Matcher found = apart.matcher(message);
            if (found.find() && found.group().contains(" "))
                return Character.toUpperCase(found.group().charAt(0)) + found.group().substring(1);
        }
        return null;
    }

    //----------------------------------------------------------------------------------------------
    // Controls
    //----------------------------------------------------------------------------------------------

    /** A button that opens the presenter's date or time picking for its id. */
    public static class DateButton extends Button
    {
        public DateButton(Context context)
        {
            super(context);
        }
    }

    /** A row of tab buttons; the selected tab's button is disabled. */
    public static class TabStrip extends LinearLayout
    {
        final Map<Integer, Button> _tabs = new LinkedHashMap<Integer, Button>();
        int _current = -1;

        public TabStrip(Context context)
        {
            super(context);
        }
    }

    /** The control on the UI thread: made, or replaced by a widget of the kind asked for. */
    @SuppressWarnings("unchecked")
    private <T extends View> T control(int id, Class<T> kind)
    {
        if (_inputLayouts.containsKey(id))
            return control(_inputLayouts.get(id), kind);
        if (_sectionParts.containsKey(id))
            return control(_sectionParts.get(id), kind);
        View old = _controls.get(id);
        if (kind.isInstance(old))
            return (T) old;
        // A layout's text is its caption line, above the controls it holds.
        if (kind == TextView.class && _boxLayouts.containsValue(id))
            return (T) layoutCaption(id);
        Class<? extends View> hint = _kinds.get(id);
        Class<? extends View> make = kind;
        if (hint != null && kind.isAssignableFrom(hint))
            make = hint;
        else if (kind == View.class)
            make = TextView.class;
        // A drop-down, check box or entry whose name tells no kind (PPS_UPPER, CONTACTS_TYPE, the order's FIXED_INSTRUCTIONS_BOX) reads its name's words too.
        if ((Spinner.class.isAssignableFrom(make) || CheckBox.class.isAssignableFrom(make) || EditText.class.isAssignableFrom(make)) && !_names.containsKey(id) && _idNames.containsKey(id))
            _names.put(id, _idNames.get(id));
        View made = create(make, id);
        made.setId(id);
        if (old != null)
        {
            ViewGroup parent = (ViewGroup) old.getParent();
            int at = parent.indexOfChild(old);
            parent.removeView(old);
            parent.addView(made, at);
            if (_captions.containsKey(id) && !(made instanceof EditText || made instanceof Spinner))
                parent.removeView(_captions.remove(id)); // a check box tells its words itself
            made.setVisibility(old.getVisibility());
            made.setEnabled(old.isEnabled());
            if (old instanceof TextView && made instanceof TextView && !(made instanceof Spinner) && ((TextView) old).getText().length() > 0)
                quietly((TextView) made, ((TextView) old).getText());
        }
        else if (_boxLayouts.containsKey(id))
        {
            // A layout's own value comes after its caption, before a layout it holds (the physician's name before the phone's).
            LinearLayout layout = control(_boxLayouts.get(id), LinearLayout.class);
            int at = layout.getChildCount();
            while (!_boxLayouts.containsValue(id) && at > 0 && _boxLayouts.containsValue(layout.getChildAt(at - 1).getId()))
                at--;
            layout.addView(made, at, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A value with no words of its own (INFO_DOB, DRIVE_TOTAL) is captioned by its layout's words; a container has no caption,
            // nor has a layout whose controls are not named with its words (SELECT_ALL_PARENT_LAYOUT's SELECT_ALL_TEXT_VIEW).
            if (made.getClass() == TextView.class && _idNames.get(_boxLayouts.get(id)).endsWith("_LAYOUT") && _names.containsKey(_boxLayouts.get(id))
                && layoutCaption(_boxLayouts.get(id)).length() == 0)
                layoutCaption(_boxLayouts.get(id)).setText(label(_boxLayouts.get(id)));
        }
        else if (_heldButtons.containsKey(id)) // a held text made once drawn (the section bar's ALERTS) heads its container, a button follows those made before
            control(_heldButtons.get(id), LinearLayout.class).addView(made, made instanceof Button ? -1 : 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        else
            _form.addView(made, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        _controls.put(id, made);
        // An input or drop-down keeps its name's words above it, which stay while it holds a value; not a drop-down
        // the presenter captions with a label of its own (LABEL_VITAL_SIGN_SPINNER: "Location").
        boolean labelled = false;
        for (String named : _idNames.values())
            labelled |= made instanceof Spinner && named.matches("LABEL_.+_SPINNER");
        // A value the presenter sets in an X_LBL of no control X (the face-to-face encounter's TAKEN_DATE_LBL, ENCOUNTER_DATE_LBL,
        // COLLECTION_LBL, PHYSICIAN_LBL) reads X's words above it; an X_LBL of a control X (COMMENTS_LBL of COMMENTS) is X's caption.
        String stem = String.valueOf(_idNames.get(id)).endsWith("_LBL") ? _idNames.get(id).replaceAll("_LBL$", "") : null;
        for (String named : _idNames.values())
            stem = stem != null && (named.equals(stem) || named.startsWith(stem + "_") && !named.equals(stem + "_LBL")) ? null : stem;
        // A session screen's step mark (the sync's CHECK_CONNECTING, CHECK_UPLOADING ..) reads its step's words above it too.
        String heading = (made instanceof EditText || made instanceof Spinner && !labelled || made instanceof ImageView && String.valueOf(_idNames.get(id)).startsWith("CHECK_"))
            && !label(id).isEmpty() ? label(id) : made.getClass() == TextView.class && stem != null ? words(stem) : null;
        if (heading != null && !_captions.containsKey(id))
        {
            TextView caption = new TextView(_activity);
            caption.setText(heading);
            caption.setVisibility(made.getVisibility());
            ((ViewGroup) made.getParent()).addView(caption, ((ViewGroup) made.getParent()).indexOfChild(made));
            _captions.put(id, caption);
        }
        // A caption X_LABEL the presenter sets after its value X_NAME (the note viewer's CLIENT_LABEL, Entered By) goes before it.
        for (Map.Entry<Integer, View> value : _controls.entrySet())
            if (String.valueOf(_idNames.get(id)).endsWith("_LABEL") && String.valueOf(_idNames.get(id)).replaceAll("_LABEL$", "_NAME").equals(_idNames.get(value.getKey()))
                && value.getValue().getParent() == made.getParent())
            {
                ViewGroup parent = (ViewGroup) made.getParent();
                parent.removeView(made);
                parent.addView(made, parent.indexOfChild(value.getValue()));
                break;
            }
        return (T) made;
    }

    /** The caption line of a layout, the first it holds. */
    private TextView layoutCaption(int layout)
    {
        if (!_captions.containsKey(layout))
        {
            _captions.put(layout, new TextView(_activity));
            control(layout, LinearLayout.class).addView(_captions.get(layout), 0);
        }
        return _captions.get(layout);
    }

    private View create(Class<? extends View> kind, final int id)
    {
        if (kind == ProgressBar.class)
        {
            ProgressBar bar = new ProgressBar(_activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            return bar;
        }
        final View view;
        try
        {
            view = kind.getConstructor(Context.class).newInstance(_activity);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException(kind.getName(), e);
        }
        if (view instanceof DateButton)
        {
            final boolean isDate = !String.valueOf(_names.get(id)).contains("TIME");
            ((DateButton) view).setText(label(id));
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBusiness(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // A presenter that handles its time buttons as plain buttons gets the press there.
                            if (!_presenter.onDateTimePressed(id, isDate))
                                _presenter.onButtonPressed(id);
                        }
                    });
                }
            });
            // A long press clears its date or time, where the presenter allows it (a medication's end date).
            view.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    onBusiness(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            _presenter.onDateTimeCleared(id);
                        }
                    });
                    return true;
                }
            });
        }
        else if (view instanceof CheckBox)
        {
            ((CheckBox) view).setText(label(id));
            ((CheckBox) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton button, final boolean isChecked)
                {
                    if (!_quiet)
                        onBusiness(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                _presenter.onCheckedChanged(id, isChecked);
                            }
                        });
                }
            });
        }
        // An image the presenter handles in onButtonPressed (a record or play control) is pressed as a button.
        else if (view instanceof Button || view instanceof ImageView && _kinds.get(id) == Button.class)
        {
            if (view instanceof Button)
                ((Button) view).setText(label(id));
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBusiness(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            _presenter.onButtonPressed(id);
                        }
                    });
                }
            });
        }
        else if (view instanceof EditText)
        {
            // With no hint from the presenter an entry shows the words of its name.
            ((EditText) view).setHint(label(id));
            // A count its presenter reads as a whole number (CLIA_LABS_TEXT_QUANTITY, ODO_ENDING, HIEE_MINUTES, TEXT_SUGAR) takes digits only: another key stopped the app.
            if (String.valueOf(_names.get(id)).matches(".+_(QUANTITY|MINUTES|COUNT_TEXT)|ODO_(STARTING|ENDING)|(.+_)?DURATION_TEXTVIEW|QUANTITY_EDITTEXT|TEXT_SUGAR|INPUT_TIME_EDITTEXT"))
                ((EditText) view).setInputType(InputType.TYPE_CLASS_NUMBER);
            // A password box hides what is typed, as the lock screen's does.
            else if (String.valueOf(_names.get(id)).contains("PASSWORD"))
                ((EditText) view).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            wireEditText((EditText) view, id);
        }
        else if (view instanceof Spinner)
            wireSpinner((Spinner) view, id);
        else if (view instanceof SeekBar)
        {
            ((SeekBar) view).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, final int progress, final boolean fromUser)
                {
                    if (fromUser)
                        onBusiness(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                _presenter.onSeekBarProgressChanged(id, progress, true);
                            }
                        });
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    onBusiness(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            _presenter.onSeekBarStopTrackingTouch(id);
                        }
                    });
                }
            });
        }
        else if (view instanceof LinearLayout)
            ((LinearLayout) view).setOrientation(view instanceof TabStrip ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        return view;
    }

    private void wireEditText(final EditText edit, final int id)
    {
        final boolean search = edit instanceof AutoCompleteTextView;
        edit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (_quiet)
                    return;
                final String text = s.toString();
                onBusiness(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (search && !_comboBoxes.contains(id))
                            _presenter.onAutoCompleteTextViewSearch(id, text);
                        // a key typed since is in the box: its own edit follows (the presenter's rewrite of this one would undo it)
                        else if (!text.equals(uiGet(new Callable<String>()
                        {
                            @Override
                            public String call()
                            {
                                return edit.getText().toString();
                            }
                        })))
                            return;
                        else
                        {
                            _delivering = id;
                            try
                            {
                                _presenter.onTextEditChanged(id, text);
                            }
                            finally
                            {
                                _delivering = null;
                                _editCursor = null;
                            }
                        }
                    }
                });
            }
        });
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event)
            {
                final String text = v.getText().toString();
                onBusiness(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        _presenter.onIMEAction(id, text);
                    }
                });
                return false;
            }
        });
        if (search)
        {
            ((AutoCompleteTextView) edit).setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long rowId)
                {
                    final Object item = parent.getItemAtPosition(position);
                    onBusiness(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            _presenter.onAutoCompleteTextViewSelect(id, position, item);
                        }
                    });
                }
            });
        }
    }

    /**
     * A drop-down reports only the user's selections: a position the view set itself is remembered as reported.
     * With a placeholder (allowNull, or nothing selected at first) the items start at spinner position 1 and the placeholder is not reported.
     */
    private void wireSpinner(final Spinner spinner, final int id)
    {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long rowId)
            {
                final int offset = spinnerOffset(spinner);
                Integer reported = _reportedSelection.get(id);
                if (reported != null && reported == position - offset)
                    return;
                _reportedSelection.put(id, position - offset);
                if (position < offset)
                    return;
                final int itemPosition = position - offset;
                final String text = String.valueOf(parent.getItemAtPosition(position));
                onBusiness(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        _presenter.onDropDownItemSelected(itemPosition, id, text, rowId);
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    private static int spinnerOffset(Spinner spinner)
    {
        return Boolean.TRUE.equals(spinner.getTag()) ? 1 : 0;
    }

    private void quietly(TextView view, CharSequence text)
    {
        _quiet = true;
        try
        {
            view.setText(text);
        }
        finally
        {
            _quiet = false;
        }
    }

    private void quietlyCheck(CompoundButton view, boolean checked)
    {
        _quiet = true;
        try
        {
            view.setChecked(checked);
        }
        finally
        {
            _quiet = false;
        }
    }

    @Override
    public void setText(final int id, final String text)
    {
        // The presenter rewriting the box whose edit it is being told of: Android's watcher tells it of that text too,
        // unless the box already shows it (a contact's phone in its format).
        final boolean edit = Integer.valueOf(id).equals(_delivering);
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                if (_presenter instanceof WebBasePresenter && id == WebBasePresenter.WEB_CONTENT)
                    showPage(text);
                // "Select Date"/"Select Time" is the text of a date or time button with nothing picked yet.
                else if (!_controls.containsKey(id) && (com.zenlano.pc.business.ResourceString.ACTION_SELECTDATE.toString().equals(text) || com.zenlano.pc.business.ResourceString.ACTION_SELECTTIME.toString().equals(text)))
                    quietly(control(id, DateButton.class), text);
                // A button the presenter empties (the sign-out's date of completion) keeps its name's words.
                else if ((text == null || text.isEmpty()) && control(id, TextView.class) instanceof Button)
                    quietly(control(id, TextView.class), label(id));
                else if (edit)
                {
                    // The cursor stays where it stood (setText puts it at 0), and reads so: the presenter moves it on from there.
                    TextView box = control(id, TextView.class);
                    int cursor = box.getSelectionStart();
                    _editCursor = cursor;
                    if (!box.getText().toString().equals(text))
                        box.setText(text);
                    if (box instanceof EditText && cursor >= 0)
                        ((EditText) box).setSelection(Math.min(cursor, box.length()));
                }
                else
                    quietly(control(id, TextView.class), text);
            }
        });
    }

    @Override
    public void setText(final int id, final String text, final int style)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                TextView view = control(id, TextView.class);
                // Presenters pass 32 with marked-up text (TextHtmlPresenter, the visit clock list); 0-3 are typeface styles.
                quietly(view, style == Constants.TextStyle.HTML ? Html.fromHtml(text == null ? "" : text) : text);
                if (style >= Typeface.NORMAL && style <= Typeface.BOLD_ITALIC)
                    view.setTypeface(null, style);
            }
        });
    }

    @Override
    public void setTextHtml(final int viewId, final String text)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                if (_presenter instanceof WebBasePresenter && viewId == WebBasePresenter.WEB_CONTENT)
                    showPage(text);
                else
                    quietly(control(viewId, TextView.class), Html.fromHtml(text == null ? "" : text));
            }
        });
    }

    /**
     * Shows a report page (or loads it when it is a URL); a link tapped on it goes to the presenter's onLink.
     */
    private void showPage(String content)
    {
        WebView web = (WebView) _controls.get(WebBasePresenter.WEB_CONTENT);
        if (web == null)
        {
            web = new WebView(_activity);
            web.setId(WebBasePresenter.WEB_CONTENT);
            web.getSettings().setJavaScriptEnabled(((WebBasePresenter) _presenter).isJavaScriptEnabled());
            web.setWebViewClient(new WebViewClient()
            {
                @Override
                @SuppressWarnings("deprecation")
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    final String link = url.startsWith(WEB_BASE_URL) ? Uri.decode(url.substring(WEB_BASE_URL.length())) : url;
                    onBusiness(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ((WebBasePresenter) _presenter).onLink(link);
                        }
                    });
                    return true;
                }
            });
            _form.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            _controls.put(WebBasePresenter.WEB_CONTENT, web);
        }
        String text = content == null ? "" : content;
        if (!text.trim().startsWith("<") && text.contains("://"))
            web.loadUrl(text.trim());
        else
            web.loadDataWithBaseURL(WEB_BASE_URL, text, "text/html", "utf-8", null);
    }

    @Override
    public void setTextColor(final int id, final int color)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                // a colour given as its red, green and blue only (WoundDocumentPresenter's ORANGE 0xFFAA44, BLACK 0) is opaque
                control(id, TextView.class).setTextColor(Color.alpha(color) == 0 ? color | 0xFF000000 : color);
            }
        });
    }

    @Override
    public void setHintOnEmptyText(final int id, final String hint)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                control(id, TextView.class).setHint(hint);
            }
        });
    }

    @Override
    public void setTitle(final String title)
    {
        if (_tableRow)
            return;
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                _activity.setTitle(title);
            }
        });
    }

    @Override
    public void setVisible(final int id, final VisibilityType isVisible)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                control(id, View.class).setVisibility(isVisible.getFlag());
                if (_captions.containsKey(id))
                    _captions.get(id).setVisibility(isVisible.getFlag());
            }
        });
    }

    @Override
    public void setEnabled(final int id, final boolean isEnable)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                control(id, View.class).setEnabled(isEnable);
            }
        });
    }

    @Override
    public boolean getEnabled(final int id)
    {
        return uiGet(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return control(id, View.class).isEnabled();
            }
        });
    }

    @Override
    public void setFocus(final int viewId, final boolean hasFocus)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                View view = control(viewId, View.class);
                if (hasFocus)
                {
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                }
                else
                    view.clearFocus();
            }
        });
    }

    @Override
    public void showKeyboardOnStartup(int id)
    {
        setFocus(id, true);
    }

    @Override
    public void setTag(final int viewId, final Object object)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                control(viewId, View.class).setTag(object);
            }
        });
    }

    @Override
    public void setBackgroundColor(final int viewId, final int bgColor)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                control(viewId, View.class).setBackgroundColor(bgColor);
            }
        });
    }

    @Override
    public void setBackgroundImage(final int viewId, final int imageId)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                control(viewId, View.class).setBackgroundResource(Icons.resource(imageId));
            }
        });
    }

    @Override
    public void setImage(final int id, final int imageSource)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                if (_sectionParts.containsKey(id))
                    control(_sectionParts.get(id), Button.class).setCompoundDrawablesWithIntrinsicBounds(Icons.resource(imageSource), 0, 0, 0);
                else
                    control(id, ImageView.class).setImageResource(Icons.resource(imageSource));
            }
        });
    }

    @Override
    public void setImage(final int id, final byte[] imageSource)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                control(id, ImageView.class).setImageBitmap(imageSource == null ? null
                    : BitmapFactory.decodeByteArray(imageSource, 0, imageSource.length));
            }
        });
    }

    @Override
    public void setActionBarIcon(final int viewId)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                if (_activity.getActionBar() != null)
                    _activity.getActionBar().setIcon(Icons.resource(viewId));
            }
        });
    }

    @Override
    public void setProgressPercent(final int viewId, final int percentage)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                control(viewId, ProgressBar.class).setProgress(percentage);
            }
        });
    }

    @Override
    public void setSeekBarMax(final int id, final int maxValue)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                control(id, SeekBar.class).setMax(maxValue);
            }
        });
    }

    @Override
    public void setSeekBarPosition(final int id, final int position)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                control(id, SeekBar.class).setProgress(position);
            }
        });
    }

    @Override
    public int getSeekBarPosition(final int id)
    {
        return uiGet(new Callable<Integer>()
        {
            @Override
            public Integer call()
            {
                return control(id, SeekBar.class).getProgress();
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    // Text input
    //----------------------------------------------------------------------------------------------

    @Override
    public String getEditText(final int viewId)
    {
        return uiGet(new Callable<String>()
        {
            @Override
            public String call()
            {
                return control(viewId, EditText.class).getText().toString();
            }
        });
    }

    @Override
    public void setMaxLength(final int id, final int max)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                addFilter(control(id, EditText.class), new InputFilter.LengthFilter(max));
            }
        });
    }

    private static void addFilter(EditText edit, InputFilter filter)
    {
        List<InputFilter> filters = new ArrayList<InputFilter>();
        for (InputFilter existing : edit.getFilters())
        {
            if (existing.getClass() != filter.getClass())
                filters.add(existing);
        }
        filters.add(filter);
        edit.setFilters(filters.toArray(new InputFilter[0]));
    }

    @Override
    public void setMaxDecimalPlaces(final int id, final int decimalPlaces)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                EditText edit = control(id, EditText.class);
                _quiet = true; // the new input type sets the text again: no edit of the user's
                edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                _quiet = false;
                addFilter(edit, new RegexFilter("^\\d*(\\.\\d{0," + decimalPlaces + "})?$", null, true));
            }
        });
    }

    /**
     * Removes the characters matching a pattern (crReplacement replaces line breaks first), or, as a whole-text
     * filter, rejects an edit whose result does not match.
     */
    static final class RegexFilter implements InputFilter
    {
        private final String _regex;
        private final String _crReplacement;
        private final boolean _wholeText;

        RegexFilter(String regex, String crReplacement, boolean wholeText)
        {
            _regex = regex;
            _crReplacement = crReplacement;
            _wholeText = wholeText;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend)
        {
            String typed = source.subSequence(start, end).toString();
            if (_wholeText)
            {
                String result = dest.subSequence(0, dstart) + typed + dest.subSequence(dend, dest.length());
                return result.matches(_regex) ? null : "";
            }
            String kept = typed;
            if (_crReplacement != null)
                kept = kept.replaceAll("[\r\n]", _crReplacement);
            kept = kept.replaceAll(_regex, "");
            return kept.equals(typed) ? null : kept;
        }
    }

    @Override
    public void setTextInputCharactersFilter(int viewId, String filter)
    {
        setTextInputCharactersFilter(viewId, filter, null);
    }

    @Override
    public void setTextInputCharactersFilter(final int viewId, final String filterWithoutCarriageReturn, final String filterCarriageReturn)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                addFilter(control(viewId, EditText.class), new RegexFilter(filterWithoutCarriageReturn, filterCarriageReturn, false));
            }
        });
    }

    @Override
    public void setTextInputValidator(final int viewId, final ITextInputValidator validator)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                validate(control(viewId, EditText.class), validator);
                // a text input layout's hint labels its entry ('Enter a goal'): no caption of the entry's name (a goal picker's EDITTEXT_PROBLEM: 'Problem')
                if (_inputLayouts.containsKey(viewId) && !android.text.TextUtils.isEmpty(validator.getHintText()) && _captions.containsKey(_inputLayouts.get(viewId)))
                    ((ViewGroup) _captions.get(_inputLayouts.get(viewId)).getParent()).removeView(_captions.remove(_inputLayouts.get(viewId)));
            }
        });
    }

    /** Shows the validator's error on the field as the text changes or the field loses focus, by its trigger. */
    private static void validate(final EditText edit, final ITextInputValidator validator)
    {
        edit.setHint(validator.getHintText());
        if (validator.getCharactersMaxLength() > 0)
            addFilter(edit, new InputFilter.LengthFilter(validator.getCharactersMaxLength()));
        if (validator.getTriggerTypes() == ITextInputValidator.ValidationTriggerTypes.OnLooseFocus)
        {
            edit.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (!hasFocus)
                        edit.setError(validator.validate(edit.getText().toString()) ? null : validator.getValidationError());
                }
            });
            return;
        }
        edit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                edit.setError(validator.validate(s.toString()) ? null : validator.getValidationError());
            }
        });
    }

    @Override
    public void setError(final int id, final String msg)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                control(id, TextView.class).setError(msg);
            }
        });
    }

    @Override
    public void setCursorAtEnd(final int id)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                EditText edit = control(id, EditText.class);
                edit.setSelection(edit.getText().length());
            }
        });
    }

    @Override
    public void setCursorAtPosition(final int id, final int position)
    {
        setSelection(id, position, 0);
    }

    @Override
    public void setSelection(final int id, final int startPosition, final int length)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                EditText edit = control(id, EditText.class);
                int size = edit.getText().length();
                edit.setSelection(Math.min(startPosition, size), Math.min(startPosition + length, size));
            }
        });
    }

    @Override
    public int getCurrentCursorPosition(final int id)
    {
        final Integer stood = Integer.valueOf(id).equals(_delivering) ? _editCursor : null;
        return uiGet(new Callable<Integer>()
        {
            @Override
            public Integer call()
            {
                return stood != null ? stood : control(id, EditText.class).getSelectionStart();
            }
        });
    }

    @Override
    public void hideSIP()
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                View focus = _activity.getCurrentFocus();
                if (focus != null)
                    ((InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        });
        // The keyboard it hides is closed: the presenter hears it (the care plan's intervention Cancel acts then).
        onBusiness(new Runnable()
        {
            @Override
            public void run()
            {
                _presenter.onKeyboardClosed();
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    // Check boxes, radio buttons, drop-downs, combo boxes, date buttons
    //----------------------------------------------------------------------------------------------

    @Override
    public boolean isChecked(final int viewId)
    {
        return uiGet(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                View view = _controls.get(viewId);
                if (view instanceof RadioButton)
                    return ((RadioButton) view).isChecked();
                return control(viewId, CheckBox.class).isChecked();
            }
        });
    }

    @Override
    public void setCheckButton(final int viewId, final boolean isChecked)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                View view = _controls.get(viewId);
                // A plain button (a confirm/deny pair) shows its check as selected.
                if (!(view instanceof CompoundButton) && _kinds.get(viewId) == Button.class)
                    control(viewId, Button.class).setSelected(isChecked);
                else
                    quietlyCheck(view instanceof CompoundButton ? (CompoundButton) view : control(viewId, CheckBox.class), isChecked);
            }
        });
    }

    @Override
    public void addRadioButtons(final int id, final IBasePresenter presenter, final Map<Object, String> radioLabels, final Object defaultId)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                RadioGroup group = control(id, RadioGroup.class);
                group.removeAllViews();
                for (final Map.Entry<Object, String> entry : radioLabels.entrySet())
                {
                    RadioButton button = new RadioButton(_activity);
                    // A choice given as HTML ("<b>Minor</b>: No injury") is shown formatted.
                    button.setText(entry.getValue().contains("</") ? Html.fromHtml(entry.getValue()) : entry.getValue());
                    button.setTag(entry.getKey());
                    // an id above the presenters' (the group would give it 1, 2, 3 .., as OCCURRENCE_SAVE's 3, found before the Save button)
                    button.setId(View.generateViewId() + 0x40000000);
                    group.addView(button);
                    if (entry.getKey().equals(defaultId))
                        quietlyCheck(button, true);
                    button.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            onBusiness(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    presenter.onRadioButtonPressed(id, entry.getKey());
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    @Override
    public void checkGroupRadioButton(final int groupId, final int viewId)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                RadioGroup group = control(groupId, RadioGroup.class);
                View button = _controls.get(viewId);
                if (!(button instanceof RadioButton) || button.getParent() != group)
                {
                    button = radioButton(group, viewId);
                }
                quietlyCheck((RadioButton) button, true);
            }
        });
    }

    /** A radio button the presenter names by id inside a group: it reports onRadioButtonPressed(id). */
    private RadioButton radioButton(RadioGroup group, final int viewId)
    {
        RadioButton button = new RadioButton(_activity);
        button.setId(viewId);
        View old = _controls.get(viewId);
        // the presenter's words for it (In Person), else its name's
        button.setText(old instanceof TextView && ((TextView) old).getText().length() > 0 ? ((TextView) old).getText() : label(viewId));
        if (old != null)
            ((ViewGroup) old.getParent()).removeView(old);
        group.addView(button);
        _controls.put(viewId, button);
        // a check the presenter set before the button was made (a saved decline) stays, and so does its being disabled
        if (old instanceof CompoundButton && ((CompoundButton) old).isChecked())
            quietlyCheck(button, true);
        button.setEnabled(old == null || old.isEnabled());
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBusiness(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A presenter that follows its radio buttons as checked changes gets the press there.
                        if (!_presenter.onRadioButtonPressed(viewId))
                            _presenter.onCheckedChanged(viewId, true);
                    }
                });
            }
        });
        return button;
    }

    @Override
    public void clearGroupRadioButton(final int groupId)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                RadioGroup group = control(groupId, RadioGroup.class);
                _quiet = true;
                group.clearCheck();
                _quiet = false;
            }
        });
    }

    @Override
    public <T> void setDropDownListItems(int listId, List<T> items)
    {
        List<String> texts = new ArrayList<String>();
        for (T item : items)
            texts.add(String.valueOf(item));
        setDropDownListItems(listId, texts, 0, false, null);
    }

    @Override
    public void setDropDownListItems(int listId, String[] valuesList)
    {
        setDropDownListItems(listId, Arrays.asList(valuesList), 0, false, null);
    }

    @Override
    public void setDropDownListItems(int listId, List<String> items, int initialPos, boolean allowNull)
    {
        setDropDownListItems(listId, items, initialPos, allowNull, null);
    }

    @Override
    public void setDropDownListItems(final int listId, final List<String> items, final int initialPos, final boolean allowNull, final String defaultMessage)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                Spinner spinner = control(listId, Spinner.class);
                List<String> shown = new ArrayList<String>();
                // With no message of the presenter's the placeholder names the list as the presenters' own do ("<Facility Type>").
                // A list that starts with nothing selected has one too: a spinner shows an entry, and picking the entry it shows reports nothing.
                boolean placeholder = allowNull || initialPos < 0;
                if (placeholder)
                    shown.add(defaultMessage != null ? defaultMessage : label(listId).isEmpty() ? "" : "<" + label(listId) + ">");
                shown.addAll(items);
                spinner.setTag(placeholder);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(_activity, android.R.layout.simple_spinner_item, shown);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                _reportedSelection.put(listId, initialPos);
                spinner.setSelection(initialPos + spinnerOffset(spinner));
            }
        });
    }

    @Override
    public void setDropDownListSetSelection(int viewId, int position, boolean clearInFocus)
    {
        setDropDownListSetSelection(viewId, position);
    }

    @Override
    public void setDropDownListSetSelection(final int viewId, final int position)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                Spinner spinner = control(viewId, Spinner.class);
                _reportedSelection.put(viewId, position);
                spinner.setSelection(position + spinnerOffset(spinner));
            }
        });
    }

    @Override
    public String getDropDownListSelectedText(final int viewId)
    {
        return uiGet(new Callable<String>()
        {
            @Override
            public String call()
            {
                Spinner spinner = control(viewId, Spinner.class);
                int position = spinner.getSelectedItemPosition();
                return position < spinnerOffset(spinner) ? null : String.valueOf(spinner.getSelectedItem());
            }
        });
    }

    @Override
    public void setComboBoxSuggestions(final int viewId, final List<String> suggestions, final int selected, final String caption)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                AutoCompleteTextView box = control(viewId, AutoCompleteTextView.class);
                _comboBoxes.add(viewId);
                box.setAdapter(new ArrayAdapter<String>(_activity, android.R.layout.simple_dropdown_item_1line, suggestions));
                box.setThreshold(1);
                // The value shown is the selected suggestion or, with none selected, the caption (a stored dose).
                quietly(box, selected >= 0 && selected < suggestions.size() ? suggestions.get(selected) : caption);
            }
        });
    }

    @Override
    public void setComboBoxTextInputAllowed(final int id, final boolean allowed)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                _quiet = true; // the new input type sets the text again: no edit of the user's
                control(id, AutoCompleteTextView.class).setInputType(allowed ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
                _quiet = false;
            }
        });
    }

    @Override
    public void clearAutoCompleteSearchFilter(final int viewId)
    {
        setAutoCompleteSearchFilterText(viewId, "");
    }

    @Override
    public void setAutoCompleteSearchFilterText(final int viewId, final String filterText)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                quietly(control(viewId, AutoCompleteTextView.class), filterText);
            }
        });
    }

    @Override
    public void setDateTime(int viewId, HDateTime dateTime, boolean jumpToDateTime)
    {
        setDateTime(viewId, dateTime);
    }

    @Override
    public void setDateTime(final int viewId, final HDateTime dateTime)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                View old = _controls.get(viewId);
                boolean time = String.valueOf(_names.get(viewId)).contains("TIME") && !String.valueOf(_names.get(viewId)).contains("DATE");
                String text = dateTime == null ? "" : time ? HDateTime.TimeFormat_HMS_AMPM.format(dateTime)
                    : String.valueOf(_names.get(viewId)).contains("TIME") ? HDateTime.DateFormat_MDY_HM_AMPM.format(dateTime)
                    : HDateTime.TimeFormat_MMDD_HHMM.format(dateTime).substring(0, 5) + "/" + dateTime.getYear();
                TextView view = old instanceof TextView ? (TextView) old : control(viewId, DateButton.class);
                quietly(view, text);
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    // Lists
    //----------------------------------------------------------------------------------------------

    /** One row of a list: its data, position, sub-rows and the view showing it. */
    static final class Row
    {
        final Object Data;
        final int Group;
        final int Child;
        final List<Row> Children = new ArrayList<Row>();
        LinearLayout View;
        LinearLayout ChildBox;

        Row(Object data, int group, int child)
        {
            Data = data;
            Group = group;
            Child = child;
        }
    }

    /** A list shown as a column of rows; groups with children expand and collapse in place. */
    public static class RowList extends LinearLayout
    {
        final List<Row> _rows = new ArrayList<Row>();
        final Set<Integer> _expanded = new HashSet<Integer>();
        Map<Integer, Object> _selected;
        IMultiSelectTypes _multiSelectType;

        public RowList(Context context)
        {
            super(context);
        }

        public List<Row> rows()
        {
            return _rows;
        }
    }

    private static Object returnTag(Object data)
    {
        return data instanceof IListHolder ? ((IListHolder) data).getReturnTagReference() : data;
    }

    /** Asks the presenter for the rows (on the calling thread), then shows them. */
    private List<Row> fetchRows(int listId)
    {
        List<Row> rows = new ArrayList<Row>();
        int count = _presenter.getListItemCount(listId);
        for (int group = 0; group < count; group++)
        {
            Row row = new Row(_presenter.getListItemData(listId, group), group, -1);
            int children = _presenter.getListItemCount(listId, group);
            // The physician search counts a letter's children from 1: its row 0 is the letter's header.
            int first = _viewType.equals("PhysicianSearch") ? 1 : 0;
            for (int child = first; child < children + first; child++)
            {
                Object data = _presenter.getListItemData(listId, group, child);
                // a child the list does not serve is a row of the list that does (a goal's interventions list)
                for (int other : _namedLists)
                    if (data == null && other != listId && (data = _presenter.getListItemData(other, group, child)) != null)
                        _childLists.put(listId, other);
                row.Children.add(new Row(data, group, child));
            }
            rows.add(row);
        }
        return rows;
    }

    @Override
    public void startAdapter(final int viewId)
    {
        if (_calendarGrid != null) // a day's rows changed: the grid counts them
            _calendarGrid.refreshCalendar();
        final List<Row> rows = fetchRows(viewId);
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                RowList list = control(viewId, RowList.class);
                list.removeAllViews();
                list._rows.clear();
                list._rows.addAll(rows);
                for (Row row : rows)
                {
                    row.View = rowView(list, viewId, row);
                    list.addView(row.View);
                    if (row.Children.isEmpty())
                        continue;
                    row.ChildBox = new LinearLayout(_activity);
                    row.ChildBox.setOrientation(LinearLayout.VERTICAL);
                    row.ChildBox.setPadding(40, 0, 0, 0);
                    row.ChildBox.setVisibility(list._expanded.contains(row.Group) || _childLists.containsKey(viewId) ? View.VISIBLE : View.GONE);
                    for (Row child : row.Children)
                    {
                        child.View = rowView(list, rowListId(viewId, child), child);
                        row.ChildBox.addView(child.View);
                    }
                    list.addView(row.ChildBox);
                }
            }
        });
    }

    @Override
    public void stopAdapter(int viewId)
    {
    }

    @Override
    public void startChildAdapter(int viewId, int position)
    {
        startAdapter(viewId);
    }

    @Override
    public void stopChildAdapter(int viewId, int position)
    {
    }

    @Override
    public void refreshList(int listId, int groupId)
    {
        startAdapter(listId);
    }

    @Override
    public void refreshList(int listId, int groupId, int childId)
    {
        startAdapter(listId);
    }

    /** The list a row reports to: a child served as another list's row, that list. */
    private int rowListId(int listId, Row row)
    {
        return row.Child >= 0 && _childLists.containsKey(listId) ? _childLists.get(listId) : listId;
    }

    private LinearLayout rowView(final RowList list, final int listId, final Row row)
    {
        final LinearLayout view = new LinearLayout(_activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(8, 16, 8, 16);
        view.setTag(row);
        if (row.Data instanceof IListHolder)
        {
            for (IListHolder.RowAttribute attribute : ((IListHolder) row.Data).getRowAttributes())
                applyRowAttribute(list, listId, row, view, attribute);
            // A row the presenter marks in a dark colour of the old dark theme (the current account, 0xFF0F0F3F) reads in white on it.
            int shade = view.getBackground() instanceof android.graphics.drawable.ColorDrawable ? ((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor() : 0;
            for (int i = 0; Color.alpha(shade) == 255 && Color.luminance(shade) < 0.5f && i < view.getChildCount(); i++)
                if (view.getChildAt(i) instanceof TextView)
                    ((TextView) view.getChildAt(i)).setTextColor(Color.WHITE);
            // A row's caption the presenter only colours or shows (MED_UNDERSTANDING_HISTORY_PURPOSE_LABEL of row MED_UNDERSTANDING_HISTORY_ROW)
            // reads its words after the row layout's: Purpose. A row's bare Y/N answer (MED_UNDERSTANDING_LIST_PURPOSE) reads them before it: Purpose: Y.
            String stem = String.valueOf(_idNames.get(((IListHolder) row.Data).getLayout())).replaceAll("[^_]+$", "");
            for (int i = 0; i < view.getChildCount(); i++)
            {
                if (view.getChildAt(i) instanceof EditText)
                    watchRowText(listId, row, (EditText) view.getChildAt(i));
                String name = String.valueOf(_idNames.get(view.getChildAt(i).getId()));
                if (view.getChildAt(i) instanceof TextView && ((TextView) view.getChildAt(i)).length() == 0 && stem.length() > 1 && name.startsWith(stem) && name.endsWith("_LABEL"))
                    ((TextView) view.getChildAt(i)).setText(words(name.substring(stem.length(), name.length() - 6)));
                else if (view.getChildAt(i) instanceof TextView && ((TextView) view.getChildAt(i)).getText().toString().matches("[YN]") && stem.length() > 1 && name.startsWith(stem))
                    ((TextView) view.getChildAt(i)).setText(words(name.substring(stem.length())) + ": " + ((TextView) view.getChildAt(i)).getText());
            }
            // A text of a column the presenter colours (LISTITEM_CURRENT_GOAL of LISTITEM_GOAL_COLUMN) takes its colour, and in a row of such
            // texts each value (LISTITEM_PREVIOUS_STATUS, not the row's LISTITEM_NAME) reads its name's words after the first: Previous Status: Assist.
            boolean columns = false;
            for (int i = 0; i < view.getChildCount(); i++)
                columns |= column(String.valueOf(_idNames.get(view.getChildAt(i).getId()))) != null;
            for (int i = 0; columns && i < view.getChildCount(); i++)
            {
                String[] name = String.valueOf(_idNames.get(view.getChildAt(i).getId())).split("_", 2);
                if (!(view.getChildAt(i) instanceof TextView) || name.length < 2 || !name[1].contains("_"))
                    continue;
                TextView text = (TextView) view.getChildAt(i);
                for (IListHolder.RowAttribute attribute : ((IListHolder) row.Data).getRowAttributes())
                    if (attribute.Action == IListHolder.AttributeType.SET_FOREGROUND_COLOR && Integer.valueOf(attribute.PresenterID).equals(column(name[0] + "_" + name[1])))
                        text.setTextColor((Integer) attribute.Obj);
                if (text.length() > 0)
                    text.setText(words(name[1]) + ": " + text.getText());
            }
            // A row drawn in the presenter's selected layout (MEDREL_SELECTED_ITEM) is marked as a chosen row.
            if (String.valueOf(_idNames.get(((IListHolder) row.Data).getLayout())).matches(".+_SELECTED_(ITEM|ROW)"))
                view.setBackgroundColor(Color.LTGRAY);
            // A row drawn in the presenter's deleted layout (the visit clock's LISTVIEW_ROW_LAYOUT_DELETED) has its texts struck through.
            for (int i = 0; String.valueOf(_idNames.get(((IListHolder) row.Data).getLayout())).endsWith("_DELETED") && i < view.getChildCount(); i++)
                if (view.getChildAt(i) instanceof TextView)
                    ((TextView) view.getChildAt(i)).setPaintFlags(((TextView) view.getChildAt(i)).getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else
        {
            TextView text = new TextView(_activity);
            text.setText(rowText(row.Data));
            // a menu item's icon (a care-plan task's done mark, a setting's check) beside its text
            if (row.Data instanceof com.zenlano.pc.business.MenuItem)
                text.setCompoundDrawablesWithIntrinsicBounds(Icons.resource(((com.zenlano.pc.business.MenuItem) row.Data).iconID()), 0, 0, 0);
            // a visit's status art (VisitTools' list icon) before its text, and the alert mark after it while it has alerts to review
            if (row.Data instanceof com.zenlano.pc.interfaces.lw.Patients1)
            {
                com.zenlano.pc.interfaces.lw.Patients1 visit = (com.zenlano.pc.interfaces.lw.Patients1) row.Data;
                com.zenlano.pc.constants.VisitStatus status = com.zenlano.pc.constants.VisitStatus.getVisitStatus(visit.getVisitStatus());
                text.setCompoundDrawablesWithIntrinsicBounds(status == null ? 0 : Math.max(com.zenlano.pc.business.VisitTools.getVisitStatusIconForLists(status), 0), 0,
                    visit.HasVisitAlert || visit.HasPatientProgramAlert ? Icons.resource(com.zenlano.pc.business.presenters.PCBasePresenter.Icons.ListIcons.VISIT_ALERT) : 0, 0);
            }
            view.addView(text);
        }
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                rowClicked(list, listId, row);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                final Object data = returnTag(row.Data);
                onBusiness(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (row.Child >= 0 && !_viewType.equals("PhysicianSearch"))
                            _presenter.onListItemLongClick(listId, row.Group, row.Child, data);
                        else
                            _presenter.onListItemLongClick(listId, row.Group, data, row.Group);
                    }
                });
                return true;
            }
        });
        return view;
    }

    private String rowText(Object data)
    {
        if (data instanceof com.zenlano.pc.business.MenuItem)
        {
            com.zenlano.pc.business.MenuItem item = (com.zenlano.pc.business.MenuItem) data;
            return item.description() == null ? item.name() : item.name() + "\n" + item.description();
        }
        if (data instanceof MenuGroup)
            return ((MenuGroup) data).name();
        // the visit list's groups (day, date, visit count) and rows, the dashboard's status counts, a form's overview
        if (data instanceof com.zenlano.pc.business.presenters.PatientListPresenter.Info)
        {
            com.zenlano.pc.business.presenters.PatientListPresenter.Info day = (com.zenlano.pc.business.presenters.PatientListPresenter.Info) data;
            String count = " (" + (day.hasData() ? day.getListSize() : 0) + ")";
            if (day instanceof com.zenlano.pc.business.presenters.PatientListPresenter.OasisEditInfo)
                return "OASIS Edits" + count;
            return day.getDate() == null ? "Overdue Visits" + count : day.getDate().getDayOfWeekShort() + " " + HDateTime.DateFormat_MDY.format(day.getDate()) + count;
        }
        if (data instanceof com.zenlano.pc.interfaces.lw.Patients1)
        {
            com.zenlano.pc.interfaces.lw.Patients1 visit = (com.zenlano.pc.interfaces.lw.Patients1) data;
            com.zenlano.pc.constants.VisitStatus status = com.zenlano.pc.constants.VisitStatus.getVisitStatus(visit.getVisitStatus());
            String times = visit.getstarttime() == null ? "" : HDateTime.TimeFormat_HM_AMPM.format(visit.getstarttime()) + " - "
                    + (visit.getendtime() == null ? "" : HDateTime.TimeFormat_HM_AMPM.format(visit.getendtime())) + "  ";
            // the first care-plan chip (COVID-19) the list found for the visit's client beside the name, as the client menu shows it
            return visit.getSvcCode() + "  " + visit.getFullName() + (visit.getChipAlerts().isEmpty() ? "" : "  " + visit.getChipAlerts().get(0).chipText) + "\n" + times + (status == null ? "" : status.Description + "  ")
                    + HDateTime.DateFormat_MD.format(visit.getVisitDate()) + (visit.TherapyReassessAlertText == null ? "" : "\n" + visit.TherapyReassessAlertText);
        }
        if (data instanceof com.zenlano.pc.interfaces.lw.OasisEditsJoinOasisEditResponses)
        {
            com.zenlano.pc.interfaces.lw.OasisEditsJoinOasisEditResponses edit = (com.zenlano.pc.interfaces.lw.OasisEditsJoinOasisEditResponses) data;
            return edit.getPatientFName() + " " + edit.getPatientLName() + " - " + edit.getServiceCode() + " " + HDateTime.DateFormat_MDY.format(edit.getVisitDate());
        }
        // a key metric: its variable, then this week's, the prior week's and the prior four weeks' average value
        if (data instanceof com.zenlano.pc.interfaces.lw.AgentDashboard)
        {
            com.zenlano.pc.interfaces.lw.AgentDashboard metric = (com.zenlano.pc.interfaces.lw.AgentDashboard) data;
            return metric.getvariable() + "  " + metric.getValue1() + "  " + metric.getValue2() + "  " + metric.getValue3();
        }
        if (data instanceof com.zenlano.pc.interfaces.lw.VisitStatusCount)
        {
            com.zenlano.pc.interfaces.lw.VisitStatusCount counted = (com.zenlano.pc.interfaces.lw.VisitStatusCount) data;
            return (counted.Status == null ? "" : counted.Status.Description + " ") + String.format("(%d)", counted.Count);
        }
        if (data instanceof com.zenlano.pc.business.formrunner.DisplayedQuestion)
        {
            com.zenlano.pc.business.formrunner.DisplayedQuestion question = (com.zenlano.pc.business.formrunner.DisplayedQuestion) data;
            StringBuilder text = new StringBuilder(question.getQuestionTextModified());
            // an ICD question's answer (its diagnosis ids) shows its codes, as the question screen does
            if (question.isICDQuestion() && _presenter instanceof com.zenlano.pc.business.formrunner.FormRunnerOverviewPresenter)
            {
                for (String id : question.getQuestionData().getDiagIDs())
                {
                    com.zenlano.pc.interfaces.lw.Diagnoses code = ((com.zenlano.pc.business.formrunner.FormRunnerOverviewPresenter) _presenter).getHelper()
                            .getDiagnosisFromDiagID(id, com.zenlano.pc.business.formrunner.FormRunnerPresenter.getICDType(question));
                    text.append('\n').append(code == null ? "" : code.getDisplayString());
                }
                return text.toString();
            }
            // a chosen answer shows its words, a typed one its text or date
            for (com.zenlano.pc.business.formrunner.DisplayedAnswer answer : question.getPossibleAnswers())
            {
                String shown = answer.isChecked() ? answer.getAnswerTextToDisplay() : answer.getAnsweredText().length() > 0 ? answer.getAnsweredText() : answer.getAnsweredDateAsString();
                if (shown.length() > 0)
                    text.append('\n').append(shown);
            }
            return text.toString();
        }
        return String.valueOf(data);
    }

    private void rowClicked(RowList list, final int listId, final Row row)
    {
        if (list._multiSelectType != null)
        {
            final int position = list._rows.indexOf(row);
            if (position < 0 || (row.Data instanceof IListHolder && !((IListHolder) row.Data).isSelectableInMultiselectMode()))
                return;
            if (list._selected.remove(position) == null)
                list._selected.put(position, returnTag(row.Data));
            row.View.setBackgroundColor(list._selected.containsKey(position) ? Color.LTGRAY : Color.TRANSPARENT);
            final Map<Integer, Object> selected = new HashMap<Integer, Object>(list._selected);
            final IMultiSelectTypes type = list._multiSelectType;
            onBusiness(new Runnable()
            {
                @Override
                public void run()
                {
                    type.onSelectionChanged(selected, position, true);
                }
            });
            return;
        }
        if (row.ChildBox != null && !_childLists.containsKey(listId))
        {
            if (list._expanded.contains(row.Group))
                collapse(list, row.Group);
            else
                expand(list, listId, row.Group);
            return;
        }
        final Object data = returnTag(row.Data);
        onBusiness(new Runnable()
        {
            @Override
            public void run()
            {
                // the physician search takes a letter's physicians as rows of its own (by their tag)
                if (row.Child >= 0 && !_viewType.equals("PhysicianSearch"))
                    _presenter.onListItemClick(listId, row.Group, row.Child, data);
                else
                    _presenter.onListItemClick(listId, row.Group, data);
            }
        });
    }

    private void expand(RowList list, final int listId, final int group)
    {
        list._expanded.add(group);
        if (group < list._rows.size() && list._rows.get(group).ChildBox != null)
            list._rows.get(group).ChildBox.setVisibility(View.VISIBLE);
        onBusiness(new Runnable()
        {
            @Override
            public void run()
            {
                _presenter.onListItemGroupExpand(listId, group);
            }
        });
    }

    private static void collapse(RowList list, int group)
    {
        list._expanded.remove(group);
        if (group < list._rows.size() && list._rows.get(group).ChildBox != null)
            list._rows.get(group).ChildBox.setVisibility(View.GONE);
    }

    /** The row child with the presenter's id, made (or replaced) as the kind asked for; -1 is the row itself. */
    @SuppressWarnings("unchecked")
    private <T extends View> T rowChild(LinearLayout row, int id, Class<T> kind)
    {
        if (id == -1 && kind.isInstance(row))
            return (T) row;
        View old = id == -1 ? null : row.findViewById(id);
        if (kind.isInstance(old))
            return (T) old;
        // a check box or mark the presenter only shows, hides or makes clickable (a med's MEDICATION_ITEM_CHECKBOX_EMPTY) is drawn as its art
        int mark = kind == View.class ? Icons.mark(_idNames.get(id)) : 0;
        T made;
        try
        {
            made = (mark != 0 ? (Class<T>) ImageView.class : kind == View.class ? (Class<T>) TextView.class : kind).getConstructor(Context.class).newInstance(_activity);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException(kind.getName(), e);
        }
        made.setId(id);
        if (mark != 0)
            ((ImageView) made).setImageResource(mark);
        if (old != null)
        {
            int at = row.indexOfChild(old);
            row.removeView(old);
            row.addView(made, at);
            // a field keeps the text set before it was made one (a goal's text, then its length)
            if (old instanceof TextView && made instanceof TextView)
                ((TextView) made).setText(((TextView) old).getText());
        }
        else
        {
            // a caption made after its value (a PRN allotment detail's ..._STARTDATE_LABEL, coloured once its date is set) goes before it
            int at = row.getChildCount();
            for (int i = 0; i < row.getChildCount(); i++)
                if ((_idNames.get(row.getChildAt(i).getId()) + "_LABEL").equals(_idNames.get(id)))
                    at = i;
            row.addView(made, at);
        }
        return made;
    }

    /** Tells the presenter of a click on a control of a row. */
    private View.OnClickListener rowButtonListener(final int listId, final Row row, final Object data, final int id)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final Object split = v.getTag();
                onBusiness(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (split instanceof SplitButtonTemplate)
                            _presenter.onListItemSplitButtonClick(listId, row.Group, row.Child, data, id, ((SplitButtonTemplate) split).getSelectedItem().getId());
                        else if (row.Child >= 0)
                            _presenter.onListItemButtonClick(listId, row.Group, row.Child, data, id);
                        else
                            _presenter.onListItemButtonClick(listId, row.Group, data, id);
                    }
                });
            }
        };
    }

    /** Tells the presenter of the edits of a row's text field. */
    private void watchRowText(final int listId, final Row row, final EditText edit)
    {
        edit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (_quiet)
                    return;
                final String text = s.toString();
                final Object data = returnTag(row.Data);
                onBusiness(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (row.Child >= 0)
                            _presenter.onListItemEditTextChange(listId, row.Group, row.Child, data, edit.getId(), text);
                        else
                            _presenter.onListItemEditTextChange(listId, row.Group, data, edit.getId(), text);
                    }
                });
            }
        });
    }

    /** A row's chip group drawn as plain radio buttons, one a chip named in it: a check reports onListItemChipGroupCheckChange. */
    private RadioGroup chipGroup(LinearLayout view, final int listId, final Row row, final int groupId)
    {
        RadioGroup group = rowChild(view, groupId, RadioGroup.class);
        for (Map.Entry<Integer, Integer> chip : _chips.entrySet())
            if (chip.getValue() == groupId && group.findViewById(chip.getKey()) == null)
            {
                final int chipId = chip.getKey();
                RadioButton button = new RadioButton(_activity);
                button.setId(chipId);
                button.setText(label(chipId));
                group.addView(button);
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        final Object data = returnTag(row.Data);
                        onBusiness(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                _presenter.onListItemChipGroupCheckChange(listId, row.Group, row.Child, data, groupId, chipId);
                            }
                        });
                    }
                });
            }
        return group;
    }

    private void applyRowAttribute(final RowList list, final int listId, final Row row, LinearLayout view, IListHolder.RowAttribute attribute)
    {
        final int id = attribute.PresenterID;
        final Object data = returnTag(row.Data);
        Object value = attribute.Obj;
        switch (attribute.Action)
        {
            case SET_TEXT:
            case SET_CHIP_TEXT:
                // a date the presenter gives as its database text ("2026-12-17 13:13:24.239") reads in the app's format
                if (value instanceof String && ((String) value).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d(\\.\\d{3})?"))
                    value = HDateTime.DateFormat_MDY_HM_AMPM.format(HDateTime.valueOf((String) value));
                rowChild(view, id, TextView.class).setText(value == null ? "" : value.toString());
                break;
            case SET_TEXT_HTML:
                rowChild(view, id, TextView.class).setText(Html.fromHtml(value == null ? "" : value.toString()));
                break;
            case SET_VISIBILITY:
                if (_rowMenus.containsKey(id))
                    rowMenu(listId, row, rowChild(view, id, Button.class), id);
                rowChild(view, id, View.class).setVisibility(((VisibilityType) value).getFlag());
                break;
            case SET_FOREGROUND_COLOR:
                // a column's colour (LISTITEM_GOAL_COLUMN) is its texts', given them once the row is made (rowView)
                if (!String.valueOf(_idNames.get(id)).endsWith("_COLUMN"))
                    rowChild(view, id, TextView.class).setTextColor((Integer) value);
                break;
            case SET_BACKGROUND_COLOR:
                rowChild(view, id, View.class).setBackgroundColor((Integer) value);
                break;
            case SET_IMAGE:
                rowChild(view, id, ImageView.class).setImageResource(Icons.resource((Integer) value));
                break;
            case SET_BACKGROUND_IMAGE:
                rowChild(view, id, View.class).setBackgroundResource(Icons.resource((Integer) value));
                break;
            case SET_BUTTON_IMAGE:
                ImageView button = rowChild(view, id, ImageView.class);
                button.setImageResource(Icons.resource((Integer) value));
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onBusiness(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (row.Child >= 0)
                                    _presenter.onListItemButtonClick(listId, row.Group, row.Child, data, id);
                                else
                                    _presenter.onListItemButtonClick(listId, row.Group, data, id);
                            }
                        });
                    }
                });
                break;
            case SET_IS_CLICKABLE:
                View clickable = rowChild(view, id, View.class);
                clickable.setClickable((Boolean) value);
                if (_rowButtons.containsKey(id) && clickable instanceof TextView && ((TextView) clickable).length() == 0)
                    ((TextView) clickable).setText(_rowButtons.get(id));
                // a control made clickable reports its clicks as the row's button clicks
                if ((Boolean) value)
                    clickable.setOnClickListener(rowButtonListener(listId, row, data, id));
                break;
            case SET_ENABLE:
                rowChild(view, id, View.class).setEnabled((Boolean) value);
                break;
            case SET_CHECK_STATE:
                CheckBox check = rowChild(view, id, CheckBox.class);
                check.setChecked((Boolean) value);
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked)
                    {
                        onBusiness(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                _presenter.onListItemCheckChange(listId, row.Group, data, id, isChecked);
                            }
                        });
                    }
                });
                break;
            case SET_TEXTINPUT_ERROR:
                rowChild(view, id, EditText.class).setError(value == null ? null : value.toString());
                break;
            case SET_TEXTINPUT_MAXLENGTH:
                addFilter(rowChild(view, id, EditText.class), new InputFilter.LengthFilter((Integer) value));
                break;
            case SET_CHIP_GROUP:
                chipGroup(view, listId, row, id).check((Integer) value);
                break;
            case CLEAR_CHIP_GROUP:
                chipGroup(view, listId, row, id).clearCheck();
                break;
            case SPLIT_BUTTON_TEMPLATE:
                // a split button is a plain button of its chosen item, which it reports with onListItemSplitButtonClick;
                // the button after it, reading More, offers the template's items, the one picked becoming the chosen item
                final Button split = rowChild(view, id, Button.class);
                split.setTag(value);
                split.setText(((SplitButtonTemplate) value).getSelectedItem().getText());
                split.setOnClickListener(rowButtonListener(listId, row, data, id));
                Button more = new Button(_activity);
                more.setText("More");
                view.addView(more, view.indexOfChild(split) + 1);
                more.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        final SplitButtonTemplate template = (SplitButtonTemplate) split.getTag();
                        CharSequence[] words = new CharSequence[template.getItems().size()];
                        for (int i = 0; i < words.length; i++)
                            words[i] = template.getItems().get(i).getText();
                        new AlertDialog.Builder(_activity).setSingleChoiceItems(words, template.getItems().indexOf(template.getSelectedItem()), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                split.setTag(new SplitButtonTemplate(template.getItems(), template.getItems().get(which)));
                                split.setText(template.getItems().get(which).getText());
                                dialog.dismiss();
                            }
                        }).show();
                    }
                });
                break;
            case SPLIT_BUTTON_SELECTED_VALUE:
                Button chosen = rowChild(view, id, Button.class);
                for (SplitButtonItem item : ((SplitButtonTemplate) chosen.getTag()).getItems())
                    if (value.equals(item.getId()))
                    {
                        chosen.setTag(new SplitButtonTemplate(((SplitButtonTemplate) chosen.getTag()).getItems(), item));
                        chosen.setText(item.getText());
                    }
                break;
            case SET_PADDING_END:
                View padded = rowChild(view, id, View.class);
                padded.setPadding(padded.getPaddingLeft(), padded.getPaddingTop(), (Integer) value, padded.getPaddingBottom());
                break;
            case ENABLE_HIDDEN_MENU_ITEMS:
                // the control's row has an option menu: its overflow button offers it
                if (_rowOverflows.containsKey(id))
                    rowMenu(listId, row, rowChild(view, _rowOverflows.get(id), Button.class), _rowOverflows.get(id));
                break;
            default:
                // chip errors have no plain widget
                break;
        }
    }

    /** An overflow button reads Options and offers its row's options, less those the presenter hides for the row (hideListMenuItems). */
    private void rowMenu(final int listId, final Row row, Button button, final int id)
    {
        button.setText("Options");
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBusiness(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        List<Integer> items = new ArrayList<Integer>(_rowMenus.get(id).keySet());
                        for (IListHolder.RowAttribute attribute : ((IListHolder) row.Data).getRowAttributes())
                            if (attribute.Action == IListHolder.AttributeType.ENABLE_HIDDEN_MENU_ITEMS)
                                items.removeAll(_presenter.getListRowHiddenMenuItems(row.Group, row.Child));
                        CharSequence[] words = new CharSequence[items.size()];
                        for (int i = 0; i < words.length; i++)
                            words[i] = _rowMenus.get(id).get(items.get(i));
                        int which = selectFromSingleChoiceList(null, words, -1);
                        if (which >= 0 && row.Child >= 0)
                            _presenter.onListItemOptionMenuSelected(listId, row.Group, row.Child, returnTag(row.Data), items.get(which));
                        else if (which >= 0)
                            _presenter.onListItemOptionMenuSelected(listId, row.Group, returnTag(row.Data), items.get(which));
                    }
                });
            }
        });
    }

    private Row findRow(RowList list, int group, int child)
    {
        if (group < 0 || group >= list._rows.size())
            return null;
        Row row = list._rows.get(group);
        if (child < 0)
            return row;
        return child < row.Children.size() ? row.Children.get(child) : null;
    }

    private interface RowEdit
    {
        void edit(Row row);
    }

    private void editRow(final int listId, final int group, final int child, final RowEdit edit)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                Row row = findRow(control(listId, RowList.class), group, child);
                if (row != null && row.View != null)
                    edit.edit(row);
            }
        });
    }

    @Override
    public void setListItemText(final int textViewId, int groupId, int childId, final int itemId, final String text)
    {
        editRow(textViewId, groupId, childId, new RowEdit()
        {
            @Override
            public void edit(Row row)
            {
                quietly(rowChild(row.View, itemId, TextView.class), text);
            }
        });
    }

    @Override
    public void setListItemText(int textViewId, int groupId, int childId, String text)
    {
        setListItemText(textViewId, groupId, -1, childId, text);
    }

    @Override
    public void setListItemVisiblity(int listId, int groupId, int childId, final int itemId, final VisibilityType isVisible)
    {
        editRow(listId, groupId, childId, new RowEdit()
        {
            @Override
            public void edit(Row row)
            {
                rowChild(row.View, itemId, View.class).setVisibility(isVisible.getFlag());
            }
        });
    }

    @Override
    public void setListItemVisiblity(int viewId, int groupId, int childId, VisibilityType isVisible)
    {
        setListItemVisiblity(viewId, groupId, childId, -1, isVisible);
    }

    @Override
    public void setListItemViewEnable(int listId, int groupId, int childId, final int enableId, final boolean isEnable)
    {
        editRow(listId, groupId, childId, new RowEdit()
        {
            @Override
            public void edit(Row row)
            {
                rowChild(row.View, enableId, View.class).setEnabled(isEnable);
            }
        });
    }

    @Override
    public void setListItemViewEnable(int viewId, int groupId, int childId, boolean isEnable)
    {
        setListItemViewEnable(viewId, groupId, childId, -1, isEnable);
    }

    @Override
    public void setListItemViewFocus(int listId, int groupId, int childId, final int itemId, final boolean isFocus)
    {
        editRow(listId, groupId, childId, new RowEdit()
        {
            @Override
            public void edit(Row row)
            {
                View view = rowChild(row.View, itemId, View.class);
                if (isFocus)
                    view.requestFocus();
                else
                    view.clearFocus();
            }
        });
    }

    @Override
    public void setListItemViewFocus(int listId, int groupId, int childId, boolean isFocus)
    {
        setListItemViewFocus(listId, groupId, childId, -1, isFocus);
    }

    @Override
    public void setListItemInputValidator(int listId, int groupPosition, int childPosition, ITextInputValidator iTextInputValidator)
    {
        setListItemInputValidator(listId, groupPosition, childPosition, -1, iTextInputValidator);
    }

    @Override
    public void setListItemInputValidator(int listId, int groupId, int childId, final int itemId, final ITextInputValidator validator)
    {
        editRow(listId, groupId, childId, new RowEdit()
        {
            @Override
            public void edit(Row row)
            {
                View view = row.View.findViewById(itemId);
                if (view instanceof EditText)
                    validate((EditText) view, validator);
            }
        });
    }

    @Override
    public void setListItemChipGroup(int viewId, int groupId, int childId, int chipViewId)
    {
        // as setListItemText: a flat list's row, its chip group and the chip
        setListItemChipGroup(viewId, groupId, -1, childId, chipViewId);
    }

    @Override
    public void setListItemChipGroup(final int viewId, int groupId, int childId, final int chipViewId, final int itemId)
    {
        editRow(viewId, groupId, childId, new RowEdit()
        {
            @Override
            public void edit(Row row)
            {
                chipGroup(row.View, rowListId(viewId, row), row, chipViewId).check(itemId);
            }
        });
    }

    @Override
    public void clearListItemChipGroup(int viewId, int groupId, int childId)
    {
        clearListItemChipGroup(viewId, groupId, -1, childId);
    }

    @Override
    public void clearListItemChipGroup(final int viewId, int groupId, int childId, final int viewGroupId)
    {
        editRow(viewId, groupId, childId, new RowEdit()
        {
            @Override
            public void edit(Row row)
            {
                chipGroup(row.View, rowListId(viewId, row), row, viewGroupId).clearCheck();
            }
        });
    }

    @Override
    public void expandListViewGroup(final int viewId, final int partitionIndex)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                expand(control(viewId, RowList.class), viewId, partitionIndex);
            }
        });
    }

    @Override
    public void collapseListViewGroup(final int viewId, final int partitionIndex)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                collapse(control(viewId, RowList.class), partitionIndex);
            }
        });
    }

    @Override
    public void collapseListViewAllGroups(final int viewId)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                RowList list = control(viewId, RowList.class);
                for (Integer group : new ArrayList<Integer>(list._expanded))
                    collapse(list, group);
            }
        });
    }

    @Override
    public void goToListPosition(int viewId, int groupId)
    {
        goToListPosition(viewId, groupId, -1);
    }

    @Override
    public void goToListPosition(final int listId, final int groupId, final int childId)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                Row row = findRow(control(listId, RowList.class), groupId, childId);
                // a child row is shown in its group, opened
                if (row != null && childId >= 0 && !control(listId, RowList.class)._expanded.contains(groupId))
                    expand(control(listId, RowList.class), listId, groupId);
                if (row != null && row.View != null && _form.getParent() instanceof ScrollView)
                    ((ScrollView) _form.getParent()).requestChildFocus(_form, row.View);
            }
        });
    }

    @Override
    public void startMultiSelect(final int viewId, final IMultiSelectTypes multiSelectType)
    {
        // The rows are asked for again, as an adapter rebinds them: the presenter marks which rows can be picked now.
        startAdapter(viewId);
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                RowList list = control(viewId, RowList.class);
                list._multiSelectType = multiSelectType;
                list._selected = new HashMap<Integer, Object>();
                _multiSelectList = list;
                _activity.invalidateOptionsMenu();
            }
        });
        // A list the presenter does not show (the pharmacy answer's contacts) is offered as a dialog of its rows to tick.
        final RowList list = uiGet(new Callable<RowList>()
        {
            @Override
            public RowList call()
            {
                RowList shown = control(viewId, RowList.class);
                return shown.getVisibility() != View.VISIBLE ? shown : null;
            }
        });
        if (list != null)
            pickRows(list, multiSelectType);
    }

    /** Waits for the rows ticked in a dialog of the list's rows; the action button ends the multi-select with them, cancel without. */
    private void pickRows(final RowList list, final IMultiSelectTypes type)
    {
        final String[] texts = uiGet(new Callable<String[]>()
        {
            @Override
            public String[] call()
            {
                String[] shown = new String[list._rows.size()];
                for (int i = 0; i < shown.length; i++)
                {
                    StringBuilder text = new StringBuilder();
                    LinearLayout row = list._rows.get(i).View;
                    for (int c = 0; c < row.getChildCount(); c++)
                        if (row.getChildAt(c) instanceof TextView && row.getChildAt(c).getVisibility() == View.VISIBLE && ((TextView) row.getChildAt(c)).length() > 0)
                            text.append(text.length() > 0 ? "  " : "").append(((TextView) row.getChildAt(c)).getText());
                    shown[i] = text.toString();
                }
                return shown;
            }
        });
        final Boolean action = ask(new Show<Boolean>()
        {
            @Override
            public void show(final Answer<Boolean> answer)
            {
                String[] buttons = type.getText();
                new AlertDialog.Builder(_activity).setTitle(type.getExtraText())
                    .setMultiChoiceItems(texts, null, new DialogInterface.OnMultiChoiceClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface d, int which, boolean isChecked)
                        {
                            if (isChecked)
                                list._selected.put(which, returnTag(list._rows.get(which).Data));
                            else
                                list._selected.remove(which);
                        }
                    })
                    .setPositiveButton(buttons != null && buttons.length > 0 ? buttons[0] : "OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface d, int which)
                        {
                            answer.set(true);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface d)
                        {
                            answer.set(false);
                        }
                    }).show();
            }
        });
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                endMultiSelect(action);
            }
        });
    }

    private void endMultiSelect(boolean action)
    {
        final RowList list = _multiSelectList;
        _multiSelectList = null;
        final Map<Integer, Object> selected = list._selected;
        list._multiSelectType = null;
        list._selected = null;
        for (Row row : list._rows)
            row.View.setBackgroundColor(Color.TRANSPARENT);
        _activity.invalidateOptionsMenu();
        final int resultCode = action ? MULTISELECT_ACTION : 0;
        onBusiness(new Runnable()
        {
            @Override
            public void run()
            {
                _presenter.onMultiSelectFinished(list.getId(), resultCode, selected);
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    // Tables
    //----------------------------------------------------------------------------------------------

    @Override
    public void addTableRow(int viewId, int countRows, boolean hasImage, Object userSelectedString, IViewType viewType, IBasePresenter presenter)
    {
        addTableRow(viewId, countRows, hasImage, userSelectedString, viewType, presenter, null);
    }

    /**
     * Adds a row to the table: a row presenter gets a GenericView of its own inside the row (and its
     * onTableRowPressed when the row is tapped); a row without one is a divider.
     */
    @Override
    public void addTableRow(final int viewId, final int countRows, boolean hasImage, final Object userSelectedString,
                            final IViewType viewType, final IBasePresenter presenter, final Integer position)
    {
        final GenericView rowView = uiGet(new Callable<GenericView>()
        {
            @Override
            public GenericView call()
            {
                final TableLayout table = control(viewId, TableLayout.class);
                final TableRow row = new TableRow(_activity);
                table.setShrinkAllColumns(true); // a row fits the table's width, its long texts wrapping
                table.addView(row, position == null ? table.getChildCount() : position);
                if (presenter == null)
                {
                    View divider = new View(_activity);
                    divider.setBackgroundColor(Color.GRAY);
                    row.addView(divider, new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                    return null;
                }
                LinearLayout box = new LinearLayout(_activity);
                box.setOrientation(LinearLayout.VERTICAL);
                row.addView(box, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)); // the box fills the row
                row.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        final int index = table.indexOfChild(row);
                        onBusiness(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // A row presenter that does not take the row press gets it as a press on its row layout (countRows).
                                if (!presenter.onTableRowPressed(index, countRows, userSelectedString))
                                    presenter.onButtonPressed(countRows);
                            }
                        });
                    }
                });
                GenericView view = new GenericView(_activity, presenter, viewType == null ? null : ((Enum<?>) viewType).name(), box);
                view._tableRow = true;
                view.readControlNames();
                row.setTag(view);
                return view;
            }
        });
        if (rowView != null)
        {
            presenter.onCreatedFromView(rowView, orientation());
            ui(new Runnable()
            {
                @Override
                public void run()
                {
                    rowView.addNamedButtons();
                }
            });
        }
    }

    @Override
    public void removeTableRows(int listViewId, IBaseView baseView)
    {
        removeTableRows(listViewId);
    }

    @Override
    public void removeTableRows(final int listViewId)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                TableLayout table = control(listViewId, TableLayout.class);
                for (int i = 0; i < table.getChildCount(); i++)
                {
                    Object tag = table.getChildAt(i).getTag();
                    if (tag instanceof GenericView)
                        ((GenericView) tag).setViewState(ViewState.Destroyed);
                }
                table.removeAllViews();
            }
        });
    }

    /** The cell of a plain table row, made as a TextView (or an ImageView) when missing; cells are keyed by column. */
    private View tableCell(TableLayout table, int rowIndex, int column, Class<? extends View> kind)
    {
        TableRow row = (TableRow) table.getChildAt(rowIndex);
        View cell = row.findViewWithTag(column);
        if (kind.isInstance(cell))
            return cell;
        if (cell != null)
            row.removeView(cell);
        cell = kind == ImageView.class ? new ImageView(_activity) : new TextView(_activity);
        cell.setTag(column);
        cell.setPadding(8, 4, 8, 4);
        row.addView(cell);
        return cell;
    }

    @Override
    public void setTableRowText(final int tabId, final int rowIndex, final int columnNumber, final String text)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                ((TextView) tableCell(control(tabId, TableLayout.class), rowIndex, columnNumber, TextView.class)).setText(text);
            }
        });
    }

    @Override
    public void setTableRowImage(final int tabId, final int rowIndex, final int columnNumber, final int imageId)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                ((ImageView) tableCell(control(tabId, TableLayout.class), rowIndex, columnNumber, ImageView.class))
                    .setImageResource(Icons.resource(imageId));
            }
        });
    }

    @Override
    public void stretchTableRowColumns(final int viewId, final boolean stretchColumns)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                control(viewId, TableLayout.class).setStretchAllColumns(stretchColumns);
            }
        });
    }

    @Override
    public void collapseTableRowColumn(final int viewId, final int columnId, final boolean hide)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                control(viewId, TableLayout.class).setColumnCollapsed(columnId, hide);
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    // Vital sign readings and alerts (one table of rows whose cells are keyed by column id)
    //----------------------------------------------------------------------------------------------

    private TableLayout dataTable()
    {
        if (_dataTable == null)
        {
            _dataTable = new TableLayout(_activity);
            _form.addView(_dataTable);
        }
        return _dataTable;
    }

    @Override
    public void addTableRow(final int rowType, final boolean primary, final Object entry)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                final TableLayout table = dataTable();
                final TableRow row = new TableRow(_activity);
                row.setTag(primary);
                table.addView(row);
                row.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        final int index = table.indexOfChild(row);
                        onBusiness(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // A primary row (a reading of this visit) not taken as a row press is picked as a list row: its table position and entry.
                                if (!_presenter.onTableRowPressed(index, rowType, entry) && primary)
                                    _presenter.onListItemClick(rowType, index, entry);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void addTableRow(int rowType)
    {
        addTableRow(rowType, false, null);
    }

    @Override
    public void setTableRowText(final int row, final int column, final String text)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                TableLayout table = dataTable();
                TextView cell = (TextView) tableCell(table, row, column, TextView.class);
                cell.setText(text);
                if (cell.getText().toString().trim().contains(" ")) // a column of texts that wrap at their spaces shrinks for the row to fit the screen; single words and numbers stay whole
                    table.setColumnShrinkable(((TableRow) table.getChildAt(row)).indexOfChild(cell), true);
                if (Boolean.TRUE.equals(table.getChildAt(row).getTag()))
                    cell.setTypeface(null, Typeface.BOLD);
            }
        });
    }

    @Override
    public void removeAllTableRows()
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                dataTable().removeAllViews();
            }
        });
    }

    @Override
    public void deleteTableRow(final int row)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                dataTable().removeViewAt(row);
            }
        });
    }

    @Override
    public void selectTableRow(final int row)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                TableLayout table = dataTable();
                for (int i = 0; i < table.getChildCount(); i++)
                    table.getChildAt(i).setBackgroundColor(i == row ? Color.LTGRAY : Color.TRANSPARENT);
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    // Tabs
    //----------------------------------------------------------------------------------------------

    @Override
    public void addTab(final int context, final int tabId, int tabPosition, final String tabTitleResourceId)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                final TabStrip strip = control(context, TabStrip.class);
                Button tab = new Button(_activity);
                tab.setText(tabTitleResourceId);
                tab.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        selectTab(strip, context, tabId);
                    }
                });
                strip._tabs.put(tabId, tab);
                strip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)); // the tabs share the width
                if (strip._current < 0)
                    selectTab(strip, context, tabId);
            }
        });
    }

    private void selectTab(TabStrip strip, final int hostId, final int tabId)
    {
        if (strip._current == tabId)
            return;
        strip._current = tabId;
        for (Map.Entry<Integer, Button> tab : strip._tabs.entrySet())
            tab.getValue().setEnabled(tab.getKey() != tabId);
        onBusiness(new Runnable()
        {
            @Override
            public void run()
            {
                _presenter.onTabChanged(hostId, tabId);
            }
        });
    }

    @Override
    public void setCurrentTab(final int tabId, final int position)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                TabStrip strip = control(tabId, TabStrip.class);
                if (strip._tabs.containsKey(position))
                    selectTab(strip, tabId, position);
            }
        });
    }

    @Override
    public void showTab(int context, int tabId, int tabPosition, String tabTitleResourceId)
    {
        tabVisible(context, tabId, true);
    }

    @Override
    public void hideTab(int context, int tabId, int tabPosition, String tabTitleResourceId)
    {
        tabVisible(context, tabId, false);
    }

    private void tabVisible(final int hostId, final int tabId, final boolean visible)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                Button tab = control(hostId, TabStrip.class)._tabs.get(tabId);
                if (tab != null)
                    tab.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    // Menu
    //----------------------------------------------------------------------------------------------

    private static final class MenuEntry
    {
        int Group;
        int Id;
        int Order;
        CharSequence Title;
        int Icon;
        boolean Visible = true;
        boolean Enabled = true;
        int ParentId = -1;
    }

    private void menuChanged()
    {
        if (_created)
            ui(new Runnable()
            {
                @Override
                public void run()
                {
                    _activity.invalidateOptionsMenu();
                }
            });
    }

    private MenuEntry menuEntry(int id)
    {
        synchronized (_menu)
        {
            for (MenuEntry entry : _menu)
            {
                if (entry.Id == id)
                    return entry;
            }
            MenuEntry entry = new MenuEntry();
            entry.Id = id;
            _menu.add(entry);
            return entry;
        }
    }

    @Override
    public void setupMenuItem(int group, int itemId, int order, CharSequence title, int iconId)
    {
        setupMenuItem(group, itemId, order, title, iconId, true, true);
    }

    @Override
    public void setupMenuItem(int context, int id, int order, CharSequence menuTitle, int iconId, boolean isVisible)
    {
        setupMenuItem(context, id, order, menuTitle, iconId, isVisible, true);
    }

    @Override
    public void setupMenuItem(int context, int id, int order, CharSequence menuTitle, int iconId, boolean isVisible, boolean isEnabled)
    {
        MenuEntry entry = menuEntry(id);
        entry.Group = context;
        entry.Order = order;
        entry.Title = menuTitle;
        entry.Icon = iconId;
        entry.Visible = isVisible;
        entry.Enabled = isEnabled;
        menuChanged();
    }

    @Override
    public void setupSubMenuItem(int itemId, int groupId, int subMenuItemId, int order, CharSequence menuTitle)
    {
        setupSubMenuItem(itemId, groupId, subMenuItemId, order, menuTitle, true);
    }

    @Override
    public void setupSubMenuItem(int itemId, int groupId, int subMenuItemId, int order, CharSequence menuTitle, boolean isEnabled)
    {
        MenuEntry entry = menuEntry(subMenuItemId);
        entry.ParentId = itemId;
        entry.Group = groupId;
        entry.Order = order;
        entry.Title = menuTitle;
        entry.Enabled = isEnabled;
        menuChanged();
    }

    @Override
    public void setMenuItemVisible(int menuItemId, boolean isVisible)
    {
        menuEntry(menuItemId).Visible = isVisible;
        menuChanged();
    }

    @Override
    public void setEnableMenuItem(int menuItemId, boolean isEnable)
    {
        menuEntry(menuItemId).Enabled = isEnable;
        menuChanged();
    }

    @Override
    public void changeMenuItemText(int menuItemId, CharSequence menuItemText)
    {
        menuEntry(menuItemId).Title = menuItemText;
        menuChanged();
    }

    /** Fills the options menu from the items the presenter set up (or the multi-select actions). */
    boolean fillMenu(Menu menu)
    {
        // a calendar's day beside the month adds its own items (its multi-delete); its multi-select takes the menu
        if (_calendarDetail != null && _calendarDetail._multiSelectList != null)
            return _calendarDetail.fillMenu(menu);
        if (_calendarDetail != null)
            _calendarDetail.fillMenu(menu);
        if (_multiSelectList != null)
        {
            String[] texts = _multiSelectList._multiSelectType.getText();
            menu.add(0, MULTISELECT_MENU_ACTION, 0, texts != null && texts.length > 0 ? texts[0] : "OK");
            menu.add(0, MULTISELECT_MENU_CANCEL, 1, android.R.string.cancel);
            return true;
        }
        synchronized (_menu)
        {
            Map<Integer, SubMenu> subMenus = new HashMap<Integer, SubMenu>();
            for (MenuEntry entry : _menu)
            {
                boolean hasChildren = false;
                for (MenuEntry other : _menu)
                    hasChildren |= other.ParentId == entry.Id;
                if (entry.ParentId != -1 || entry.Title == null)
                    continue;
                android.view.MenuItem item;
                if (hasChildren)
                {
                    SubMenu sub = menu.addSubMenu(entry.Group, entry.Id, entry.Order, entry.Title);
                    subMenus.put(entry.Id, sub);
                    item = sub.getItem();
                }
                else
                    item = menu.add(entry.Group, entry.Id, entry.Order, entry.Title);
                item.setVisible(entry.Visible).setEnabled(entry.Enabled);
                if (Icons.resource(entry.Icon) != 0)
                    item.setIcon(Icons.resource(entry.Icon));
            }
            for (MenuEntry entry : _menu)
            {
                SubMenu sub = subMenus.get(entry.ParentId);
                if (sub != null && entry.Title != null)
                    sub.add(entry.Group, entry.Id, entry.Order, entry.Title).setVisible(entry.Visible).setEnabled(entry.Enabled);
            }
        }
        return true;
    }

    void menuItemSelected(final int itemId)
    {
        if (_calendarDetail != null && (_calendarDetail._multiSelectList != null || _calendarDetail.menuEntry(itemId).Title != null))
        {
            _calendarDetail.menuItemSelected(itemId);
            return;
        }
        if (itemId == MULTISELECT_MENU_ACTION || itemId == MULTISELECT_MENU_CANCEL)
        {
            endMultiSelect(itemId == MULTISELECT_MENU_ACTION);
            return;
        }
        onBusiness(new Runnable()
        {
            @Override
            public void run()
            {
                _presenter.onOptionsItemSelected(itemId);
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    // Navigation
    //----------------------------------------------------------------------------------------------

    public android.app.Activity getActivity()
    {
        return _activity;
    }

    @Override
    public IBasePresenter getPresenter()
    {
        return _presenter;
    }

    @Override
    public ViewState getViewState()
    {
        return _state;
    }

    @Override
    public void startView(final IViewType viewType, final IBasePresenter presenter)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                PresenterEngine.addPresenter(presenter);
                _activity.startChild(ViewFactory.mvpIntent(_activity, viewType, presenter), _presenter);
            }
        });
    }

    @Override
    public void startViewWithAnimation(IViewType viewType, IBasePresenter presenter, int animationIn, int animationOut)
    {
        startView(viewType, presenter);
        startAnimation(animationIn, animationOut);
    }

    @Override
    public void startMVVMView(final MVVMViewType refViewType, final int requestCode)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                _activity.startActivityForResult(ViewFactory.mvvmIntent(_activity, refViewType, requestCode), requestCode);
            }
        });
    }

    @Override
    public void startMVVMView(MVVMViewType refViewType)
    {
        startMVVMView(refViewType, 0);
    }

    /**
     * Ends the screen; its presenter goes back to the presenter that started it (childFinished). A row view only
     * takes its row away.
     */
    @Override
    public void close()
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                if (_activity.getGenericView() != GenericView.this)
                {
                    View box = _form.getParent() instanceof TableRow ? (View) _form.getParent() : _form;
                    ((ViewGroup) box.getParent()).removeView(box);
                    _state = ViewState.Destroyed;
                    return;
                }
                if (_progress != null)
                    _progress.dismiss();
                _activity.setResult(android.app.Activity.RESULT_OK, new Intent().putExtra(ViewFactory.PRESENTER_TAG, _presenter.hashCode()));
                _activity.finish();
            }
        });
    }

    @Override
    public void closeWithAnimation(int animationIn, int animationOut)
    {
        close();
        startAnimation(animationIn, animationOut);
    }

    @Override
    public void startAnimation(int animationIn, int animationOut)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                _activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    public void openUrlInBrowser(final String url)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                _activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    @Override
    public void launchAndroidDisplaySettingsMenu()
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                _activity.startActivity(new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS));
            }
        });
    }

    @Override
    public FileOutputStream createReadableOutputStream(String f) throws FileNotFoundException
    {
        return _activity.openFileOutput(f, Context.MODE_PRIVATE);
    }

    @Override
    public File getFilesDir()
    {
        return _activity.getFilesDir();
    }

    @Override
    public void setOrientation(final OrientationType orientation)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                _activity.setRequestedOrientation(orientation == OrientationType.Landscape
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    @Override
    public void setMapListener(IMapAPI mapAPI)
    {
        _mapListener = mapAPI;
        mapAPI.setActivity(this);
    }

    @Override
    public void forceUIUpdate()
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                _form.invalidate();
            }
        });
    }

    @Override
    public void updateScreenDensity()
    {
        // the density setting is applied when the application starts
    }

    @Override
    public boolean isProcessing()
    {
        return _app.isProcessing();
    }

    @Override
    public boolean isViewBusy()
    {
        return _progress != null && _progress.isShowing();
    }

    @Override
    public void onAudioPlaybackCompleted()
    {
        onBusiness(new Runnable()
        {
            @Override
            public void run()
            {
                _presenter.onAudioPlaybackCompleted();
            }
        });
    }

    @Override
    public void onAudioRecordingStopped()
    {
        onBusiness(new Runnable()
        {
            @Override
            public void run()
            {
                _presenter.onAudioRecordingStopped();
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    // Messages and progress
    //----------------------------------------------------------------------------------------------

    private static int iconOf(IconType type)
    {
        if (type == null)
            return 0;
        switch (type)
        {
            case ERROR:
            case WARNING:
                return android.R.drawable.ic_dialog_alert;
            case INFO:
            case INFORMATION:
            case QUESTION:
                return android.R.drawable.ic_dialog_info;
            default:
                return 0;
        }
    }

    @Override
    public void showMessageBox(String message)
    {
        showMessageBox(null, message, IconType.NONE);
    }

    @Override
    public void showMessageBox(String message, IconType type)
    {
        showMessageBox(null, message, type);
    }

    @Override
    public void showMessageBox(final String title, final String message, final IconType type)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                new AlertDialog.Builder(_activity).setTitle(title).setMessage(message).setIcon(iconOf(type))
                    .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }

    /**
     * Waits for the button the user taps: up to three buttons are the dialog's positive, negative and neutral
     * buttons in that order; more are listed.
     */
    @Override
    public <U> U showMessageBox(final String title, final String message, final U[] confirmButtons, final IconType type)
    {
        return ask(new Show<U>()
        {
            @Override
            public void show(final Answer<U> answer)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(_activity).setTitle(title).setIcon(iconOf(type)).setCancelable(false);
                if (confirmButtons.length > 3)
                {
                    builder.setItems(texts(Arrays.asList(confirmButtons)), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            answer.set(confirmButtons[which]);
                        }
                    });
                }
                else
                {
                    // a question given as the title alone is its message: a dialog's title shows two lines at most
                    builder.setTitle(message == null ? null : title).setMessage(message == null ? title : message);
                    int[] kinds = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL };
                    for (int i = 0; i < confirmButtons.length; i++)
                    {
                        final U button = confirmButtons[i];
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                answer.set(button);
                            }
                        };
                        String text = String.valueOf(button);
                        if (kinds[i] == DialogInterface.BUTTON_POSITIVE)
                            builder.setPositiveButton(text, listener);
                        else if (kinds[i] == DialogInterface.BUTTON_NEGATIVE)
                            builder.setNegativeButton(text, listener);
                        else
                            builder.setNeutralButton(text, listener);
                    }
                }
                builder.show();
            }
        });
    }

    @Override
    public <U> U showMessageBox(String title, U[] confirmButtons, IconType type)
    {
        return showMessageBox(title, null, confirmButtons, type);
    }

    private static String[] texts(List<?> values)
    {
        String[] texts = new String[values.size()];
        for (int i = 0; i < texts.length; i++)
            texts[i] = String.valueOf(values.get(i));
        return texts;
    }

    /** Lists the texts and waits for the index tapped; -1 when the dialog is dismissed. */
    private int choose(final String title, final CharSequence[] texts)
    {
        Integer index = ask(new Show<Integer>()
        {
            @Override
            public void show(final Answer<Integer> answer)
            {
                new AlertDialog.Builder(_activity).setTitle(title).setItems(texts, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        answer.set(which);
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        answer.set(-1);
                    }
                }).show();
            }
        });
        return index == null ? -1 : index;
    }

    @Override
    public <U> U showContextMenu(String title, U[] valuesList)
    {
        return showContextMenu(title, Arrays.asList(valuesList));
    }

    @Override
    public <U> U showContextMenu(String title, List<U> valuesList)
    {
        int index = choose(title, texts(valuesList));
        return index < 0 ? null : valuesList.get(index);
    }

    @Override
    public <U, V> U showContextMenu(String title, List<V> message, List<U> valuesList)
    {
        int index = choose(title, texts(message));
        return index < 0 ? null : valuesList.get(index);
    }

    @Override
    public int showContextMenu(String title, String[] valuesList)
    {
        return choose(title, valuesList);
    }

    @Override
    public int selectFromSingleChoiceList(final String title, final CharSequence[] items, final int selectedIndex)
    {
        Integer index = ask(new Show<Integer>()
        {
            @Override
            public void show(final Answer<Integer> answer)
            {
                new AlertDialog.Builder(_activity).setTitle(title).setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        answer.set(which);
                        dialog.dismiss();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        answer.set(-1);
                    }
                }).show();
            }
        });
        return index == null ? -1 : index;
    }

    @Override
    public int selectFromSingleChoiceList(String title, CharSequence[] items, int selectedIndex, int period)
    {
        return selectFromSingleChoiceList(title, items, selectedIndex);
    }

    /**
     * Opens PickerActivity and waits: the items picked, or null when the user cancels.
     */
    @Override
    public List<PickerItem> selectFromMultipleList(final String title, final String message, final List<PickerItem> menuItemList,
                                                   final boolean placeHolderOnClearAll)
    {
        Intent result = ask(new Show<Intent>()
        {
            @Override
            public void show(Answer<Intent> answer)
            {
                String[] items = new String[menuItemList.size()];
                for (int i = 0; i < items.length; i++)
                    items[i] = menuItemList.get(i).toString();
                Intent intent = new Intent(_activity, PickerActivity.class).putExtra("title", title).putExtra("description", message)
                    .putExtra(PickerActivity.ITEMS_TAG, items).putExtra("include_select_all", placeHolderOnClearAll);
                _activity.startForAnswer(intent, answer);
            }
        });
        if (result == null)
            return null;
        List<PickerItem> picked = new ArrayList<PickerItem>();
        for (String line : result.getStringArrayExtra(PickerActivity.ITEMS_TAG))
            picked.add(new PickerItem(line));
        return picked;
    }

    /**
     * A multi-choice dialog in which checking an exclusive item clears the others and checking any other item clears
     * the exclusive ones; OK gives the items checked, cancel null.
     */
    @Override
    public List<MutuallyExclusivePickerItem> selectFromMutuallyExclusiveMultipleList(final String title, String message,
                                                                                   final List<MutuallyExclusivePickerItem> menuItemList)
    {
        final boolean[] checked = new boolean[menuItemList.size()];
        final String[] names = new String[menuItemList.size()];
        for (int i = 0; i < checked.length; i++)
        {
            checked[i] = menuItemList.get(i).Selected;
            names[i] = menuItemList.get(i).Name;
        }
        Boolean ok = ask(new Show<Boolean>()
        {
            @Override
            public void show(final Answer<Boolean> answer)
            {
                final AlertDialog[] dialog = new AlertDialog[1];
                dialog[0] = new AlertDialog.Builder(_activity).setTitle(title)
                    .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface d, int which, boolean isChecked)
                        {
                            checked[which] = isChecked;
                            if (!isChecked)
                                return;
                            for (int i = 0; i < checked.length; i++)
                            {
                                if (i != which && checked[i] && (menuItemList.get(which).IsMutuallyExclusive || menuItemList.get(i).IsMutuallyExclusive))
                                {
                                    checked[i] = false;
                                    dialog[0].getListView().setItemChecked(i, false);
                                }
                            }
                        }
                    })
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface d, int which)
                        {
                            answer.set(true);
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface d)
                        {
                            answer.set(false);
                        }
                    }).show();
            }
        });
        if (!Boolean.TRUE.equals(ok))
            return null;
        List<MutuallyExclusivePickerItem> result = new ArrayList<MutuallyExclusivePickerItem>();
        for (int i = 0; i < checked.length; i++)
        {
            MutuallyExclusivePickerItem item = menuItemList.get(i);
            if (checked[i])
                result.add(new MutuallyExclusivePickerItem(item.Name, true, item.IsMutuallyExclusive));
        }
        return result;
    }

    @Override
    public HEditAlertDialogResult showEditAlertDialog(String title, String message, String initialText, String hint, int inputType, String filter)
    {
        return showEditAlertDialog(title, message, null, filter, 0, initialText, null, hint, inputType);
    }

    /**
     * A text field in a dialog, as the care plan passes it and PCBaseActivity's showEditAlertDialog names it: the title, the
     * field's caption, the confirming button's words, the characters refused (a regex), the most characters and the text it starts
     * with. The result holds 0 for the confirming button, 1 for cancel (null when dismissed) and the text entered.
     */
    @Override
    public HEditAlertDialogResult showEditAlertDialog(final String title, final String message, final String confirm, final String filter,
                                                      final int maxLength, final String initialText, final ITextInputValidator validator)
    {
        return showEditAlertDialog(title, message, confirm, filter, maxLength, initialText, validator, null, 0);
    }

    private HEditAlertDialogResult showEditAlertDialog(final String title, final String message, final String confirm, final String filter,
                                                       final int maxLength, final String initialText, final ITextInputValidator validator,
                                                       final String hint, final int inputType)
    {
        final EditText[] field = new EditText[1];
        Integer button = ask(new Show<Integer>()
        {
            @Override
            public void show(final Answer<Integer> answer)
            {
                field[0] = new EditText(_activity);
                if (inputType != 0)
                    field[0].setInputType(inputType);
                if (hint != null)
                    field[0].setHint(hint);
                field[0].setText(initialText);
                if (maxLength > 0)
                    addFilter(field[0], new InputFilter.LengthFilter(maxLength));
                if (filter != null)
                    addFilter(field[0], new RegexFilter(filter, null, false));
                if (validator != null)
                    validate(field[0], validator);
                final AlertDialog dialog = new AlertDialog.Builder(_activity).setTitle(title).setMessage(message).setView(field[0])
                    .setPositiveButton(confirm == null ? _activity.getString(android.R.string.ok) : confirm, null)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            answer.set(1);
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            answer.set(null);
                        }
                    }).show();
                // Set after show so that a text the validator refuses keeps the dialog open.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (validator != null && !validator.validate(field[0].getText().toString()))
                        {
                            field[0].setError(validator.getValidationError());
                            return;
                        }
                        answer.set(0);
                        dialog.dismiss();
                    }
                });
            }
        });
        String text = uiGet(new Callable<String>()
        {
            @Override
            public String call()
            {
                return field[0].getText().toString();
            }
        });
        return new HEditAlertDialogResult(button, text);
    }

    @Override
    public void showNotification(Object notificationMessage)
    {
        showNotification(String.valueOf(notificationMessage));
    }

    @Override
    public void showNotification(final CharSequence notificationMessage)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(_activity, notificationMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void startWorkInProgress(String message)
    {
        startWorkInProgress(null, message);
    }

    @Override
    public void startWorkInProgress(final String title, final String message)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                if (_progress != null)
                    _progress.dismiss();
                _progress = ProgressDialog.show(_activity, title, message, true, false);
            }
        });
    }

    @Override
    public void finishWorkInProgress()
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                if (_progress != null)
                    _progress.dismiss();
                _progress = null;
            }
        });
    }

    @Override
    public void startProgressDialog(final String title, final String message)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                if (_progress != null)
                    _progress.dismiss();
                _progress = new ProgressDialog(_activity);
                _progress.setTitle(title);
                _progress.setMessage(message);
                _progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                _progress.setMax(100);
                _progress.setCancelable(false);
                _progress.show();
            }
        });
    }

    @Override
    public void updateProgressDialog(final int percentage)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                if (_progress != null)
                    _progress.setProgress(percentage);
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    // Date and time pickers
    //----------------------------------------------------------------------------------------------

    @Override
    public HDateTime pickDate(HDateTime startDate, HDateTime minDate, HDateTime maxDate)
    {
        return pickDate(startDate, minDate, maxDate, false);
    }

    @Override
    public HDateTime pickDate(HDateTime startDate, HDateTime minDate, HDateTime maxDate, boolean jumpToDateTime)
    {
        return pickDate(startDate, minDate, maxDate, (Map<HDateTime, String>) null);
    }

    /**
     * A date picker dialog; the date chosen (at the start time's time of day), or null when cancelled. A day of dateLabels
     * (a day the caller refuses, with its reason) is not taken: its words are shown and the picker stays open.
     */
    @Override
    public HDateTime pickDate(final HDateTime startDate, final HDateTime minDate, final HDateTime maxDate, final Map<HDateTime, String> dateLabels)
    {
        final HDateTime start = startDate == null ? new HDateTime() : startDate;
        return ask(new Show<HDateTime>()
        {
            @Override
            public void show(final Answer<HDateTime> answer)
            {
                final DatePickerDialog dialog = new DatePickerDialog(_activity, new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
                    {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(start.getTime());
                        calendar.set(year, month, dayOfMonth);
                        answer.set(new HDateTime(calendar.getTimeInMillis()));
                    }
                }, start.getYear(), start.getMonth(), start.getDayOfMonth());
                if (minDate != null)
                    dialog.getDatePicker().setMinDate(minDate.getTime());
                if (maxDate != null)
                    dialog.getDatePicker().setMaxDate(maxDate.getTime());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface d)
                    {
                        answer.set(null);
                    }
                });
                dialog.show();
                if (dateLabels != null)
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            DatePicker picker = dialog.getDatePicker();
                            for (Map.Entry<HDateTime, String> label : dateLabels.entrySet())
                                if (label.getKey().getYear() == picker.getYear() && label.getKey().getMonth() == picker.getMonth() && label.getKey().getDayOfMonth() == picker.getDayOfMonth())
                                {
                                    Toast.makeText(_activity, label.getValue(), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            dialog.dismiss();
                        }
                    });
            }
        });
    }

    @Override
    public HDateTime pickTime(HDateTime startDate, HDateTime minDate, HDateTime maxDate)
    {
        return pickTime(startDate, minDate, maxDate, false);
    }

    /** A time picker dialog; the start date at the time chosen, or null when cancelled. */
    @Override
    public HDateTime pickTime(HDateTime startDate, HDateTime minDate, HDateTime maxDate, boolean jumpToDateTime)
    {
        final HDateTime start = startDate == null ? new HDateTime() : startDate;
        return ask(new Show<HDateTime>()
        {
            @Override
            public void show(final Answer<HDateTime> answer)
            {
                TimePickerDialog dialog = new TimePickerDialog(_activity, new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                    {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(start.getTime());
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        answer.set(new HDateTime(calendar.getTimeInMillis()));
                    }
                }, start.getHours(), start.getMinutes(), false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface d)
                    {
                        answer.set(null);
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public HDateTime pickDateTime(HDateTime startDate, HDateTime minDate, HDateTime maxDate, boolean jumpToDateTime)
    {
        return pickDateTime(startDate, minDate, maxDate, jumpToDateTime, true);
    }

    /** The date, then (when allowed) the time; null when either is cancelled. */
    @Override
    public HDateTime pickDateTime(HDateTime startDate, HDateTime minDate, HDateTime maxDate, boolean jumpToDateTime, boolean timeModeAllowed)
    {
        HDateTime date = pickDate(startDate, minDate, maxDate, jumpToDateTime);
        if (date == null || !timeModeAllowed)
            return date;
        return pickTime(date, minDate, maxDate, jumpToDateTime);
    }

    //----------------------------------------------------------------------------------------------
    // Signature pad
    //----------------------------------------------------------------------------------------------

    private SignaturePad signaturePad()
    {
        if (_signature == null)
        {
            _signature = new SignaturePad(_activity);
            // 200 dp high, so the Clear and Save buttons and the choices below it stay on a 470 dp screen
            _form.addView(_signature, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (200 * getCurrentDensity())));
        }
        return _signature;
    }

    @Override
    public void clearSignature()
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                signaturePad().clear();
            }
        });
    }

    @Override
    public double drawingLength()
    {
        return uiGet(new Callable<Double>()
        {
            @Override
            public Double call()
            {
                return signaturePad().length() / _activity.getResources().getDisplayMetrics().density;
            }
        });
    }

    @Override
    public String[] getSignature()
    {
        return uiGet(new Callable<String[]>()
        {
            @Override
            public String[] call()
            {
                return signaturePad().strokes();
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    // Camera
    //----------------------------------------------------------------------------------------------

    /**
     * Asks the camera application for a picture and hands its JPEG bytes to the presenter's onPictureTaken.
     */
    @Override
    public void takePicture()
    {
        final Intent result = ask(new Show<Intent>()
        {
            @Override
            public void show(Answer<Intent> answer)
            {
                _activity.startForAnswer(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), answer);
            }
        });
        if (result == null || result.getExtras() == null || !(result.getExtras().get("data") instanceof android.graphics.Bitmap))
            return;
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ((android.graphics.Bitmap) result.getExtras().get("data")).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpg);
        try
        {
            _presenter.getClass().getMethod("onPictureTaken", byte[].class).invoke(_presenter, (Object) jpg.toByteArray());
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("The camera screen's presenter takes no picture", e);
        }
    }

    private ImageView picture()
    {
        if (_picture == null)
        {
            _picture = new ImageView(_activity);
            _form.addView(_picture);
        }
        return _picture;
    }

    @Override
    public void showSaveOrDiscardPicture(final byte[] jpgData)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                picture().setImageBitmap(BitmapFactory.decodeByteArray(jpgData, 0, jpgData.length));
                picture().setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void discardPicture()
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                picture().setImageDrawable(null);
                picture().setVisibility(View.GONE);
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    // Touch canvas: the figure image loadImage names (res/drawable-nodpi); a touch names the zones under it
    //----------------------------------------------------------------------------------------------

    /** A figure fitted to the width it is given and half the window's height, times its scale percent; its zones'
     *  marks and labels (and outlines, when asked) are drawn on it, placed in the picture's own coordinates. */
    public static class Figure extends ImageView
    {
        List<HPolygon> _zones;
        int _percent = 100;
        boolean _outlines;

        public Figure(Context context)
        {
            super(context);
            setScaleType(ScaleType.FIT_XY);
        }

        /** Drawn pixels per picture pixel. */
        public float scale()
        {
            return getDrawable() == null ? 1 : getWidth() / (float) getDrawable().getIntrinsicWidth();
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec)
        {
            if (getDrawable() == null)
            {
                super.onMeasure(widthSpec, heightSpec);
                return;
            }
            android.util.DisplayMetrics screen = getResources().getDisplayMetrics();
            int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? screen.widthPixels : MeasureSpec.getSize(widthSpec);
            float fit = Math.min(width / (float) getDrawable().getIntrinsicWidth(), screen.heightPixels / 2f / getDrawable().getIntrinsicHeight()) * _percent / 100;
            setMeasuredDimension(Math.round(getDrawable().getIntrinsicWidth() * fit), Math.round(getDrawable().getIntrinsicHeight() * fit));
        }

        @Override
        protected void onDraw(android.graphics.Canvas canvas)
        {
            super.onDraw(canvas);
            android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(0xB0, 0, 0));
            paint.setStrokeWidth(2);
            paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(android.graphics.Paint.Align.CENTER);
            float s = scale();
            for (int i = 0; _zones != null && i < _zones.size(); i++)
            {
                HPolygon zone = _zones.get(i);
                float x = (java.util.Collections.min(zone.xs) + java.util.Collections.max(zone.xs)) * s / 2;
                float y = (java.util.Collections.min(zone.ys) + java.util.Collections.max(zone.ys)) * s / 2;
                for (int j = 0, k = zone.xs.size() - 1; _outlines && j < zone.xs.size(); k = j++)
                    canvas.drawLine(zone.xs.get(k) * s, zone.ys.get(k) * s, zone.xs.get(j) * s, zone.ys.get(j) * s, paint);
                if (zone.showCenterX)
                {
                    canvas.drawLine(x - 4, y - 4, x + 4, y + 4, paint);
                    canvas.drawLine(x - 4, y + 4, x + 4, y - 4, paint);
                }
                if (zone.label != null)
                    canvas.drawText(zone.label, x, y - 6, paint);
            }
        }
    }

    @Override
    public void setZones(final int controlId, final List<HPolygon> zones)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                canvas(controlId)._zones = zones;
                canvas(controlId).invalidate();
            }
        });
    }

    @Override
    public void setTouchable(final int controlId, final boolean touchable)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                canvas(controlId).setEnabled(touchable);
            }
        });
    }

    @Override
    public void loadImage(int controlId, String imageName)
    {
        loadImage(controlId, imageName, 100);
    }

    @Override
    public void loadImage(final int controlId, final String imageName, final int scalePercent)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                Figure canvas = canvas(controlId);
                canvas._percent = scalePercent;
                canvas.setContentDescription(imageName);
                canvas.setImageResource(_activity.getResources().getIdentifier(String.valueOf(imageName), "drawable", _activity.getPackageName()));
                canvas.requestLayout();
            }
        });
    }

    @Override
    public void setBoundingBoxVisible(final int controlId, final boolean visible)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                canvas(controlId)._outlines = visible;
                canvas(controlId).invalidate();
            }
        });
    }

    private Figure canvas(final int controlId)
    {
        boolean made = !(_controls.get(controlId) instanceof Figure);
        final Figure canvas = control(controlId, Figure.class);
        if (made)
            canvas.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, android.view.MotionEvent event)
                {
                    if (event.getAction() != android.view.MotionEvent.ACTION_UP || !v.isEnabled() || !(_presenter instanceof IWoundMapTouchEvent))
                        return v.isEnabled();
                    final List<Integer> touched = new ArrayList<Integer>();
                    List<HPolygon> zones = canvas._zones;
                    for (int i = 0; zones != null && i < zones.size(); i++)
                        if (contains(zones.get(i), event.getX() / canvas.scale(), event.getY() / canvas.scale()))
                            touched.add(zones.get(i).id);
                    onBusiness(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ((IWoundMapTouchEvent) _presenter).notifyTouchedZones(touched);
                        }
                    });
                    return true;
                }
            });
        return canvas;
    }

    /** Even-odd rule: a ray from the point crosses the polygon's edges an odd number of times. */
    private static boolean contains(HPolygon zone, float x, float y)
    {
        boolean inside = false;
        for (int i = 0, j = zone.xs.size() - 1; i < zone.xs.size(); j = i++)
            if ((zone.ys.get(i) > y) != (zone.ys.get(j) > y)
                && x < (zone.xs.get(j) - zone.xs.get(i)) * (y - zone.ys.get(i)) / (float) (zone.ys.get(j) - zone.ys.get(i)) + zone.xs.get(i))
                inside = !inside;
        return inside;
    }

    //----------------------------------------------------------------------------------------------
    // Screen density preview, physician search
    //----------------------------------------------------------------------------------------------

    @Override
    public float getCurrentDensity()
    {
        return _activity.getResources().getDisplayMetrics().density;
    }

    /** Previews the density the slider gives (progress / 10, at least 1) by scaling the screen. */
    @Override
    public void adjustDensity(final int progress)
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                float scale = Math.max(1F, progress / 10F) / getCurrentDensity();
                _form.setScaleX(scale);
                _form.setScaleY(scale);
            }
        });
    }

    @Override
    public void stopTracking()
    {
    }

    @Override
    public void wipeDensity()
    {
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                _form.setScaleX(1F);
                _form.setScaleY(1F);
            }
        });
    }

    @Override
    public boolean isScrollingSlider()
    {
        return false;
    }

    //----------------------------------------------------------------------------------------------
    // Calendar: a month grid from the adapter, day taps to the presenter
    //----------------------------------------------------------------------------------------------

    @Override
    public void setCalendarAdapter(CalendarDataAdapterBase adapter)
    {
        _calendarAdapter = adapter;
        refreshCalendar();
    }

    @Override
    public void refreshCalendar()
    {
        if (_calendarGrid != null)
        {
            _calendarGrid.refreshCalendar();
            return;
        }
        if (_calendarAdapter == null)
            return;
        HDateTime month = _calendarMonth != null ? _calendarMonth : _calendarAdapter.getViewDate() == null ? new HDateTime() : _calendarAdapter.getViewDate();
        final HDateTime first = new HDateTime(month.getYear(), month.getMonth(), 1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(first.getTime());
        final int lead = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        final int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        final List<ICalendarDayInfo> infos = new ArrayList<ICalendarDayInfo>();
        for (int day = 1; day <= days; day++)
            infos.add(_calendarAdapter.getDayInfo(new HDateTime(month.getYear(), month.getMonth(), day)));
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                drawCalendar(first, lead, infos);
            }
        });
    }

    private void drawCalendar(final HDateTime first, int lead, List<ICalendarDayInfo> infos)
    {
        if (_calendar == null)
        {
            _calendar = new LinearLayout(_activity);
            _calendar.setOrientation(LinearLayout.VERTICAL);
            _form.addView(_calendar, 0);
        }
        _calendar.removeAllViews();
        LinearLayout header = new LinearLayout(_activity);
        header.addView(calendarButton("<", new Runnable()
        {
            @Override
            public void run()
            {
                changeMonth(first, -1);
            }
        }));
        TextView title = new TextView(_activity);
        title.setText(new java.text.SimpleDateFormat("MMMM yyyy", Locale.US).format(new java.util.Date(first.getTime())));
        header.addView(title);
        header.addView(calendarButton(">", new Runnable()
        {
            @Override
            public void run()
            {
                changeMonth(first, 1);
            }
        }));
        if (_calendarViewButton && _presenter instanceof ICalendarPresenter)
        {
            header.addView(calendarButton("View", new Runnable()
            {
                @Override
                public void run()
                {
                    ((ICalendarPresenter) _presenter).onViewButtonClick();
                }
            }));
        }
        _calendar.addView(header);
        TableLayout grid = new TableLayout(_activity);
        grid.setStretchAllColumns(true);
        grid.setShrinkAllColumns(true);
        TableRow week = new TableRow(_activity);
        String[] names = { "Su", "Mo", "Tu", "We", "Th", "Fr", "Sa" };
        for (int i = 0; i < names.length; i++)
        {
            final int dayOfWeek = Calendar.SUNDAY + i;
            week.addView(calendarButton(names[i], new Runnable()
            {
                @Override
                public void run()
                {
                    if (_presenter instanceof ICalendarPresenter)
                        ((ICalendarPresenter) _presenter).onDayOfWeekCellClick(dayOfWeek);
                }
            }));
        }
        grid.addView(week);
        TableRow row = new TableRow(_activity);
        for (int i = 0; i < lead; i++)
            row.addView(new TextView(_activity));
        for (int day = 1; day <= infos.size(); day++)
        {
            if (row.getChildCount() == 7)
            {
                grid.addView(row);
                row = new TableRow(_activity);
            }
            row.addView(dayCell(new HDateTime(first.getYear(), first.getMonth(), day), day, infos.get(day - 1)));
        }
        grid.addView(row);
        _calendar.addView(grid);
    }

    private Button calendarButton(String text, final Runnable onBusinessThread)
    {
        Button button = new Button(_activity);
        button.setText(text);
        button.setMinWidth(0); // seven a week fit the screen's width
        button.setMinimumWidth(0);
        button.setPadding(2, button.getPaddingTop(), 2, button.getPaddingBottom());
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBusiness(onBusinessThread);
            }
        });
        return button;
    }

    private View dayCell(final HDateTime date, int day, ICalendarDayInfo info)
    {
        Button cell = calendarButton(info == null || info.size() == 0 ? String.valueOf(day) : day + "\n(" + info.size() + ")", new Runnable()
        {
            @Override
            public void run()
            {
                if (_presenter instanceof ICalendarPresenter)
                    ((ICalendarPresenter) _presenter).onDayCellClick(date);
            }
        });
        if (info != null && info.isSelected())
            cell.setBackgroundColor(Color.LTGRAY);
        cell.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                onBusiness(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (_presenter instanceof ICalendarPresenter)
                            ((ICalendarPresenter) _presenter).onDayCellLongClick(date);
                    }
                });
                return true;
            }
        });
        return cell;
    }

    private void changeMonth(HDateTime first, int months)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(first.getTime());
        calendar.add(Calendar.MONTH, months);
        HDateTime date = new HDateTime(calendar.getTimeInMillis());
        HDateTime min = _calendarAdapter.getMinDate();
        HDateTime max = _calendarAdapter.getMaxDate();
        if ((min != null && date.getTime() < HDateTime.getFirstDayOfMonth(min).getTime()) || (max != null && date.getTime() > max.getTime()))
            return;
        _calendarMonth = date;
        _calendarAdapter.onMonthChanged(date.getMonth());
        refreshCalendar();
    }

    @Override
    public void refreshCalendar(HDateTime date)
    {
        if (_calendarAdapter != null && date != null)
        {
            _calendarAdapter.setViewDate(date);
            _calendarMonth = null;
        }
        refreshCalendar();
    }

    @Override
    public void setMultiSelectGridMode(ICalendarDayInfo.CalendarMultiSelectMode mode)
    {
        if (_calendarAdapter != null)
            _calendarAdapter.setMultiSelectMode(mode);
        refreshCalendar();
    }

    @Override
    public void setTitleBarButtonVisibility(boolean visible)
    {
        _calendarViewButton = visible;
        refreshCalendar();
    }

    /**
     * Shows the day's detail presenter under the grid in a view of its own.
     */
    @Override
    public void showDetailView(final IBasePresenter presenter, HDateTime date)
    {
        GenericView detail = uiGet(new Callable<GenericView>()
        {
            @Override
            public GenericView call()
            {
                if (_calendarDetail != null)
                {
                    _calendarDetail.setViewState(ViewState.Destroyed);
                    _form.removeView(_calendarDetail._form);
                }
                LinearLayout box = new LinearLayout(_activity);
                box.setOrientation(LinearLayout.VERTICAL);
                _form.addView(box, _form.indexOfChild(_calendar) + 1);
                _calendarDetail = new GenericView(_activity, presenter, null, box);
                _calendarDetail._calendarGrid = GenericView.this;
                _calendarDetail.readControlNames();
                _calendarDetail._created = true;
                return _calendarDetail;
            }
        });
        presenter.onCreatedFromView(detail, orientation());
        presenter.onMenuSetup();
        // the day's rows show from the start, in the first of the two lists a day presenter flips between (LISTVIEW1)
        for (int listId : detail._namedLists)
            detail.startAdapter(listId);
        ui(new Runnable()
        {
            @Override
            public void run()
            {
                if (_form.getParent() instanceof ScrollView) // the day's Add and rows scroll into view under the grid
                    ((ScrollView) _form.getParent()).requestChildFocus(_form, detail._form);
            }
        });
    }
}
