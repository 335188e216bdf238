package com.zenlano.business;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IListHolder;
import com.zenlano.interfaces.ITextInputValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * One list row built by a presenter: its layout id, the changes to make to the layout's controls (recorded in
 * call order as RowAttributes for the view to replay), the domain object it stands for, and its sub-rows. A root
 * holds the rows of a flat list (addChild) or the groups of an expandable list (addGroup); a group holds its
 * children.
 */
public class ListHolder implements IListHolder
{
    private final int _layout;
    private final List<ListHolder> _rows = new ArrayList<ListHolder>();
    private final List<RowAttribute> _attributes = new ArrayList<RowAttribute>();
    private ListHolder _parent;
    private Integer _groupPosition;
    private Integer _childPosition;
    private Object _returnTagReference;
    private boolean _selectableInMultiSelectMode = true;

    public ListHolder(int layout)
    {
        _layout = layout;
    }

    //----------------------------------------------------------------------------------------------
    // Tree
    //----------------------------------------------------------------------------------------------

    /**
     * Adds a group; its group position is its index here.
     */
    public void addGroup(ListHolder group)
    {
        group._parent = this;
        group._groupPosition = _rows.size();
        _rows.add(group);
    }

    /**
     * Adds a row; its child position is its index here and its group position is this holder's.
     */
    public void addChild(ListHolder child)
    {
        child._parent = this;
        child._groupPosition = _groupPosition;
        child._childPosition = _rows.size();
        _rows.add(child);
    }

    /**
     * @return the sub-row at the position, or null if there is none
     */
    @Override
    public IListHolder getGroup(int groupPosition)
    {
        return getChild(groupPosition);
    }

    /**
     * @return the sub-row at the position, or null if there is none
     */
    public ListHolder getChild(int position)
    {
        return position >= 0 && position < _rows.size() ? _rows.get(position) : null;
    }

    @Override
    public ListHolder getChild(int groupPosition, int childPosition)
    {
        ListHolder group = getChild(groupPosition);
        return group == null ? null : group.getChild(childPosition);
    }

    @Override
    public int size()
    {
        return _rows.size();
    }

    @Override
    public IListHolder getParent()
    {
        return _parent;
    }

    @Override
    public IListHolder getRoot()
    {
        ListHolder root = this;
        while (root._parent != null)
            root = root._parent;
        return root;
    }

    @Override
    public Integer getGroupPosition()
    {
        return _groupPosition;
    }

    @Override
    public Integer getChildPosition()
    {
        return _childPosition;
    }

    @Override
    public Integer getLayout()
    {
        return _layout;
    }

    /**
     * @return the distinct layouts of all rows below this holder, in the order first met (depth first)
     */
    @Override
    public List<Integer> calculateNumberOfSubTypes()
    {
        List<Integer> layouts = new ArrayList<Integer>();
        collectLayouts(layouts);
        return layouts;
    }

    @Override
    public int getNumberOfSubTypes()
    {
        return calculateNumberOfSubTypes().size();
    }

    private void collectLayouts(List<Integer> layouts)
    {
        for (ListHolder row : _rows)
        {
            if (!layouts.contains(row._layout))
                layouts.add(row._layout);
            row.collectLayouts(layouts);
        }
    }

    public void setReturnTagReference(Object returnTagReference)
    {
        _returnTagReference = returnTagReference;
    }

    @Override
    public Object getReturnTagReference()
    {
        return _returnTagReference;
    }

    @Override
    public boolean isSelectableInMultiselectMode()
    {
        return _selectableInMultiSelectMode;
    }

    @Override
    public void setSelectableInMultiSelectMode(boolean selectableInMultiselectMode)
    {
        _selectableInMultiSelectMode = selectableInMultiselectMode;
    }

    @Override
    public List<RowAttribute> getRowAttributes()
    {
        return _attributes;
    }

    //----------------------------------------------------------------------------------------------
    // Row attributes (viewId -1 means the whole row)
    //----------------------------------------------------------------------------------------------

