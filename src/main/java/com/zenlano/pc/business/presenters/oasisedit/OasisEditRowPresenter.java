/*
 * Presents one edit row: it fills the view with the question, original and current answers, who
 * changed it and why, then keeps the accept/decline radios, the decline-reason drop-down and the
 * comments box in step with the edit object. User actions write straight into that edit, so the
 * parent reads results back through getOasisEdit and isValid rather than from the view. The
 * accept/decline state is an int flag, and values other than 0 and 1 mean no choice has been made
 * yet.
 */
package com.zenlano.pc.business.presenters.oasisedit;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.OasisEditDeclineReasons;
import com.zenlano.pc.interfaces.lw.OasisEditsJoinOasisEditResponses;

import java.util.ArrayList;
import java.util.List;

public class OasisEditRowPresenter extends PCBasePresenter 
{
	private final OasisEditsJoinOasisEditResponses _edit;

	OasisEditsPresenter _parent;
	private List<OasisEditDeclineReasons> _list;

	/**
	 * View element IDs used to address this row's widgets through _view.
	 */
	public final static int QUESTION = 1;
	public final static int ORIGINAL_ANSWER = 2;
	public final static int CURRENT_ANSWER = 3;
	public final static int CHANGED_BY = 4;

	public final static int RAD_ACCEPT = 5;
	public final static int RAD_DECLINE = 6;
	public final static int REASON_FOR_CHANGE = 7;
	
	public final static int DECLINED_REASON_LBL = 8;
	public final static int DECLINED_REASON_SPINNER = 9;

	public final static int COMMENTS_LBL = 10;
	public final static int COMMENTS = 11;

	public static OasisEditValidity VALIDITY;

	/**
	 * Label text for the comments box, which switches between these two labels as the row flips
	 * between accepted and declined.
	 */
	String ACCEPT_COMMENT_LBL_VERBIAGE = 
			ResourceString.oasis_edit_optional_comments.toString();	// "Optional Comments:";
	String DECLINE_COMMENT_LBL_VERBIAGE = 
			ResourceString.oasis_edit_description.toString();		// "Description:";

	public OasisEditRowPresenter(OasisEditsJoinOasisEditResponses edit, 
			OasisEditsPresenter parent,
			List<OasisEditDeclineReasons> declinedReasons)
	{
		_edit = edit;
		_parent = parent;
		_list = declinedReasons;
	}
	
	@Override
	public void onCreated(IBaseView baseView)
	{
		super.onCreated(baseView);

		_view.setText(QUESTION, _edit.getQuestion());

		// A null and an empty original answer both show the not-answered text, so only a non-empty
		// answer is displayed as is.
		String originalAnswer = _edit.getOriginalAnswer();
		if (originalAnswer == null)
		{
		    _view.setText(ORIGINAL_ANSWER, ResourceString.oasis_edit_not_answered.toString() );
		}
		else if (originalAnswer.length() > 0)
		{
		    _view.setText(ORIGINAL_ANSWER, originalAnswer);
		}
		else
		{
		    _view.setText(ORIGINAL_ANSWER, ResourceString.oasis_edit_not_answered.toString() );
		}
		
		_view.setText(CURRENT_ANSWER, _edit.getCurrentAnswer());
		_view.setText(CHANGED_BY, _edit.getWhoEdited());
		_view.setText(REASON_FOR_CHANGE, _edit.getComments());

        _view.setVisible(QUESTION, IBaseView.VisibilityType.VISIBLE);
        _view.setVisible(ORIGINAL_ANSWER, IBaseView.VisibilityType.VISIBLE);
        _view.setVisible(CURRENT_ANSWER, IBaseView.VisibilityType.VISIBLE);
        _view.setVisible(CHANGED_BY, IBaseView.VisibilityType.VISIBLE);

        // The spinner is made visible here, but the isDeclined branches below may hide it again,
        // so its final visibility depends on the flag.
        _view.setVisible(DECLINED_REASON_SPINNER, IBaseView.VisibilityType.VISIBLE);
		_view.setVisible(COMMENTS_LBL, IBaseView.VisibilityType.VISIBLE);
		_view.setVisible(COMMENTS, IBaseView.VisibilityType.VISIBLE);
		_view.setText(COMMENTS, _edit.getClinicianComments());

		// The reason list is filled whatever the state, so switching to decline later only has to
		// show the spinner.
		populateReasons();

		int isDeclined = _edit.getIsDeclined();
		
		if (isDeclined == IS_TRUE)
		{
			_view.setCheckButton(RAD_DECLINE, true);
			_view.setCheckButton(RAD_ACCEPT, false);
			_view.setVisible(DECLINED_REASON_LBL, IBaseView.VisibilityType.VISIBLE);
			_view.setVisible(DECLINED_REASON_SPINNER, IBaseView.VisibilityType.VISIBLE);
			_view.setText(COMMENTS_LBL, DECLINE_COMMENT_LBL_VERBIAGE);
		}
		else if (isDeclined == IS_FALSE) 
		{
			_view.setCheckButton(RAD_DECLINE, false);
			_view.setCheckButton(RAD_ACCEPT, true);
			_view.setVisible(DECLINED_REASON_LBL, IBaseView.VisibilityType.GONE);
			_view.setVisible(DECLINED_REASON_SPINNER, IBaseView.VisibilityType.GONE);
			_view.setText(COMMENTS_LBL, ACCEPT_COMMENT_LBL_VERBIAGE);
		}
		
		else
		{
			// The flag is neither 0 nor 1: no radio is checked, the reason controls stay hidden,
			// and the comments label keeps whatever text the view already had.
			_view.setVisible(DECLINED_REASON_LBL, IBaseView.VisibilityType.GONE);
			_view.setVisible(DECLINED_REASON_SPINNER, IBaseView.VisibilityType.GONE);
		}
}

