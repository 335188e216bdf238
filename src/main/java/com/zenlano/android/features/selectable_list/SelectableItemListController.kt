/*
 * List controller of SelectableTextItem that adds a query for checked rows, which
 * SelectTextFieldController uses for its field text.
 */
package com.zenlano.android.features.selectable_list

import android.content.Context
import com.zenlano.android.ui.recycler.ListController
import com.zenlano.android.ui.recycler.items.SelectableTextItem

class SelectableItemListController(
    context: Context
) : ListController<SelectableTextItem>(context) {

    /**
     * Returns a new list of the checked items in list order. It is empty when nothing is checked.
     */
    fun getSelectedItems() : List<SelectableTextItem> {
        var selectedItems : MutableList<SelectableTextItem> = ArrayList()

        for(item in list) {
            if(item.checked) {
                selectedItems.add(item)
            }
        }
        return selectedItems
    }

}
