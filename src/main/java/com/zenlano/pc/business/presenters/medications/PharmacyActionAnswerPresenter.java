/*
 * Drives the screen where the user picks one answer for a pharmacy action status and, when that
 * answer needs it, chooses contacts to attach. The constructor builds the action model with the
 * status passed in and restores the checked row from any answer already on the record. The view
 * pulls rows for three lists through getListItemCount and getListItemData. Clicks go through
 * ItemSelected, which records the answer, clears earlier contact picks and may open the contact
 * multi-select, whose result fills the model's selected contacts. Save requires a checked answer;
 * it then saves the model and closes with a result code the parent presenter reads.
 */
package com.zenlano.pc.business.presenters.medications;

import com.zenlano.android.pc.datasource.ContactsDataSource;
import com.zenlano.android.pc.datasource.PatientPharmacyActionDataSource;
import com.zenlano.android.pc.datasource.PharmacyAnswersDataSource;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.MultiSelectTypes;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.demographics.ContactsModel;
import com.zenlano.pc.constants.Pharmacy;
import com.zenlano.pc.constants.PharmacyStatus;
import com.zenlano.pc.interfaces.lw.Contacts;
import com.zenlano.pc.interfaces.lw.PharmacyAnswers;

import java.util.Map;

public class PharmacyActionAnswerPresenter extends PCBasePresenter {

    private ContactsModel                  _contactsModel;
    private PharmacyActionAnswerModel                  _pharmacyActionAnswerModel;

    /**
     * Control and list ids shared with the view, which addresses its lists, rows and buttons by
     * these values.
     */
    public final static int    PHARMACY_ACTION_ANSWER_LIST = 10;

    public final static int    PHARMACY_ACTION_ANSWER_CONTACT_LIST = 20;

    public final static int    PHARMACY_ACTION_ANSWER_CONTACTS_ITEM_VIEW      = 30;

    public final static int    PHARMACY_ACTION_ANSWER_CONTACTS_ITEM_NAME      = 40;

    public final static int    PHARMACY_ACTION_ANSWER_CONTACTS_ITEM_RELATION  = 50;

    public final static int    PHARMACY_ACTION_ANSWER_CONTACTS_ITEM_BEREAVEMENT  = 60;

    public final static int    PHARMACY_ACTION_ANSWER_CONTACTS_ITEM_TYPE      = 70;

    public final static int    PHARMACY_ACTION_ANSWER_CONTACTS_PHONE          = 80;

    public final static int    PHARMACY_ACTION_ANSWER_CANCEL  = 180;

    public final static int    PHARMACY_ACTION_ANSWER_CONTACTS_LABEL          = 160;

    public final static int    PHARMACY_ACTION_ANSWER_ITEM_VIEW               = 110;

    public final static int    PHARMACY_ACTION_ANSWER_ITEM                    = 120;

    public final static int    PHARMACY_ANSWER_CHECKBOX_CHECKED = 130;

    public final static int    PHARMACY_ANSWER_CHECKBOX_EMPTY  = 140;

    public final static int    PHARMACY_ACTION_ANSWER_SELECTED_CONTACT_LIST   = 150;

    public final static int    PHARMACY_ACTION_ANSWER_SAVE  = 170;

    /**
     * Position of the checked answer row in the model's answer list, or -1 when none is checked;
     * validate blocks saving while it is -1.
     */
    private int _answerSelectedIndex                        = -1;

    /**
     * The model is built before the index is restored, because setAnswerSelectedIndex reads the
     * model's record and answers.
     */
    public PharmacyActionAnswerPresenter(PCState pcState, Pharmacy pharmacy, PharmacyStatus status, String comments) {
        super(pcState);
        final int episodeId = _pcstate.Episode.getEpiID();
        final int personID = _pcstate.Patient.getPatientID();

        _pharmacyActionAnswerModel = new PharmacyActionAnswerModel(
                        new PatientPharmacyActionDataSource(getDataSource()),
                        new PharmacyAnswersDataSource(getDataSource()),
                        personID,
                        episodeId,
                        pharmacy,
                        _pcstate.isInVisit(),
                        _pcstate.Visit,
                        comments,
                        new HDateTime(),
                        status);

        _contactsModel= new ContactsModel(
                        new ContactsDataSource(getDataSource()),
                        episodeId);

        setAnswerSelectedIndex();
    }

