/*
 * A picker row that reads a tab-separated line of name, "true"/"false" and an integer id. toString
 * writes only the name and the flag, so its output lacks the third field that the string
 * constructor reads as the id.
 */
package com.zenlano.interfaces.structs;

public final class LookUpTableItem
{
    public final String Name;
    public boolean Selected;
    public final int ID;

    public LookUpTableItem(String tabDelimitedLine)
    {
        Selected = false;
        String[] tuple = tabDelimitedLine.split("\t");
        Name = tuple[0];
        Selected = Boolean.parseBoolean(tuple[1]);
        ID = Integer.parseInt(tuple[2]);
    }

    public LookUpTableItem(String item, int id, boolean selected)
    {
        Name = item;
        ID = id;
        Selected = selected;
    }

    @Override
    public String toString()
    {
        return Name + "\t" + String.valueOf(Selected);
    }
}
