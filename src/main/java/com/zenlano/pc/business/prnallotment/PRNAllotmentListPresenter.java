/*
 * Shows an episode's PRN allotments as a two-level expandable list: each group row is an allotment
 * and each child row is one of its detail periods. Construction loads the allotment data into a
 * model inside a database transaction that the finally block always rolls back. It also builds a
 * calendar model, optionally checks the schedule rules and sets the model's order date. The list
 * callbacks read groups and children by index from the model's allotment list, and the long-click
 * menus route to edit or void. Editor screens share this presenter's model, validations,
 * processing and calendar objects, and childFinished reloads the model and refreshes the list when
 * one of them closes.
 */
package com.zenlano.pc.business.prnallotment;

import com.zenlano.android.pc.datasource.CalendarDataSource;
import com.zenlano.android.pc.datasource.PRNAllotmentDataSource;
import com.zenlano.business.BusinessRuleException;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IPRNAllotmentInfo;
import com.zenlano.interfaces.IResourcesAPI;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.EpisodeDatesModel;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.business.presenters.calendar.CalendarEpisodeModel;
import com.zenlano.pc.business.presenters.calendar.CalendarModel;
import com.zenlano.pc.business.presenters.calendar.CalendarScheduleRules;
import com.zenlano.pc.business.services.orders.NewOrderEngine;
import com.zenlano.pc.constants.EditorMode;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.NewOrders;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotment;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotmentDetails;

import java.util.ArrayList;
import java.util.List;

// ----------------
// The PRN Allotment list view is the top level PRN Allotment page
// for the episode.
// ----------------
public class PRNAllotmentListPresenter extends PCVisitItemBasePresenter {

    //View ids for the PRN Allotment row
    public static final int PRN_ALLOTMENT_LIST_ITEM = 10;
        /**
         * Ids for the fields of a group row; getListItemData(id, groupId) uses them as keys when
         * filling the ListHolder for one allotment.
         */
        public static final int PRN_ALLOTMENT_LIST_ITEM_DISCIPLINE = 13;
        public static final int PRN_ALLOTMENT_LIST_ITEM_FREQUENCY = 15;
        public static final int PRN_ALLOTMENT_LIST_ITEM_PRN_REASON = 16;
        public static final int PRN_ALLOTMENT_LIST_ITEM_REASON_DETAILS_LABEL = 17;
        public static final int PRN_ALLOTMENT_LIST_ITEM_REASON_DETAILS = 18;
        public static final int PRN_ALLOTMENT_LIST_ITEM_STARTDATE = 19;
        public static final int PRN_ALLOTMENT_LIST_ITEM_ENDDATE = 20;

    //View ids for the PRN Allotment Details rows
    public static final int PRN_ALLOTMENT_LIST_ITEM_DETAILS = 30;
        /**
         * Ids for a child row: each label id only has its color changed, while each value id
         * receives formatted text.
         */
        public static final int PRN_ALLOTMENT_LIST_ITEM_DETAILS_STARTDATE_LABEL = 31;
        public static final int PRN_ALLOTMENT_LIST_ITEM_DETAILS_STARTDATE = 32;
        public static final int PRN_ALLOTMENT_LIST_ITEM_DETAILS_ENDDATE_LABEL = 33;
        public static final int PRN_ALLOTMENT_LIST_ITEM_DETAILS_ENDDATE = 34;
        public static final int PRN_ALLOTMENT_LIST_ITEM_DETAILS_ORDERED_LABEL = 35;
        public static final int PRN_ALLOTMENT_LIST_ITEM_DETAILS_ORDERED = 36;
        public static final int PRN_ALLOTMENT_LIST_ITEM_DETAILS_REMAINING_LABEL = 37;
        public static final int PRN_ALLOTMENT_LIST_ITEM_DETAILS_REMAINING = 38;

    //List view
    public static final int PRN_ALLOTMENT_LIST_VIEW = 11;
    //List empty
    public static final int PRN_ALLOTMENT_LIST_EMPTY = 12;

    //Button IDs for the activity buttons
    public static final int PRN_ALLOTMENT_ADD = 1;

    //Instance variable for the activity
    private PRNAllotmentModel _model;
    /**
     * These models are created once in initialize and passed unchanged to every add or edit
     * presenter, so edits made there act on the same state this list reads.
     */
    private PRNAllotmentValidationsModel _validationsModel;
    private PRNAllotmentProcessingModel _processingModel;
    private CalendarModel _calendarModel;

