/*
 * Runs a screen of edits. The constructor wraps each edit in a row presenter, and all rows share
 * one decline-reason list. onCreated adds one table row per row presenter, and the buttons cancel,
 * accept every row or save. Saving first checks the rows, then writes every row's response in one
 * database transaction, and marks the visit item complete only if every row is complete. Each row
 * keeps its state in its own edit object, which this presenter reads back through the row
 * presenter.
 */
package com.zenlano.pc.business.presenters.oasisedit;

import com.zenlano.android.pc.db.query.OasisEditDeclineReasonsQuery;
import com.zenlano.android.pc.db.query.OasisEditResponsesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.OasisEditDeclineReasons;
import com.zenlano.pc.interfaces.lw.OasisEditResponses;
import com.zenlano.pc.interfaces.lw.OasisEditsJoinOasisEditResponses;

import java.util.ArrayList;
import java.util.List;

public class OasisEditsPresenter extends PCVisitItemBasePresenter 
{
	public final static int HEADING = 1;
	public final static int TABLE = 4;
	public final static int TABLE_ROW = 3;
	public final static int TABLE_ROW_QUESTION = 5;
	public final static int BTN_ACCEPT_ALL = 6;
	public final static int BTN_SAVE = 9;
	public final static int BTN_CANCEL = 10;
	
	public String _additionalDataDoc = null;

	private String _header;
	private List<OasisEditsJoinOasisEditResponses> _edits;
	
	/**
	 * One row presenter per edit, in the same order as _edits; they are kept for the screen's life
	 * so that accept-all, validation and save see each row's current state.
	 */
	private List<OasisEditRowPresenter> _editRowPresenters = new ArrayList<OasisEditRowPresenter>(0);
	
	public OasisEditsPresenter(PCState pcState, 
							   List<OasisEditsJoinOasisEditResponses> edits, 
							   String header)
	{
	    super(pcState);
		_edits = edits;
		_header = header;
		
		// cache the presenters so that we can track the comments
		cachePresenters();
	}

	@Override
	public void onCreated(IBaseView baseView)
	{
		// Sets the heading first, then adds one table row per cached row presenter.
		_view.setText(HEADING, _header);
		displayEdits();
	}
    
    @Override
    public boolean onButtonPressed(int buttonID)
    {
    	switch (buttonID)
    	{
    	case BTN_CANCEL:
    		this.onBackRequested();
    		return true;
    	case BTN_SAVE:
    	    this.onSave();
    	    return true;
    	case BTN_ACCEPT_ALL:
    		setAllAccepted();
    		return true;
    	}
    	return false;
    }
    
	/**
	 * Each row goes through its own accept path, so rows that were declined lose their comments.
	 */
	private void setAllAccepted()
	{
		if (_editRowPresenters.size() == 0) return;
		
		for (OasisEditRowPresenter oerp : _editRowPresenters)
		{
			oerp.setAccepted();
		}
	}

	@Override
	public IBaseView getView() 
	{
		return _view;
	}

    /**
     * Offers to save only when some row's edit reports changes; isDirty copies comments from the
     * view first, so typed text counts as a change.
     */
    @Override
    protected IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        if (isDirty())
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;