    private void add(AttributeType type, int viewId, Object obj)
    {
        _attributes.add(new RowAttribute(type, viewId, obj));
    }

    public void setText(int viewId, String text)
    {
        add(AttributeType.SET_TEXT, viewId, text);
    }

    public void setTextHTML(int viewId, String html)
    {
        add(AttributeType.SET_TEXT_HTML, viewId, html);
    }

    public void setChipText(int viewId, String text)
    {
        add(AttributeType.SET_CHIP_TEXT, viewId, text);
    }

    public void setVisibility(int viewId, IBaseView.VisibilityType visibility)
    {
        add(AttributeType.SET_VISIBILITY, viewId, visibility);
    }

    public void setForegroundColor(int viewId, int color)
    {
        add(AttributeType.SET_FOREGROUND_COLOR, viewId, color);
    }

    public void setBackgroundColor(int viewId, int color)
    {
        add(AttributeType.SET_BACKGROUND_COLOR, viewId, color);
    }

    public void setImage(int viewId, int imageId)
    {
        add(AttributeType.SET_IMAGE, viewId, imageId);
    }

    public void setClickable(int viewId, boolean clickable)
    {
        add(AttributeType.SET_IS_CLICKABLE, viewId, clickable);
    }

    public void setEnable(int viewId, boolean enabled)
    {
        add(AttributeType.SET_ENABLE, viewId, enabled);
    }

    public void setFocus(int viewId, boolean focused)
    {
        add(AttributeType.SET_TEXTINPUT_FOCUS, viewId, focused);
    }

    public void setCheckState(int viewId, boolean checked)
    {
        add(AttributeType.SET_CHECK_STATE, viewId, checked);
    }

    public void setTextInputMaxLength(int viewId, int maxLength)
    {
        add(AttributeType.SET_TEXTINPUT_MAXLENGTH, viewId, maxLength);
    }

    /**
     * @param regex the characters allowed, as a regular expression
     */
    public void setTextInputFilter(int viewId, String regex)
    {
        add(AttributeType.SET_TEXTINPUT_FILTER, viewId, regex);
    }

    public void setTextInputFilterWithoutCarriageReturns(int viewId, String regex)
    {
        add(AttributeType.SET_TEXTINPUT_FILTER_WITHOUT_CARRIAGE_RETURNS, viewId, regex);
    }

    public void setTextInputValidator(int viewId, ITextInputValidator validator)
    {
        add(AttributeType.SET_TEXTINPUT_VALIDATOR, viewId, validator);
    }

    /**
     * @param error the message to show, or null to clear it
     */
    public void setTextInputError(int viewId, String error)
    {
        add(AttributeType.SET_TEXTINPUT_ERROR, viewId, error);
    }

    /**
     * Checks the chip chipId in the chip group groupId.
     */
    public void setChipGroup(int groupId, int chipId)
    {
        add(AttributeType.SET_CHIP_GROUP, groupId, chipId);
    }

    public void clearChipGroup(int groupId)
    {
        add(AttributeType.CLEAR_CHIP_GROUP, groupId, null);
    }

    public void setChipHasError(int chipId, boolean hasError)
    {
        add(AttributeType.SET_CHIP_HAS_ERROR, chipId, hasError);
    }

    public void setSplitButtonTemplate(int viewId, SplitButtonTemplate template)
    {
        add(AttributeType.SPLIT_BUTTON_TEMPLATE, viewId, template);
    }

    /**
     * @param itemId the id of the SplitButtonItem to show as chosen
     */
    public void setSplitButtonTemplateSelectedItem(int viewId, int itemId)
    {
        add(AttributeType.SPLIT_BUTTON_SELECTED_VALUE, viewId, itemId);
    }

    public void setEndPadding(int viewId, int padding)
    {
        add(AttributeType.SET_PADDING_END, viewId, padding);
    }

    /**
     * Gives the control an option menu from which the items getListRowHiddenMenuItems names are hidden.
     */
    public void hideListMenuItems(int viewId)
    {
        add(AttributeType.ENABLE_HIDDEN_MENU_ITEMS, viewId, null);
    }
}
