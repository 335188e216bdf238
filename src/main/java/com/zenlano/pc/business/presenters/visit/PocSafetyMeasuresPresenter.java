/*
 * Builds comma-separated text in edit box 101 from phrases in a list loaded by
 * loadSafetyMeasuresList. The constructor loads the list once, and the list callbacks read it by
 * index, so the row drawn at a position is the item selected there. Each pick appends a phrase to
 * the box's current text; cancel closes with the Cancel result.
 */
package com.zenlano.pc.business.presenters.visit;

import com.zenlano.android.pc.db.query.POCTextQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.base.UserBoxBasePresenter;
import com.zenlano.pc.interfaces.lw.POCText;

import java.util.List;

public class PocSafetyMeasuresPresenter extends UserBoxBasePresenter {

    public static final int POCN_ITEM_LAYOUT = 200;
    public static final int POCN_ITEM_NAME = 201;

    private List<POCText> _list;
    private StringBuilder _bodyText = new StringBuilder();

    public PocSafetyMeasuresPresenter(PCState pcstate) {
        super(pcstate, UserBoxType.UB_TYPE_EDIT_LIST, false, false);

        _list = POCTextQuery.loadSafetyMeasuresList(_db);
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

        // Begins from what the box shows now: "M" plus item "N" gives "M, N"; an empty box gives
        // "N" alone.
        _bodyText.append(_view.getEditText(101));
        if (_bodyText.length() > 0)
            _bodyText.append(", ");

        _bodyText.append(item.getdescription());
        updateBodyText(_bodyText.toString());
        // Replaced after each pick so the next one rebuilds from the box text.
        _bodyText = new StringBuilder();
    }

    @Override
    protected boolean onSaveButton() {
        return true;
    }

}
