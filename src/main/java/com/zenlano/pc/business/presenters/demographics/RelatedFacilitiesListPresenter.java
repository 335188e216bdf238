/*
 * Lists the facilities related to the current episode and lets the user add, edit or delete them
 * from a menu. populateQueryData loads the rows lazily and caches them in _list until a child
 * editor saves or a delete removes a row. The list callbacks build one ListHolder per row with
 * name, type, address, phone, fax and contact. Add and edit open the facilities editor, and
 * childFinished reloads the list after that editor saves. Deletion asks for confirmation. It then
 * either marks the stored record deleted or flags it as a delete transaction tied to the current
 * visit.
 */
package com.zenlano.pc.business.presenters.demographics;

import com.zenlano.android.pc.db.query.RelatedFacilitiesJoinReferringFacilityTypesQuery;
import com.zenlano.android.pc.db.query.RelatedFacilitiesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.RelatedFacilities;
import com.zenlano.pc.interfaces.lw.RelatedFacilitiesJoinReferringFacilityTypes;

import java.util.ArrayList;
import java.util.List;

public class RelatedFacilitiesListPresenter extends DemographicsBaseListPresenter {

	public final static int FACILITIES_ITEM_VIEW = 10;
    public final static int FACILITIES_ITEM_NAME = 11;
    public final static int FACILITIES_ITEM_TYPE = 12;
    public final static int FACILITIES_ITEM_ADDRESS = 13;
    public final static int FACILITIES_ITEM_PHONE = 14;
    public final static int FACILITIES_ITEM_FAX = 15;
    public final static int FACILITIES_ITEM_CONTACT = 16;
    
	private static final String LABEL_PHONE = "Phone: ";
	private static final String LABEL_FAX = "Fax: ";
    
    /**
     * Cached query result; null means not loaded yet or invalidated, and the next
     * populateQueryData call reloads it.
     */
    protected List<RelatedFacilitiesJoinReferringFacilityTypes> _list = null;
    
	public RelatedFacilitiesListPresenter(PCState state) {
		super(state);
	}


