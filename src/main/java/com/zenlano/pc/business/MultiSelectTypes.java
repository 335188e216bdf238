/*
 * Configures a multi-selection mode: the labels and icons for its action buttons, an extra hint
 * text and a one-time initialization flag. createPreDefinedType builds the delete, inactivate and
 * add presets, each with an action label followed by a cancel label. setupMenuItem collects menu
 * entries into two parallel public lists for a caller to read back.
 */
package com.zenlano.pc.business;

import com.zenlano.core.DBG;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IMultiSelectTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class MultiSelectTypes implements IMultiSelectTypes,Serializable
{
    private static final long serialVersionUID = 886507194412395973L;
    
    public MultiSelectTypes(String[] texts)
    {
        text = texts;
        // Supplies one -1 (no icon) for each label of the two-label presets built below.
        icons = new int[] {-1,-1};
    }

    public MultiSelectTypes(String[] texts,int[] icns)
    {
        text = texts;
        icons = icns;
    }

    boolean _initialized = false;
    String extraText = "";

    public void setupExtraText(String val)
    {
        extraText = val;
    }
    
    public ArrayList<CharSequence> menu_title = new ArrayList<CharSequence>();
    /**
     * Each call adds four ints, in the order action, group, pos, icon, so call k fills indices 4k
     * to 4k+3. After two calls the second icon is at index 7, and its title is at menu_title index
     * 1.
     */
    public ArrayList<Integer> menu_ints = new ArrayList<Integer>();
    @Override
    @SuppressWarnings("synthetic-access")
    public void setupMenuItem(int action, int group, int pos, CharSequence title, int icon) {
        this.menu_title.add(title);
        this.menu_ints.add(action);
        this.menu_ints.add(group);
        this.menu_ints.add(pos);
        this.menu_ints.add(icon);
    }

    
    public static final int TYPE_DELETE     = 0;
    public static final int TYPE_INACTIVATE = 1;
    public static final int TYPE_ADD        = 2;
    public static final int TYPE_CUSTOM_BASE = 5000;
    
    public static IMultiSelectTypes createPreDefinedType(IBasePresenter presenter, int type)
    {
        MultiSelectTypes retValue = null;
        switch (type)
        {
        case TYPE_DELETE:
            retValue = new MultiSelectTypes(new String[]{ResourceString.ACTION_DELETE.toString(),ResourceString.ACTION_CANCEL.toString()}, new int[] {2101, -1});
            retValue.setupExtraText("Select items to delete");
            break;
        case TYPE_INACTIVATE:
            retValue = new MultiSelectTypes(new String[]{ResourceString.ACTION_INACTIVATE.toString(),ResourceString.ACTION_CANCEL.toString()});
            retValue.setupExtraText("Select items to inactivate");
            break;
        case TYPE_ADD:
            retValue = new MultiSelectTypes(new String[]{ResourceString.ACTION_ADD.toString(),ResourceString.ACTION_CANCEL.toString()});
            retValue.setupExtraText("Select items to add");
            break;
        // Any type other than the three presets leaves retValue null, so the caller gets null
        // back.
        default:
            DBG.Assert(true);
        }
        return retValue;
    }
    
    public String[] text;
    public int[] icons;

    @Override
    public String[] getText() {
        return text;
    }

    @Override
    public int[] getIcons() {
        return icons;
    }

    @Override
    public String getExtraText() {
        return extraText;
    }

    @Override
    public boolean initialize() {
        // Returns true only on the first call, which lets the caller run one-time setup; every
        // later call returns false.
        boolean wasJustInit = false;
        if (!_initialized)
        {
        	_initialized = true;
        	wasJustInit = true;
        }
        return wasJustInit;
    }

    @Override
    public boolean onSelectionChanged(Map<Integer, Object> selected,int clickedIndex, boolean result) {
        return false;
    }
}
