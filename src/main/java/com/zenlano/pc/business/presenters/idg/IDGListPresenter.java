/*
 * Lists IDG meetings for one patient at a time, chosen from a drop-down of patients loaded once at
 * construction. The constructor fills _agentPatientsList from AgentPatientsQuery and records the
 * first row whose episode matches the current episode. onCreated then builds the drop-down labels
 * and, if such a row exists, loads that patient's meetings into _list. Every selection,
 * preselected or chosen, runs the same sequence: stop the list adapter, set _curClientSelected,
 * query meetings, pick which of the list, empty and no-selection views shows, then restart the
 * adapter. Clicking a meeting opens IDGDetailsPresenter, and the adapter restarts when that child
 * finishes.
 */
package com.zenlano.pc.business.presenters.idg;

import com.zenlano.android.pc.db.query.AgentPatientsQuery;
import com.zenlano.android.pc.db.query.PatientIDGMeetingDetailsQuery;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.AgentPatients;
import com.zenlano.pc.interfaces.lw.PatientIDGMeetingDetails;

import java.util.ArrayList;
import java.util.List;

public class IDGListPresenter extends PCBasePresenter
{
    /*
     * These ID's are the listIDs/view IDs
     */
    public static final int IDG_CLIENT_SPINNER = 6;
    
    public static final int IDGMEETING_LIST_VIEW = 1;
    public static final int IDGMEETING_ITEM_VIEW = 2;
    /*
     * These are also view id's, just not listviews
     */
    public static final int IDGMEETING_LIST_EMPTY = 9;
    public static final int IDGMEETING_LIST_NOSELECTION = 10;

    /*
     * These are the item "Template IDs"
     */
    public static final int IDGMEETING_ITEM_DATE = 3;
    public static final int IDGMEETING_ITEM_STATUS = 4;
    public static final int IDGMEETING_ITEM_REASON = 5;
    public static final int IDGMEETING_ITEM_DETAILS = 7;
    public static final int IDGMEETING_ITEM_STARTDATE = 8;


    /**
     * Sentinel for both selection indexes; any index of 0 or more is a position in
     * _agentPatientsList and in _spinnerlist, which share one order.
     */
    private static final int NONE_SELECTED = -1;
    
    /**
     * Meetings for the selected patient, replaced wholesale by each populateQueryData call; it
     * stays null until a patient is selected, and getListItemCount returns 0 in that state so the
     * adapter never reads it.
     */
    protected List<PatientIDGMeetingDetails> _list;
    private final List <AgentPatients> _agentPatientsList = new ArrayList<AgentPatients>();
    /**
     * Drop-down labels, built once from _agentPatientsList in the same order, so a drop-down
     * position indexes both lists.
     */
    private ArrayList <String> _spinnerlist = new ArrayList<String>();
    
    private int _curClientSelected = NONE_SELECTED;
    /**
     * Position of the first patient whose episode matches the current PCState episode, found while
     * loading; each drop-down choice also overwrites it.
     */
    private int _preSelected = NONE_SELECTED;
    /**
     * Title handed to IDGDetailsPresenter: the raw display name when preselected, the drop-down
     * label when chosen.
     */
    private String _detailsTitle;
    
    public IDGListPresenter(final PCState state)
    {
        super(state);
        _list = null;
        // Loading here, before onCreated, lets populateSpinner find _preSelected already set.
        populateAgentPatientsList();
    }
    