	/**
	 * Builds the drop-down text list in _list order and selects the entry whose ID matches the
	 * edit's stored reason. i is the index of the item just added, so with reason IDs 3, 7 and 9
	 * and a stored ID of 7 the selected index is 1; with no match it stays -1.
	 */
	private void populateReasons()
	{
		List<String> list = new ArrayList<String>(_list.size());
		int i = -1;
		int selectedIndex = -1;
		for (OasisEditDeclineReasons reason : _list)
		{
			list.add(reason.getReason());
			i++;
			if (reason.getReasonID() == _edit.getOasisEditDeclineReasonID().intValue())
				selectedIndex = i;
		}
		_view.setDropDownListItems(DECLINED_REASON_SPINNER, list, selectedIndex, true);
	}

	@Override
	public void setDefaultTitle()
	{
		// not used
	}

	/**
	 * Goes through the same handler as a user click, so the comments are cleared if the row was
	 * declined; that handler does not change the radios, so their checked states are set here.
	 */
	public void setAccepted()
	{
		onRadioButtonPressed(RAD_ACCEPT);
		_view.setCheckButton(RAD_DECLINE, false);
		_view.setCheckButton(RAD_ACCEPT, true);
	}

	public void setClinicianComments(String comments)
	{
		_view.setText(COMMENTS, comments);
		_edit.setClinicianComments(comments);
	}

    /**
     * Only the reason spinner is handled here, and its position is mapped to a reason ID through
     * the same _list used to fill it, so the positions line up.
     */
    @Override
    public void onDropDownItemSelected(int position, int viewID, String item, long rowID)
	{
		if (viewID != DECLINED_REASON_SPINNER)
		{
			super.onDropDownItemSelected(position, viewID, item, rowID);
			return;
		}

		_edit.setOasisEditDeclineReasonID( getReasonID(position));

	}

	/**
	 * Returns -1 for a position past the end or for a null entry, which isValid then treats as no
	 * reason chosen because it needs an ID above 0.
	 */
	private int getReasonID(int position)
	{
		if (position > _list.size() - 1)
		    return -1;
		
		OasisEditDeclineReasons reasons = _list.get(position);
		
		if (reasons != null)
		    return reasons.getReasonID();
		return -1;
	}


