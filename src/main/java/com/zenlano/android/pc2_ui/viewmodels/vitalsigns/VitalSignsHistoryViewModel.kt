package com.zenlano.android.pc2_ui.viewmodels.vitalsigns

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zenlano.android.pc2_data.repository.VitalSignsRepository
import com.zenlano.android.pc2_ui.model.VitalSignHistoryModel

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * view model for the vital signs history
 *  screen
 **/
class VitalSignsHistoryViewModel @Inject constructor(
        var repo: VitalSignsRepository
) : ViewModel() {

    private var vitalSignCode : String = ""

    @Inject
    lateinit var selectionsViewModel : VitalSignsSelectionsViewModel

    var backButtonPrussed : MutableLiveData<Boolean> = MutableLiveData(false)
    var vitalCode: MutableLiveData<String> = MutableLiveData()
    var sortedHistoryList : MutableLiveData<List<VitalSignHistoryModel>> = MutableLiveData()

    /**
     * update ui if back button prussed
     */
    fun onBackClick(){
        // postValue lets this be called off the main thread; the flag stays true until something
        // resets it.
        backButtonPrussed.postValue(true)
    }



    /**
     * go to repository and request history data
     * based on the selected vital code
     */
    fun requestHistoryData(){
        viewModelScope.launch {
            // requestHistoryData reads this field, not vitalCode, so setVitalSignCode must be
            // called before it.
            val data = repo.getHistoryData(vitalSignCode) as MutableLiveData<List<VitalSignHistoryModel>>?
            if (data != null) {
                // A null result posts nothing, so the previously shown list stays in place.
                sortedHistoryList.postValue(sortHistoryByDate(data))
            }
        }
    }

    /**
     * store the vital sign code
     * and post it to the UI
     * @param vsc the vital sign code
     */
    fun setVitalSignCode(vsc : String) {
        vitalSignCode = vsc
        vitalCode.postValue(vsc)
    }

    /**
     * sort the history list by date, newest first
     * @param list the list to be sorted
     * @return a sorted history list
     */
    fun sortHistoryByDate(list: LiveData<List<VitalSignHistoryModel>>): List<VitalSignHistoryModel> {
        // A LiveData that holds no value yet sorts as an empty list.
        val sortList  : MutableList<VitalSignHistoryModel> = list.value?.toMutableList() ?: mutableListOf()
        // dateTime is compared as text, so newest-first holds only when the strings sort in time
        // order.
        return sortList.sortedByDescending { selector(it) }
    }

    /**
     * the sort key of a history entry
     */
    fun selector(p: VitalSignHistoryModel): String = p.dateTime



}
