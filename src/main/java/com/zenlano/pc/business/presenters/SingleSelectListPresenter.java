/*
 * Shows a titled list of strings and lets the user pick one. The view pulls rows through
 * getListItemCount and getListItemData. A tap records the position, sets the Save result code and
 * closes the view, after which the caller reads getSelectedItem and gets its own callerData back
 * through getUserData.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;

import java.util.List;

/***************************************************************************************
 *
 *  Generic single select list presenter
 *
 ***************************************************************************************/
public class SingleSelectListPresenter extends PCBasePresenter
{
    public static final int SSL_TITLE = 10;
    public static final int SSL_LIST = 11;
    public static final int SSL_ITEM = 12;
    public static final int SSL_ITEM_TEXT = 13;
    public static final int SSL_ITEM_IMAGE = 14;

    private String _title;
    private List<String> _items;
    /**
     * -1 marks no row because list positions start at 0; it stays -1 only if the caller passes it
     * and no row is tapped.
     */
    private int _selectedItem = -1 ;
    private int _userData = 0;

	public SingleSelectListPresenter(PCState pcState,  String title, List<String> items, int selectedItem, int callerData)
    {
        super(pcState);

        _title = title;
        _selectedItem = selectedItem;
        _items = items;
        _userData = callerData;
    }

	@Override
	public void onCreated(IBaseView view)
	{
		super.onCreated(view);
		
        if (!Utilities.isNullOrEmpty(_title))    _view.setText(SSL_TITLE, _title);
	}

	@Override
    public int getListItemCount(int list_set_id)
    {
        return _items.size() ;
    }

	@Override
    public Object getListItemData(int list_set_id, int list_item_index)
    {
        ListHolder holder = new ListHolder(SSL_ITEM);

        holder.setText(SSL_ITEM_TEXT, _items.get(list_item_index));

        // Only the row whose index equals _selectedItem gets image 1020; with selectedItem 2, row
        // 2 gets 1020 and every other row gets 1021.
        holder.setImage(SSL_ITEM_IMAGE,
        		        list_item_index == _selectedItem ? 1020
        		        								 : 1021);
        holder.setSelectableInMultiSelectMode(false);

        return holder;
    }

	@Override
    public void onListItemClick(int id, int position, Object data)
    {
    	_selectedItem = position;
    	_resultCode = BasePresenter.ResultCodes.Save.Code;
    	_view.close();
    }
	
	public int getSelectedItem()
	{
		return _selectedItem;
	}
	
	public int getUserData()
	{
		return _userData;
	}
	
}
