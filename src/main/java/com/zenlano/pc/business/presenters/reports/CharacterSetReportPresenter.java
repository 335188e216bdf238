package com.zenlano.pc.business.presenters.reports;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;

import java.util.ArrayList;
import java.util.List;

public class CharacterSetReportPresenter extends BasePresenter
{
	public final static int LISTVIEW = 1;
	public final static int LISTROW = 10;
	public final static int LISTROW_NAME = 11;
	public final static int LISTROW_VALUE = 12;	
	public final static int GROUPROW = 20;
	public final static int GROUPROW_NAME = 21;
    public final static int GROUPROW_DESCRIPTION = 22;
	
	private CharItem[] _extraListItems =
	{
			new CharItem('\u2022', "Bullet (Unicode char constant)"),
			new CharItem('\u2022', "Bullet (int cast to char)"),
			new CharItem('\u2022', "Constants.BULLET"),
			new CharItem('\u00B0', "Degree Symbol")
	};
	
	private final List<CharItem> _standardASCII;
	
	public CharacterSetReportPresenter()
	{	
		final int numStandardASCIICharacters = 127;  
		_standardASCII = new ArrayList<CharItem>(numStandardASCIICharacters);
        for (char ch = '\u0000'; ch < '\u007F'; ch++)
        {
            if(!Character.isISOControl(ch) && !Character.isIdentifierIgnorable(ch) && !Character.isWhitespace(ch))
            {
            	_standardASCII.add(new CharItem(ch));
            }
        }
	}
	
	@Override
	public int getListItemCount(int list, int listItem)
	{
		switch(listItem)
		{
			case 0:                      
                return _standardASCII.size();
			case 1:
                return _extraListItems.length;
		}
	    return 0;
	}

	@Override
	public Object getListItemData(int list, int listItem)
	{
	    final ListHolder lh = new ListHolder(GROUPROW);
	    
        switch(listItem)
        {
            case 0:
            	lh.setText(GROUPROW_NAME, "Standard ASCII");
            	break;
            case 1:
            	lh.setText(GROUPROW_NAME, "Other Special Characters");
            	break;
            default:
                break;
        }
	    
		return lh;
	}

	@Override
	public Object getListItemData(int list, int listItem, int row)
	{	
		final ListHolder lh = new ListHolder(LISTROW);
		CharItem item = null;
		
		switch(listItem)
		{
			case 0:
				item = _standardASCII.get(row);
				break;
			case 1:
				item = _extraListItems[row];
				break;
			default:
				break;
		}
		
		if(item != null)
		{	
			lh.setText(LISTROW_NAME, item.Name);		
			lh.setText(LISTROW_VALUE, Character.toString(item.CharacterValue));
		}
		
		return lh;
	}

	@Override
	public int getListItemCount(int list)
	{
		return 2; //Number of segments
	}
	
	private static class CharItem
	{
	    public final char CharacterValue;
	    public final String Name;
	    
	    public CharItem(char charValue, String name)
	    {
	        CharacterValue = charValue;
	        Name = String.format("CodePoint \\u%04x - ", (int)charValue) + name;
	    }
	 
	    public CharItem(char charValue)
	    {
	        CharacterValue = charValue;
	        Name = String.format("CodePoint \\u%04x", (int)charValue);
	    }
	    
	}

}
