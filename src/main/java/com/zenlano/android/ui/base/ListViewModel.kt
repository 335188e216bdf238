package com.zenlano.android.ui.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Used to provide a view model for a list
 *
 * @param <T> data type of list item
 */
open class ListViewModel<T> : ViewModel() {
    private val mData: MutableLiveData<List<T>> = MutableLiveData()

    /**
     * Method to be used to observe data
     *
     * @return
     * the livedata holding the list
     */
    fun getLiveData(): LiveData<List<T>> {
        return mData
    }

    /**
     * Get the list item data
     *
     * @return
     * list of items of type T
     */
    fun getData(): List<T> {
        // Throws NullPointerException if called before updateData has stored a list.
        return mData.value!!
    }

    /**
     * Update the list of data
     *
     * @param updatedList
     * list of items of type T
     */
    fun updateData(updatedList: List<T>) {
        // LiveData.setValue must run on the main thread. Observers get the new list right away if
        // they are active, or when they next become active.
        mData.value = updatedList
    }
}
