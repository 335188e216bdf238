/*
 * Loads the stored vital-sign limit parameters on a background thread when created, maps them into
 * a view state exposed through data, and lets the screen edit each sign's lower and upper limit
 * text. Edits change the current view state object in place and set mHasChanged only when the
 * parsed number differs, so saveData writes back through the mapper and repository only after a
 * real change. markTaskCompleted separately marks the vital-signs item complete for the current
 * visit.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zenlano.android.pc.db.query.CompletedItemsQuery
import com.zenlano.android.pc2_data.mapper.VitalSignParamMapper
import com.zenlano.android.pc2_ui.model.VitalSignsParameterModel
import com.zenlano.interfaces.IDatabase
import com.zenlano.pc.business.BusinessApplication
import com.zenlano.pc.business.PCState
import com.zenlano.pc.constants.VitalSigns
import com.zenlano.pc.interfaces.VisitItem
import com.zenlano.pc.interfaces.lw.VitalSignParameters

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VitalSignParametersViewModel @Inject constructor(val mRepository: VitalSignsParameterModel)
    : ViewModel() {

    /**
     * Becomes true only inside updateValue, which needs a loaded view state, so a true value means
     * mViewData already held data.
     */
    private var mHasChanged = false
    val pcState: PCState = PCState.getCurrentPCState()
    val db: IDatabase = BusinessApplication.getApplication().database
    var requestCode: Int = -1

    val data: LiveData<VitalParamViewState> get() = mViewData
    private val mDomainData = MutableLiveData<VitalSignParameters>()
    private val mViewData = MutableLiveData<VitalParamViewState>()
    private val mParamMapper = VitalSignParamMapper()

    enum class Parameter {
        UPPER, LOWER
    }

    init {
        viewModelScope.launch {
            initVitalParams()
        }
    }

    fun saveData() {
        if (mHasChanged) {
            viewModelScope.launch { saveParam() }
        }
    }

    private suspend fun saveParam() = withContext(Dispatchers.IO) {
        // The non-null assertion relies on mHasChanged, which only becomes true once the view
        // state has loaded.
        mRepository.saveParameters(mParamMapper.mapToDomain(mViewData.value!!))
    }

    private suspend fun initVitalParams() = withContext(Dispatchers.IO) {
        // postValue is used because this runs on an IO thread; a null load result throws here.
        mViewData.postValue(mParamMapper.mapFromDomain(mRepository.loadParameters()!!))
    }

    /**
     * Limits are compared as parsed numbers, so for TEMP "37" and "37.0" both become 37.0 and
     * nothing changes. Text that fails to parse becomes null, so swapping one unparsable entry for
     * another leaves the old text in place.
     */
    fun updateValue(type: VitalSigns, param: Parameter, updatedText: String?) {
        val oldLowerLimit = mViewData.value?.getParam(type)?.lowerLimit
        val oldUpperLimit = mViewData.value?.getParam(type)?.upperLimit
        if (param == Parameter.LOWER) {
            if (!isTheSame(getParamFromText(type, oldLowerLimit), getParamFromText(type, updatedText))) {
                mViewData.value?.getParam(type)?.lowerLimit = updatedText
                mHasChanged = true
            }
        } else if (param == Parameter.UPPER) {
            if (!isTheSame(getParamFromText(type, oldUpperLimit), getParamFromText(type, updatedText))) {
                mViewData.value?.getParam(type)?.upperLimit = updatedText
                mHasChanged = true
            }
        }
    }

    // Vital signs with fractional readings are compared as doubles, the rest as integers
    private fun getParamFromText(type: VitalSigns, text: String?): Number? {
        when (type) {
            VitalSigns.TEMP, VitalSigns.O2SAT, VitalSigns.WEIGHTKGS, VitalSigns.PT, VitalSigns.INR -> {
                return text?.toDoubleOrNull()
            }
            else -> {
                return text?.toIntOrNull()
            }
        }
    }

    private fun isTheSame(number1: Number?, number2: Number?): Boolean {
        // Both values come from getParamFromText with the same type, so a Double is never compared
        // with an Int.
        return number1 == number2
    }

    fun markTaskCompleted() {
        viewModelScope.launch {
            // The completion write runs on the IO dispatcher, and the launched coroutine waits for
            // it.
            viewModelScope.async(Dispatchers.IO) {
                val query = CompletedItemsQuery(db)
                query.markTaskCompleted(
                        pcState.Visit.csvID,
                        VisitItem.VitalSigns.Description,
                        true)
            }.await()
        }
    }
}
