/*
 * Builds the two-level list shown on a client selection screen. Visit clients from the patients
 * query become groups keyed by patient ID, with one child row per visit; non-visit clients follow
 * as groups with no children. The list is built once, from the constructor, into _lh, and later
 * calls to populateList return at once. onCreated either shows the empty message or expands the
 * non-visit group indexes recorded during building. Clicking a visit row, or a non-visit group,
 * stores that row's tagged object for getSelectedObject and closes the view.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.ClientCareTypesQuery;
import com.zenlano.android.pc.db.query.NonVisitPatientsQuery;
import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IListHolder;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.chips.CarePlanChipManager;
import com.zenlano.pc.interfaces.lw.ClientCareTypes;
import com.zenlano.pc.interfaces.lw.NonVisitPatients;
import com.zenlano.pc.interfaces.lw.Patients1;

import java.util.ArrayList;
import java.util.List;

public class ClientMenuClientsPresenter extends PCBasePresenter
{
    public static final int LIST_VIEW = 1;
    public static final int EMPTY_MESSAGE = 2;

    // List Controls:
    public static final int GROUP_LAYOUT = 10;
    public static final int GROUP_NAME = 11;
    /**
     * The chip control ID is shared by both group layouts, visit and non-visit.
     */
    public static final int GROUP_CHIP = 25;
    public static final int CHILD_LAYOUT = 20;
    public static final int CHILD_DATE = 21;
    public static final int CHILD_SVC = 22; 
    public static final int CHILD_SVCLINE = 23;
    public static final int CHILD_EPIDATE = 24;

    // List controls for non-visit clients
    public static final int GROUP_LAYOUT_2 = 12;
    public static final int GROUP_NAME_NON_VISIT = 13;
    

    
    public static final int GROUP_SVCLINE_NON_VISIT = 14;
    public static final int GROUP_EPIDATE_NON_VISIT = 15;
    public static final int GROUP_PAYORSOURCE_NON_VISIT = 16;

    /**
     * Red marks any row whose discharge date is set; white is used otherwise.
     */
    private final int _colorRed = _system.Resources().getResourceColor("MedicationRed");
    private final int _colorWhite = _system.Resources().getResourceColor("TextColorNormal");
    
    ListHolder _lh = null;
    private Object _selectedObject = null;

    /**
     * Holds the _lh group indexes of the non-visit groups, which onCreated expands.
     */
    ArrayList<Integer> _expandRows = new ArrayList<Integer>();
    
    private CarePlanChipManager mChipManager = new CarePlanChipManager(); 

    public ClientMenuClientsPresenter(PCState state) {
        super(state);
        populateList();
    }
   
    @Override
    public void onListItemClick(int listId, int groupIndex, int childIndex, Object tag) {
        // The child tag is the Patients1 record for that single visit.
        _selectedObject = _lh.getChild(groupIndex, childIndex).getReturnTagReference();
        _view.close();        
    }
    
    // Overload to add the case for non-visit clients      
    @Override
    public void onListItemClick(int listId, int groupIndex, Object tag) {
        // Visit groups are ignored here, so a visit client can only be selected through one of its
        // child visit rows.
        Object obj = _lh.getGroup(groupIndex).getReturnTagReference();
        if (obj instanceof NonVisitPatients) {
            _selectedObject = obj;
            _view.close();              
        }      
    }
    
    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
    
        _view.setTitle("Client Menu");
        // _lh is never null here, because the constructor has already populated it.
        if (_lh.size() == 0)
        {
            _view.setVisible(EMPTY_MESSAGE, IBaseView.VisibilityType.VISIBLE);
            _view.setVisible(LIST_VIEW,IBaseView.VisibilityType.GONE);
        }
        else
        {
            for (Integer i : _expandRows)
                _view.expandListViewGroup(LIST_VIEW, i);
        }
    }
    
    public Object getSelectedObject() {
        return _selectedObject;
    }
    
    // POPULATE THE LIST ADDING THE VISIT CLIENTS FIRST THEN THE NO VISIT
    protected void populateList()
    {
        // This guard makes population run only once, even though getListItemCount calls it again.
        if (_lh != null)
            return;
        _lh = new ListHolder(0);
        
        // REGULAR VISIT CLIENTS
        List<Patients1> list = new Patients1Query(_db).loadAndOrderByLastName();      
        List<NonVisitPatients> nonVisitList = new NonVisitPatientsQuery(_db).loadNonVisitPatients();
        
        int count = list.size();
        Patients1 last = null;
        ListHolder g=null;
        
        for (int i=0;i<count; i++)
        {
            Patients1 p = list.get(i);
            
            // A record with no patient ID is logged and dropped, so it yields neither a group nor
            // a child.
            if (p.getPatientID() == null)
            {
                Logger.warning(logTag(), "Null patientID for: " + p.getFirstName() + " " + p.getLastName());
                continue;
            }
            
            // A new group starts whenever the patient ID differs from the previous kept record.
            // One patient's records share a group only if they are adjacent in the query result;
            // if another patient falls between them, that patient gets a second group.
            if (last == null || g == null || !p.getPatientID().equals(last.getPatientID()))
            {
                g = new ListHolder(GROUP_LAYOUT);
                g.setReturnTagReference(p);
                
                // check if client needs an alert chip and store it:
                if (checkForChipAlerts(p)) {
                	// Only the first alert's text is shown, even when several alerts apply.
                	g.setChipText(GROUP_CHIP, p.getChipAlerts().get(0).chipText);
                	g.setVisibility(GROUP_CHIP, IBaseView.VisibilityType.VISIBLE);
                } else {
                	g.setVisibility(GROUP_CHIP, IBaseView.VisibilityType.GONE);
                }
                
                _lh.addGroup(g);
                last = p;
            }
            
            ListHolder c = new ListHolder(CHILD_LAYOUT);
            c.setReturnTagReference(p);
            c.setText(CHILD_DATE, HDateTime.DateFormat_MMDDYY.format(p.getVisitDate()));
            c.setText(CHILD_SVC, p.getSvcCode());
            c.setText(CHILD_SVCLINE, p.getServicelineDesc());            
            c.setText(CHILD_EPIDATE, 
                    HDateTime.DateFormat_MMDDYY.format(p.getStartOfEpisode()) + " - " 
                  + HDateTime.DateFormat_MMDDYY.format(p.getEndOfEpisode()));
            g.addChild(c);
            // The label is rewritten after each child so the count tracks the children added so
            // far. For example, after a third visit for Jane A. Doe it reads "Doe, Jane A (3) ".
            // The name comes from the group's first record.
            g.setText(GROUP_NAME, last.getLastName() + ", " +last.getFirstName() 
                    + (Utilities.isNullOrEmpty(last.getMi()) ? "" : " " + last.getMi()) + " (" + g.size() + ") ");
            
            // Each child is coloured from its own discharge date. The group name colour is
            // overwritten on every child, so it ends up reflecting the last visit row.
            Boolean d = p.getDischargeDate() != null;
            c.setForegroundColor(CHILD_DATE, (d) ? _colorRed : _colorWhite);
            c.setForegroundColor(CHILD_SVC, (d) ? _colorRed : _colorWhite);
            c.setForegroundColor(CHILD_SVCLINE, (d) ? _colorRed : _colorWhite);
            c.setForegroundColor(CHILD_EPIDATE, (d) ? _colorRed : _colorWhite);
            g.setForegroundColor(GROUP_NAME, (d) ? _colorRed : _colorWhite);
        }
        
        
        // NON-VISIT PATIENTS SECTIONS:;
        count = nonVisitList.size();
        for (int i = 0; i<count; i++)     
        {
        	NonVisitPatients nv = nonVisitList.get(i);
            Boolean d = nv.getDischargeDate() != null;
            g = new ListHolder(GROUP_LAYOUT_2);
            g.setReturnTagReference(nv);
            g.setText(GROUP_NAME_NON_VISIT, nv.getLastName() + ", " + nv.getFirstName());
            g.setText(GROUP_SVCLINE_NON_VISIT, nv.getdescription());
            g.setText(GROUP_PAYORSOURCE_NON_VISIT, nv.getInsuranceCompany());
            g.setText(GROUP_EPIDATE_NON_VISIT, HDateTime.DateFormat_MMDDYY.format(nv.getStartOfEpisode()) + " - " + HDateTime.DateFormat_MMDDYY.format(nv.getEndOfEpisode()));

            // The index is recorded before addGroup, so it equals the index this group is about to
            // take. With four visit groups, the first non-visit group is recorded as 4.
            _expandRows.add(_lh.size());
            
            g.setForegroundColor(GROUP_NAME_NON_VISIT, (d) ? _colorRed : _colorWhite);
            g.setForegroundColor(GROUP_SVCLINE_NON_VISIT, (d) ? _colorRed : _colorWhite);
            g.setForegroundColor(GROUP_PAYORSOURCE_NON_VISIT, (d) ? _colorRed : _colorWhite);
            g.setForegroundColor(GROUP_EPIDATE_NON_VISIT, (d) ? _colorRed : _colorWhite);
            
            // Check for chip alerts and add the first one if it needs it
            if (checkForChipAlerts(nv)) {
            	g.setChipText(GROUP_CHIP, nv.getChipAlerts().get(0).chipText);
            	g.setVisibility(GROUP_CHIP, IBaseView.VisibilityType.VISIBLE);
            } else {
            	g.setVisibility(GROUP_CHIP, IBaseView.VisibilityType.GONE);
            }
                              
            _lh.addGroup(g);
        }
    }
        
    /**
     * Checks the non-visit patient's care plans to see if the patient needs any alerts
     */
    private boolean checkForChipAlerts(NonVisitPatients nv) {
    	
    	//Retrieve all the care plans for this patient and check for alerts:
    	List<ClientCareTypes> carePlans = new ClientCareTypesQuery(_db).loadByClientCareTypesEpiid(nv.getEpiId());
    	// If no care plans are returned, alerts are still recomputed from whatever care plan info
    	// the client already holds.
    	if (carePlans != null) {
    		nv.addCarePlans(carePlans);
    	}
    	
    	// This replaces any earlier alert list on the client; the caller reads element 0 when the
    	// method returns true.
    	nv.setChipAlerts(mChipManager.checkAlerts(nv.getCarePlanInfo()));
    	
    	return !nv.getChipAlerts().isEmpty();
    }
    
    /**
     * Checks the visit patient's care plans to see if the patient needs any alerts
     */
    private boolean checkForChipAlerts(Patients1 p) {

    	//Retrieve all the care plans for this patient and check for alerts:
    	List<ClientCareTypes> carePlans = new ClientCareTypesQuery(_db).loadByClientCareTypesEpiid(p.getepiid());
    	// This has the same null handling as the non-visit overload, but it looks plans up by this
    	// record's episode ID.
    	if (carePlans != null) {
    		p.addCarePlans(carePlans);
    	}
    	
    	p.setChipAlerts(mChipManager.checkAlerts(p.getCarePlanInfo()));
    	
    	return !p.getChipAlerts().isEmpty();

    }
    
    /**getListItemCount() - Return the size of the list 
     */
    @Override
    public int getListItemCount(int listId) {
        // This returns at once, because the constructor has already built the list.
        populateList();
        return _lh.size();
    }

    
    /**getListItemCount() - Return the size of a group's children
     */
    @Override
    public int getListItemCount(int listId, int groupId) {

        // An unknown group yields null and is counted as zero children.
        IListHolder lh = _lh.getGroup(groupId);
        if (lh != null)
            return lh.size();
        return 0;
    }

    
    /**getListItemData() - Get data for a specific row.
     */
    @Override
    public Object getListItemData(int listId, int groupId) {
        // The group ListHolder itself is the row data; the view reads its texts, colours and chip
        // from it.
        return _lh.getGroup(groupId);
    }

    
    /**getListItemData() - Get data for a specific row
     */
    @Override
    public Object getListItemData(int listId, int groupId, int childId) {
        // This is the child ListHolder built in populateList for one visit.
        return _lh.getChild(groupId, childId);
    }
}
