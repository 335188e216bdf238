/*
 * Backs a temperature card with observable fields for the entered temperature and method, a
 * 'Y'/'N' max-exceeded flag that is mirrored into LiveData, and snapshots taken when a reading is
 * loaded. setVitalSignReadings fills the fields from the reading's XML "value" and "typeid"
 * entries and records the snapshots that isDirty compares against. Display text comes either from
 * the stored reading or from a helper picked by position, with the max-exceeded display value or
 * the empty value substituted where they apply.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns

import android.widget.AutoCompleteTextView
import android.widget.Switch

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.material.textfield.TextInputEditText
import com.zenlano.android.pc2_data.repository.VitalSignsRepository
import com.zenlano.android.ui.utilities.UIUtilities
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper
import com.zenlano.pc.business.vitalsigns.VitalSignsUtilities.GeneralUtilities
import com.zenlano.pc.constants.VitalSigns
import com.zenlano.pc.interfaces.lw.VitalSignReadings

import javax.inject.Inject

class VitalSignsTemperatureCardViewModel @Inject constructor( val repo: VitalSignsRepository) :
    VitalSignsBaseViewModel() {
    /**
     * Set only by setVitalSignReadings; while it is null, latestReadingTemperatureValue returns
     * the empty value and isMaxEnabled passes null on.
     */
    private var vitalSignReadings: VitalSignReadings? = null
    private val ORAL = "ORAL"
    private val RECTAL = "RECTAL"
    private val AXILLARY = "AXILLARY"
    private val OTIC = "OTIC"
    private val TEMPORAL = "TEMPORAL"

    /**
     * Snapshots taken at load time, so edits can be detected by comparison.
     */
    private var initTemprature: String = ""
    private var initMethod: String = ""
    var temperature = "20"
    /**
     * Holds 'N' or 'Y'; onMaxExceededClicked toggles it.
     */
    var maxButton = ObservableField('N')
    var temperatureValue = ObservableField("")
    var method = ObservableField("")
    var hasDataChanged = false
    var maxButtonLiveData: MutableLiveData<Char> = MutableLiveData()

    fun getVitalSigns(): LiveData<List<VitalSignReadings>> {
        return repo.getVitalSigns()
    }

    /**
     * Returns null when position is at or past the end, e.g. position 3 of a three-item list.
     */
    fun getVitalSignTemperature(listVitalSignHelper: List<VitalSignsBaseHelper>, position: Int): VitalSignsBaseHelper? {
        return if(position < listVitalSignHelper.size){
            listVitalSignHelper[position]
        } else null
    }

    fun getTypeCode(): String {
        return VitalSigns.TEMP.TypeCode
    }

    override fun isNewEmptyVitalSign(): Boolean {
        return false
    }

    /**
     * Shows the max-exceeded display value when the stored reading's flag is 'Y', and the raw
     * reading otherwise.
     */
    val latestReadingTemperatureValue: String
        get() {
            val vsr = vitalSignReadings
            return if (vsr != null) {
                val maxExceeded = vsr.getinstrumentmaxexceeded()
                if (maxExceeded != null && maxExceeded == 'Y') {
                    GeneralUtilities.maxExceeedVitalSignDisplayValue
                } else vsr.getreading()
            } else GeneralUtilities.emptyVitalSignValue
        }

    fun getTemperatureTypes(): List<String> {
        return listOf<String>(ORAL, RECTAL, AXILLARY, OTIC, TEMPORAL)
    }

    /**
     * Resets the widgets and clears hasDataChanged and temperature, but leaves the observable
     * fields untouched, unlike the no-argument overload.
     */
    fun onClearClicked(
        temperatureEditText: TextInputEditText,
        tempTypeAutoCompleteTextView: AutoCompleteTextView,
        tempSwitch: Switch
    ) {
        temperatureEditText.text?.clear()
        temperatureEditText.clearFocus()
        tempTypeAutoCompleteTextView.text?.clear()
        tempTypeAutoCompleteTextView.clearFocus()
        tempSwitch.isChecked = false
        hasDataChanged = false
        temperature = ""
    }

    fun isMaxExceeded(vitalSignsBaseHelper: VitalSignsBaseHelper?): Boolean {
        // Compares the helper's latest reading for the TEMP type code with the max-exceeded marker
        // value.
        return vitalSignsBaseHelper?.getLatestReadingValue(getTypeCode()) ==
                GeneralUtilities.maxExceededVitalSignReadingValue
    }

    override fun isVitalSignRequired(): Boolean {
        TODO("Not yet implemented")
    }

    override fun showHistory() {
        TODO("Not yet implemented")
    }

    override fun onMaxExceededClicked() {
        val v = maxButton.get()
        // Any value other than 'N', including null, becomes 'N'. Only 'N' becomes 'Y', and that
        // also blanks the temperature and method.
        if (v == null || v != 'N') {
            maxButton.set('N')
        } else {
            maxButton.set('Y')
            maxButton.notifyChange()
            temperatureValue.set("")
            method.set("")
        }
        // postValue delivers the final flag to observers asynchronously on the main thread, so it
        // is safe to call from any thread.
        maxButtonLiveData.postValue(maxButton.get())
    }

    override fun saveVitalSignReadings() {
        TODO("Not yet implemented")
    }

    override fun onClearClicked() {
        temperatureValue.set("")
    }

    override fun isMaxEnabled(): Boolean {
        return UIUtilities.isVitalSignMaxEnabled(vitalSignReadings?.getvitalsigncode())
    }

    fun getViewEnabledAlpha(): Float {
        return 1f
    }

    fun getViewDisabledAlpha(): Float {
        return .5f
    }

    /**
     * Applies the same substitution as the property, but reads the value from the helper instead
     * of the stored reading.
     */
    fun getLatestReadingTemperatureValue(vitalSignsBaseHelper: VitalSignsBaseHelper?): String {
       return if (vitalSignsBaseHelper != null) {
            if (vitalSignsBaseHelper.getLatestReadingValue(getTypeCode()) ==
                    GeneralUtilities.maxExceededVitalSignReadingValue) GeneralUtilities.maxExceeedVitalSignDisplayValue
            else vitalSignsBaseHelper.getLatestReadingValue(getTypeCode())
        } else GeneralUtilities.emptyVitalSignValue
    }

    fun setVitalSignReadings(vsr: VitalSignReadings?) {
        vitalSignReadings = vsr
        // A null reading is still stored, but the fields and snapshots keep their previous values.
        vsr?.let {
            temperatureValue.set(VitalSignsBaseHelper.getXmlValue(vsr, "value"))
            method.set(VitalSignsBaseHelper.getXmlValue(vsr, "typeid"))
            initTemprature = temperatureValue.get().toString()
            initMethod = method.get().toString()
        }
    }

    /**
     * Dirty if either field differs from its snapshot. For example, after loading "98.6"/"ORAL",
     * editing the value to "99.1" makes it dirty, and restoring "98.6" makes it clean again.
     */
    override fun isDirty(): Boolean {
        return temperatureValue.get() != initTemprature || initMethod != method.get()
    }
}
