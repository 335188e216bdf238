/*
 * Drives a screen that lists lookup items the user can toggle on and off, with an optional
 * free-text Other field. The item list passed in is used directly: list clicks flip each item's
 * Selected flag in place, and getSelectedItemList reads those flags back. Edits to the Other field
 * are copied into _otherText as they are typed, and getOtherText returns that copy. The heading,
 * name and visibility settings captured by the constructor are pushed to the view in onCreated.
 */
package com.zenlano.pc.business.presenters.visit;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.structs.LookUpTableItem;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;

import java.util.List;

/*
 * Presents a column of selectable lookup items together with an optional
 * free-form "Other" text field.
 */
public class LookupTablePresenter extends PCBasePresenter
{
	public static final int LUT_HEADING = 100;
	public static final int LUT_OTHER_TEXT = 101;
	public static final int LUT_LIST = 102;
	public static final int LUT_NAME = 103;
	public static final int LUT_SAVE = 104;
	public static final int LUT_CANCEL = 105;
	public static final int LUT_OTHER_TITLE = 106;
	public static final int LUT_ITEM_LAYOUT = 107;
	public static final int LUT_ITEM_NAME = 108;
	public static final int LUT_ITEM_SELECTED = 109;

	private String _heading = "";
	private String _otherText = "";
	private String _name = "";
	private boolean _showOther = true;
	private boolean _showOtherLabel = true;
	private boolean _replaceOther = true;
	private List<LookUpTableItem> _lookupList = null;
	private int _otherMaxLen = 100; // default maximum length of the other text

	public LookupTablePresenter(PCState pcstate) {
		super(pcstate);
	}

	public LookupTablePresenter(PCState pcstate, List<LookUpTableItem> lookupList,
			String heading, String title, String nullItemText,
			String nullItemValue,
			boolean showOtherText,
			boolean showOtherTextLabel,
			boolean replaceOtherText,
			int otherMaxLen)
	{
		super(pcstate);

		_lookupList = lookupList;

		// A null value is kept as null; any other value is trimmed, so "  abc " becomes "abc".
		_otherText = nullItemValue;
		if (null != nullItemValue)
			_otherText = nullItemValue.trim();

		setHeading(heading);
		_name = title;
		_showOther = showOtherText;
		_replaceOther = replaceOtherText;

		// The label flag is taken from the argument only when replaceOtherText is true; otherwise
		// the label keeps its default of visible.
		if (_replaceOther)
			_showOtherLabel = showOtherTextLabel;

		_otherMaxLen = otherMaxLen;
	}

	@Override
	public void onCreated(IBaseView premiere_view)
	{
		super.onCreated(premiere_view);

		// Caps the Other field at the supplied length (100 unless the constructor set another)
		// before its text is filled in.
		_view.setMaxLength(LUT_OTHER_TEXT, _otherMaxLen);

		_view.setText(LUT_HEADING, _heading);
		_view.setText(LUT_OTHER_TEXT, _otherText);
		_view.setText(LUT_NAME, _name);

		if (_otherText != null && _otherText.length() > 0)
		{
			_view.setText(LUT_OTHER_TEXT, _otherText);
		}

		_view.setVisible(LUT_OTHER_TITLE, _showOtherLabel ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
		_view.setVisible(LUT_OTHER_TEXT, _showOther ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
	}

	@Override
	public IBasePresenter.CancelQueryBehavior getCancelBehavior()
	{
		return IBasePresenter.CancelQueryBehavior.LEAVE;
	}

	@Override
	public boolean onTextEditChanged(int editTextId, String newText)
	{
		switch (editTextId)
		{
		case LUT_OTHER_TEXT:
			// Keeps the field's latest text so getOtherText returns what was typed rather than the
			// initial value.
			_otherText = newText;
			return true;
		default:
			return super.onTextEditChanged(editTextId, newText);
		}
	}

	@Override
	public boolean onButtonPressed(int toolbarid)
	{
		switch (toolbarid)
		{
		// SAVE
		case LUT_SAVE:
			// verify returns true, so Save always records the Save result code and closes the
			// view.
			if (verify())
			{
				_resultCode = BasePresenter.ResultCodes.Save.Code;
				_view.close();
			}

			return true;

		case LUT_CANCEL:
			_resultCode = BasePresenter.ResultCodes.Cancel.Code;
			_view.close();
			return true;

		default:
			return super.onButtonPressed(toolbarid);
		}
	}

	@Override
	public void onListItemClick(int list_id, int index, Object data)
	{
		// Toggles the tapped item's flag in the caller's list and redraws just that row so its
		// image matches the new state.
		LookUpTableItem item = _lookupList.get(index);
		item.Selected = !item.Selected;

		_view.refreshList(LUT_LIST, index);
		super.onListItemClick(list_id, index, data);
	}

	@Override
	public int getListItemCount(int list_id)
	{
		return _lookupList.size();
	}

	@Override
	public Object getListItemData(int list_id, int index)
	{
		ListHolder holder = new ListHolder(LUT_ITEM_LAYOUT);
		LookUpTableItem item = _lookupList.get(index);

		holder.setText(LUT_ITEM_NAME, item.Name);
		// Picks one of two image ids according to the item's Selected flag.
		holder.setImage(LUT_ITEM_SELECTED, item.Selected ? 1020 : 1021);
		holder.setSelectableInMultiSelectMode(true);

		return holder;
	}

	public void setHeading(String value)
	{
		// Null is ignored, leaving the previous heading (an empty string by default).
		if (null != value)
			_heading = value;
	}

	public void setOtherText(String value)
	{
		if (null != value)
			_otherText = value;
	}

	public String getOtherText()
	{
		return _otherText;
	}

	/**
	 * Joins the IDs of selected items with commas in list order, e.g. items with IDs 3 and 7
	 * selected give "3,7"; nothing selected gives an empty string.
	 */
	public String getSelectedItemList()
	{
		StringBuilder selected = new StringBuilder();
		boolean firstSelected = true;

		for (LookUpTableItem item : _lookupList)
		{
			if (item.Selected)
			{
				if (!firstSelected)
					selected.append(",");
				else
					firstSelected = false;

				selected.append(item.ID);
			}
		}

		return selected.toString();
	}

	private boolean verify()
	{
		return true;
	}

}
