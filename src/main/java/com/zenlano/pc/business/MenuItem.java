/*
 * Describes one menu entry: a plain item, a custom item or a separator. The constructor is
 * private, so items are built only through the static factories. Each item keeps an ID, a label,
 * an optional description, an icon ID and a tag object. MenuGroup.add fills in its parent group,
 * and its state starts at NORMAL and can be changed later with setState.
 */
package com.zenlano.pc.business;

public class MenuItem 
{
    public enum ItemType
    {
        ITEM, SEPARATOR, CUSTOM
    }
    
    public enum ItemState
    {
        NORMAL, SELECTED
    }
    
    /* Fields */
    public        MenuGroup _parentGroup;
    private final int       _ID;
    private final String    _name;
    private final String    _description;
    private       int       _iconID;
    private final ItemType  _itemType;
    private       ItemState _itemState;
    /**
     * Caller-supplied object carried along with the item; this class only stores it and returns
     * it.
     */
    private final Object    _tag;

    /* Properties */
    public int       ID()          { return _ID; }
    public String    name()        { return _name; }
    public String    description() { return _description; }
    public int       iconID()      { return _iconID; }
    public ItemType  itemType()    { return _itemType; }
    public ItemState itemState()   { return _itemState; }
    public Object    tag()         { return _tag; }

    public void       setIconID(int iconID)   { _iconID = iconID; }
    public void       setState(ItemState val) { _itemState = val; }

    /* Constructor */
    private MenuItem(int id, ItemType type, String name, String description, int iconID, Object tag)
    {
        _ID          = id;
        _name        = name;
        _description = description;
        _iconID      = iconID;
        _itemType    = type;
        _itemState   = ItemState.NORMAL;
        _tag         = tag;
    }
    
    // Factories with a description
    public static MenuItem createMenuItem(int id, String string, String description, int iconID, Object tag)
    {
        return new MenuItem(id, ItemType.ITEM, string, description, iconID, tag);
    }

    public static MenuItem createCustomItem(int id, String string, String description, int iconID, Object tag)
    {
        return new MenuItem(id, ItemType.CUSTOM, string, description, iconID, tag);
    }

    /**
     * The overloads without a tag pass null for it.
     */
    public static MenuItem createMenuItem(int id, String string, String description, int iconID)
    {
        return createMenuItem(id, string, description, iconID, null);
    }
    
    // Factories without a description
    public static MenuItem createMenuItem(int id, String string, int iconID, Object tag)
    {
        return new MenuItem(id, ItemType.ITEM, string, null, iconID, tag);
    }

    public static MenuItem createMenuItem(int id, String string, int iconID)
    {
        return createMenuItem(id, string, iconID, null);
    }

    public static MenuItem createSeparator(String name)
    {
        // Separators get ID -1 and icon -1, so adding one to a group never sets the group's icon
        // flag.
        return new MenuItem(-1, ItemType.SEPARATOR, name, null,-1,  null);
    }

    
}
