/*
 * Presents the current episode's active physicians as a list and hands the one the user picks back
 * to the presenter that opened it. The list and the episode's primary and secondary physician IDs
 * are read once, when the presenter is built. getListItemData turns each physician into a
 * ListHolder row and marks it as primary or secondary. The user can pick a physician directly in
 * the list or in a PhysicianSearchPresenter opened by the ALL_PHYSICIANS button. Either way the
 * pick is stored, the result code is set to Save and the view closes, so callers should read
 * getSelectedPhysician only after a Save result.
 */
package com.zenlano.pc.business.neworders;

import com.zenlano.android.pc.db.query.PhysicianQuery;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.PhysicianSearchPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.Physician;

import java.util.List;

public class PhysicianListEpisodePresenter extends PCBasePresenter
{
    /**
     * Null until a physician is picked; set just before the view closes with a Save result.
     */
    Physician selectedPhysician; 

	public PhysicianListEpisodePresenter(PCState state)
	{
		super(state);
	}

	/**
	 * Field initializers run after super(state) returns, so _db and _pcstate must already be set
	 * by the base constructor; these three values are assigned only here and are not reloaded
	 * later.
	 */
	List<Physician> list = new PhysicianQuery(_db).loadAllActiveForEpiid(_pcstate.Episode.getEpiID());
	int primaryPhysician = _pcstate.Episode.getPhysicianID();
	int secondaryPhysician = _pcstate.Episode.getAltPhysicianID();	
	
	public boolean hasEpisodePhysicians(){ return !list.isEmpty(); }
	
	@Override
	public boolean onButtonPressed(int buttonId)
	{
		
		switch(buttonId)
		{
			// Opens the full physician search; its result comes back through childFinished.
			case ALL_PHYSICIANS:
				PhysicianSearchPresenter p = new PhysicianSearchPresenter(_pcstate);
				_view.startView(ViewTypes.PhysicianSearch, p);
				return true;			
			default:
				return super.onButtonPressed(buttonId);
		}
	}
	
	
	@Override
	public int getListItemCount(int groupId)
	{
		// groupId is ignored because every row belongs to one flat list.
		return list.size();	
	}

	@Override
	public Object getListItemData(int groupId, int childId)
	{
		// childId indexes straight into list, so it must lie between 0 and getListItemCount() - 1.
		Physician phys = list.get(childId);
		
		ListHolder holder = new ListHolder(LIST_CHILDROW_LAYOUT);
		holder.setText(LIST_CHILDROW_TEXT, phys.getFullNameReversedWithDegree());
		holder.setText(LIST_CHILDROW_SPECIALTY, "Specialty: "+phys.getSpecialty());		
		holder.setText(LIST_CHILDROW_PHONE, "Phone: "+ Utilities.toDisplayTextNA(phys.getPhone()));		
		holder.setText(LIST_CHILDROW_FAX, "Fax: "+ Utilities.toDisplayTextNA(phys.getfax()));		
		holder.setText(LIST_CHILDROW_ADDRESS1, Utilities.toDisplayTextNA(phys.getAddress()));
		holder.setText(LIST_CHILDROW_ADDRESS2, Utilities.toDisplayTextNA(phys.getCity())+" "+ Utilities.toDisplayTextNA(phys.getState())+" "+Utilities.toDisplayTextNA(phys.getZip()) );
		holder.setText(LIST_CHILDROW_NPI, "NPI: "+ Utilities.toDisplayTextNA(phys.getnpiid()));
		holder.setText(LIST_CHILDROW_UPIN, "UPIN: "+ Utilities.toDisplayTextNA(phys.getUPIN()));
		holder.setText(LIST_CHILDROW_PRIMARYORSECONDARY, getPhysicianPrimaryOrSecondaryText(phys.getPhysicianID()));
		
		holder.setReturnTagReference(phys);
		return holder;
	}

    private String getPhysicianPrimaryOrSecondaryText(final Integer physicianID)
    {
        if (physicianID == null)
        {
            Logger.error(logTag(), "List's Physician ID is null");
            return "";
        }
            
        // The Integer is unboxed before comparing with the int fields, so values are compared, not
        // references. For example, row ID 42 with episode physician 42 gives "Primary Physician".
        // An ID that matches both fields is labelled primary.
        if (physicianID == primaryPhysician)
            return "Primary Physician";
        else if (physicianID == secondaryPhysician)
            return "Secondary Physician";
        return "";
    }


    public final static int ALL_PHYSICIANS = 2;
	
	public final static int LIST_GROUPROW_LAYOUT = 4;
	public final static int LIST_GROUPROW_TEXT = 5;
	public final static int LIST_CHILDROW_LAYOUT = 6;
	public final static int LIST_CHILDROW_TEXT = 7;
	public final static int LIST_CHILDROW_PHONE = 8;
	public final static int LIST_CHILDROW_ADDRESS1 = 9;
	public final static int LIST_CHILDROW_FAX = 10;
	public final static int LIST_CHILDROW_ADDRESS2 = 12;
	public final static int LIST_CHILDROW_NPI = 13;
	public final static int LIST_CHILDROW_UPIN = 14;
	public final static int LIST_CHILDROW_SPECIALTY = 15;
	public final static int LIST_CHILDROW_PRIMARYORSECONDARY = 16;	
    public final static int LISTVIEW_ID = 1;  
     
	@Override
	public void onListItemClick(int groupId, int childId, Object data)
	{
		// data is cast to Physician, so any other object throws ClassCastException.
		selectPhysician((Physician)data);
     }
    
    public Physician getSelectedPhysician()
    {
        return selectedPhysician;
    }

    private void selectPhysician(Physician physician)
	{
		selectedPhysician = physician;
		// Setting Save and then closing is how this presenter reports a picked physician to its
		// parent.
		this.setResultCode(ResultCodes.Save);
		closeView();
	}

    @Override
    public void childFinished(IBasePresenter child)
    {
        // Only a search that ended with Save counts; any other result leaves this list open.
        if (child instanceof PhysicianSearchPresenter
                && (child.getResultCode() == ResultCodes.Save.Code))
        {
            Physician physician = ((PhysicianSearchPresenter)child).getSelectedPhysician();
            // A null pick from the search is ignored and this view stays open.
            if (physician != null)
                selectPhysician(physician);
        }
    }
}
