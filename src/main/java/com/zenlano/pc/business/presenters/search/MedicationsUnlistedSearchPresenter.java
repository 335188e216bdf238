/*
 * Asks the user for the name of a medication that is not in the list and hands it back to the
 * parent after a Save. The view shows the name passed in and, when given, a title and description.
 * Each edit stores the text and updates the Save button. Save only closes with a Save result once
 * the trimmed name has at least three characters. The parent reads the result code and then
 * getDrugName.
 */
package com.zenlano.pc.business.presenters.search;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;

/**
 * Prompts the user to enter the name of an unlisted drug.
 */
public class MedicationsUnlistedSearchPresenter extends PCBasePresenter
{
    /**
     * Holds the name exactly as typed, untrimmed; getDrugName returns it as is, so the parent must
     * trim it if needed.
     */
    private String _drugName = "";
    private String _title = null;
    private String _description = null;

    public MedicationsUnlistedSearchPresenter(final PCState state, final String medName)
    {
        super(state);

        _drugName = medName;
    }

    public MedicationsUnlistedSearchPresenter(final PCState state, final String medName, final String title, final String description)
    {
        super(state);

        _drugName = medName;
        _title = title;
        _description = description;
    }

    public static final int TITLE = 1;
    public static final int DESCRIPTION = 2;
    public static final int DRUG_NAME = 3;
    public static final int UNLISTED_MED_SAVE = 4;
    public static final int UNLISTED_MED_CANCEL = 5;

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        _view.setMaxLength(DRUG_NAME, 128);
        _view.setText(DRUG_NAME, _drugName);

        // A null title or description leaves the view's own default text in place.
        if (_title != null)
            _view.setText(TITLE, _title);
        if (_description != null)
            _view.setText(DESCRIPTION, _description);

        updateSaveButton();
    }

    /** Controls the save button state. */
    private void updateSaveButton()
    {
        // Enabled for any non-empty text, including only spaces; validateFields applies the
        // stricter rule when Save is pressed.
        _view.setEnabled(UNLISTED_MED_SAVE, _drugName.length() > 0);
    }

    private boolean validateFields()
    {
        // For example, "  ab " trims to "ab" (length 2) and is rejected, while "abc" passes.
        return _drugName.trim().length() >= 3;
    }

    private void saveAndClose()
    {
        if (validateFields())
        {
            // The parent checks for this Save code before reading the drug name; closing any other
            // way leaves the default result.
            _resultCode = BasePresenter.ResultCodes.Save.Code;
            _view.close();
        }
        else
        {
            _view.showMessageBox("You must enter additional text in the medication name field");
        }
    }

    // ask before leaving when a medication name has been entered
    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior(){
        // Once any text is entered, leaving asks the user to save, leave or stay; an empty field
        // leaves without asking.
        if (this._drugName.length()>0)
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        return IBasePresenter.CancelQueryBehavior.LEAVE;
    }


    @Override
    public boolean onTextEditChanged(int id, String text)
	{
		if (id == DRUG_NAME)
		{
			// Keeping this field current is what lets getDrugName, the Save button and
			// getCancelBehavior see the latest text.
			_drugName = text;
			updateSaveButton();
			return true;
		}
		return super.onTextEditChanged(id, text);
    }

    /**
     * Return _drugName */
    public String getDrugName()
    {
        return _drugName;
    }

    /** Called when button is pressed. */
    @Override
    public boolean onButtonPressed(int id)
    {
        switch(id)
        {
            case UNLISTED_MED_SAVE:
            	saveAndClose();
            	return true;

            case UNLISTED_MED_CANCEL:
                _view.close();
                return true;

            default:
                return super.onButtonPressed(id);
        }
    }

}
