/*
 * Collects the per-sign view models of an edit screen so they can be checked and saved together.
 * Each model registers through addVitalSignViewModel and leaves through removeVitalSignViewModel,
 * and the whole list is dropped in onCleared. isDirty is true as soon as any registered model is
 * dirty. When that holds, saveChangesToDb asks every registered model to save its own reading.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData

import com.zenlano.android.pc2_data.repository.VitalSignsRepository
import com.zenlano.pc.interfaces.lw.VitalSignReadings

import java.util.ArrayList

import javax.inject.Inject

class VitalSingsEditScreenViewModel @Inject constructor(val repo: VitalSignsRepository) :
        VitalSignsBaseViewModel() {

    var isConfigurationChange: Boolean = false

    @Inject
    lateinit var selectionScreenViewModel: VitalSignsSelectionsViewModel

    var workflowCode = -1

    fun getVitalSigns(): LiveData<List<VitalSignReadings>> = repo.getVitalSigns()

    fun addVitalSignViewModel(viewModel: VitalSignsBaseViewModel) {
        // Duplicates are skipped, so each model is checked and saved at most once per pass.
        if (viewModelReferenceList.contains(viewModel))
            return
        else
            viewModelReferenceList.add(viewModel)
    }

    fun removeVitalSignViewModel(viewModel: VitalSignsBaseViewModel) {
        viewModelReferenceList.remove(viewModel)
    }

    override fun isDirty(): Boolean {
        // Stops at the first dirty model. An empty list gives false.
        viewModelReferenceList.forEach { viewModelRef ->
            if (viewModelRef.isDirty()) return true
        }
        return false

    }

    override fun isNewEmptyVitalSign(): Boolean {
        return false
    }

    override fun isVitalSignRequired(): Boolean {
        TODO("Not yet implemented")
    }

    override fun showHistory() {
        TODO("Not yet implemented")
    }

    var maxButton = ObservableField('N')
    private val viewModelReferenceList =
            ArrayList<VitalSignsBaseViewModel>()

    override fun isMaxEnabled(): Boolean {
        TODO("Not yet implemented")

    }

    override fun onMaxExceededClicked() {
        TODO("Not yet implemented")
    }

    override fun onClearClicked() {
        TODO("Not yet implemented")
    }

    override fun saveVitalSignReadings() {
        TODO("Not yet implemented")
    }

    override fun onCleared() {
        super.onCleared()
        viewModelReferenceList.clear()
    }

    fun saveChangesToDb() {
        // Once any one model is dirty, every registered model saves, including clean ones. When
        // none is dirty, nothing is saved.
        if (isDirty())
            viewModelReferenceList.forEach {
                it.saveVitalSignReadings()
            }
    }

}
