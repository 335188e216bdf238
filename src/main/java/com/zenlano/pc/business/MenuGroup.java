/*
 * Holds a titled, checkable group of menu items with a numeric ID. add() appends an item, points
 * the item's parent back at this group and records whether any added item has an icon, so a
 * renderer can check one flag instead of scanning the list.
 */
package com.zenlano.pc.business;

import java.util.ArrayList;

public class MenuGroup 
{
    /* Fields */
    private final int         _ID;
    private final String      _name;
    private final String      _description;
    /**
     * The checked state is the only value that can change after construction.
     */
    private       boolean     _checked;

    // Set when an item with an icon is added
    public        boolean     _someChildrenHaveIcons = false;
    public final ArrayList<MenuItem> _menuItems = new ArrayList<MenuItem>(); 

    /* Properties */
    public int    ID()          { return _ID; }
    public String name()        { return _name; }
    public String description() { return _description; }
    public boolean checked()    { return _checked; }
    
    public void   setChecked(boolean checked)    { _checked = checked; }
    
    
    /* Constructors */
    public MenuGroup(int id, String groupName)
    {
        _ID = id;
        _name = groupName;
        _description = null;
        _checked = false;
    }

    public MenuGroup(int id, String groupName, String groupDescription)
    {
        _ID = id;
        _name = groupName;
        _description = groupDescription;
        _checked = false;
    }

    public MenuGroup(int id, String groupName, String groupDescription, boolean checked)
    {
        _ID = id;
        _name = groupName;
        _description = groupDescription;
        _checked = checked;
    }
    
    /* Methods */
    public void add(MenuItem item)
    {
        _menuItems.add(item);
        item._parentGroup = this;
        // -1 is the no-icon value that separators use. The flag is only set here, at add time, so
        // a later setIconID on an item does not update it.
        if (item.iconID() != -1)
            _someChildrenHaveIcons = true;
    }
}
