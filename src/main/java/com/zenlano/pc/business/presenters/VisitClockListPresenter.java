/*
 * Keeps a working copy of one visit's clock events, shows them in a list with computed in-home and
 * total hours, and lets the user edit, insert, delete or restore events before saving.
 * Construction clones the optional drive begin and end items and the original items into
 * mVisitClockItems, and that list is handed to the VisitClockHelper scanner and the
 * VisitClockEditorModel. Taps and long-click menu choices open VisitClockEditorPresenter; when it
 * finishes with Save, childFinished puts its result into the list, rescans for problems and
 * redraws. Deleting only marks items, one at a time or through multi-select started from the
 * options menu. Saving runs the problem scan, the drive-time checks and the overlap check in that
 * order, and closes with the Save result only when all of them pass.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.interfaces.constants.Constants;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.MultiSelectTypes;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.VisitClockEditorModel;
import com.zenlano.pc.business.VisitClockHelper;
import com.zenlano.pc.business.timetrackers.OverlapHelper;
import com.zenlano.pc.business.visitclock.VisitClockCalculationResult;
import com.zenlano.pc.business.visitclock.VisitClockItem;
import com.zenlano.pc.constants.VisitClockEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Presenter responsible for maintaining the list of visit clock items (that is, the
 * PC version of the 'visit clock' screen )
 */
public final class VisitClockListPresenter extends PCBasePresenter {
    
    /**
     * View ids used to address widgets through _view and to fill ListHolder rows: the list, the
     * visit info text, the two buttons, and each row's image, event, date and time fields.
     */
    public final static int LISTVIEW = 1;
    public final static int VISITINFO_TEXTVIEW = 2;
    public final static int BUTTON_SAVE = 3;
    public final static int BUTTON_DISCARD = 4;
    public final static int IMAGEVIEW = 5;
    public final static int EVENT_TEXTVIEW = 6;
    public final static int DATE_TEXTVIEW = 7;
    public final static int TIME_TEXTVIEW = 8;
    
    /**
     * Row layout types chosen per item in getListItemData; an item marked Deleted gets the DELETED
     * layout and any other item gets NORMAL.
     */
    public final static int LISTVIEW_ROW_LAYOUT_NORMAL = 9;
    public final static int LISTVIEW_ROW_LAYOUT_DELETED = 10;
    
    /** These IDs are used for the menu items on this screen */
    private static final int MENU_DELETE = 11;
    /**
     * Both menu ids are also stored in mMultiSelectButtonId, so isAllowMultiSelect and
     * onMultiSelectFinished can tell which multi-select mode is active.
     */
    private static final int MENU_UNDO_DELETE = 12;
    
    /**
     * Working list of events in display order; list positions from the view index straight into
     * it. Entries are clones made by this presenter rather than the objects passed in, and deleted
     * items stay in the list with their Deleted flag set.
     */
    private final List<VisitClockItem> mVisitClockItems = new ArrayList<VisitClockItem>();
    
    /**
     * Built once at construction and shown in italics under the totals.
     */
    private String mVisitInfoDisplay;
    /**
     * Its scanner is pointed at mVisitClockItems. hasProblem hands it the list again before each
     * scan, and isValid passes the helper to mModel before the overlap check.
     */
    private VisitClockHelper mVisitclockHelper;
    private VisitClockEvent mCurrentVisitDisposition;
    private VisitClockEditorModel mModel;

    /** Passed on to the visit clock editor when an item is edited or inserted */
    private boolean mEnableVerificationOfServiceVisitTimes;
    
    /**
     * Description is the text shown in the long-click menu; UNDO_DELETE's text also labels the
     * undo menu item and the undo multi-select button.
     */
    private enum LongClickOption
    {
        EDIT ("Edit"),
        INSERT_AFTER ("Insert After"),
        DELETE ("Delete"),
        UNDO_DELETE ("Undo Delete");
        
        LongClickOption(final String description)  {Description = description; }

        
        final String Description;
    }
    
    
    /**
     * Reused buffer that getContextMenuOptions clears and refills on every call and then returns,
     * so its contents hold only until the next long click.
     */
    private final List<LongClickOption> mContextMenuOptions  = new ArrayList<LongClickOption>();
    
