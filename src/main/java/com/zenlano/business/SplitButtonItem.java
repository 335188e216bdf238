package com.zenlano.business;

/**
 * One choice of a split button: its id (reported as the menu item id of onListItemSplitButtonClick), text and icon.
 */
public class SplitButtonItem
{
    private final int _id;
    private final String _text;
    private final int _iconId;

    public SplitButtonItem(int id, String text, int iconId)
    {
        _id = id;
        _text = text;
        _iconId = iconId;
    }

    public int getId()
    {
        return _id;
    }

    public String getText()
    {
        return _text;
    }

    public int getIconId()
    {
        return _iconId;
    }
}
