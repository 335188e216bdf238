package com.zenlano.interfaces;

import java.util.Map;

/**
 * Describes the action bar a list shows while in multi-select mode: button texts, icons and menu items.
 */
public interface IMultiSelectTypes
{
    public void setupMenuItem(int action, int group, int pos, CharSequence title, int icon);

    public String[] getText();

    public int[] getIcons();

    public String getExtraText();

    /**
     * @return true only on the first call, so the view sets up the menu items once
     */
    public boolean initialize();

    /**
     * Called when the selection changes; returns the (possibly changed) result.
     */
    public boolean onSelectionChanged(Map<Integer, Object> selected, int clickedIndex, boolean result);
}