	/**
	 * Stored values of the edit's isDeclined flag; any other value counts as undecided.
	 */
	final static private int IS_FALSE = 0;
	final static private int IS_TRUE = 1;

	
	/**
	 * Flipping between accept and decline clears the comments, because the same box holds optional
	 * comments when the row is accepted and the required description when it is declined. Pressing
	 * the button that is already chosen, or choosing from the undecided state, keeps the text.
	 * Returns false for any other ID.
	 */
	@Override
	public boolean onRadioButtonPressed(int radioID)
	{
		Integer val = _edit.getIsDeclined();
		switch (radioID)
		{
		
		case RAD_DECLINE:
			if (val == IS_FALSE)
			{
				setClinicianComments("");
			}
			_edit.setIsDeclined(IS_TRUE);	// decline
			_view.setVisible(DECLINED_REASON_LBL, IBaseView.VisibilityType.VISIBLE);
			_view.setVisible(DECLINED_REASON_SPINNER, IBaseView.VisibilityType.VISIBLE);
			_view.setText(COMMENTS_LBL, DECLINE_COMMENT_LBL_VERBIAGE);
			return true;
		case RAD_ACCEPT:
			if (val == IS_TRUE)
			{
				setClinicianComments("");
			}
			_edit.setIsDeclined(IS_FALSE);	// accept
			_view.setVisible(DECLINED_REASON_LBL, IBaseView.VisibilityType.GONE);
			_view.setVisible(DECLINED_REASON_SPINNER, IBaseView.VisibilityType.GONE);
			_view.setText(COMMENTS_LBL, ACCEPT_COMMENT_LBL_VERBIAGE);
			return true;
		}
		return false;
	}

	/**
	 * Mirrors typed comments into the edit as they change, then always passes the event on to the
	 * base class.
	 */
	@Override
	public boolean onTextEditChanged(int viewID, String text)
	{
		switch (viewID)
		{
			case OasisEditRowPresenter.COMMENTS:
				_edit.setClinicianComments(text);
				break;
			default:
				break;
		}
	
	    return super.onTextEditChanged(viewID, text);
	}

	/**
	 * Used by the parent after a failed check to put the caret at the end of this row's comments.
	 */
	public void setTextFocus()
	{
		_view.setCursorAtEnd(COMMENTS);
	}

	/**
	 * Result of isValid; the three REJECT values show which of the two decline requirements
	 * failed.
	 */
	public enum OasisEditValidity
	{
		COMPLETE,
		REJECT_REASON_COMMENT_INVALID,
		REJECT_REASON_DROP_DOWN_INVALID,
		REJECT_REASON_DROP_DOWN_INVALID_COMMENT_INVALID,
		ACCEPT_OR_DECLINE_NOT_SET,
	}

	/**
	 * Copies the current box text into the edit before returning it, so the caller gets what is on
	 * screen even if no change event arrived. The parent's save and its dirty check both go
	 * through here.
	 */
	public OasisEditsJoinOasisEditResponses getOasisEdit()
	{
		String comments = _view.getEditText(COMMENTS);
		_edit.setClinicianComments(comments);
		return _edit;
	}

	/**
	 * An accepted row is always complete. A declined row needs a comment longer than 10 characters
	 * and a reason ID above 0. For example, a 10-character comment with reason 4 gives
	 * REJECT_REASON_COMMENT_INVALID, and a 15-character comment with reason -1 gives
	 * REJECT_REASON_DROP_DOWN_INVALID. This reads the edit, not the view.
	 */
	public OasisEditValidity isValid()
	{
		boolean commentValid = false;
		boolean dropDownValid = false;
		int isDeclined = _edit.getIsDeclined();
		if (isDeclined == IS_TRUE)
		{
			commentValid = _edit.getClinicianComments().length() > 10;
			dropDownValid = _edit.getOasisEditDeclineReasonID() > 0;
			
			if (!commentValid &&
					!dropDownValid)
					return OasisEditValidity.REJECT_REASON_DROP_DOWN_INVALID_COMMENT_INVALID;
			
			if (!commentValid)
					return OasisEditValidity.REJECT_REASON_COMMENT_INVALID;
			if (!dropDownValid)
					return OasisEditValidity.REJECT_REASON_DROP_DOWN_INVALID;

			return OasisEditValidity.COMPLETE;
		}
		else if (_edit.getIsDeclined() == IS_FALSE)
		{
			return OasisEditValidity.COMPLETE;
		}
		else
			return OasisEditValidity.ACCEPT_OR_DECLINE_NOT_SET;
 	}
}
