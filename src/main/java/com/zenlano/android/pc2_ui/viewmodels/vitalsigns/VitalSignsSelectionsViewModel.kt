/*
 * Tracks which vital sign types are selected for a visit, using a map of type IDs seeded with six
 * required vitals at construction and the repository's live selection list. Reads and toggles
 * update both the map and the matching entry's flag, while saving and marking the vitals task
 * completed run on IO threads.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zenlano.android.pc2_data.repository.VitalSignsRepository
import com.zenlano.android.pc.db.query.CompletedItemsQuery
import com.zenlano.core.Logger
import com.zenlano.core.Utilities
import com.zenlano.interfaces.IDatabase
import com.zenlano.pc.business.BusinessApplication
import com.zenlano.pc.business.PCState
import com.zenlano.pc.constants.VitalSigns
import com.zenlano.pc.interfaces.VisitItem
import com.zenlano.pc.interfaces.lw.VitalSignsSelections

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * a view model for a fragment where the user can view all vital signs and their selection
 * status; once user saves, all items selected will be populated back to the db
 **/

class   VitalSignsSelectionsViewModel @Inject constructor(
    val repo: VitalSignsRepository) : ViewModel() {

    val pcState : PCState = PCState.getCurrentPCState()

    var isVitalsCompleted: Boolean = false
    var workflowCode = -1
    /**
     * Holds only selected type IDs (value is always true); unchecking removes the key, so the key
     * set alone is the selection.
     */
    private val selectedVitals = hashMapOf<Int, Boolean>()
    private val workerScope = CoroutineScope(Dispatchers.IO + Job())
    fun observeData(): LiveData<List<VitalSignsSelections>> {
        return repo.vitalSignsSelections
    }

    /**
     * Requires the repository list to be loaded and to contain this ID, otherwise the !! or
     * first() throws; a selected entry is added to the map but an unselected one is never removed
     * here.
     */
    fun getSelectedById(vitalSignTypeID : Int) :Boolean{
        repo.vitalSignsSelections.value!!.first { it.vitalSignTypeId == vitalSignTypeID }.let {
            val selected = Utilities.toBoolean(it.selected)
            if (selected) selectedVitals[vitalSignTypeID] = true
            return selected
        }
    }

    /**
     * Changes the flag on the existing list entry in place without posting a new LiveData value,
     * so observers are not notified.
     */
    fun updateSelectedById(checked: Boolean, vitalSignTypeId: Int){
        if (checked) selectedVitals[vitalSignTypeId] = checked else selectedVitals.remove(vitalSignTypeId)
        repo.vitalSignsSelections.value!!.first { it.vitalSignTypeId == vitalSignTypeId }.apply {
            selected = Utilities.boolean2DBFlagChar(checked)
            return
        }
    }



    /**
     * Runs on the IO worker scope rather than viewModelScope, so the save is not cancelled when
     * this view model is cleared.
     */
    fun saveSelectedItems() {
        workerScope.launch {
            repo.saveVitalSignsSelections()
        }
    }


    init {
        loadRequiredVitals()
    }

    private fun loadRequiredVitals() {
        selectedVitals[VitalSigns.TEMP.TypeId] = true
        selectedVitals[VitalSigns.PULSE.TypeId] = true
        selectedVitals[VitalSigns.RESPIRATIONS.TypeId] = true
        selectedVitals[VitalSigns.BLOODPRESSURE.TypeId] = true
        selectedVitals[VitalSigns.HEIGHT.TypeId] = true
        selectedVitals[VitalSigns.WEIGHT.TypeId] = true
    }


    /**
     * Returns a snapshot copy, so later toggles do not change a list already handed out.
     */
    fun getSelectedVitals(): ArrayList<Int> {
        return ArrayList(selectedVitals.keys)
    }

    fun test(message: String) {
        Logger.info("Selection Screen:", " Finish: $message")
    }
    val dB : IDatabase = BusinessApplication.getApplication().database
    fun markTaskCompleted() {
        viewModelScope.launch {
            // The database write runs on IO while the launching coroutine suspends on await()
            // until it finishes.
            val insert = viewModelScope.async(Dispatchers.IO) {
               (CompletedItemsQuery(dB)).markTaskCompleted(pcState.Visit.csvID, VisitItem.VitalSigns.Description, true)
            }
            insert.await()
        }
    }
}
