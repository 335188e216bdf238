/*
 * Drives a screen that records whether a copy of an election addendum was requested or declined,
 * along with the recipient's contact details and delivery method. The constructor caches the
 * status, the request record and the contact names from the model. onCreated then runs init, which
 * caps field lengths, hides the recipient block, fills the views, checks the requested or declined
 * radio button from the stored dates, and finally decides whether the recipient block is shown.
 * Check, text and drop-down events write directly into the model's contact and request objects.
 * Save persists only when the model reports no validation messages, and Back asks before
 * discarding changes the model says are unsaved.
 */
package com.zenlano.pc.business.eobaddendum;

import com.zenlano.business.BasePresenter;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IResourcesAPI;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.ElectionAddendumRequestedStatus;
import com.zenlano.pc.interfaces.lw.ElectionAddendumRequests;

import java.util.List;

public class EOBAddendumCopyRequestPresenter extends PCBasePresenter
{
    /**
     * Assigned in init, so anything that reads colours through it, such as
     * populateElectionAddendumRequestedStatus, must run after onCreated.
     */
    private IResourcesAPI mResources;
    private EOBAddendumModel mEobAddendumModel;
    /**
     * Captured once in the constructor and may be null, which populateDeliverMethods checks before
     * reading the delivery method name.
     */
    private ElectionAddendumRequests mElectionAddendumRequests;
    /**
     * Schema table whose column lengths cap the street, city, phone and email fields in
     * setMaxLength.
     */
    private static final String TABLE_NAME = "Contacts";

    /**
     * Control identifiers shared with the view; every handler below switches on these values, so
     * each must stay distinct.
     */
    public static final int REQUESTED_RADIOBUTTON = 1;
    public static final int NOT_REQUESTED_RADIOBUTTON = 2;
    public static final int REQUESTED_BY_SPINNER = 3;
    public static final int PHONE_NUMBER = 4;
    public static final int EMAIL = 5;
    public static final int ADDRESS_STREET = 6;
    public static final int ADDRESS_CITY = 7;
    public static final int ADDRESS_STATE = 8;
    public static final int ADDRESS_ZIP = 9;
    public static final int BACK_BUTTON = 10;
    public static final int SAVE_BUTTON = 11;
    public static final int RECIPIENT_INFO_LAYOUT = 12;
    public static final int RECIPIENT_INFORMATION_TEXTVIEW = 13;
    public static final int INPERSON_DELIVERY_RADIOBUTTON = 14;
    public static final int EMAIL_DELIVERY_RADIOBUTTON = 15;
    public static final int DELIVERY_METHODS_LABEL = 16;

    /**
     * Names for the requested-by drop-down; onRequestBySpinnerValueSelected treats position 0 as
     * the patient and any other position as an index into the model's contact names.
     */
    private List<String> mRequestedBys;
    private ElectionAddendumRequestedStatus mElectionAddendumRequestedStatus;

    /**
     * Only reads from the model here; no view calls are made until onCreated.
     */
    public EOBAddendumCopyRequestPresenter(final PCState pcstate, final EOBAddendumModel aEOBAddendumModel)
    {
        super(pcstate);

        mEobAddendumModel = aEOBAddendumModel;
        mElectionAddendumRequestedStatus = mEobAddendumModel.getElectionAddendumRequestedStatus();
        mElectionAddendumRequests = mEobAddendumModel.getElectionAddendumRequests();
        mRequestedBys = mEobAddendumModel.getContactNames();
    }

    @Override
    protected void onCreated(final IBaseView view)
    {
        super.onCreated(view);

        // Runs after the base onCreated because every step of init writes to _view.
        init();
    }

    private void init()
    {
        // Fetched before populateViews and populateElectionAddendumRequestedStatus, which both end
        // up needing it.
        mResources = BusinessApplication.getApplication().getSystem().Resources();

        // The title joins the visit's service code and the patient name with " - ".
        _view.setTitle(_pcstate.Visit.getServiceCode() + " - " + _pcstate.Patient.getPatientName());
                
        // Field limits and the hidden recipient block are applied before populateViews fills in
        // any values.
        setMaxLength();
        setInitialVisibility();

        populateViews();

        // A declined date takes priority: if both dates are set, Not requested is checked. If
        // neither is set, both buttons stay unchecked.
        if (mElectionAddendumRequestedStatus.getDateDeclined() != null)
        {
            _view.setCheckButton(NOT_REQUESTED_RADIOBUTTON, true);
            _view.setCheckButton(REQUESTED_RADIOBUTTON, false);
        }
        else if (mElectionAddendumRequestedStatus.getDateRequested() != null)
        {
            _view.setCheckButton(NOT_REQUESTED_RADIOBUTTON, false);
            _view.setCheckButton(REQUESTED_RADIOBUTTON, true);
        }
        else
        {
            _view.setCheckButton(NOT_REQUESTED_RADIOBUTTON, false);
            _view.setCheckButton(REQUESTED_RADIOBUTTON, false);
        }

        //Don't move from here
        populateElectionAddendumRequestedStatus();
    }