	@Override
	public Object getListItemData(int section, int position) {
        // Loads the cache on first use, since list callbacks can arrive before any other load;
        // positions past the end yield null.
        populateQueryData();
        if (_list.size() > position) {
            ListHolder holder = new ListHolder(FACILITIES_ITEM_VIEW);
            RelatedFacilitiesJoinReferringFacilityTypes f = _list.get(position);
            
            holder.setText(FACILITIES_ITEM_NAME, f.getFacilityname());
   
            // Hyphens are stripped from the ZIP, so 12345-6789 shows as 123456789, and a null ZIP
            // prints as empty.
            String zip = f.getZip();
            if (zip != null) {          	
                zip = zip.replace("-", "");
            } else {
            	zip = "";
            }
            holder.setText(FACILITIES_ITEM_ADDRESS, String.format("%s %s, %s %s",
		        	 f.getStreet(),
		        	 f.getCity(),
		        	 f.getState(),
		        	 zip));
            
            // Phone and fax lines are shown or hidden together: both are hidden only when both
            // numbers are empty, so one present number keeps an empty partner line visible.
            if (Utilities.isNullOrEmpty(f.getPhonenumber()) && 
                Utilities.isNullOrEmpty(f.getFax())) {
            	holder.setVisibility(FACILITIES_ITEM_PHONE, IBaseView.VisibilityType.GONE);
            	holder.setVisibility(FACILITIES_ITEM_FAX, IBaseView.VisibilityType.GONE);
            } else {
            	holder.setVisibility(FACILITIES_ITEM_PHONE, IBaseView.VisibilityType.VISIBLE);
            	holder.setVisibility(FACILITIES_ITEM_FAX, IBaseView.VisibilityType.VISIBLE);
            }
            
            // The label is prefixed only to a non-empty formatted number, so an empty field stays
            // blank rather than showing a bare label.
            String phone = Utilities.formatPhoneNumber(f.getPhonenumber());
            if (!Utilities.isNullOrEmpty(phone)) {
            	phone = LABEL_PHONE + phone;
            }		   	
            holder.setText(FACILITIES_ITEM_PHONE, phone);

            String fax = Utilities.formatPhoneNumber(f.getFax());
            if (!Utilities.isNullOrEmpty(fax)) {
            	fax = LABEL_FAX + fax;
            }		   	
            holder.setText(FACILITIES_ITEM_FAX, fax);
            
            holder.setText(FACILITIES_ITEM_CONTACT, f.getContactname());
           
            holder.setText(FACILITIES_ITEM_TYPE, f.getDescription());
        	holder.setSelectableInMultiSelectMode(true);
            return holder;
        }

        return null;
	}
	
	
    @Override
    public void childFinished(IBasePresenter presenter)
    {       
        // Only a saving child triggers the reload: the adapter is stopped, the cache cleared and
        // refilled, and the empty state rechecked before the adapter restarts.
        if(presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
        {
            // These next few lines are the way we can force the refresh on 
            // the listview so it reloads all its data
            _view.stopAdapter(1);
            _list = null;  
            populateQueryData();  
            checkListEmpty();
            _view.startAdapter(1);
        }       
    }
    
    
    @Override
    protected void populateQueryData() {
        // Queries only when the cache is empty, so repeated callbacks reuse one result for the
        // episode.
        if (_list == null) {       	
            RelatedFacilitiesJoinReferringFacilityTypesQuery f = new RelatedFacilitiesJoinReferringFacilityTypesQuery(_db);
            _list = f.loadByRelatedFacilitiesJoinReferringFacilityTypesEpiid(_pcstate.Episode.getEpiID());
        }
    }


	@Override
	public int getListItemCount(int section) {
        populateQueryData();
        return _list.size();
	}
	   

	@Override
	protected List<Integer> getActiveMenuItems() {
        // Returns the same three menu item codes for every row.
        List<Integer> res = new ArrayList<Integer>();
        res.add(1);
        res.add(2);
        res.add(3);
        return res;
	}

	@Override
	protected String getMenuTitle() {
		return "Select an action to perform";
	}

	@Override
	protected void setupButtons() {
		return;
	}

	@Override
	protected void onAdd(int position) {
		// Add opens the editor without an existing record; the list refreshes through
		// childFinished if it saves.
		FacilitiesEditorPresenter presenter = new FacilitiesEditorPresenter(_pcstate);
		_view.startView(ViewTypes.FacilitiesEditor, presenter);
	}

	@Override
	protected void onEdit(int position) {
		// Edit hands the selected joined row to the editor.
		RelatedFacilitiesJoinReferringFacilityTypes f = _list.get(position);
		if (f != null) {
			FacilitiesEditorPresenter presenter = new FacilitiesEditorPresenter(_pcstate, f);
			_view.startView(ViewTypes.FacilitiesEditor, presenter);
		}		
	}
	

	@Override
	protected void onDelete(int position) {
		// The position is resolved to the cached row before the confirming delete runs.
		RelatedFacilitiesJoinReferringFacilityTypes f = _list.get(position);
		if (f != null) {
			onDelete(f);
		}	
	}
	
	/**
	    * Handle deletion of a facility.
	    * @param facility the facility to delete
	    * @return True if the delete was completed, false otherwise
	    */
	    private boolean onDelete(RelatedFacilitiesJoinReferringFacilityTypes facility)
	    {
			ResourceString[] buttons = new ResourceString[] {
					 ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL };			 
	        if (_view.showMessageBox("Are you sure you want to delete this facility?", buttons, IBaseView.IconType.QUESTION) == ResourceString.ACTION_DELETE)
	        {
	            // The progress indicator and the stopped adapter bracket the change so the list
	            // does not redraw mid-delete.
	            _view.startWorkInProgress("Deleting", "Deleting the facility");
	            _view.stopAdapter(1);
	            RelatedFacilitiesQuery query = new RelatedFacilitiesQuery(_db);
	            // Loads the stored record behind the joined row by its id so its transaction type
	            // can be checked.
	            RelatedFacilities rf = query.loadByID(facility.getRF_id());
	            // A record still marked as an Add is set to the deleted state outright; any other
	            // record is kept but flagged as a Delete transaction stamped with the current
	            // visit's csv id, and saveLW persists either state.
	            if(rf.gettranstype() == TransactionType.Add.Code) {
	                rf.setLWState(LWBase.LWStates.DELETED);
	            } else {
	                rf.settranstype(TransactionType.Delete.Code);
	                rf.setcsvid(_pcstate.Visit.getCsvID());
	            }
	            RelatedFacilitiesQuery.saveLW(_db, rf);          
	         
	            // The row is removed from the cache directly instead of reloading the query.
	            int index = getItemIndex(facility);
	            if(index != -1)
	                _list.remove(index);
	            checkListEmpty();
	            _view.startAdapter(1);
	            _view.finishWorkInProgress();
	            return true;
	        }
	        
	        // User didn't agree to delete
	        return false;
	    }


		/**
		 * Finds the row by reference identity rather than equals, so it matches only an object
		 * taken from _list itself. In a three-row list the second row gives 1, while an outside
		 * object runs the count to 3, which becomes -1.
		 */
		protected int getItemIndex(RelatedFacilitiesJoinReferringFacilityTypes facility) {
			int result = 0;
			for(RelatedFacilitiesJoinReferringFacilityTypes item : _list) {
				if (item == facility) {
					break;
				}
				result++;
			}
			if (result == _list.size()) {
				result = -1;
			}
		
			return result;
		}
	
}
