/*
 * Lists the occurrences of the current episode, each row showing its nature description, date and
 * description in a per-row text color. Occurrences and active natures are loaded once, at
 * construction. Add opens a ClientOccurrencePresenter on a new record, edit opens it on a clone of
 * the selected record, and view opens it read-only. Results come back through addItemData and
 * changeItemData, which append or replace entries in _occurrences. Delete marks the selected
 * record DELETED, saves it and drops it from the list. List positions are indices into
 * _occurrences.
 */
package com.zenlano.pc.business.presenters.prnform;

import com.zenlano.android.pc.db.query.NatureQuery;
import com.zenlano.android.pc.db.query.OccurrenceQuery;
import com.zenlano.business.ListHolder;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.Source;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.Nature;
import com.zenlano.pc.interfaces.lw.Occurrence;

import java.util.List;

public class ClientOccurrencesListPresenter extends PrnBaseListPresenter
{
    public final static int OCCURRENCE_LIST_ITEM_NATURE = 13;
    public final static int OCCURRENCE_LIST_ITEM_DATE = 14;
    public final static int OCCURRENCE_LIST_ITEM_DESCRIPTION = 15;
    private List<Occurrence> _occurrences;
    private List<Nature> _natures;
    private Source _source = null;
	
	public ClientOccurrencesListPresenter(PCState pcstate, Source source)
	{
		super(pcstate,source);
		_source = source;
		loadOccurrences();
		loadNatures();
	}
	

	 @Override
	    public int getListItemCount(int listID)
	    {
	        return _occurrences.size();
	    }
	    
	    @Override
	    public Object getListItemData(int listId, int index)
	    {
	        ListHolder holder = new ListHolder(12);
	        Occurrence occ = _occurrences.get(index);
	        
	        // The color comes from the base class for each row index, and the same color is
	        // applied to all three columns.
	        int color = getItemTextColor(index);

	        // getNatureByID gives null if the occurrence's nature is not among the active natures
	        // loaded here, and the row is drawn with an empty nature.
	        Nature nature = getNatureByID(occ.getNatureID());
	        holder.setText(OCCURRENCE_LIST_ITEM_NATURE, (nature != null) ? nature.getDescription() : "");
	        holder.setForegroundColor(OCCURRENCE_LIST_ITEM_NATURE, color);
	        
	        // The date uses HDateTime.toString, not the MDY format used on the form.
	        holder.setText(OCCURRENCE_LIST_ITEM_DATE, occ.getOccDate().toString());
	        holder.setForegroundColor(OCCURRENCE_LIST_ITEM_DATE, color);
	        
	        holder.setText(OCCURRENCE_LIST_ITEM_DESCRIPTION, occ.getDescription());
	        holder.setForegroundColor(OCCURRENCE_LIST_ITEM_DESCRIPTION, color);
	         
	        return holder;
	    }
	    
	    private void loadOccurrences()
	    {
	    	// Loaded once; later changes reach this list only through addItemData, changeItemData
	    	// and onDelete.
	    	_occurrences = new OccurrenceQuery(_db).loadByEpiid(_pcstate.Episode.getEpiID());
	    }

	    private void loadNatures()
	    {
	    	_natures = NatureQuery.loadActive(_db);
	    }
	    
	    private Occurrence getCurrentOccurrence()
	    {
	    	final int pos = this.getCurrentPosition();
	    	// -1 means no row is selected, so null is returned.
	    	if ( pos == -1 ) 
	    	{
	    		return null;
	    	}
	    	return _occurrences.get(pos);
	    }
	    
	private Nature getNatureByID(int natureID)
	{
		for (Nature n: _natures)
		{
			// natureID is autoboxed, so equals compares the integer values.
			if (n.getNatureID().equals(natureID))
				return n;
		}
		
	
		return null;
	}
	
	@Override
	protected void onAdd()
	{
		ClientOccurrencePresenter model = new ClientOccurrencePresenter(this._pcstate, null,_source, true);
		_view.startView(ViewTypes.ClientOccurrence, model);
	}
	
	@Override
	protected void onEdit()
	{
		Occurrence current = this.getCurrentOccurrence();
		// A clone is edited, so cancelling the form leaves the listed object untouched;
		// changeItemData later swaps in the saved copy. With nothing selected, the form starts a
		// new record.
		ClientOccurrencePresenter model = new ClientOccurrencePresenter(this._pcstate, current == null ? null : (Occurrence) current.clone(), _source, true);
		_view.startView(ViewTypes.ClientOccurrence, model);		
	}
	
	@Override
	protected void onDelete()
	{	
		Occurrence o = getCurrentOccurrence();
		// The record is soft-deleted by saving it with state DELETED, then removed from the
		// in-memory list at the same position; a row must be selected.
		o.setLWState(LWBase.LWStates.DELETED);
		OccurrenceQuery.saveLW(_db,o);
		this._occurrences.remove(this.getCurrentPosition());
	}
	
	@Override
	protected void onView()
	{
		// Passes false for editable, so the form opens read-only on the listed object itself.
		ClientOccurrencePresenter model = new ClientOccurrencePresenter(this._pcstate, this.getCurrentOccurrence(),_source, false);
		_view.startView(ViewTypes.ClientOccurrence, model);
	}

	@Override
	protected void addItemData(IBasePresenter presenter)
	{
		// Only a ClientOccurrencePresenter is accepted; anything else throws
		// IllegalArgumentException.
		if (!(presenter instanceof ClientOccurrencePresenter))
			throw new IllegalArgumentException();
		
		ClientOccurrencePresenter model = (ClientOccurrencePresenter)presenter;	
		_occurrences.add(model.getData());
	}
	
	@Override
	protected void changeItemData(IBasePresenter presenter)
	{
		if (!(presenter instanceof ClientOccurrencePresenter))
			throw new IllegalArgumentException();
		
		ClientOccurrencePresenter model = (ClientOccurrencePresenter)presenter;	
		
		// Replaces the entry in place: remove at the current position, then insert the saved
		// record there, keeping the row order.
		this._occurrences.remove(getCurrentPosition());
		this._occurrences.add(getCurrentPosition(), model.getData());
	}
	
	@Override
	protected boolean isItemEditable(int position) 
	{
		Occurrence o = _occurrences.get(position);
		
		// A missing encounter ID is passed as 0; the base class decides editability from the csv,
		// source and encounter IDs.
		int encounterId = 0;
		
		if(o.getEncounterID() != null)
			encounterId = o.getEncounterID().intValue();
		
		return super.isItemEditable(o.getcsvid().intValue(), o.getsourceid().intValue(), encounterId);
	}
}
