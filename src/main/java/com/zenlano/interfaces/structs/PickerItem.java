/*
 * A name with a selected flag. toString writes "name<TAB>true|false", which is the same layout the
 * string constructor splits on, so a name containing a tab would shift the fields.
 */
package com.zenlano.interfaces.structs;

public final class PickerItem
{
    public final String Name;
    public boolean Selected;

    public PickerItem(String tabDelimitedLine)
    {
        Selected = false;
        String[] tuple = tabDelimitedLine.split("\t");
        Name = tuple[0];
        Selected = Boolean.parseBoolean(tuple[1]);
    }

    public PickerItem(String item, boolean selected)
    {
        Name = item;
        Selected = selected;
    }

    @Override
    public String toString()
    {
        return Name + "\t" + String.valueOf(Selected);
    }
}
