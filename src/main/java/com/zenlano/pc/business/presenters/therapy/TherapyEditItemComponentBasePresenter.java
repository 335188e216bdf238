/*
 * Shared base for screens that edit one therapy item answer, either by picking from a list or by
 * entering a number. onCreated shows the spinner or the numeric field from the item's type, adds
 * constraint text for numeric items, and hides the instructions line when none are given. The save
 * button and every IME action both go to onSave, while cancel just closes.
 */
package com.zenlano.pc.business.presenters.therapy;

import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.therapy.TherapyItemInfo;

public abstract class TherapyEditItemComponentBasePresenter extends PCBasePresenter
{
	/**
	 * The item being edited, whose type and answer list drive the layout and the list lookups.
	 */
	protected final TherapyItemInfo _tempItem;
	protected final String          _instructions;

    public static final int
        INSTRUCTIONS = 1,
        SPINNER = 2,
        NUMERIC_EDIT = 3,
        ADDITIONAL_INSTURCTIONS = 4,
    
        SAVE_BUTTON = 100,
        CANCEL_BUTTON = 101;		

    public TherapyEditItemComponentBasePresenter(final PCState pcState, final TherapyItemInfo tempItem, final String instructions)
    {
        super(pcState);
        _tempItem = tempItem;
        _instructions = instructions;
    }
    
    protected int lookupListAnswerID(final int selectedIndex)
    {
    	// Maps a spinner position to the possible answer at that same position, so the spinner
    	// entries must be in the answer list's order and the index within its range.
    	return _tempItem.getAnswerList().DataEntry.getPossibleAnswers().get(selectedIndex).getid();
    }

    @Override
    public void onCreated(final IBaseView v)
    {
        super.onCreated(v);
        
        // For any other item type, neither the spinner nor the numeric field has its visibility
        // changed here.
        switch(_tempItem.getType())
        {
        	case LIST:
        		_view.setVisible(SPINNER, IBaseView.VisibilityType.VISIBLE);
        		_view.setVisible(NUMERIC_EDIT, IBaseView.VisibilityType.GONE);
        		break;
        	case NUMERIC:
        		_view.setVisible(SPINNER, IBaseView.VisibilityType.GONE);
        		_view.setVisible(NUMERIC_EDIT, IBaseView.VisibilityType.VISIBLE);
        		final String constraints = _tempItem.explainConstraints();
        		// Constraint text is shown only for numeric items, and only when the item can
        		// describe its constraints.
        		if (constraints != null)
        			_view.setText(ADDITIONAL_INSTURCTIONS, constraints);
        		break;
        }
        
        if (_instructions == null)
        	_view.setVisible(INSTRUCTIONS, IBaseView.VisibilityType.GONE);
        else
        	_view.setText(INSTRUCTIONS, _instructions);
    }

    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        // Cancel never prompts, so unsaved edits are dropped.
        return IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    @Override
    public void onIMEAction(final int actionID, final String data)
    {
        // Every IME action saves, whatever its action id.
        onSave();
    }
    
    @Override
    public boolean onButtonPressed(final int buttonId)
    {
        switch (buttonId)
        {
            case SAVE_BUTTON:
                onSave();
                return true;
            case CANCEL_BUTTON:
                _view.close();
                return true;
            default:
               return super.onButtonPressed(buttonId);
        }
    }
}