        return IBasePresenter.CancelQueryBehavior.LEAVE;
    }

	/**
	 * Stops at the first declined row that fails a check, shows the matching message and puts
	 * focus in that row's comments. Rows with no accept/decline choice are skipped, so validation
	 * passes as long as no declined row fails and at least one row is complete. For example, with
	 * one accepted row and two undecided rows it returns true.
	 */
	private boolean validate()
	{
		boolean isAtLeastOneComplete = false;
		for (OasisEditRowPresenter presenter : _editRowPresenters)
		{
			OasisEditRowPresenter.OasisEditValidity validity = presenter.isValid();
			switch (validity)
			{
			case COMPLETE:
				isAtLeastOneComplete = true;	// doesn't have to be complete to save
				break;
			case REJECT_REASON_COMMENT_INVALID:
			{
				String s = ResourceString.oasis_edit_declined_description_invalid.toString();
				getView().showMessageBox(s, IBaseView.IconType.ERROR);
				presenter.setTextFocus();
				return false;
			}	
				
			case REJECT_REASON_DROP_DOWN_INVALID:
			{
				String s = ResourceString.oasis_edit_declined_reason_invalid.toString();
				getView().showMessageBox(s, IBaseView.IconType.ERROR);
				presenter.setTextFocus();
				return false;
			}
			case REJECT_REASON_DROP_DOWN_INVALID_COMMENT_INVALID:
			{
				String s = ResourceString.oasis_edit_declined_invalid.toString();
				getView().showMessageBox(s, IBaseView.IconType.ERROR);
				presenter.setTextFocus();
				return false;
			}
			// Undecided rows neither block the save nor count as the one complete row that is
			// needed.
			case ACCEPT_OR_DECLINE_NOT_SET:
			}
		}

		if (!isAtLeastOneComplete)
		{
			String s = ResourceString.oasis_edit_incomplete.toString();
			getView().showMessageBox(s, IBaseView.IconType.ERROR);
			return false;
		}

		return true;
	}
	
	@Override
	public void onSave()
	{
		if (validate())
			Save();
	}
	
	private void Save()
	{
	    // Worked out before anything is written, then passed into every saved response and used
	    // afterwards to set the visit item's completion.
	    boolean allComplete = areAllPresentersComplete();
	    try
	    {
			// All rows are written together: any exception rolls back every row and is rethrown
			// unchecked, so the completion flag, result code and close below are skipped.
			_db.beginTransaction();
			
			for (OasisEditRowPresenter presenter : _editRowPresenters)
			{
				OasisEditsJoinOasisEditResponses edit = presenter.getOasisEdit();

				OasisEditResponses oerLW = new OasisEditResponses(edit, allComplete);
				OasisEditResponsesQuery.saveLW(_db, oerLW);
				
		        edit.setOER_ROWID(oerLW.getROWID());			// refresh the row id of the saved response
		        
			}
		    _db.commitTransaction();
	    }
	    catch (Exception e)
	    {
	    	_db.rollbackTransaction();
	    	throw new RuntimeException(e);
	    }

	    // Completion is set in both cases, so a save with any incomplete row explicitly marks the
	    // visit item not complete.
	    if (allComplete)
	    {
	        setVisitItemComplete(true);
	    }
	    else
	    {
	        setVisitItemComplete(false);
	    }

		_resultCode = BasePresenter.ResultCodes.Save.Code;
		_view.close();
	}
	
	public boolean getAreAllEditsComplete()
	{
		return areAllPresentersComplete();
	}

	/**
	 * An empty list counts as not complete; otherwise every row must be COMPLETE, meaning accepted
	 * or fully declined.
	 */
	private boolean areAllPresentersComplete()
	{
		if (_editRowPresenters.size() == 0) return false;

		for (OasisEditRowPresenter presenter : _editRowPresenters)
		{
			OasisEditRowPresenter.OasisEditValidity validity = presenter.isValid();
			
			switch (validity)
			{	
				case COMPLETE:
					break;
				case REJECT_REASON_COMMENT_INVALID:
				case REJECT_REASON_DROP_DOWN_INVALID:
				case REJECT_REASON_DROP_DOWN_INVALID_COMMENT_INVALID:
				case ACCEPT_OR_DECLINE_NOT_SET:
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Calls getOasisEdit rather than only reading the edit, so each row's comments are copied from
	 * the view into its edit before the dirty check; it stops at the first changed row.
	 */
	public boolean isDirty()
	{
		if (_editRowPresenters.size() == 0) return false;

		for (OasisEditRowPresenter presenter : _editRowPresenters)
		{
			OasisEditsJoinOasisEditResponses edit = presenter.getOasisEdit();
			if (edit.isDirty())
			{
				return true;
			}
		}
		return false;
	}

	private void displayEdits()
    {
    	for (OasisEditRowPresenter presenter : _editRowPresenters)
    	{
    		// Each row presenter is handed to the view to drive its own table row.
    		_view.addTableRow(TABLE, TABLE_ROW, false, null, ViewTypes.OasisAlertFormRowQuestion, presenter);
    	}
    }


	/**
	 * Queries the decline reasons once and shares that list across all rows. It iterates _edits,
	 * so it must run after the constructor has assigned that field.
	 */
	private void cachePresenters()
	{
		// query the decline reasons to construct the OasisEditsRowPresenter list
		List<OasisEditDeclineReasons> declinedReasons = new OasisEditDeclineReasonsQuery(_db).getDeclineReasons();
		
		for (OasisEditsJoinOasisEditResponses edit : _edits)
		{
			OasisEditRowPresenter presenter = new OasisEditRowPresenter(edit, this, declinedReasons);
			_editRowPresenters.add(presenter);
		}
		
	}
	
}
