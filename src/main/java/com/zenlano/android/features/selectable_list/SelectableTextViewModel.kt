package com.zenlano.android.features.selectable_list

import com.zenlano.android.ui.base.ListViewModel
import com.zenlano.android.ui.recycler.items.SelectableTextItem

/**
 * Holds the items of a selectable text field, checked and unchecked.
 */
class SelectableTextViewModel : ListViewModel<SelectableTextItem>()
