package com.zenlano.business;

import java.util.List;

/**
 * The choices of a split button and the one it shows first.
 */
public class SplitButtonTemplate
{
    private final List<SplitButtonItem> _items;
    private final SplitButtonItem _selectedItem;

    public SplitButtonTemplate(List<SplitButtonItem> items, SplitButtonItem selectedItem)
    {
        _items = items;
        _selectedItem = selectedItem;
    }

    public List<SplitButtonItem> getItems()
    {
        return _items;
    }

    public SplitButtonItem getSelectedItem()
    {
        return _selectedItem;
    }
}
