package com.zenlano.android.ui.recycler.items

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.items.AbstractItem
import com.zenlano.android.ui.controls.R
import com.zenlano.android.ui.controls.databinding.ComponentSelectableTextBinding
import com.zenlano.android.ui.recycler.ItemTypes

/**
 * A list row of text the user checks or unchecks by tapping it; [checked] follows the row.
 */
class SelectableTextItem(val text: String, var checked: Boolean = false) :
    AbstractItem<SelectableTextItem.ViewHolder>() {

    override val type: Int
        get() = ItemTypes.SELECTABLE_TEXT.ordinal

    override val layoutRes: Int
        get() = R.layout.component_selectable_text

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val row = holder.binding.referenceSelectableString
        row.text = text
        row.isChecked = checked
        row.setOnClickListener {
            checked = !checked
            row.isChecked = checked
        }
    }

    /** The text, so that a list of items reads as its texts. */
    override fun toString(): String = text

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding: ComponentSelectableTextBinding = ComponentSelectableTextBinding.bind(view)
    }
}
