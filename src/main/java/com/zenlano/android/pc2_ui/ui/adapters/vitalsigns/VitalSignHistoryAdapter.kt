/*
 * RecyclerView adapter for vital sign history entries, each shown through history_item_layout with
 * data binding. The caller replaces the whole list with setItems, which refills historyItems and
 * redraws every row. onBindViewHolder then hands the entry at each position to that row's binding
 * as its model variable.
 */
package com.zenlano.android.pc2_ui.ui.adapters.vitalsigns

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.zenlano.android.pc2_ui.BR
import com.zenlano.android.pc2_ui.R
import com.zenlano.android.pc2_ui.model.VitalSignHistoryModel

class VitalSignHistoryAdapter : RecyclerView.Adapter<VitalSignHistoryAdapter.HistoryViewHolder>() {
    val historyItems: MutableList<VitalSignHistoryModel> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context),
            R.layout.history_item_layout,
            parent, false
        )
        return HistoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        holder.binding.setVariable(BR.model, historyItems[position])
    }

    override fun getItemCount(): Int {
        return historyItems.size
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * are not seen until setItems runs again. An empty argument leaves the adapter showing no
     * rows.
     */
    fun setItems(items: List<VitalSignHistoryModel>) {
        if (this.historyItems.isNotEmpty()) {
            this.historyItems.clear()
        }
        this.historyItems.addAll(items)
        notifyDataSetChanged()
    }

    inner class HistoryViewHolder(internal val binding: ViewDataBinding) :
        RecyclerView.ViewHolder(binding.root)
}
