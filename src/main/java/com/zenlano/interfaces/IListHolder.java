/*
 * Models one node of a grouped list as a tree: a holder reaches its parent, the root, and groups
 * or children by position, and reports its layout and size. Each row carries RowAttribute entries
 * naming which AttributeType change to apply, for which presenter id, and with what value.
 */
package com.zenlano.interfaces;

import java.util.List;

public interface IListHolder
{
    /**
     * Each constant names a change to one row view; the value it needs travels untyped in
     * RowAttribute.Obj, so setter and reader must agree on its type.
     */
    public enum AttributeType
    {
      SET_TEXT,
      SET_CHIP_TEXT,
      SET_TEXT_HTML,
      SET_TEXT_STYLE, 
      SET_TEXT_SIZE,
      SET_TEXT_SHADOW,
      SET_BUTTON_IMAGE,
      SET_IMAGE,
      SET_VISIBILITY, 
      SET_FOREGROUND_COLOR, 
      SET_BACKGROUND_COLOR, 
      SET_IS_CLICKABLE,
      SET_TEXTINPUT_MAXLENGTH, 
      SET_TEXTINPUT_FILTER,
      SET_TEXTINPUT_FILTER_WITHOUT_CARRIAGE_RETURNS,
      SET_TEXTINPUT_VALIDATOR,
      SET_TEXTINPUT_ERROR,
      SET_ENABLE,
      SET_TEXTINPUT_FOCUS,
      SET_CHECK_STATE,
      SET_CHIP_GROUP,
      CLEAR_CHIP_GROUP,
      SET_BACKGROUND_IMAGE,
      SPLIT_BUTTON_TEMPLATE,
      SPLIT_BUTTON_SELECTED_VALUE,
      //HIDDEN Menu Items
      ENABLE_HIDDEN_MENU_ITEMS,
      SET_PADDING_END,
      SET_CHIP_HAS_ERROR,
    }
    
    public IListHolder getParent();
    
    public Integer getGroupPosition();
    
    public Integer getChildPosition();

    public Integer getLayout();
    
    public IListHolder getGroup(int groupPosition);
    
    public IListHolder getChild(int groupPosition, int childPosition);
    
    public IListHolder getRoot();
    
    public int getNumberOfSubTypes();
    
    public List<Integer> calculateNumberOfSubTypes();
    
    public int size();
    
    public boolean isSelectableInMultiselectMode();
    public void setSelectableInMultiSelectMode(boolean selectableInMultiselectMode);
    public Object getReturnTagReference ();
    public List<RowAttribute> getRowAttributes();

    /**
     * All three fields are final, so an attribute cannot be retargeted after construction.
     */
    public class RowAttribute
    {
        public final AttributeType Action;
        public final int PresenterID;
        public final Object Obj;

        public RowAttribute(AttributeType action, int presenterId, Object obj)
        {
            Action = action;
            PresenterID = presenterId;
            Obj = obj;
        }
    }
}
