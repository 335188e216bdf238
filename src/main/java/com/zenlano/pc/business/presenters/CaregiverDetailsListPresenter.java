/*
 * Lists the caregiver contacts held by CaregiverDetailsModel and opens the info screen, either for
 * the tapped contact or as a blank form through continue or other. The rows are built once in the
 * constructor from the model's list. When the info screen finishes with Save, this screen also
 * closes with Save; any other result leaves it open. getSelection and getSignatureClient pass the
 * model's values through to the caller.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.pc.business.CaregiverDetailsModel;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.Contacts;

import java.util.List;

public class CaregiverDetailsListPresenter extends PCBasePresenter {
    public static final int CAREGIVER_LIST_BUTTON_GOBACK = 14;
    public static final int CAREGIVER_LIST_BUTTON_CONTINUE = 15;
    public static final int CAREGIVER_BUTTON_OTHER = 16;

    public static final int CAREGIVER_ITEM_VIEW = 11;
    public static final int CAREGIVER_ITEM_NAME = 12;

    public static final int CAREGIVER_CONTACTS_LIST = 13;

    /**
     * Read once from the model; rows are built in the same order, so row index i corresponds to
     * mContactsList.get(i).
     */
    private final List<Contacts> mContactsList;
    private final CaregiverDetailsModel mModel;

    private ListHolder mListHolder;

    /**
     * Constructor
     */
    public CaregiverDetailsListPresenter(final CaregiverDetailsModel model) {
        super();

        mModel = model;
        mContactsList = model.getCaregiverList();

        // Built only here; the list is not rebuilt when a child screen returns.
        initializeList();
    }

    public ResourceString getSelection() {
        return mModel.getSelection();
    }

    public SignoutPresenterBase.SignatureClient getSignatureClient() {
        return mModel.getSignatureClient();
    }

    private void initializeList() {
        // With a null or empty contact list, the root holder stays childless and the count is 0.
        mListHolder = new ListHolder(CAREGIVER_ITEM_VIEW);

        if (mContactsList != null && !Utilities.isNullOrEmpty(mContactsList)) {
            for (Contacts contacts : mContactsList) {
                mListHolder.addChild(createListRow(contacts));
            }
        }
    }

    private ListHolder createListRow(Contacts contacts) {
        ListHolder itemView = new ListHolder(CAREGIVER_ITEM_VIEW);

        // A null contact still adds a row, without name text, so indexes stay aligned with
        // mContactsList.
        if (contacts != null) {
            itemView.setText(CAREGIVER_ITEM_NAME, contacts.getFirstName() + " " + contacts.getLastName());
        }

        return itemView;
    }

    private void goBack() {
        _resultCode = BasePresenter.ResultCodes.Cancel.Code;
        this.closeView();
    }

    @Override
    public void onBackRequested() {
        goBack();
    }

    @Override
    public int getListItemCount(int listID) {
        return mListHolder.size();
    }

    @Override
    public Object getListItemData(int listID, int index) {
        return mListHolder.getChild(index);
    }

    @Override
    public void onListItemClick(int listID, int index, Object item) {
        // The tapped index is used directly on mContactsList, relying on the row order built by
        // initializeList.
        Contacts selectedContact = mContactsList.get(index);
        _view.startView(ViewTypes.CAREGIVER_DETAILS_INFO, new CaregiverDetailsInfoPresenter(mModel, selectedContact));
    }

    @Override
    public boolean onButtonPressed(int controlID) {
        switch (controlID) {
            case CAREGIVER_LIST_BUTTON_GOBACK:
                goBack();
                return true;
            case CAREGIVER_LIST_BUTTON_CONTINUE:
            // Both buttons open the info screen with no contact, which shows the "other caregiver"
            // form.
            case CAREGIVER_BUTTON_OTHER:
                _view.startView(ViewTypes.CAREGIVER_DETAILS_INFO, new CaregiverDetailsInfoPresenter(mModel, null));
                return true;
        }
        return super.onButtonPressed(controlID);
    }

    @Override
    public void childFinished(IBasePresenter presenter) {
        // Only a Save result is passed up and closes this screen; a Cancel leaves the list open so
        // another caregiver can be chosen.
        if (presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code) {
            _resultCode = BasePresenter.ResultCodes.Save.Code;
            _view.close();
        }
    }


}