    /**
     * Starts a clock with the drive begin and drive end items ahead of originalItems;
     * setVisitClockItems marks those two copies as undeletable.
     */
    VisitClockListPresenter(final PCState pcstate, 
                            final VisitClockItem firstItemDriveBegin,
                            final VisitClockItem secondItemDriveEnd,
                            final List<VisitClockItem> originalItems,
                            final VisitClockEvent currentVisitDisposition,
                            final OverlapHelper overlapHelper,
                            final boolean enableVerificationOfServiceVisitTimes)
    {
        super (pcstate);
        commonConstruction (pcstate, firstItemDriveBegin, secondItemDriveEnd, originalItems, currentVisitDisposition, overlapHelper, enableVerificationOfServiceVisitTimes);
    }
    
    /** This form of construction re-builds an existing set of VisitClockItems (does not start with the drive begin
     * or drive end events in the constructor). 
     */
    VisitClockListPresenter(final PCState pcstate, 
                            final List<VisitClockItem> originalItems,
                            final VisitClockEvent currentVisitDisposition,
                            final OverlapHelper overlapHelper,
                            final boolean enableVerificationOfServiceVisitTimes)
    {
        super (pcstate);
        commonConstruction (pcstate, null,null, originalItems, currentVisitDisposition, overlapHelper, enableVerificationOfServiceVisitTimes);
    }
    
    /**
     * Order matters: setVisitClockItems fills the list and builds mVisitclockHelper before the
     * model is created with that same list. The info text reads _pcstate, which the superclass
     * constructor has already set.
     */
    private void commonConstruction (final PCState pcstate, 
                                     final VisitClockItem firstItemDriveBegin,
                                     final VisitClockItem secondItemDriveEnd,
                                     final List<VisitClockItem> originalItems,
                                     final VisitClockEvent currentVisitDisposition,
                                     final OverlapHelper overlapHelper,
                                     final boolean enableVerificationOfServiceVisitTimes)
    {
        // Locale.US keeps the formatting the same whatever the device locale is.
        mVisitInfoDisplay = String.format(Locale.US, "This %s visit was scheduled on %s for patient %s", 
                _pcstate.Visit.getServiceCode(),
                HDateTime.DateFormat_MDY.format(_pcstate.Visit.getVisitDate()),
                _pcstate.Patient.getPatientName());
        
        mCurrentVisitDisposition = currentVisitDisposition;
        
        setVisitClockItems (originalItems, firstItemDriveBegin, secondItemDriveEnd);
        
        mModel = new VisitClockEditorModel (pcstate.Visit.getVisitDate(), 
                                            pcstate.Visit.getRequireInHomeTime(),
                                            mCurrentVisitDisposition, 
                                            mVisitClockItems, 
                                            overlapHelper);
        
        mEnableVerificationOfServiceVisitTimes = enableVerificationOfServiceVisitTimes;
    }

    /**
     * Items are appended as drive begin, drive end, then the originals in their order; a null
     * originalItems counts as empty. Example: both drive items plus three originals give five
     * entries, and only positions 0 and 1 get AllowDelete false from here.
     */
    private void setVisitClockItems (final List<VisitClockItem> originalItems,
                                     final VisitClockItem driveBegin,
                                     final VisitClockItem driveEnd)
    {
        if (driveBegin != null)
        {
            // The copy is flagged rather than the caller's item.
            final VisitClockItem itemBegin = driveBegin.clone();
            itemBegin.AllowDelete = false;
            mVisitClockItems.add (itemBegin);
        }
        if (driveEnd != null)
        {
            final VisitClockItem itemStop = driveEnd.clone();
            itemStop.AllowDelete = false;
            mVisitClockItems.add (itemStop);
        }
        
        final int count = originalItems != null ? originalItems.size () : 0;
        for (int i = 0; i < count; i++)
            mVisitClockItems.add (originalItems.get(i).clone());
       
        // build up the visit clock helper to which we can query for cool display info
        mVisitclockHelper = new VisitClockHelper (_db, 
                                                  _pcstate, 
                                                  mCurrentVisitDisposition, 
                                                  true, 
                                                  Settings.CAPTUREVISITTIMESECONDS.getValueAsBoolean());
        
        // The scanner gets the same list object that the presenter later changes in place.
        mVisitclockHelper.Scan.setVisitClockItems (mVisitClockItems);
    }
    
