/*
 * Lets the user build caregiver-availability text for a contact by picking items from a list: the
 * constructor loads all availability texts once, the list callbacks show each description, and
 * selecting one appends it to the edit control's current text. The edit control's length is capped
 * to the Contacts.CaregiverAvailability column; cancel sets the Cancel result and closes.
 */
package com.zenlano.pc.business.presenters.demographics;

import com.zenlano.android.pc.db.query.CaregiverAvailabilityTextQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.base.UserBoxBasePresenter;
import com.zenlano.pc.interfaces.lw.CaregiverAvailabilityText;

import java.util.List;

public class ContactCaregiverAvailabilityPresenter extends UserBoxBasePresenter
{
    /**
     * Layout and text-control ids that each ListHolder built in onGetListItemData uses for its
     * row.
     */
    public static final int CAT_ITEM_LAYOUT      = 200;
    public static final int CAT_ITEM_NAME        = 201;
    

    private List<CaregiverAvailabilityText> _list;
    private StringBuilder _bodyText;

    //////////////////////////////////////////////////////////////////////

    public ContactCaregiverAvailabilityPresenter(PCState pcState)
    {
        super(pcState,UserBoxType.UB_TYPE_EDIT_LIST,false,false);
        _bodyText = new StringBuilder();
        // Loaded once here, so the list count and item lookups stay fixed for the presenter's
        // lifetime.
        _list = CaregiverAvailabilityTextQuery.loadAll(_db);
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        // 101 is the user box edit control
        _view.setMaxLength(101,BusinessApplication.getSchemaTableColumn("Contacts", "CaregiverAvailability").getLength());
    }

    //////////////////////////////////////////////////////////////////////

    @Override
    protected boolean onCancelButton()
    {
        _resultCode = BasePresenter.ResultCodes.Cancel.Code;
        _view.close();
        return true;
    }

    @Override
    protected boolean onSaveButton()
    {
        return true;
    }
    
    @Override
    protected int onGetListItemCount(int listControlId)
    {
        return _list.size();
    }

    @Override
    protected Object onGetListItemData(int listControlId, int index)
    {
        ListHolder holder = new ListHolder(CAT_ITEM_LAYOUT);
        holder.setText(CAT_ITEM_NAME, _list.get(index).getDescription());
        holder.setSelectableInMultiSelectMode(true);
        return holder;
    }
    
    @Override
    protected void onSelectListItem(int index)
    {
        CaregiverAvailabilityText item = _list.get(index);
        _bodyText.append(_view.getEditText(101));
        // The separator is added only when the edit control already held text, e.g. "Mornings"
        // plus "Evenings" gives "Mornings, Evenings", while an empty control gives just
        // "Evenings".
        if (_bodyText.length() > 0)
            _bodyText.append(", ");
        _bodyText.append(item.getDescription());
        updateBodyText(_bodyText.toString());
        // Reset because the next selection rereads the edit control, which already holds this
        // result; keeping the old buffer would duplicate it.
        _bodyText = new StringBuilder();
    }
}