    /**
     * The index stays -1 when the record has no answer; an answer id that is not among the active
     * answers for the status also yields -1 through getPharmacyAnswerPosition.
     */
    private void setAnswerSelectedIndex() {
        if (_pharmacyActionAnswerModel.getPatientPharmacyAction().getAnswerid() != null) {
            _answerSelectedIndex = _pharmacyActionAnswerModel.getPharmacyAnswerPosition(_pharmacyActionAnswerModel.getPatientPharmacyAction()
                            .getAnswerid());
        }
    }


    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);

        // Adapters are stopped while visibility is set and restarted afterwards, so each list
        // binds with its final state; the full contact list stays invisible here and is the list
        // id handed to startMultiSelect.
        _view.stopAdapter(PHARMACY_ACTION_ANSWER_LIST);
        _view.stopAdapter(PHARMACY_ACTION_ANSWER_CONTACT_LIST);
        _view.stopAdapter(PHARMACY_ACTION_ANSWER_SELECTED_CONTACT_LIST);

        _view.setVisible(PHARMACY_ACTION_ANSWER_CONTACT_LIST, IBaseView.VisibilityType.INVISIBLE);

        // Selected contacts and their label show only when contacts are picked and the current
        // answer needs them.
        _view.setVisible(PHARMACY_ACTION_ANSWER_SELECTED_CONTACT_LIST, _pharmacyActionAnswerModel.isContactsSelected() ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.INVISIBLE);
        _view.setVisible(PHARMACY_ACTION_ANSWER_CONTACTS_LABEL, _pharmacyActionAnswerModel.isContactsSelected() ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.INVISIBLE);

        _view.startAdapter(PHARMACY_ACTION_ANSWER_SELECTED_CONTACT_LIST);
        _view.startAdapter(PHARMACY_ACTION_ANSWER_LIST);
        _view.startAdapter(PHARMACY_ACTION_ANSWER_CONTACT_LIST);

    }


    @Override
    public int getListItemCount(int listId) {
        switch (listId) {
            case PHARMACY_ACTION_ANSWER_LIST:
                return _pharmacyActionAnswerModel.getPharmacyAnswersSize();
            case PHARMACY_ACTION_ANSWER_SELECTED_CONTACT_LIST:
                return _pharmacyActionAnswerModel.getSelectedContacts().size();
            // Any other list id, including the full contact list, is counted from the contacts
            // model.
            default:
                return _contactsModel.getContactsSize();
        }
    }


    @Override
    public Object getListItemData(int listId, int position) {
        switch (listId) {
            case PHARMACY_ACTION_ANSWER_LIST:
                return getAnswerListItemData(position);
            case PHARMACY_ACTION_ANSWER_SELECTED_CONTACT_LIST:
                return getSelectedContactListItemData(position);
            default:
                return getContactListItemData(position);
        }
    }


    /**
     * Every row starts with the empty checkbox visible and the checked one gone; only the row at
     * _answerSelectedIndex swaps them, so at most one row shows as checked.
     */
    private Object getAnswerListItemData(int position) {

        PharmacyAnswers pharmacyAnswers = _pharmacyActionAnswerModel.getPharmacyAnswers(position);
        ListHolder itemViewHolder = new ListHolder(PHARMACY_ACTION_ANSWER_ITEM_VIEW);

        itemViewHolder.setVisibility(PHARMACY_ANSWER_CHECKBOX_CHECKED, IBaseView.VisibilityType.GONE);
        itemViewHolder.setVisibility(PHARMACY_ANSWER_CHECKBOX_EMPTY, IBaseView.VisibilityType.VISIBLE);

        if (position == _answerSelectedIndex) {
            itemViewHolder.setVisibility(PHARMACY_ANSWER_CHECKBOX_CHECKED, IBaseView.VisibilityType.VISIBLE);
            itemViewHolder.setVisibility(PHARMACY_ANSWER_CHECKBOX_EMPTY, IBaseView.VisibilityType.GONE);
        }

        itemViewHolder.setText(PHARMACY_ACTION_ANSWER_ITEM, pharmacyAnswers.getDescription());
        itemViewHolder.setClickable(PHARMACY_ACTION_ANSWER_ITEM, true);

        return itemViewHolder;
    }


    private Object getContactListItemData(int position) {

        Contacts contacts = _contactsModel.getContact(position);

        return getContactListHolder(contacts);
    }


    private Object getSelectedContactListItemData(int position) {

        Contacts contacts = _pharmacyActionAnswerModel.getSelectedContacts().get(position);

        return getContactListHolder(contacts);
    }


    /**
     * Selected and full contact lists share this row layout: first and last name joined by a
     * space, the bereavement marker hidden, type and relationship text from the contacts model,
     * and the home phone.
     */
    private ListHolder getContactListHolder(Contacts contacts) {
        ListHolder viewHolder = new ListHolder(PHARMACY_ACTION_ANSWER_CONTACTS_ITEM_VIEW);

        viewHolder.setText(PHARMACY_ACTION_ANSWER_CONTACTS_ITEM_NAME,
                           contacts.getFirstName() + " " + contacts.getLastName());
        viewHolder.setVisibility(PHARMACY_ACTION_ANSWER_CONTACTS_ITEM_BEREAVEMENT, IBaseView.VisibilityType.GONE);

        viewHolder.setText(PHARMACY_ACTION_ANSWER_CONTACTS_ITEM_TYPE,
                            _contactsModel.getContactType(contacts.getTypeID()));

        viewHolder.setText(PHARMACY_ACTION_ANSWER_CONTACTS_ITEM_RELATION,
                           _contactsModel.getRelationship(contacts.getRelationID()));

        viewHolder.setText(PHARMACY_ACTION_ANSWER_CONTACTS_PHONE, contacts.getHomePhone());
        return viewHolder;
    }

    /**
     * Display the contacts multi-select so the user can choose contacts
     */
    private void displayContacts() {

        // predefined multi-select type for contacts
        MultiSelectTypes multiSelectType = (MultiSelectTypes) MultiSelectTypes.createPreDefinedType(this, 2);
        // The extra text labels the picker; its result arrives in onMultiSelectFinished.
        multiSelectType.setupExtraText(ResourceString.PharmacyActionAnswerContactLabel.toString());
        _view.startMultiSelect(PHARMACY_ACTION_ANSWER_CONTACT_LIST, multiSelectType);
    }


    @Override
    public void onMultiSelectFinished(final int requestId, final int resultCode, final Map<Integer, Object> items) {
        // Picked entries are appended to the model's list; ItemSelected clears that list before
        // any picker opens, so after a pick it holds only the latest choice.
        final int selectedCount = items.size();
        // result code of a confirmed multi-select
        if (resultCode == 777444122 && selectedCount > 0) {
            // Each map key is taken as a position in the contacts model's full list; for example,
            // key 2 adds the third contact.
            for (Map.Entry<Integer, Object> entry : items.entrySet()) {
                //Get the Contact object from the main list using the index
                _pharmacyActionAnswerModel.getSelectedContacts().add(_contactsModel.getContacts().get(entry.getKey().intValue()));
            }
            // The selected list and label are shown only when the chosen answer needs contacts;
            // otherwise both stay hidden.
            if (_pharmacyActionAnswerModel.isContactsSelected()) {
                _view.setVisible(PHARMACY_ACTION_ANSWER_SELECTED_CONTACT_LIST, IBaseView.VisibilityType.VISIBLE);
                _view.setVisible(PHARMACY_ACTION_ANSWER_CONTACTS_LABEL, IBaseView.VisibilityType.VISIBLE);
                _view.startAdapter(PHARMACY_ACTION_ANSWER_SELECTED_CONTACT_LIST);
            }
            else
            {
                _view.setVisible(PHARMACY_ACTION_ANSWER_SELECTED_CONTACT_LIST, IBaseView.VisibilityType.INVISIBLE);
                _view.setVisible(PHARMACY_ACTION_ANSWER_CONTACTS_LABEL, IBaseView.VisibilityType.INVISIBLE);
            }
        }
    }


    @Override
    public void onListItemClick(int listId, int position, Object data) {
        // Row clicks and row button clicks both go through ItemSelected.
        ItemSelected(listId, position);
    }


    /**
     * Any click drops previously picked contacts and hides their list. An answer-list click stores
     * the position and answer id and refreshes that row; then, if the stored answer needs contacts
     * and the episode has any, the contact picker opens.
     */
    private void ItemSelected(int listId, int position) {
        _pharmacyActionAnswerModel.getSelectedContacts().clear();
        _view.setVisible(PHARMACY_ACTION_ANSWER_SELECTED_CONTACT_LIST, IBaseView.VisibilityType.INVISIBLE);
        _view.setVisible(PHARMACY_ACTION_ANSWER_CONTACTS_LABEL, IBaseView.VisibilityType.INVISIBLE);

        if (listId == PHARMACY_ACTION_ANSWER_LIST) {

            _answerSelectedIndex = position;

            int answerID = _pharmacyActionAnswerModel.getAnswerID(position);
            _pharmacyActionAnswerModel.setPharmacyAnswer(answerID);

            _view.refreshList(PHARMACY_ACTION_ANSWER_LIST, position);
        }

        // Clicks on other lists skip the answer update but still reach this check, which runs
        // against the answer already stored.
        if (_pharmacyActionAnswerModel.isContactNeeded() && _contactsModel.getContactsSize() > 0) {
            displayContacts();
        }
    }


    /**
     * The result code is stored before closing so the parent's childFinished can read it.
     */
    public void close(BasePresenter.ResultCodes resultCode) {
        this._resultCode = resultCode.Code;
        closeView();
    }


    @Override
    public final boolean onButtonPressed(int buttonId) {

        // Every button other than save cancels. Save needs a checked answer, then writes the model
        // and closes with Save; otherwise an error message keeps the screen open. The press is
        // reported as handled in all three cases.
        if (buttonId != PHARMACY_ACTION_ANSWER_SAVE) {
            close(BasePresenter.ResultCodes.Cancel);
        }
        else if (validate()) {
            _pharmacyActionAnswerModel.save();
            close(BasePresenter.ResultCodes.Save);
        }
        else {
            _view.showMessageBox(ResourceString.PharmacyActionAnswerNoAnswers.toString(), IBaseView.IconType.ERROR);
        }
        return true;
    }


    /**
     * Only checks that an answer row is checked.
     */
    private boolean validate()
    {
        return _answerSelectedIndex != -1;
    }



    @Override
    public void onListItemButtonClick(int listId, int position, Object data, int control) {
        ItemSelected(listId, position);
    }

}