    private void populateAgentPatientsList() 
    {
        // Loads only when empty, so a repeat call leaves the list and _preSelected unchanged.
        if (_agentPatientsList.isEmpty())
        {
            final AgentPatientsQuery apq = new AgentPatientsQuery(_db);
            IQueryResult res = apq.loadIDGMeetingPatients();
            if (res.hasRows())
            {
                while(res.moveNext()) 
                {
                    AgentPatients pats = fillIDGFromCursor(res);
                    _agentPatientsList.add(pats);
                    // see if there is any patient that was there before we got to this page/view
                    // in that case, we want to pre-select in the spinner
                    if (pats.getepiid() == _pcstate.Episode.getEpiID() && _preSelected == NONE_SELECTED)
                    {
                        // size() - 1 is the index of the row just added; the NONE_SELECTED test
                        // keeps only the first match, so matches at rows 2 and 5 give 2.
                        _preSelected = _agentPatientsList.size() -1; 
                    }
                }
            }
            // Closed whether or not rows came back.
            res.close();
        }
        
    }

    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);
        // Runs while _curClientSelected is still NONE_SELECTED, so with any patients loaded the
        // no-selection view shows until populateSpinner applies a preselection and checks again.
        checkListEmpty();
        populateSpinner();
        // Set the title of the Page
        _view.setTitle("IDG Meetings");
    }
    
    /**
     * Exactly one of the three views shows: no-selection when patients exist but none is chosen,
     * empty when the chosen patient has no meetings or no patients exist at all (the count is 0
     * with nothing selected), otherwise the list.
     */
    public void checkListEmpty()
    {
        IBaseView.VisibilityType listEmpty = IBaseView.VisibilityType.GONE;
        IBaseView.VisibilityType noSelection = IBaseView.VisibilityType.GONE;
        IBaseView.VisibilityType list = IBaseView.VisibilityType.VISIBLE;
        
        // first, check to see if we have a value selected in the spinner/dropdown
        if (_curClientSelected == NONE_SELECTED && !_agentPatientsList.isEmpty()) 
        {
            listEmpty = IBaseView.VisibilityType.GONE;
            noSelection = IBaseView.VisibilityType.VISIBLE;
            list = IBaseView.VisibilityType.GONE;
        }
        else if (getListItemCount(IDGMEETING_LIST_VIEW) == 0)
        {
            listEmpty = IBaseView.VisibilityType.VISIBLE;
            noSelection = IBaseView.VisibilityType.GONE;
            list = IBaseView.VisibilityType.GONE;
        }
        _view.setVisible(IDGMEETING_LIST_EMPTY, listEmpty);
        _view.setVisible(IDGMEETING_LIST_NOSELECTION, noSelection);
        _view.setVisible(IDGMEETING_LIST_VIEW, list);
    }
    
    private void populateSpinner() 
    {
        // Labels are built once, so later calls don't duplicate entries.
        if(_spinnerlist.isEmpty())
        {  
            int listSize = _agentPatientsList.size();
            for(int i = 0; i < listSize; i++)
            {
                
                // The label keeps the text before the first dash, then "- " and the description;
                // e.g. "A12 Smith-John" with description "Hospice" gives "A12 Smith- Hospice". A
                // name made only of dashes splits into no tokens and falls back to a single space.
                String[] toks = _agentPatientsList.get(i).getdisplayname().split("-");
                String id_lastName = " ";
                if (toks.length > 0)
                {   
                    id_lastName = toks[0];
                }
                _spinnerlist.add(id_lastName + "- " + _agentPatientsList.get(i).getdescription());
            }
        }
        // have we pre-selected someone when first getting to this dialog/view?
        // if so, go populate that one's queries, etc...
        if (_preSelected >= 0)
        {
            // The adapter is stopped while _list is swapped and restarted afterwards, the same
            // order onDropDownItemSelected uses.
            _view.stopAdapter(IDGMEETING_LIST_VIEW);
            _curClientSelected = _preSelected; 
            populateQueryData(_curClientSelected);
            checkListEmpty();
            _view.startAdapter(IDGMEETING_LIST_VIEW);
            _detailsTitle = _agentPatientsList.get(_preSelected).getdisplayname();
        }
        // Passes the preselected position, or NONE_SELECTED when there is none, as the item to
        // show selected.
        _view.setDropDownListItems(IDG_CLIENT_SPINNER, _spinnerlist, _curClientSelected, true);
    }

    @Override
    public int getListItemCount(final int listId)
    {
        // With nothing selected _list may still be null, so 0 is returned without touching it.
        if(_curClientSelected == NONE_SELECTED)
        {
            return 0;
        }
        return _list.size();
    }

    @Override
    public Object getListItemData(final int listId, final int position)
    {
        ListHolder holder = new ListHolder(IDGMEETING_ITEM_VIEW);
        // listId is not consulted; every row uses the meeting item template, with dates formatted
        // through HDateTime.DateFormat_MDY.
        holder.setText(IDGMEETING_ITEM_DATE, HDateTime.DateFormat_MDY.format(_list.get(position).getscheduledstartdate()));
        holder.setText(IDGMEETING_ITEM_REASON, _list.get(position).getidgreason());
        holder.setText(IDGMEETING_ITEM_STATUS, _list.get(position).getDescription()); // the actual 'Status' of the meeting
        String details = _list.get(position).getdetails();
        // A null details or start date becomes an empty string rather than reaching the holder as
        // null.
        if (details == null) 
        {
            details = "";
        }
        holder.setText(IDGMEETING_ITEM_DETAILS, details);
        HDateTime startDate = _list.get(position).getstarteddate(); 
        holder.setText(IDGMEETING_ITEM_STARTDATE, startDate != null ? HDateTime.DateFormat_MDY.format(startDate) : "");
        // isIDGMeetingEditable returns true, so every row is selectable in multi-select mode.
        holder.setSelectableInMultiSelectMode(isIDGMeetingEditable());   
        return holder;
    }
    
    /**
     * Copies only display name, episode id and description from the current row; the caller
     * advances the cursor.
     */
    private static AgentPatients fillIDGFromCursor(IQueryResult result)
    {
        AgentPatients a = new AgentPatients();
        a.setdisplayname(result.getStringAt("displayname"));
        a.setepiid(result.getIntAt("epiid"));
        a.setdescription(result.getStringAt("description"));
        return a;
    }

    @Override
    public void childFinished(final IBasePresenter presenter)
    {
        // Restarts the adapter that launchEditor stopped; _list is not re-queried, so the same
        // loaded meetings are shown again.
        if (presenter instanceof IDGDetailsPresenter) 
        {
            _view.startAdapter(IDGMEETING_LIST_VIEW);
        }
    }
    
    @Override
    public void onDropDownItemSelected(final int positionOfItem, int controlId, final String label, final long listItemId) 
    {
        if (controlId == IDG_CLIENT_SPINNER)
        {
            // we have a new selection in the spinner
            // query the details
            _view.stopAdapter(IDGMEETING_LIST_VIEW);
            // Both indexes take the new position, so a later populateSpinner call reapplies this
            // choice rather than the original preselection.
            _curClientSelected = positionOfItem; 
            _preSelected = positionOfItem;
            populateQueryData(_curClientSelected);
            checkListEmpty();
            _view.startAdapter(IDGMEETING_LIST_VIEW);
            // title used for the details view
            _detailsTitle = label; 
        }
        // The base class is called for every control, including the patient drop-down.
        super.onDropDownItemSelected(positionOfItem, controlId, label, listItemId);
    }
    
    @Override
    public void onListItemClick(final int listId, final int position, final Object data)
    {
        launchEditor(_list.get(position));
    }
    
    private void launchEditor(final PatientIDGMeetingDetails idg)
    {
        // PCState is moved to the meeting's episode before the details presenter is built with
        // that state.
        _pcstate.refreshCurrentPatientEpisode(idg.getepiid());
        IDGDetailsPresenter present = new IDGDetailsPresenter(_pcstate, idg, _detailsTitle);
        // Stopped here and restarted in childFinished once the details presenter ends.
        _view.stopAdapter(IDGMEETING_LIST_VIEW);
        _view.startView(ViewTypes.IDGMeetingDetails, present);
        
    }
    
    public void populateQueryData(final int position)
    {
        final PatientIDGMeetingDetailsQuery v = new PatientIDGMeetingDetailsQuery(_db);
        // our list will have the IDG meetings for the selected patient
        // shown in the dropdown list
        _list = v.loadByPatientIDGMeetingDetailsEpiid(_agentPatientsList.get(position).getepiid());
    }
    
    /**
     * @return true - every IDG meeting is currently editable
     */
    private boolean isIDGMeetingEditable() 
    {
        return true;
    }
}
