/*
 * Builds comma-separated text in edit box 101 from phrases in a list loaded by
 * loadRehabPotentialList. The list is fetched once when the presenter is constructed, and both row
 * callbacks read from it by index, so view positions match list positions. Choosing a row adds its
 * description after the box's current contents; cancel sets the Cancel result and closes.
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

public class PocRehabPotentialPresenter extends UserBoxBasePresenter
{

	public static final int POCN_ITEM_LAYOUT = 200;
	public static final int POCN_ITEM_NAME = 201;

	private List<POCText> _list;

	private StringBuilder _bodyText = new StringBuilder();

	public PocRehabPotentialPresenter(PCState pcstate)
	{
		super(pcstate, UserBoxType.UB_TYPE_EDIT_LIST, false, false);

		_list = POCTextQuery.loadRehabPotentialList(_db);
	}

	@Override
    public void onCreated(IBaseView premiere_view)
    {
		super.onCreated(premiere_view);

		// Caps box 101 at the length of the Rehab column of the FEFDevelopment schema table.
		_view.setMaxLength(101, BusinessApplication.getSchemaTableColumn("FEFDevelopment", "Rehab").getLength());
    }

	@Override
	protected boolean onCancelButton()
	{
		_resultCode = BasePresenter.ResultCodes.Cancel.Code;
		_view.close();
		return true;
	}

	@Override
	protected int onGetListItemCount(int list_id)
	{
		return _list.size();
	}

	@Override
	protected Object onGetListItemData(int list_id, int index)
	{
		ListHolder holder = new ListHolder(POCN_ITEM_LAYOUT);
		holder.setText(POCN_ITEM_NAME, _list.get(index).getdescription());
		holder.setSelectableInMultiSelectMode(true);

		return holder;
	}

	@Override
	protected void onSelectListItem(int index)
	{
		POCText item = _list.get(index);

		// Uses the box's live text, so typing is preserved: "P" then item "Q" gives "P, Q"; an
		// empty box gives "Q".
		_bodyText.append(_view.getEditText(101));
		if (_bodyText.length() > 0)
			_bodyText.append(", ");

		_bodyText.append(item.getdescription());
		updateBodyText(_bodyText.toString());
		// A new builder for each pick keeps earlier results from being appended again.
		_bodyText = new StringBuilder();
	}

	@Override
	protected boolean onSaveButton()
	{
		return true;
	}

}