    /**
     * The first draw happens here because updateDisplay needs the view attached by
     * super.onCreated.
     */
    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);

        updateDisplay ();
    }
    
    @Override
    public void onMenuSetup() {
        setUpMenuOptions ();
    }
    
    /**
     * Each menu id serves as both item id and order; the labels come from ResourceString and from
     * UNDO_DELETE's description.
     */
    private void setUpMenuOptions ()
    {
        _view.setupMenuItem (0, MENU_DELETE, MENU_DELETE, ResourceString.ACTION_DELETE.toString(), -1);
        _view.setupMenuItem (0, MENU_UNDO_DELETE, MENU_UNDO_DELETE, LongClickOption.UNDO_DELETE.Description, -1);
    }
    
    /**
     * The adapter is stopped while the totals are recomputed and restarted at the end, so the list
     * redraws from the current items. Milliseconds become hours with two decimals, e.g. 5,400,000
     * ms / 3,600,000 = 1.50, shown as "1.50 HRS".
     */
    private void updateDisplay ()
    {
        _view.stopAdapter(LISTVIEW);
        
        final VisitClockCalculationResult result = getVisitClockCalculation ();
        
        final String resultInHomeHours = String.format(Locale.US, "%.2f HRS", result.TotalInHomeTimeInMilliSeconds / 3600000.0);
        final String resultTimeHours =  String.format(Locale.US, "%.2f HRS", result.TotalTimeInMilliSeconds / 3600000.0);
        
        String visitInHomeTime = resultInHomeHours;
        String visitTime = resultTimeHours;
                
        // A failed calculation still shows the totals, but in red and followed by "???". The text
        // is HTML markup, so the &nbsp; runs line up the two labels.
        if (!result.Success())
        {
            visitInHomeTime = "<FONT COLOR='red'>" + resultInHomeHours + " ???</FONT>";
            visitTime = "<FONT COLOR='red'>" + resultTimeHours + " ???</FONT>";
        }
        
        final String visitInfo = mVisitInfoDisplay;
        
        final String text = "TOTAL IN-HOME TIME&nbsp;&nbsp;" + visitInHomeTime +
                            "<br>TOTAL TIME&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + visitTime +
                            "<br><br><I>" + visitInfo + "</I>";
        
        _view.setText(VISITINFO_TEXTVIEW, text, Constants.TextStyle.HTML);
        _view.startAdapter(LISTVIEW);
    }
    
    /**
     * Totals come from VisitClockHelper.calculate over a converted form of the whole working list,
     * together with the visit date, the late-visit flag and the seconds-capture setting.
     */
    private VisitClockCalculationResult getVisitClockCalculation ()
    {
        return VisitClockHelper.calculate (VisitClockHelper.convertToVisitClockItem (mVisitClockItems), 
                                           false, 
                                           _pcstate.Visit.getVisitDate(), 
                                           _pcstate.Visit.isLateVisit(), 
                                           Settings.CAPTUREVISITTIMESECONDS.getValueAsBoolean());
    }
    
    /**
     * -1 means no multi-select is active; onOptionsItemSelected sets a menu id and
     * onMultiSelectFinished resets it to -1.
     */
    private int mMultiSelectButtonId = -1;
    
    /**
     * An item with AllowDelete false can never be ticked. In delete mode only live items can be
     * ticked, in undo mode only deleted ones, and with no mode active none can.
     */
    private boolean isAllowMultiSelect (final VisitClockItem item)
    {
        if (!item.AllowDelete)
            return false;
        
        boolean ret = false;
        switch (mMultiSelectButtonId)
        {
            case MENU_DELETE: 
                ret = !item.Deleted;
                break;
            case MENU_UNDO_DELETE:
                ret = item.Deleted;
                break;
            default:
                ret = false;
        }
        
        return ret;
    }
    
    /**
     * Builds the options for the pressed row, shows their descriptions, and maps the chosen index
     * back to an option. The empty case is real: a deleted last non-drive item gets no options, so
     * no menu appears.
     */
    private void showContextMenu(final int position) {

        final List<LongClickOption> options = getContextMenuOptions(position);

        final int count = options.size();
        if (count == 0)
            return;

        final String[] descriptions = new String[options.size()];
        for (int i = 0; i < count; i++)
            descriptions[i] = options.get(i).Description;

        final int result = _view.showContextMenu("Choose an action", descriptions);
        // A negative result means the menu was dismissed without a choice.
        if (result < 0)
            return;

        // The result index matches options, because descriptions was filled in the same order.
        // DELETE and UNDO_DELETE share one path because deleteOrUndelete toggles based on the
        // item's current state.
        switch (options.get(result)) {
            case DELETE:
            case UNDO_DELETE:
                deleteOrUndelete(position);
                break;
            case INSERT_AFTER:
                insertAfter(position);
                break;
            case EDIT:
                edit (position);
                break;
            default: {
                // no-op
            }
        }
    }
    
    /**
     * Discard goes back without checks, Save validates first, and any other button goes to the
     * superclass, whose answer is returned.
     */
    @Override
    public boolean onButtonPressed(final int buttonId)
    {
        boolean ret = true;
        
        switch (buttonId)
        {
            case BUTTON_DISCARD:
                onBackRequested();
                break;
            case BUTTON_SAVE:
                onSave();
                break;
            default:
                ret = super.onButtonPressed(buttonId);
        }
        
        return ret;
    }
    
    /**
     * The mode id is stored before multi-select starts because isAllowMultiSelect reads it for
     * every row. Each mode starts only if some item qualifies; otherwise a notification is shown
     * and true is still returned.
     */
    @Override
    public boolean onOptionsItemSelected(final int itemId)
    {
        switch (itemId)
        {
            case MENU_DELETE:
                if (hasItemsDeletable())
                {
                    mMultiSelectButtonId = MENU_DELETE;
                    
                    _view.startMultiSelect (LISTVIEW, MultiSelectTypes.createPreDefinedType(this, 0));
                }
                else
                    _view.showNotification("There are no deletable events");
                break;
            case MENU_UNDO_DELETE:
                if (hasItemsUnDeletable())
                {
                    mMultiSelectButtonId = MENU_UNDO_DELETE;
                    
                    // Button labels are paired with action ids by position: the undo label with
                    // 4001 and Cancel with -1.
                    final MultiSelectTypes types = new MultiSelectTypes(
                            new String[] {LongClickOption.UNDO_DELETE.Description, ResourceString.ACTION_CANCEL.toString()}, 
                            new int[] {4001, -1});

                     types.setupExtraText("Select items to undo deletion");
                     _view.startMultiSelect (LISTVIEW, types);
                }
                else
                    _view.showNotification("There are no events to undo");
                break;
            default:
                return super.onOptionsItemSelected(itemId);
        }
        
        return true;
    }
    
    /**
     * Returns true at the first item that is live and deletable, the same test isAllowMultiSelect
     * applies in delete mode.
     */
    private boolean hasItemsDeletable ()
    {
        boolean has = false;
     
        final int count = mVisitClockItems.size ();
        for (int i=0;i<count;i++)
        {
            final VisitClockItem item = mVisitClockItems.get(i);
            if (!item.Deleted && item.AllowDelete)
            {
                has = true;
                break;
            }
        }
        
        return has;
    }
    
    /**
     * Returns true at the first item marked deleted.
     */
    private boolean hasItemsUnDeletable ()
    {
        boolean has = false;
     
        final int count = mVisitClockItems.size ();
        for (int i=0;i<count;i++)
        {
            final VisitClockItem item = mVisitClockItems.get(i);
            if (item.Deleted)
            {
                has = true;
                break;
            }
        }
        
        return has;
    }
    
    /**
     * Drive events go to the editor with no time bounds; other events are bounded by their nearest
     * live neighbours.
     */
    private void edit (final int position)
    {
        final VisitClockItem data = mVisitClockItems.get(position);
        if (data.getEvent().isDriveEventType())
            editDriveTime (position);
        else
            editNonDriveTime (position);
    }
    
    /**
     * Walks backward from position - 1 and returns the time of the first item that is not deleted
     * and has a time, or null. Example: at position 3, with item 2 deleted and item 1 timed, item
     * 1's time is returned; at position 0 the loop never runs and the result is null.
     */
    private HDateTime findEventTimeBefore (int position)
    {
        HDateTime near = null;
        
        for (;--position>=0;)
        {
            final VisitClockItem item = mVisitClockItems.get(position);
            if (!item.Deleted && item.getEventTime() != null)
            {
                near = item.getEventTime();
                break;
            }
        }
        
        return near;
    }

    /**
     * Mirror of findEventTimeBefore, walking forward from position + 1; the last position gives
     * null.
     */
    private HDateTime findEventTimeAfter (int position)
    {
        HDateTime near = null;
        
        final int count = mVisitClockItems.size ();
        for (;++position<count;)
        {
            final VisitClockItem item = mVisitClockItems.get(position);
            if (!item.Deleted && item.getEventTime() != null)
            {
                near = item.getEventTime();
                break;
            }
        }
        
        return near;
    }
    
    private void editDriveTime (final int position)
    {
        VisitClockEditorPresenter.edit(_view, _pcstate, 
                                       mVisitClockItems.get(position), 
                                       position,
                                       null,
                                       null, 
                                       mEnableVerificationOfServiceVisitTimes);
    }
    
    /**
     * The neighbours' times bound the edited event: earliest is from the nearest live item before
     * it, latest from the nearest live item after it, and either can be null.
     */
    private void editNonDriveTime (final int position)
    {
        final HDateTime earliest = findEventTimeBefore(position);
        final HDateTime latest = findEventTimeAfter(position);
            
        VisitClockEditorPresenter.edit(_view, _pcstate, 
                                       mVisitClockItems.get(position), 
                                       position,
                                       earliest,
                                       latest,
                                       mEnableVerificationOfServiceVisitTimes);
    }
    
    /**
     * Undeleting takes effect at once; deleting needs a Yes answer, and any other answer leaves
     * the item live. The display is refreshed either way.
     */
    private void deleteOrUndelete (final int position)
    {
        final VisitClockItem item = mVisitClockItems.get(position);
        
        if (item.Deleted)
            item.Deleted = false;
        else
        {
            final ResourceString x = _view.showMessageBox("Delete this " + item.getEvent().Description +  " event?", 
                                                          new ResourceString[] {ResourceString.ACTION_YES, ResourceString.ACTION_NO}, 
                                                          IBaseView.IconType.QUESTION);
            if (ResourceString.ACTION_YES == x)
                item.Deleted = true;
        }
            
        updateDisplay(); // the totals leave the deleted event out
    }
    
    /**
     * Opens the editor in add mode for an Incomplete event, bounded below by this item's own time,
     * even when it is deleted or has no time, and above by the next live time. childFinished
     * inserts the new item at position + 1.
     */
    private void insertAfter (final int position)
    {
        final VisitClockItem existingItem = mVisitClockItems.get (position);
        final HDateTime existingTime = existingItem.getEventTime();

        final HDateTime latest = findEventTimeAfter(position);

        VisitClockEditorPresenter.add(_view, _pcstate, position, 
                                            VisitClockEvent.Incomplete, 
                                            existingTime, 
                                            latest, 
                                            mEnableVerificationOfServiceVisitTimes);
    }
    
    /**
     * Drive events offer only Edit. Other events offer Insert After unless last, Edit unless
     * deleted, and Delete or Undo Delete only when deletable and not last. Example: a live,
     * deletable middle item gets Insert After, Edit and Delete.
     */
    private List<LongClickOption> getContextMenuOptions (final int position)
    {
        mContextMenuOptions.clear ();
        
        final VisitClockItem item = mVisitClockItems.get (position);
        
        if (item.getEvent().isDriveEventType())
            mContextMenuOptions.add(LongClickOption.EDIT);
        else
        {
            // don't make add or delete an option if our item is the 'last'
            final boolean lastItem = position >= mVisitClockItems.size() - 1;
            
            if (!lastItem)
                mContextMenuOptions.add(LongClickOption.INSERT_AFTER);

            if (!item.Deleted)
                mContextMenuOptions.add(LongClickOption.EDIT);
            
            if (item.AllowDelete && !lastItem)
            {
                if (item.Deleted)
                    mContextMenuOptions.add(LongClickOption.UNDO_DELETE);
                else
                    mContextMenuOptions.add(LongClickOption.DELETE);
            }
        }
        
        return mContextMenuOptions;
    }
    
    
    /**
     * On failure the screen stays open; each failed check has already shown its own message.
     */
    @Override
    public void onSave()
    {
        if (!isValid())
            return;
        
        close (BasePresenter.ResultCodes.Save);
    }
    
    /**
     * The result code is stored before the view closes, so it can be read through getResultCode
     * afterwards.
     */
    private void close (final BasePresenter.ResultCodes resultCode)
    {
        _resultCode = resultCode.Code;
        _view.close();
    }
    
    /**
     * Gives the scanner the current list, then scans; returns true when scanForProblems reports
     * false.
     */
    private boolean hasProblem ()
    {
        mVisitclockHelper.Scan.setVisitClockItems(mVisitClockItems);

        return !mVisitclockHelper.Scan.scanForProblems(false);
    }
    
    /**
     * The checks run in order and stop at the first failure: scanner problems listed one per line,
     * then the drive-time order, then overlaps through mModel, which gets the helper just before
     * checking.
     */
    private boolean isValid ()
    {
        boolean valid = true;

        if (hasProblem())
        {
            valid = false;
            _view.showMessageBox("Please correct the following problems first:\n\n" + mVisitclockHelper.Scan.getListOfProblems("\n"), IBaseView.IconType.ERROR);
        }
        
        if (valid)
            valid = validateDriveTimes ();
        
        if (valid)
        {
            mModel.set_overlapHelperVisitClock(mVisitclockHelper);
            
            valid = mModel.checkForOverlaps(_view);
        }
        
        return valid;
    }

    /**
     * These three finders return the time of the first item with the given event, or null when
     * there is none; Deleted is not checked here.
     */
    private HDateTime findStartDriveTime ()
    {
        HDateTime time = null;
        
        final int count = mVisitClockItems.size ();
        for (int i=0;i<count;i++)
        {
            final VisitClockItem item = mVisitClockItems.get(i);
            if (item.getEvent() == VisitClockEvent.StartDriving)
            {
                time = item.getEventTime();
                break;
            }
        }
        
        return time;
    }
    
    private HDateTime findEndDriveTime ()
    {
        HDateTime time = null;
        
        final int count = mVisitClockItems.size ();
        for (int i=0;i<count;i++)
        {
            final VisitClockItem item = mVisitClockItems.get(i);
            if (item.getEvent() == VisitClockEvent.StopDriving)
            {
                time = item.getEventTime();
                break;
            }
        }
        
        return time;
    }
    
    private HDateTime findVisitBeginTime ()
    {
        HDateTime time = null;
        
        final int count = mVisitClockItems.size ();
        for (int i=0;i<count;i++)
        {
            final VisitClockItem item = mVisitClockItems.get(i);
            if (item.getEvent() == VisitClockEvent.Begin)
            {
                time = item.getEventTime();
                break;
            }
        }
        
        return time;
    }
    
    /**
     * The checks run only when both drive times exist. A start equal to the end passes, because
     * only compareTo > 0 fails. Example: start 9:00, end 9:30, begin 9:20 passes the first check
     * and fails the second.
     */
    private boolean validateDriveTimes()
    {
        final HDateTime startDriveTime = findStartDriveTime ();
        final HDateTime endDriveTime = findEndDriveTime();
        
        if (startDriveTime != null && endDriveTime != null)
        {
            if (startDriveTime.compareTo(endDriveTime) > 0)
            {
                _view.showMessageBox ("Start drive time must be before the end drive time", IBaseView.IconType.ERROR);
                
                return false;
            }
        
            final HDateTime visitBeginTime = findVisitBeginTime();
            if (visitBeginTime != null)
            {
                if (endDriveTime.compareTo(visitBeginTime) > 0)
                {
                    _view.showMessageBox("End drive time must be before the visit begin time.", IBaseView.IconType.ERROR);
                    
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * Returns the working list itself, deleted items included, not a copy.
     */
    List<VisitClockItem> getResultVisitClockItems ()
    {
        return mVisitClockItems;
    }
    
    /**
     * Children that did not finish with Save are ignored. An added item is inserted after the
     * edited index, matching insertAfter's position; an edited item replaces its entry. Both store
     * a clone, and the adapter stays stopped until updateDisplay restarts it.
     */
    @Override
    public void childFinished(final IBasePresenter nested)
    {
        if (nested.getResultCode() != BasePresenter.ResultCodes.Save.Code)
            return;
        
        if (nested instanceof VisitClockEditorPresenter)
        {
            _view.stopAdapter(LISTVIEW);
            
            final VisitClockEditorPresenter editor = (VisitClockEditorPresenter) nested;
            if (editor.getMode() == VisitClockEditorPresenter.Mode.ADD)
                mVisitClockItems.add (editor.getEditedIndex() + 1, editor.getResult().clone());
            else if (editor.getMode() == VisitClockEditorPresenter.Mode.EDIT)
            {
                final VisitClockItem item = editor.getResult().clone();
                mVisitClockItems.set(editor.getEditedIndex(), item);
            }

            hasProblem ();  // ensure each displayed item reflects its problem severity
            
            updateDisplay ();
        }
    }
    
    
    /**
     * A non-zero problem mask takes priority for the row image; otherwise an item that is not
     * original gets the other image, and image id 0 hides the image. The row shows the event
     * description, the month/day date and the am/pm time.
     */
    @Override
    public Object getListItemData(final int id, final int position)
    {
        final VisitClockItem item = mVisitClockItems.get(position);
        
        final int rowLayoutType = item.Deleted ? LISTVIEW_ROW_LAYOUT_DELETED : LISTVIEW_ROW_LAYOUT_NORMAL;
        
        final ListHolder data = new ListHolder (rowLayoutType);
        
        if (item.getProblemMask() != 0)
            data.setImage(IMAGEVIEW, 1070);
        else
        {
            if (!item.isOriginal())
                data.setImage(IMAGEVIEW, 1052);
            else 
                data.setImage(IMAGEVIEW, 0); // don't display any image at all
        }
        
        data.setText(EVENT_TEXTVIEW, item.getEvent().Description);
        data.setText(DATE_TEXTVIEW, HDateTime.DateFormat_MD.format(item.getEventTime()));
        data.setText(TIME_TEXTVIEW, HDateTime.TimeFormat_HM_AMPM.format(item.getEventTime()));
        
        data.setSelectableInMultiSelectMode(isAllowMultiSelect (item));
        
        return data;
    }

    /**
     * A tap goes straight to edit, skipping the context menu's rules, so deleted and last items
     * can be edited this way.
     */
    @Override
    public void onListItemClick(final int id, final int position, final Object clicked)
    {
        edit(position);
    }

    @Override
    public void onListItemLongClick(final int id, final int position, final Object clicked, final long viewId)
    {
        showContextMenu(position);
    }

    /**
     * Deleted items are counted, since they stay in the list and use the deleted layout.
     */
    @Override
    public int getListItemCount(final int id)
    {
        return mVisitClockItems.size();
    }
    
    /**
     * The mode is read before it is reset. Map keys are list positions, and each selected item
     * gets Deleted set to true in delete mode and false otherwise. Any other action id or an empty
     * selection changes no items, but the mode is still reset and the display refreshed.
     */
    @Override
    public void onMultiSelectFinished (final int id, final int actionId, final Map<Integer, Object> selectedItemIds)
    {
        final boolean delete = mMultiSelectButtonId == MENU_DELETE;
        
        _view.stopAdapter(LISTVIEW);
        
        if (actionId == 777444122 && 
            selectedItemIds.size () > 0)
        {
            for (final Map.Entry<Integer, Object> iter : selectedItemIds.entrySet())
            {
                final VisitClockItem item = mVisitClockItems.get(iter.getKey());
                item.Deleted = delete;
            }
        }
        
        mMultiSelectButtonId = -1;
        updateDisplay(); // the totals leave the deleted events out
    }
}
