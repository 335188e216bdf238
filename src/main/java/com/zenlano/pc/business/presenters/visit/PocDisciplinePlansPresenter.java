/*
 * Builds comma-separated text in edit box 101 from phrases picked out of a list loaded by
 * loadDCPlansList. The list is loaded once in the constructor, and the count and row callbacks
 * index straight into it, so a row's position in the view is its position in _list. Picking a row
 * appends its description to the box's current text; cancel closes with the Cancel result.
 */
package com.zenlano.pc.business.presenters.visit;

import com.zenlano.android.pc.db.query.POCTextQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.base.UserBoxBasePresenter;
import com.zenlano.pc.interfaces.lw.POCText;

import java.util.List;

public class PocDisciplinePlansPresenter extends UserBoxBasePresenter {

    public static final int POCN_ITEM_LAYOUT = 200;
    public static final int POCN_ITEM_NAME = 201;

    private List<POCText> _list;
    private StringBuilder _bodyText = new StringBuilder();

    public PocDisciplinePlansPresenter(PCState pcstate) {
        super(pcstate, UserBoxType.UB_TYPE_EDIT_LIST, false, false);

        _list = POCTextQuery.loadDCPlansList(_db);
    }

    @Override
    public void onCreated(IBaseView premiere_view) {
        super.onCreated(premiere_view);

        // Limits box 101 to the length of the DC column of the FEFDevelopment schema table.
        _view.setMaxLength(101, BusinessApplication.getSchemaTableColumn("FEFDevelopment", "DC").getLength());
    }

    @Override
    protected boolean onCancelButton() {
        _resultCode = BasePresenter.ResultCodes.Cancel.Code;
        _view.close();
        return true;
    }

    @Override
    protected int onGetListItemCount(int list_id) {
        return _list.size();
    }

    @Override
    protected Object onGetListItemData(int list_id, int index) {

        ListHolder holder = new ListHolder(POCN_ITEM_LAYOUT);
        holder.setText(POCN_ITEM_NAME, _list.get(index).getdescription());
        holder.setSelectableInMultiSelectMode(true);

        return holder;
    }

    @Override
    protected void onSelectListItem(int index) {
        POCText item = _list.get(index);

        // Starts from the box's current text, so manual edits are kept: "A" plus item "B" gives
        // "A, B", while an empty box gives just "B".
        _bodyText.append(_view.getEditText(101));
        if (_bodyText.length() > 0)
            _bodyText.append(", ");

        _bodyText.append(item.getdescription());
        updateBodyText(_bodyText.toString());
        // Reset so the next pick starts again from the box text instead of from this result.
        _bodyText = new StringBuilder();
    }

    @Override
    protected boolean onSaveButton() {
        return true;
    }

}
