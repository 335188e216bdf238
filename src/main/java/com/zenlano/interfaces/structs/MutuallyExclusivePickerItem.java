/*
 * A picker row with a name, a selected flag and a mutual-exclusion flag. The string constructor
 * reads these three fields from a tab-separated line in the same order that toString writes them,
 * so toString output parses back into an equal row as long as the name contains no tab.
 */
package com.zenlano.interfaces.structs;

public final class MutuallyExclusivePickerItem
{
    public final String Name;
    public boolean Selected;
    public final boolean IsMutuallyExclusive;

    public MutuallyExclusivePickerItem(String tabDelimitedLine)
    {
        Selected = false;
        String[] tuple = tabDelimitedLine.split("\t");
        Name = tuple[0];
        Selected = Boolean.parseBoolean(tuple[1]);
        // Boolean.parseBoolean returns true only for "true" in any letter case, so any other text
        // in a field becomes false.
        IsMutuallyExclusive = Boolean.parseBoolean(tuple[2]);
    }

    public MutuallyExclusivePickerItem(String item, boolean selected, boolean isMutuallyExclusive)
    {
        Name = item;
        Selected = selected;
        IsMutuallyExclusive = isMutuallyExclusive;
    }

    @Override
    public String toString()
    {
        return Name + "\t" + String.valueOf(Selected) + "\t" + String.valueOf(IsMutuallyExclusive);
    }
}