    /**
     * Sets both labels and clears both checks, then checks one button by a case-insensitive match
     * on the request's delivery method name. A null request, a null name or any other name leaves
     * both unchecked.
     */
    private void populateDeliverMethods()
    {
        _view.setText(INPERSON_DELIVERY_RADIOBUTTON, "In Person");
        _view.setText(EMAIL_DELIVERY_RADIOBUTTON, "Email");

        //Remove any check marks
        _view.setCheckButton(INPERSON_DELIVERY_RADIOBUTTON, false);
        _view.setCheckButton(EMAIL_DELIVERY_RADIOBUTTON, false);

        //Check the check box if the delivery method has a value
        if (mElectionAddendumRequests != null)
        {
            if ((mElectionAddendumRequests.getDeliveryMethodName() != null) && (mElectionAddendumRequests.getDeliveryMethodName().equalsIgnoreCase("In Person")))
            { _view.setCheckButton(INPERSON_DELIVERY_RADIOBUTTON, true); }
            else if ((mElectionAddendumRequests.getDeliveryMethodName() != null) && (mElectionAddendumRequests.getDeliveryMethodName().equalsIgnoreCase("Email")))
            { _view.setCheckButton(EMAIL_DELIVERY_RADIOBUTTON, true); }
        }

    }

    private void setMaxLength()
    {
        _view.setMaxLength(ADDRESS_STREET, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "Address").getLength());
        _view.setMaxLength(ADDRESS_CITY, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "City").getLength());
        // The zip length is fixed at 10 rather than read from the schema like the other fields.
        _view.setMaxLength(ADDRESS_ZIP, 10);

        _view.setMaxLength(PHONE_NUMBER, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "HomePhone").getLength());
        _view.setMaxLength(EMAIL, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "Email").getLength());
    }

    private void setInitialVisibility()
    {
        // Starts hidden; populateElectionAddendumRequestedStatus decides the final visibility at
        // the end of init and after each status change.
        _view.setVisible(RECIPIENT_INFO_LAYOUT, IBaseView.VisibilityType.GONE);
    }

    /**
     * Reads the status through the model each time instead of the cached field, so it reflects
     * setDateDeclined and setDateRequested. The block is hidden only when a declined date exists,
     * and is shown when nothing has been chosen yet.
     */
    private void populateElectionAddendumRequestedStatus()
    {
        //Recipient information is hidden once the copy has been declined
        if (mEobAddendumModel.getElectionAddendumRequestedStatus().getDateDeclined() != null)
        {
            _view.setVisible(RECIPIENT_INFO_LAYOUT, IBaseView.VisibilityType.GONE);
            _view.setTextColor(RECIPIENT_INFORMATION_TEXTVIEW, mResources.getResourceColor("materialDesignDisabledTextColor"));
        }
        else if (mEobAddendumModel.getElectionAddendumRequestedStatus().getDateDeclined() == null)
        {
            _view.setVisible(RECIPIENT_INFO_LAYOUT, IBaseView.VisibilityType.VISIBLE);
            _view.setTextColor(RECIPIENT_INFORMATION_TEXTVIEW, mResources.getResourceColor("materialDesignWhiteText"));
        }
    }

    /**
     * Only check events reach the switch; uncheck events go to the base class. A checked event
     * with an unlisted id still returns true.
     */
    @Override
    public boolean onCheckedChanged(final int controlId, final boolean isChecked)
    {
        boolean handled = true;

        if (isChecked)
        {
            switch(controlId)
            {
                case REQUESTED_RADIOBUTTON:
                    // Makes sure a request and contact exist before the requested date is stamped,
                    // then refreshes the recipient block.
                    createNewEobRequestAndContactIfRequired();
                    mEobAddendumModel.setDateRequested();
                    populateElectionAddendumRequestedStatus();
                    break;

                case NOT_REQUESTED_RADIOBUTTON:
                    mEobAddendumModel.setDateDeclined();
                    populateElectionAddendumRequestedStatus();

                    break;

                case INPERSON_DELIVERY_RADIOBUTTON:
                    // false selects in person and true selects email, matching the two cases. Each
                    // choice then refreshes the email hint.
                    mEobAddendumModel.setDeliveryMethod(false);
                    addAsteriskBasedOnDeliveryMethods();
                    break;

                case EMAIL_DELIVERY_RADIOBUTTON:
                    mEobAddendumModel.setDeliveryMethod(true);
                    addAsteriskBasedOnDeliveryMethods();
                    break;

                default:
                    break;
            }
        }
        else
        {
            handled = super.onCheckedChanged(controlId, isChecked);
        }

        return handled;
    }

    /**
     * Repopulates the views only when the model reports that it created something, so the fields
     * show the new request and contact.
     */
    public void createNewEobRequestAndContactIfRequired()
    {
        if (mEobAddendumModel.createNewEobRequestAndContactIfRequired())
        {
            populateViews();
        }
    }

    /**
     * Order matters: populateStates loads the state list with no selection, populatePatientContact
     * reloads it with the contact's state selected, and editability is applied last to the filled
     * controls.
     */
    private void populateViews()
    {
        populateStates();
        populateDeliverMethods();
        // The selected row comes from the model's contact-name position, and the prompt text is
        // shown as the first item.
        _view.setDropDownListItems(REQUESTED_BY_SPINNER, mRequestedBys, mEobAddendumModel.getContactNamesPosition(), true, ResourceString.EOB_REQUESTED_BY_SPINNER_FIRST_ITEM.toString());
        populatePatientContact();
        setEditabilityOfContactDetails();
    }

    /**
     * Every button id returns true; ids other than Back and Save are ignored.
     */
    @Override
    public boolean onButtonPressed(final int buttonId)
    {
        switch (buttonId)
        {
            case BACK_BUTTON:
            {
                onBackRequested();
                break;
            }

            case SAVE_BUTTON:
            {
                onSave();
                break;
            }
        }
        return true;
    }

    /**
     * Each listed field copies its text straight into the model's request contact. Other fields go
     * to the base class, whose result is returned.
     */
    @Override
    public boolean onTextEditChanged(int fieldId, String value)
    {
        boolean handled = true;

        switch(fieldId)
        {
            case PHONE_NUMBER:
            {
                mEobAddendumModel.getElectionAddendumRequestContact().setPhone(value);

                break;
            }

            case EMAIL:
            {
                mEobAddendumModel.getElectionAddendumRequestContact().setEmail(value);

                break;
            }

            case ADDRESS_STREET:
            {
                mEobAddendumModel.getElectionAddendumRequestContact().setStreet(value);

                break;
            }

            case ADDRESS_CITY:
            {
                mEobAddendumModel.getElectionAddendumRequestContact().setCity(value);

                break;
            }

            case ADDRESS_ZIP:
            {
                mEobAddendumModel.getElectionAddendumRequestContact().setZip(value);

                break;
            }

            default:
                handled = super.onTextEditChanged(fieldId, value);
        }

        return handled;
    }

    @Override
    public void onDropDownItemSelected(final int position, final int controlId,final String itemText, final long itemId)
    {
        // Requested-by picks return early after reloading the contact. State picks store the
        // view's selected text rather than itemText.
        if (controlId == REQUESTED_BY_SPINNER)
        {
            onRequestBySpinnerValueSelected(position);
            return;
        }
        else if (controlId == ADDRESS_STATE)
        {
            mEobAddendumModel.getElectionAddendumRequestContact().setState(_view.getDropDownListSelectedText(ADDRESS_STATE));
        }
        else
        {
            super.onDropDownItemSelected(position, controlId, itemText, itemId);
        }
    }

    /**
     * Position 0 reloads the patient's own details. Any other position names that contact; for
     * example, position 2 loads details for getContactNames().get(2).
     */
    private void onRequestBySpinnerValueSelected(final int position)
    {
        if (position == 0)
        {
            mEobAddendumModel.setElectionAddendumRequestContactName();
            mEobAddendumModel.loadContactDetailsForPatient();
        }
        else
        {
            mEobAddendumModel.setElectionAddendumRequestContactName(position);
            mEobAddendumModel.loadContactDetailsForContact(mEobAddendumModel.getContactNames().get(position));
        }

        // Refreshes the contact fields, because the load may have replaced every value.
        populatePatientContact();
    }

    /**
     * A null contact leaves the fields as they are. The state index is -1 when the stored state is
     * not in the list, the same value populateStates passes.
     */
    private void populatePatientContact()
    {
        if (mEobAddendumModel.getElectionAddendumRequestContact() != null)
        {
            _view.setText(PHONE_NUMBER, mEobAddendumModel.getElectionAddendumRequestContact().getPhone());
            _view.setText(EMAIL, mEobAddendumModel.getElectionAddendumRequestContact().getEmail());

            _view.setText(ADDRESS_STREET, mEobAddendumModel.getElectionAddendumRequestContact().getStreet());
            _view.setText(ADDRESS_CITY, mEobAddendumModel.getElectionAddendumRequestContact().getCity());
            _view.setText(ADDRESS_ZIP, mEobAddendumModel.getElectionAddendumRequestContact().getZip());
            _view.setDropDownListItems(ADDRESS_STATE, mEobAddendumModel.getStateNames(), mEobAddendumModel.getStateNames().indexOf(mEobAddendumModel.getElectionAddendumRequestContact().getState()), true, ResourceString.EOB_STATE_SPINNER_FIRST_ITEM.toString());
        }
    }
        
    private void populateStates()
    {
        _view.setDropDownListItems(ADDRESS_STATE, mEobAddendumModel.getStateNames(), -1, true, ResourceString.EOB_STATE_SPINNER_FIRST_ITEM.toString());
    }

    /**
     * Reads the delivery method from the model's current request; Email switches the email field
     * to the required-hint text, and anything else uses the ordinary hint.
     */
    private void addAsteriskBasedOnDeliveryMethods()
    {
        if (mEobAddendumModel.getElectionAddendumRequests().getDeliveryMethodName().equalsIgnoreCase(("Email")))
        { _view.setHintOnEmptyText(EMAIL, ResourceString.EOB_EMAIL_HINT_REQUIRED.toString()); }
        else
        { _view.setHintOnEmptyText(EMAIL, ResourceString.EOB_EMAIL_HINT.toString()); }
    }

    /**
     * One model flag enables or disables the contact fields, the requested-by list, the delivery
     * choices and their labels together.
     */
    private void setEditabilityOfContactDetails()
    {
        boolean isEditable = mEobAddendumModel.isContactEditable();
        _view.setEnabled(PHONE_NUMBER, isEditable);
        _view.setEnabled(EMAIL, isEditable);
        _view.setEnabled(ADDRESS_STREET, isEditable);
        _view.setEnabled(ADDRESS_CITY, isEditable);
        _view.setEnabled(ADDRESS_ZIP, isEditable);
        _view.setEnabled(ADDRESS_STATE, isEditable);
        _view.setEnabled(REQUESTED_BY_SPINNER, isEditable);

        _view.setEnabled(INPERSON_DELIVERY_RADIOBUTTON, isEditable);
        _view.setEnabled(EMAIL_DELIVERY_RADIOBUTTON, isEditable);
        _view.setEnabled(DELIVERY_METHODS_LABEL, isEditable);

        _view.setEnabled(RECIPIENT_INFORMATION_TEXTVIEW, isEditable);
    }

    /**
     * Sets the Cancel result code before closing so the caller can tell that nothing was saved.
     */
    protected void cancel()
    {
        _resultCode = BasePresenter.ResultCodes.Cancel.Code;
        _view.close();
    }

    @Override
    public void onBackRequested()
    {
        // With unsaved changes, only a Discard response clears the model cache and closes; any
        // other response keeps the screen open.
        if (mEobAddendumModel.isSaveRequired())
        {
            final String message = ResourceString.EOB_COPY_REQUESTED_EXIT_CONFIRMATION_MSG.toString() ;
            final String title = ResourceString.EOB_COPY_REQUESTED_EXIT_TITLE.toString();

            ResourceString response = _view.showMessageBox(title, message,
                    new ResourceString[]{ResourceString.ACTION_DISCARD, ResourceString.ACTION_CANCEL},
                    IBaseView.IconType.WARNING);
            if (response == ResourceString.ACTION_DISCARD)
            {
                mEobAddendumModel.clearCache();
                cancel();
            }
        }
        else
        {
            cancel();
        }
    }

    @Override
    public void onSave()
    {
        // The model's validation messages are trimmed, so text made up only of whitespace counts
        // as no messages.
        final String validationMessages = mEobAddendumModel.getValidationMessages().trim();

        if (Utilities.isNullOrEmpty(validationMessages))
        {
            // Persists the request, sets the Save result code and closes; if any messages remain,
            // they are shown and the screen stays open.
            mEobAddendumModel.saveElectionAddendumRequest();

            _resultCode = BasePresenter.ResultCodes.Save.Code;
            _view.close();
        }
        else
        {
            _view.showMessageBox(validationMessages, IBaseView.IconType.NONE);
        }
    }
}
