/*
 * Backs a multi-select picker of care plan items of type T. It holds the full item list, a
 * filtered view of it, the user's selections, and the items disabled because they match items
 * already on the plan. Filtering rebuilds the view from the full list with a case-insensitive
 * substring match once the trimmed search text reaches the type's minimum length. When selections
 * change through addItem or toggleChecked, the search validator receives the texts of the selected
 * and existing items. validateSelections reports an empty or duplicated selection. The problem and
 * edit models are only stored and returned.
 */
package com.zenlano.pc.business.careplan;

import com.zenlano.core.Utilities;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.interfaces.IText;

import java.util.ArrayList;
import java.util.List;

public class PatientCarePlanMultiSelectPickerModel<T extends IText>
{
    /**
     * Final and refilled in place, so references handed out by getFilteredItems stay current; it
     * starts as the whole item list.
     */
    private final List<T> _filteredItems = new ArrayList<T>();
    /**
     * Can hold items outside the current filtered view.
     */
    private List<T> _selectedItems = new ArrayList<T>();

    private final CarePlanItemType _pickerType;
    private final String _title;
    private final boolean _isNextNavigationAvaiable;
    private final List<T> _existingItems;
    /**
     * Shared with the caller, not copied; addCustomItem appends to it, so the list passed in must
     * be modifiable.
     */
    private final List<T> _multiSelectItems;
    private PatientCarePlanTextInputValidator _textInputSearchValidator;
    private final List<T> _disabledItems;
    private final String _goalDescription;
    private PatientCarePlanModel _problemModel;
    private PatientCarePlanEditModel _goalModel;

    public PatientCarePlanMultiSelectPickerModel(final CarePlanItemType pickerType,
                                                 final List<T> existingItems,
                                                 final List<T> items,
                                                 final String title,
                                                 boolean isNextNagivationAvailable,
                                                 final String goalDescription,
                                                 final PatientCarePlanModel problemModel,
                                                 final PatientCarePlanEditModel goalModel)
    {
        _pickerType = pickerType;
        _title = title;
        _isNextNavigationAvaiable = isNextNagivationAvailable;
        _existingItems = existingItems;
        _multiSelectItems = items;
        // Built while no items are selected, so the validator starts with the existing items'
        // texts only. existingItems must not be null here, because getAllItems passes it to
        // addAll.
        _textInputSearchValidator = CarePlanUtilities.createValidator(pickerType, pickerType.SearchHintText, CarePlanUtilities.getAsStringList(getAllItems()));

        _filteredItems.addAll(_multiSelectItems);

        // Computed once, so items added later by addCustomItem are never disabled.
        _disabledItems = getDisabledItems();
        _goalDescription = goalDescription;
        _problemModel = problemModel;
        _goalModel = goalModel;
    }

    public boolean isNextNagivationAvailable()
    {
        return _isNextNavigationAvaiable;
    }

    public CarePlanItemType getPickerType()
    {
        return _pickerType;
    }

    public String getTitle()
    {
        return _title;
    }

    /**
     * An existing item disables the picker item with the same description. For example, an
     * existing "Pain" disables the "Pain" entry of the item list. Null or empty lists give no
     * disabled items.
     */
    private List<T> getDisabledItems()
    {
        List<T> disabledList = new ArrayList<T>();

        if (!Utilities.isNullOrEmpty(_existingItems) && !Utilities.isNullOrEmpty(_multiSelectItems))
        {
            for(T existingItem : _existingItems)
            {
                int position = CarePlanUtilities.findByDescription(existingItem.getText(), _multiSelectItems, -1);
                if (position != -1)
                {
                    disabledList.add(_multiSelectItems.get(position));
                }
            }
        }
        return disabledList;
    }

    /**
     * Selected items first, then existing ones, so a selection repeating an existing item shows up
     * as a duplicate in validateSelections.
     */
    private List<IText> getAllItems()
    {
        List<IText> list = new ArrayList<IText>();

        list.addAll(_selectedItems);
        list.addAll(_existingItems);

        return list;
    }

    /**
     * Validate a item has been selected and is not duplicated
     * @return an error message, or an empty string if the selections are valid
     */
    public String validateSelections()
    {
        // An empty selection is reported before any duplicate check.
        if (Utilities.isNullOrEmpty(_selectedItems))
        {
            return ResourceString.patient_careplan_select_one_item.toString();
        }
        if (!Utilities.isNullOrEmpty(CarePlanUtilities.getDuplicates(getAllItems())))
        {
            return String.format("%s can not be duplicated",  _pickerType.Type);
        }

        return "";
    }