    //----------------------------------
    // Constructor
    //----------------------------------
    public PRNAllotmentListPresenter(PCState pcstate) throws BusinessRuleException
    {
        // Without an order, the data source gets a null order id, the episode model gets a null
        // order and engine, and the order date falls back to the episode start date.
        super(pcstate);
        initialize(pcstate, null, null, null, null);
    }

    public PRNAllotmentListPresenter(PCState pcstate, NewOrders order, NewOrderEngine orderEngine) throws BusinessRuleException
    {
        super(pcstate);
        // The order must be non-null here, because its id and date are read before initialize
        // runs.
        initialize(pcstate, order, orderEngine, order.getorderid(), HDate.valueOf(order.getOrderDate()));
    }

    private void initialize(PCState pcstate, NewOrders order, NewOrderEngine orderEngine, String orderId, HDate orderDate) throws BusinessRuleException
    {
                
        try
        {
            // the queries run inside a transaction that is rolled back afterwards
            _db.beginTransaction();
            
            // The data source is scoped by episode id, visit id and order id; the order id is null
            // when the presenter is built without an order.
            PRNAllotmentDataSource datasource = new PRNAllotmentDataSource(getDataSource(), pcstate.Episode.getEpiID(), _pcstate.Visit.getCsvID(), orderId);
            _model = new PRNAllotmentModel(pcstate, datasource);
            // loadCache must run before preparePRNAllotmentData; childFinished repeats the same
            // reset, load and prepare sequence.
            _model.loadCache();
            _model.preparePRNAllotmentData();
            
            EpisodeDatesModel episodeDatesModel = new EpisodeDatesModel(_pcstate);
            CalendarScheduleRules scheduleRules = new CalendarScheduleRules(_db, _pcstate);
            CalendarEpisodeModel episodeModel = new CalendarEpisodeModel(_pcstate, orderEngine, order, episodeDatesModel);
                    
            // The PRN allotment model is handed to the calendar model, so calendar rules can see
            // the allotments loaded above.
            _calendarModel = new CalendarModel(_pcstate,
                                                          new CalendarDataSource(this.getDataSource()),
                                                          scheduleRules,
                                                          episodeModel,
                                                          episodeDatesModel,
                                                          null,
                                                          order,
                                                          _model);
            
            // If any schedule rule fails, the constructor throws with the PRN-specific message,
            // and the validations and processing models are never created.
            if (_calendarModel.shouldValidateOnStart())
            {
                _calendarModel.getScheduleRules().calculateAllRules(orderEngine);
                if (!_calendarModel.getScheduleRules().allCalculatedSuccessfully())
                    throw new BusinessRuleException(_calendarModel.getScheduleRules().getErrorMessageForPRNAllotment());
            }

            // set the order date of the prnallotment model to the episode start date
            // unless an order date was given
            _model.setOrderDate(orderDate == null ? HDate.valueOf(_calendarModel.getEpisodeStartDate()) : orderDate);

            // Built only after the order date is set on the model, so validations see that date.
            _validationsModel = new PRNAllotmentValidationsModel(_model);
            _processingModel = new PRNAllotmentProcessingModel(_pcstate, datasource, _model);
        }
        finally 
        {
            // Runs after both normal completion and the rule exception, so the reads above are
            // never committed.
            _db.rollbackTransaction();
        }

    }
    
    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        
        // if there are no PRN Allotments, set the list view gone
        // and the list empty view visible.
        checkForEmptyList();
    }

    /**
     * A null list counts as empty. The two views are always set to opposite states, so exactly one
     * of them shows.
     */
    private void checkForEmptyList()
    {
        // if there is any data in the resultset
        // setup the PRN Allotment list otherwise the empty list view
        if (Utilities.isNullOrEmpty(_model.getPRNAllotments()))
        {
            // no PRN Allotment data, just hide the listview
            _view.setVisible(PRN_ALLOTMENT_LIST_VIEW, IBaseView.VisibilityType.GONE);
            _view.setVisible(PRN_ALLOTMENT_LIST_EMPTY, IBaseView.VisibilityType.VISIBLE);
        }
        else
        {
            _view.setVisible(PRN_ALLOTMENT_LIST_VIEW, IBaseView.VisibilityType.VISIBLE);
            _view.setVisible(PRN_ALLOTMENT_LIST_EMPTY, IBaseView.VisibilityType.GONE);
        }
    }
    
    @Override
    public void onListItemClick(int id, int groupId, int childId, Object tag)
    {
        // groupId and childId are positions in the model's current allotment list and in that
        // allotment's detail list, so they must match the last prepared data.
        PatientPRNAllotment prnAllotment = _model.getPRNAllotments().get(groupId);
        PatientPRNAllotmentDetails prnAllotmentDetails = prnAllotment.getPRNAllotmentDetails().get(childId);
        editPRNAllotmentDetails(prnAllotment, prnAllotmentDetails);
    }
    
    @Override
    public void onListItemLongClick(int id, int groupId, Object tag, long flags)
    {
        PatientPRNAllotment prnAllotment = _model.getPRNAllotments().get(groupId);

        // A null selection, meaning no menu item was returned, does nothing.
        ResourceString selection = longClickMenu(prnAllotment);
        if (selection != null)
        {
            switch (selection)
            {
                case ACTION_EDIT:
                    editPRNAllotment(prnAllotment);
                    break;
                case ACTION_VOID:
                    voidPRNAllotment(prnAllotment);
                    break;
                // Any other selection goes to the base presenter's long-click handling.
                default:
                    super.onListItemLongClick(id, groupId, tag, flags);
                    break;
            }
        }

    }

    @Override
    public void onListItemLongClick(int id, int groupId, int childId, Object tag)
    {
        // A long click on a child opens a menu that can hold only Edit, so every other selection
        // is passed to the base handler.
        PatientPRNAllotment prnAllotment = _model.getPRNAllotments().get(groupId);
        PatientPRNAllotmentDetails prnAllotmentDetails = prnAllotment.getPRNAllotmentDetails().get(childId);

        // Show Long Click Menu
        ResourceString selection = longClickMenu(prnAllotmentDetails);
        if (selection != null)
        {
            switch (selection)
            {
                case ACTION_EDIT:
                    editPRNAllotmentDetails(prnAllotment, prnAllotmentDetails);
                    break;
                default:
                    super.onListItemLongClick(id, groupId, childId, tag);
                    break;
            }
        }

    }

    /**
     * Builds the context menu from the item type. An allotment always gets Edit and also gets Void
     * when allotmentCanBeVoided allows it. A detail gets Edit only when allotmentDetailCanBeEdited
     * is true and never gets Void. For example, a detail that cannot be edited produces an empty
     * item list, which is still passed to showContextMenu.
     */
    protected ResourceString longClickMenu(IPRNAllotmentInfo detail)
    {

        List<ResourceString> items = new ArrayList<ResourceString>();

        // long clicking an allotment can show the edit and void
        // a detail can only be edited when the model allows it
        if (detail instanceof PatientPRNAllotment || 
                (detail instanceof PatientPRNAllotmentDetails &&
                _model.allotmentDetailCanBeEdited((PatientPRNAllotmentDetails)detail) ))
            items.add(ResourceString.ACTION_EDIT);

        // only allow voiding a prn allotment, the details cannot be voided by themselves
        if (detail instanceof PatientPRNAllotment && _model.allotmentCanBeVoided((PatientPRNAllotment)detail) )
            items.add(ResourceString.ACTION_VOID);

        // return the context menu
        return _view.showContextMenu(ResourceString.PRNAllotment_Title.toString(),items);
    }


    @Override
    public int getListItemCount(int id)
    {
        // Group count is zero when the model has no allotment list.
        return _model.getPRNAllotments() == null ? 0 : _model.getPRNAllotments().size();
    }
    
    @Override
    public int getListItemCount(int listId, int groupId)
    {
        // Returns 0 when there are no allotments or when the group's detail list is null;
        // otherwise it returns the size of that group's details.
        if (Utilities.isNullOrEmpty(_model.getPRNAllotments()) ||
            _model.getPRNAllotments().get(groupId).getPRNAllotmentDetails() == null)
            return 0;
        else
            return _model.getPRNAllotments().get(groupId).getPRNAllotmentDetails().size();
    }

    @Override
    public Object getListItemData(int id, int groupId)
    { 
        ListHolder holder = new ListHolder(PRN_ALLOTMENT_LIST_ITEM);
        PatientPRNAllotment prnAllotment = _model.getPRNAllotments().get(groupId);

        holder.setText(PRN_ALLOTMENT_LIST_ITEM_DISCIPLINE, prnAllotment.getDiscipline());
        holder.setText(PRN_ALLOTMENT_LIST_ITEM_FREQUENCY, prnAllotment.getQuantityPeriod());
        holder.setText(PRN_ALLOTMENT_LIST_ITEM_PRN_REASON, prnAllotment.getPRNReason());

        // The label and value are hidden together when the reason details are null or empty, so no
        // orphan label appears.
        if (Utilities.isNullOrEmpty(prnAllotment.getReasonDetails()))
        {
            holder.setVisibility(PRN_ALLOTMENT_LIST_ITEM_REASON_DETAILS_LABEL, IBaseView.VisibilityType.GONE);
            holder.setVisibility(PRN_ALLOTMENT_LIST_ITEM_REASON_DETAILS, IBaseView.VisibilityType.GONE);
        }
        else
        {
            holder.setVisibility(PRN_ALLOTMENT_LIST_ITEM_REASON_DETAILS_LABEL, IBaseView.VisibilityType.VISIBLE);
            holder.setVisibility(PRN_ALLOTMENT_LIST_ITEM_REASON_DETAILS, IBaseView.VisibilityType.VISIBLE);
            holder.setText(PRN_ALLOTMENT_LIST_ITEM_REASON_DETAILS, prnAllotment.getReasonDetails());
        }

        // Both dates use the month/day/year format shared with the detail rows.
        holder.setText(PRN_ALLOTMENT_LIST_ITEM_STARTDATE, HDateTime.DateFormat_MMDDYY.format(prnAllotment.getStartDate()));
        holder.setText(PRN_ALLOTMENT_LIST_ITEM_ENDDATE, HDateTime.DateFormat_MMDDYY.format(prnAllotment.getEndDate()));

        // setup the tag so the context menu knows what item is being clicked on
        holder.setReturnTagReference(prnAllotment);

        return holder;
    }
    
    @Override
    public Object getListItemData(int id, int groupId, int childId)
    {
        ListHolder holder = new ListHolder(PRN_ALLOTMENT_LIST_ITEM_DETAILS);
        PatientPRNAllotmentDetails allotmentDetails =  _model.getPRNAllotments().get(groupId).getPRNAllotmentDetails().get(childId);

        holder.setText(PRN_ALLOTMENT_LIST_ITEM_DETAILS_STARTDATE, HDateTime.DateFormat_MMDDYY.format(allotmentDetails.getStartDate()));
        holder.setText(PRN_ALLOTMENT_LIST_ITEM_DETAILS_ENDDATE, HDateTime.DateFormat_MMDDYY.format(allotmentDetails.getEndDate()));

        // Ordered quantity and remaining visit count are numbers converted to text for display.
        holder.setText(PRN_ALLOTMENT_LIST_ITEM_DETAILS_ORDERED, String.valueOf(allotmentDetails.getQuantity()));
        holder.setText(PRN_ALLOTMENT_LIST_ITEM_DETAILS_REMAINING, String.valueOf(allotmentDetails.getNumberOfVisitsRemaining()));

        IResourcesAPI resApi = BusinessApplication.getApplication().getSystem().Resources();
        // Only the label colors depend on editability: normal text when the detail can be edited,
        // light gray when it cannot. Value text keeps its color either way.
        if (_model.allotmentDetailCanBeEdited(allotmentDetails))
        {
            holder.setForegroundColor(PRN_ALLOTMENT_LIST_ITEM_DETAILS_STARTDATE_LABEL, resApi.getResourceColor("LabelNormalTextColor"));
            holder.setForegroundColor(PRN_ALLOTMENT_LIST_ITEM_DETAILS_ENDDATE_LABEL, resApi.getResourceColor("LabelNormalTextColor"));
            holder.setForegroundColor(PRN_ALLOTMENT_LIST_ITEM_DETAILS_ORDERED_LABEL, resApi.getResourceColor("LabelNormalTextColor"));
            holder.setForegroundColor(PRN_ALLOTMENT_LIST_ITEM_DETAILS_REMAINING_LABEL, resApi.getResourceColor("LabelNormalTextColor"));
        }
        else
        {
            holder.setForegroundColor(PRN_ALLOTMENT_LIST_ITEM_DETAILS_STARTDATE_LABEL, resApi.getResourceColor("ListLightGray"));
            holder.setForegroundColor(PRN_ALLOTMENT_LIST_ITEM_DETAILS_ENDDATE_LABEL, resApi.getResourceColor("ListLightGray"));
            holder.setForegroundColor(PRN_ALLOTMENT_LIST_ITEM_DETAILS_ORDERED_LABEL, resApi.getResourceColor("ListLightGray"));
            holder.setForegroundColor(PRN_ALLOTMENT_LIST_ITEM_DETAILS_REMAINING_LABEL, resApi.getResourceColor("ListLightGray"));
        }

        return holder;
    }

    // -----------------
    // Button handling
    // -----------------
    @Override
    public final boolean onButtonPressed(int buttonID) {
        
       
        // The add button is handled here and reported as consumed; any other button returns
        // whatever the base presenter returns.
        switch(buttonID)
        {
            case PRN_ALLOTMENT_ADD:
                addPRNAllotment();
                break;
            default:
                return super.onButtonPressed(buttonID);
        }
        
        return true;
    }
    
    private void addPRNAllotment()
    {
        // The list adapter is stopped before an editor opens; refreshScreen restarts it after the
        // list data is rebuilt.
        _view.stopAdapter(PRN_ALLOTMENT_LIST_VIEW);
        // A new blank allotment in ADD mode; the editor fills it in using the shared models.
        _view.startView(ViewTypes.PRNAllotmentAddEdit, new PRNAllotmentAddEditPresenter(_pcstate, _model, _validationsModel, _processingModel, _calendarModel, new PatientPRNAllotment(), EditorMode.ADD));
    }
    
    private void editPRNAllotment(PatientPRNAllotment prnAllotment)
    {
        _view.stopAdapter(PRN_ALLOTMENT_LIST_VIEW);        
        _view.startView(ViewTypes.PRNAllotmentAddEdit, new PRNAllotmentAddEditPresenter(_pcstate, _model, _validationsModel, _processingModel, _calendarModel, prnAllotment, EditorMode.EDIT));
    }

    private void editPRNAllotmentDetails(PatientPRNAllotment prnAllotment, PatientPRNAllotmentDetails prnAllotmentDetails)
    {
        _view.stopAdapter(PRN_ALLOTMENT_LIST_VIEW);        
        // Detail editing uses the same view type as allotment add and edit, but with a
        // detail-specific presenter that also receives the parent allotment.
        _view.startView(ViewTypes.PRNAllotmentAddEdit, new PRNAllotmentDetailsEditPresenter(_pcstate, _model, _validationsModel, _processingModel, _calendarModel, prnAllotment, prnAllotmentDetails, EditorMode.EDIT));
    }

    private void voidPRNAllotment(PatientPRNAllotment prnAllotment)
    {
        // Nothing is stopped or changed unless the user confirms.
        if (askToVoidPRNAllotment())
        {
            _view.stopAdapter(PRN_ALLOTMENT_LIST_VIEW);
            // The void goes through the processing model, and refreshScreen then rebuilds the list
            // data and restarts the adapter stopped just above.
            _processingModel.voidPRNAllotment(prnAllotment);
            refreshScreen();
        }
    }

    private boolean askToVoidPRNAllotment()
    {
        ResourceString answer = this._view.showMessageBox(ResourceString.PRNAllotment_Void.toString(),
                ResourceString.PRNAllotment_Ask_Void.toString(),
                new ResourceString[] {ResourceString.ACTION_VOID, ResourceString.ACTION_CANCEL},
                IBaseView.IconType.QUESTION);

        // Any answer other than Void, including Cancel, counts as a refusal.
        return answer == ResourceString.ACTION_VOID;
    }
    
   private void refreshScreen()
    {
        // Rebuilds the list data, re-toggles the list and empty views, and then restarts the
        // adapter, pairing with each stopAdapter call.
        _model.preparePRNAllotmentData();
        checkForEmptyList();
        _view.startAdapter(PRN_ALLOTMENT_LIST_VIEW);        
    }

    /**
     * Decides what cancel does: with no allotments it leaves at once. Otherwise it shows the
     * frequency summary built from the model and asks yes or no; Yes leaves, and any other answer
     * stays on this screen.
     */
    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        // if there aren't any prn allotments, then leave
        if (Utilities.isNullOrEmpty(_model.getPRNAllotments()))
            return IBasePresenter.CancelQueryBehavior.LEAVE;

        IPRNAllotmentFrequencyString frequencyString = PRNAllotmentFrequencyStringFactory.getInstance(_model);
        ResourceString answer = this._view.showMessageBox(ResourceString.PRNAllotment_FrequencyString.toString(),
                frequencyString.getFrequencyString(),
                new ResourceString[] {ResourceString.ACTION_YES, ResourceString.ACTION_NO},
                IBaseView.IconType.QUESTION);

        if (answer == ResourceString.ACTION_YES)
            return IBasePresenter.CancelQueryBehavior.LEAVE;
        
        return IBasePresenter.CancelQueryBehavior.STAY;
    }

    @Override
    public final void childFinished(IBasePresenter presenter) {
        // Only presenters of the PRNAllotmentBaseAddEditPresenter type trigger a reload; other
        // finished children leave the list untouched.
        if (presenter instanceof PRNAllotmentBaseAddEditPresenter)
        {
            // clear model datastructures
            _model.resetPRNAllotment();
            _model.loadCache();
            refreshScreen();
            // Groups are collapsed after the refresh because their rows may have changed.
            this._view.collapseListViewAllGroups(PRN_ALLOTMENT_LIST_VIEW);
        }
    }

    @Override
    public boolean isVisitItemComplete() {
        // This visit item always reports itself as complete, whatever allotments exist.
        return true;
    }
    
}
