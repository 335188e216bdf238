/*
 * String ArrayAdapter whose filter never narrows the items. Whatever text is typed, the adapter
 * keeps its full list and the filter only triggers a refresh.
 */
package com.zenlano.android.pc2_ui.ui.adapters.vitalsigns

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter

class ArrayAdapterNoFilter(
        context: Context,
        simpleDropdownItem: Int,
        listItems: List<String>
) : ArrayAdapter<String>(context, simpleDropdownItem, listItems) {

    override fun getFilter(): NoFilter {
        return NoFilter()
    }

    inner class NoFilter : Filter() {
        /**
         * Returns empty results, which publishResults ignores, so the adapter's item list is never
         * replaced.
         */
        override fun performFiltering(charSequence: CharSequence?): FilterResults {
            return FilterResults()
        }

        override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
            notifyDataSetChanged()
        }
    }
}