    public PatientCarePlanTextInputValidator getTextInputSearchValidator()
    {
        return _textInputSearchValidator;
    }

    public List<T> getSelectedItems() { return _selectedItems; }

    public List<T> get_disabledItems() { return _disabledItems;}

    public void addCustomItem(String text)
    {
        // Text matching a picker item reuses that item. Otherwise a new item is built and appended
        // to both the full and the filtered lists, even if the active filter would not match it.
        // No check is made that the item is already selected, so the same text added twice is
        // selected twice.
        int existingIndex = CarePlanUtilities.findByDescription(text, _multiSelectItems, -1);
        if (existingIndex != -1)
        {
            addItem(_multiSelectItems.get(existingIndex));
        }
        else
        {
            T newItem = (T)CarePlanUtilities.newInstance(_pickerType, text);

            _multiSelectItems.add(_multiSelectItems.size(), newItem);
            _filteredItems.add(_filteredItems.size(), newItem);
            addItem(newItem);
        }
    }

    public void addItem(final T item)
    {
        _selectedItems.add(item);
        _textInputSearchValidator.setExistingTexts(CarePlanUtilities.getAsStringList(getAllItems()));
    }

    public List<T> getFilteredItems()
    {
        return _filteredItems;
    }

    public List<T> getMultiSelectItems() { return _multiSelectItems; }

    /**
     * The index refers to the filtered view, not the full list, and a disabled item counts as
     * selected.
     */
    public boolean isSelected(int index)
    {
        T itemText = _filteredItems.get(index);
        return _selectedItems.contains(itemText) || isItemDisabled(itemText);
    }

    public void toggleChecked(int index)
    {
        if (isSelected(index))
        {
            // For a disabled item that was never selected this remove finds nothing, so disabled
            // items cannot be checked.
            _selectedItems.remove(_filteredItems.get(index));
        }
        else
        {
            _selectedItems.add(_filteredItems.get(index));
        }
        _textInputSearchValidator.setExistingTexts(CarePlanUtilities.getAsStringList(getAllItems()));
    }

    public void setSelectUnselectAll(final boolean isSelectAll)
    {
        // Select-all replaces the selection with the non-disabled filtered items, dropping
        // selections outside the current filter. Neither branch refreshes the validator's texts.
        if (isSelectAll)
        {
            _selectedItems.clear();
            for (T item : _filteredItems)
            {
                if (!isItemDisabled(item))
                {
                    _selectedItems.add(item);
                }
            }
        }
        else
        {
            _selectedItems.clear();
        }
    }

    public boolean allowSearchFilter(final String searchText)
    {
        if (Utilities.isNullOrEmpty(searchText)) return false;

        // Example: with a minimum length of 3, "  ab " trims to "ab" and is refused.
        return searchText.trim().length() >= _pickerType.MinCharactersLength;
    }

    public void setListFilter(final String searchText)
    {
        if (allowSearchFilter(searchText))
        {
            filterOnSearch(searchText.trim());
        }
        else
        {
            // A size difference means a filter is active, so the full list is restored. Otherwise
            // the view is already complete and is left alone.
            if (_filteredItems.size() != _multiSelectItems.size())
            {
                clearListFilter();
            }
        }
    }

    private void filterOnSearch(final String searchText)
    {
        final String upper = searchText.toUpperCase();
        _filteredItems.clear();
        for(T item : _multiSelectItems)
        {
            // Upper-casing both sides makes the match case-insensitive.
            if (item.getText().toUpperCase().contains(upper))
            {
                _filteredItems.add(item);
            }
        }
    }

    public void clearListFilter()
    {
        _filteredItems.clear();
        _filteredItems.addAll(_multiSelectItems);
    }

    public boolean isItemDisabled(final T item)
    {
        // Membership uses the equals of T.
        return _disabledItems.contains(item);
    }

    public boolean isAllItemSelected()
    {
        // True when every filtered item is either selected or disabled; items outside the
        // filtered list are not considered.
        for (T item : _filteredItems)
        {
            if (!_selectedItems.contains(item) && !isItemDisabled(item))
            {
                return false;
            }
        }
        return true;
    }

    public boolean isInterventionScreen()
    {
        return _pickerType == CarePlanItemType.Intervention;
    }

    public String getGoalDescription()
    {
        return _goalDescription;
    }

    public PatientCarePlanModel getProblemModel()
    {
        return _problemModel;
    }

    public PatientCarePlanEditModel getGoalModel()
    {
        return _goalModel;
    }
}
