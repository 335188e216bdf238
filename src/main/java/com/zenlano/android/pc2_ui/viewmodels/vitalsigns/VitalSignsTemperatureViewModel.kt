/*
 * Backs a temperature vital-sign editor. It loads a VitalSignReadings record into observable
 * fields for the temperature value, the method name and a 'Y'/'N' max-exceeded flag, and writes
 * them back as a small XML reading string. setVitalSignReadings must run before isDirty or
 * saveVitalSignReadings, because it sets both the record those methods work on and the initial
 * values isDirty compares against. The method is stored as its index in repo.temperatureTypes, so
 * loading and saving both depend on that list keeping its order. UI events leave through the
 * LiveData fields.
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
import com.zenlano.core.LWBase
import com.zenlano.pc.business.PCState
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper
import com.zenlano.pc.business.vitalsigns.VitalSignsUtilities.GeneralUtilities
import com.zenlano.pc.constants.VitalSigns
import com.zenlano.pc.interfaces.lw.VitalSignReadings

import java.io.IOException

import javax.inject.Inject
import javax.xml.parsers.ParserConfigurationException

import org.xml.sax.SAXException

class VitalSignsTemperatureViewModel @Inject constructor(val repo: VitalSignsRepository) : VitalSignsBaseViewModel() {
    private val LOG_TAG = "VitalSignsTeperatureViewModel"

    private val TYPE_ID = "typeid"
    private var rowId = -1
    private var initTemperature = ""
    private var initMethod = ""
    private var hasDataChanged = false
    private var vitalSignReadings: VitalSignReadings? = null
    /**
     * Holds 'N' or 'Y'. onMaxExceededClicked switches between them and onClearClicked resets the
     * flag to 'N'.
     */
    var maxButton = ObservableField('N')
    var selected: MutableLiveData<VitalSignReadingsAction>? = MutableLiveData()
    var temperatureValue = ObservableField("")
    var method = ObservableField("")

    var liveRowId = MutableLiveData<Int>()
    var maxButtonLiveData = MutableLiveData<Char>()
    var showHistoryData = MutableLiveData<Boolean>()

    val vitalSigns: LiveData<List<VitalSignReadings>>
        get() = repo.getVitalSigns()

    /**
     * Returns null instead of indexing past the end of the list.
     */
    fun getVitalSignTemperature(listVitalSignReadings: List<VitalSignReadings>, position: Int): VitalSignReadings? {
        return if (position < listVitalSignReadings.size) {
            listVitalSignReadings[position]
        } else
            null
    }

    /**
     * The max-exceeded flag takes precedence over any stored reading. A record with neither a flag
     * nor a reading falls through to the empty display value.
     */
    fun getLatestReadingTemperatureValue(vitalSignReadings: VitalSignReadings?): String {
        if (vitalSignReadings != null)
            // The else-if pairs with this inner if, so the empty-value return below also covers a
            // non-null record without a reading.
            if (vitalSignReadings!!.getinstrumentmaxexceeded() != null && vitalSignReadings!!.getinstrumentmaxexceeded() == 'Y')
                return GeneralUtilities.maxExceededVitalSignReadingValue
            else if (vitalSignReadings!!.getreading() != null)
                return VitalSignsBaseHelper.getXmlValue(vitalSignReadings, "value")

        return GeneralUtilities.emptyVitalSignValue
    }

    val typeCode: String
        get() = VitalSigns.TEMP.TypeCode

    val temperatureTypes: List<String>
        get() = repo.temperatureTypes

    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    fun getVitalSignTemperatureType(vitalSignReadings: VitalSignReadings?): String {
        if (vitalSignReadings != null)
            if (vitalSignReadings.getinstrumentmaxexceeded() != null && vitalSignReadings.getinstrumentmaxexceeded() == 'Y')
                return GeneralUtilities.maxExceeedVitalSignDisplayValue
            else if (vitalSignReadings.getreading() != null)
                return VitalSignsBaseHelper.getXmlValue(vitalSignReadings, TYPE_ID)

        return GeneralUtilities.emptyVitalSignValue
    }

    /**
     * Clears the widgets directly, unlike the no-argument override below, which clears the bound
     * fields.
     */
    fun onClearClicked(temperatureEditText: TextInputEditText, tempTypeAutoCompleteTextView: AutoCompleteTextView, tempSwitch: Switch) {
        temperatureEditText.text?.clear()
        temperatureEditText.clearFocus()
        tempTypeAutoCompleteTextView.text?.clear()
        tempTypeAutoCompleteTextView.clearFocus()
        tempSwitch.isChecked = false
    }

    /**
     * A null record or a null flag counts as not exceeded.
     */
    fun isMaxExceeded(vitalSignReadings: VitalSignReadings?): Boolean {
        return vitalSignReadings != null
                && vitalSignReadings.getinstrumentmaxexceeded() != null
                && vitalSignReadings.getinstrumentmaxexceeded() == 'Y'
    }

    /**
     * Marks the record NEW and captures its values as the baseline for isDirty.
     */
    fun setVitalSignReadings(vsr: VitalSignReadings?) {
        vitalSignReadings = vsr
        vitalSignReadings?.let {
            it.setLWState(LWBase.LWStates.NEW)
            initTemperature = ""
            initMethod = ""
            if (it.getreading() != null) {
                initTemperature = VitalSignsBaseHelper.getXmlValue(it, "value")
                // The typeid text is an index into temperatureTypes. With types [A, B], "1" gives
                // "B". Non-numeric or out-of-range text gives "".
                initMethod = VitalSignsBaseHelper.getXmlValue(it, "typeid")?.toIntOrNull()?.let { temperatureTypes.getOrNull(it) } ?: ""
            }
            temperatureValue.set(initTemperature)
            method.set(initMethod)
            maxButton.set(it.getinstrumentmaxexceeded())
            rowId = it.getROWID().toInt()

        }

    }

    /**
     * Only the value and method fields are compared. A change that returns everything to the empty
     * state counts as not dirty.
     */
    override fun isDirty(): Boolean {
        return if (temperatureValue.get() != initTemperature || method.get() != initMethod) {
            !isNewEmptyVitalSign()
        } else
            false
    }

    /**
     * Returns false when no record is loaded.
     */
    override fun isVitalSignRequired(): Boolean {
        vitalSignReadings?.let {
            return repo.vitalSignsTypes.contains(it.getvitalsigncode())
        } ?: return false
    }

    override fun showHistory() {
        showHistoryData.postValue(true)
    }

    override fun onMaxExceededClicked() {
        // A null flag or 'Y' becomes 'N'. 'N' becomes 'Y', and the value and method are blanked,
        // since an exceeded reading carries no number.
        if (maxButton.get() == null || maxButton.get() != 'N') {
            maxButton.set('N')
        } else {
            maxButton.set('Y')
            maxButton.notifyChange()
            temperatureValue.set("")
            method.set("")
        }

        // Posts the flag that results from the toggle, so observers see the new state.
        maxButtonLiveData.postValue(maxButton.get())
    }

    override fun saveVitalSignReadings() {
        vitalSignReadings?.let {
            it.setreading(constructReadingString())
            it.setinstrumentmaxexceeded(maxButton.get())

            // A record that is still blank keeps NEW, and anything else becomes CHANGED.
            if (isNewEmptyVitalSign())
                it.setLWState(LWBase.LWStates.NEW)
            else
                it.setLWState(LWBase.LWStates.CHANGED)

            // Without a current PCState the record is updated in memory but not written.
            if (repo.pcState != null) {
                repo.saveVitalSignReadingsToDb(it)
            }
        }
    }

    /**
     * For example, value "37.2" with the method at index 2 gives
     * <reading><value>37.2</value><typeid>2</typeid></reading>. A method missing from the list
     * gives typeid -1.
     */
    fun constructReadingString(): String {
        val indexOf = temperatureTypes.indexOf("${method.get()}")
        return String.format("<reading><value>%1\$s</value>%2\$s</reading>",
                "${temperatureValue.get()}",
                "<typeid>$indexOf</typeid>")
    }

    override fun onClearClicked() {
        method.set("")
        temperatureValue.set("")
        maxButton.set('N')
        // Posts 'C' instead of the flag, so observers can tell a clear from a toggle.
        maxButtonLiveData.postValue('C')
    }

    override fun isMaxEnabled(): Boolean {
        return UIUtilities.isVitalSignMaxEnabled(vitalSignReadings?.getvitalsigncode())
    }

    override fun isNewEmptyVitalSign(): Boolean {
        // Blank means both fields are empty strings and the flag is exactly 'N'.
        return method.get() == "" && temperatureValue.get() == "" && maxButton.get() != null && maxButton.get() == 'N'
    }

    fun getXmlValue(vitalSignReadings: VitalSignReadings, nodeName: String): String {
        return VitalSignsBaseHelper.getXmlValue(vitalSignReadings, nodeName) ?: ""
    }

    fun getTemperatureMeasureType(vitalSignReadings: VitalSignReadings): String {
        return if (vitalSignReadings.getreading() != null) {
            // Resolves the stored typeid index through the repository instead of the local type
            // list.
            repo.getTemperatureMeasureType(Integer.parseInt(
                    getXmlValue(vitalSignReadings, TYPE_ID)))
        } else
            GeneralUtilities.emptyVitalSignValue
    }

    fun getTemperatureMeasureType(): String {
        // Wraps the current method field in a String for display.
        return "" + method.get()
    }

    fun getTemperatureMeasure(): String {
        return "" + temperatureValue.get()
    }
    fun deleteVitals(position: Int){
        repo.deleteVitalSigns(position)
    }

    /**
     * Inserts only when both a PCState and its Visit exist, and stamps the visit's csv id first.
     * The observable fields and baseline values are left untouched because setVitalSignReadings is
     * not called.
     */
    fun createNewSaveVitalSignReadings(vitalSignCode: String) {
         vitalSignReadings = VitalSignReadings(vitalSignCode)
         vitalSignReadings?.let {
             it.setLWState(LWBase.LWStates.NEW)
             val pcState: PCState? = repo.pcState
             pcState?.let {
                 val epi: PCState.VisitInfo? = it.Visit
                 epi?.let {
                     vitalSignReadings?.setcsvid(it.getCsvID())
                 }
                 epi?.let {
                     repo.saveNewVitalSignReadingsToDb(vitalSignReadings ?: VitalSignReadings())
                 }
                 vitalSignReadings?.setLWState(LWBase.LWStates.NEW)
             }
         }
    }

    /**
     * Unlike createNewSaveVitalSignReadings, nothing is persisted. The fresh record just becomes
     * the editing target and resets the fields from it.
     */
    fun createSetNewReadings(vitalCode:String){
        val vitalSignReadings = VitalSignReadings(vitalCode)
        setVitalSignReadings(vitalSignReadings)
    }

    fun getCurrentVitalReadings(): VitalSignReadings? {
        return vitalSignReadings
    }

    /**
     * Alpha for views shown as disabled, paired with 1.0 for enabled ones.
     */
    fun getViewDisabledAlpha(): Float {
        return  0.5f
    }

    fun getViewEnabledAlpha(): Float {
        return 1.0f
    }

}
