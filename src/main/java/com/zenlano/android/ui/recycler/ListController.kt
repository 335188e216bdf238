package com.zenlano.android.ui.recycler

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.zenlano.android.ui.base.ListViewModel
import com.zenlano.android.ui.controllers.ManagedController
import com.zenlano.android.ui.controls.databinding.ComponentRecyclerViewBinding
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter

/**
 * base class for controllers that want to manage
 * lists, and with very few lines of code to accomplish that
 * [T] of type [IItem]<[RecyclerView.ViewHolder]>
 */
abstract class ListController<T : IItem<out RecyclerView.ViewHolder>>(context: Context) :
    ManagedController<ComponentRecyclerViewBinding>(context) {
    /**
     * Holds the items; the FastAdapter attached to the RecyclerView reads from it.
     */
    private val mAdapter = ItemAdapter<T>()

    init {
        // The binding is inflated before its root becomes the controller's view.
        mBinding = ComponentRecyclerViewBinding.inflate(inflater)
        mBinding.root.adapter = FastAdapter.with(mAdapter)
        view = mBinding.root
    }

    private fun setList(list: List<T>) {
        // Replaces the whole list; no merge with previous items.
        mAdapter.set(list)
    }

    /**
     * Reflects whatever the adapter currently holds.
     */
    val list: List<T>
        get() = mAdapter.adapterItems

    /**
     * Observes live data by setting the list when events are posted
     *
     * @param listViewModel : ListViewModel to be observed by UI
     */
    fun observe(lifecycleOwner: LifecycleOwner, listViewModel: ListViewModel<T>) {
        // Each posted list replaces the displayed items; updates stop when the lifecycle owner is
        // destroyed.
        listViewModel.getLiveData().observe(lifecycleOwner, Observer { items -> setList(items) })
    }
}
