/*
 * Backs a vital signs list screen by reading readings from the injected repository and turning
 * list positions into display text for heights, weights, temperatures, codes and dates. Row add,
 * edit and delete clicks are published through selected as a VitalSignReadingsAction that carries
 * an action ordinal and a position. resetSelected then posts a no-action value with position -1.
 * Header buttons post a VitalSignsListIntentAction the same way through headerButtonSelected. Most
 * position-based getters read livedataVitalSignReading, a snapshot that requestVitalSigns copies
 * from the repository, so that call must come first; the add and delete handlers read the
 * repository LiveData directly.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.zenlano.android.pc2_data.repository.VitalSignsRepository
import com.zenlano.android.pc2_ui.utils.VitalSignActions
import com.zenlano.android.pc2_ui.utils.VitalSignsListIntentAction
import com.zenlano.android.pc2_ui.utils.VitalSignsListIntentActivity
import com.zenlano.android.ui.utilities.toTitleCase
import com.zenlano.core.Utilities
import com.zenlano.interfaces.HDateTime
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper
import com.zenlano.pc.business.vitalsigns.VitalSignsUtilities.GeneralUtilities
import com.zenlano.pc.business.vitalsigns.VitalSignsUtilities.Height
import com.zenlano.pc.business.vitalsigns.VitalSignsUtilities.Weight
import com.zenlano.pc.interfaces.lw.VitalSignReadings

import javax.inject.Inject

class VitalSignsViewModel @Inject constructor(var repo: VitalSignsRepository) : VitalSignsBaseViewModel() {
    /**
     * Changed only through setVitalSignsCompleted and read through getisVitalsCompleted.
     */
    private var isVitalsCompleted = false
    /**
     * Returned by isDirty; it starts as false.
     */
    private var hasDataChanged = false

    /**
     * saveVitalSignReadings persists this only when it is non-null, and skips the save otherwise.
     */
    private var vitalSignReadings: VitalSignReadings? = null
    var workflowCode = -1
    private val TAG = "VitalSignsViewModel"

    var maxButton = ObservableField<Char>('N')
    /**
     * Holds the latest row action for observers; resetSelected replaces it with NOACTION at
     * position -1.
     */
    var selected: MutableLiveData<VitalSignReadingsAction>? = MutableLiveData()
    var headerButtonSelected: MutableLiveData<VitalSignsListIntentAction>? = MutableLiveData()

    fun onItemClicked(position: Int) {
        var livedatavitalsigns = livedataVitalSignReading.value

        var dataStore = VitalSignReadings()
        // Each field is read again from the same element through safe calls, and a position
        // outside the list throws from get.
        if (livedatavitalsigns != null) {
            dataStore.setROWID(livedatavitalsigns.get(position)?.getROWID())
            dataStore.setalertid(livedatavitalsigns.get(position)?.getalertid())
            dataStore.setcsvid(livedatavitalsigns.get(position)?.getcsvid())
            dataStore.setinstrumentmaxexceeded(livedatavitalsigns.get(position)?.getinstrumentmaxexceeded())
            dataStore.setreading(livedatavitalsigns.get(position)?.getreading())
            dataStore.settimeofreading(livedatavitalsigns.get(position)?.gettimeofreading())
            dataStore.setvisitstatus(livedatavitalsigns.get(position)?.getvisitstatus())
            dataStore.setvitalsigncode(livedatavitalsigns.get(position)?.getvitalsigncode())
            dataStore.setvspmax(livedatavitalsigns.get(position)?.getvspmax())
            dataStore.setvspmin(livedatavitalsigns.get(position)?.getvspmin())
            dataStore.setencounterid(livedatavitalsigns.get(position)?.getencounterid())
        }
    }

    fun onAddButtonClicked(position: Int?) {
        // A null position gives a null reading; the reading comes from the repository LiveData,
        // not the snapshot.
        val livedatavitalsigns = position?.let { getVitalSigns().value?.get(it) }
        selected?.value = VitalSignReadingsAction(livedatavitalsigns, VitalSignActions.ADD.ordinal, position!!)
    }

    fun getisVitalsCompleted(): Boolean {
        return isVitalsCompleted
    }

    /**
     * Collects the copies made by onEditButtonClicked; resetSelected empties it.
     */
    val vitalSignReadingsList = ArrayList<VitalSignReadings>()

    fun onEditButtonClicked(position: Int?) {
        val livedatavitalsigns = livedataVitalSignReading.value

        // Copy of the reading at the given position
        var dataStore = VitalSignReadings()
        // Fields are copied only when both the snapshot and the position exist; otherwise an empty
        // VitalSignReadings is still added to vitalSignReadingsList, but no action is posted.
        if (livedatavitalsigns != null && position != null) {
            dataStore.setROWID(livedatavitalsigns.get(position)?.getROWID())
            dataStore.setalertid(livedatavitalsigns.get(position)?.getalertid())
            dataStore.setcsvid(livedatavitalsigns.get(position)?.getcsvid())
            dataStore.setinstrumentmaxexceeded(livedatavitalsigns.get(position)?.getinstrumentmaxexceeded())
            dataStore.setreading(livedatavitalsigns.get(position)?.getreading())
            dataStore.settimeofreading(livedatavitalsigns.get(position)?.gettimeofreading())
            dataStore.setvisitstatus(livedatavitalsigns.get(position)?.getvisitstatus())
            dataStore.setvitalsigncode(livedatavitalsigns.get(position)?.getvitalsigncode())
            dataStore.setvspmax(livedatavitalsigns.get(position)?.getvspmax())
            dataStore.setvspmin(livedatavitalsigns.get(position)?.getvspmin())
            dataStore.setencounterid(livedatavitalsigns.get(position)?.getencounterid())
        }

        vitalSignReadingsList.add(dataStore)
        if (position != null) {
            // The copy is sent rather than the list element, so setting fields on it does not
            // change the snapshot's element.
            selected?.value = VitalSignReadingsAction(dataStore, VitalSignActions.EDIT.ordinal, position)
        }
    }

    fun onDeleteButtonClicked(position: Int?) {
        // A null position posts nothing.
        if (position != null) {
            val livedatavitalsigns = getVitalSigns().value?.get(position)
            selected?.value = VitalSignReadingsAction(livedatavitalsigns, VitalSignActions.DELETE.ordinal, position)
        }
    }

    fun resetSelected() {
        vitalSignReadingsList.clear()
        selected?.value = VitalSignReadingsAction(null, VitalSignActions.NOACTION.ordinal, -1)
    }

    /**
     * Returns the repository's LiveData on each call; its value can be null.
     */
    fun getVitalSigns(): LiveData<List<VitalSignReadings>> {
        return repo.getVitalSigns()
    }

    fun getVitalSignReadings(position: Int): VitalSignReadings {

        // Falls back to a new empty VitalSignReadings when the LiveData has no value or the
        // element is null; a position outside the list still throws.
        getVitalSigns().value?.let {
            it.get(position)?.let { return it }
        }

        return VitalSignReadings()
    }

    val livedataVitalSignReading = MutableLiveData<List<VitalSignReadings>>()

    fun requestVitalSigns() {
        // Copies only the current value, so later repository updates reach the snapshot only when
        // this is called again.
        livedataVitalSignReading.value = getVitalSigns().value
    }

    fun getTemperatureVitalSignBaseHelper(): MediatorLiveData<VitalSignsBaseHelper> {
        return repo.temperatureVitalSignsBaseHelper
    }

    fun getVitalSignCode(vitalSignCode:String):String?{
        return  vitalSignCode.toTitleCase()
    }

    fun getVitalSignHeightFeet(totalInches: String):String?{
        // The feet part is taken from a total-inches string, and a null result from Height is
        // shown as the empty-value placeholder.
        return Height.getFeet(totalInches) ?: GeneralUtilities.emptyVitalSignValue
    }

    fun getVitalSignHeightInches(totalInches: String):String?{
        return Height.getInches(totalInches) ?: GeneralUtilities.emptyVitalSignValue
    }

    fun getVitalSignWeight(weight: String): String?{
        // The sentinel reading for an exceeded instrument maximum is replaced by its display text
        // before any formatting.
        if(weight.equals(GeneralUtilities.maxExceededVitalSignReadingValue)) return GeneralUtilities.maxExceeedVitalSignDisplayValue
        return Weight.getFormattedWeight(weight) ?: GeneralUtilities.emptyVitalSignValue
    }

    fun getVitalSignWeightBMI(weight: String, height: String) : String? {
        val bmi = Weight.getBMIFromHeightInInches(weight, height)
        // As a side effect, showBMI becomes true only when a BMI came back, so it reflects the
        // last call.
        showBMI = bmi != null
        return bmi
    }

    fun getVitalSignWeightUOM(vitalsHelper: VitalSignsBaseHelper): String? {
        // Null when the helper has no latest UOM sub-value; otherwise the value is lowercased.
        return vitalsHelper.getLatestSubValueReading(Weight.weightUOMTag)?.toLowerCase()

    }

    fun getVitalSignWeightMethod(vitalsHelper: VitalSignsBaseHelper) : String? {
        return vitalsHelper.getLatestSubValueReading(Weight.weightMethodTag)?.let{  it.toTitleCase()}
    }

    fun getVitalSignTemperatureMethod(vitalsHelper: VitalSignsBaseHelper) : String? {
        // The measure type is looked up by the "typeid" key, and a null result stays null.
        return vitalsHelper.getTemperatureMeasureType("typeid")?.let{  it.toTitleCase()}
    }

    fun getVitalSignTemperature(temperature: String): String? {
        return if(temperature.equals(GeneralUtilities.maxExceededVitalSignReadingValue)) GeneralUtilities.maxExceeedVitalSignDisplayValue else temperature
    }

    fun isVitalSignRequired(vitalsHelper: VitalSignsBaseHelper): Boolean?
    {
        return vitalsHelper.isVitalSignTypesRequired()
    }


    override fun isDirty(): Boolean {
        return hasDataChanged
    }

    override fun isVitalSignRequired(): Boolean {
        TODO("Not yet implemented")
    }

    override fun isNewEmptyVitalSign(): Boolean {
        return false
    }

    override fun showHistory() {
        TODO("Not yet implemented")
    }

    var showBMI = true

    override fun onMaxExceededClicked() {
        TODO("Not yet implemented")
    }

    /**
     * Formats with DateFormat_MDY_HM_AMPM and passes the text through Utilities.htmlSafe.
     */
    fun getFormatedDateTime(datetime: HDateTime): String? {
        return Utilities.htmlSafe(HDateTime.DateFormat_MDY_HM_AMPM.format(datetime))
    }

    /**
     * A null result from the helper becomes an empty string.
     */
    fun getXmlValue(vitalSignReadings: VitalSignReadings, nodeName: String): String {
        return VitalSignsBaseHelper.getXmlValue(vitalSignReadings, nodeName) ?: ""
    }

    fun getXmlValue(position: Int, nodeName: String): String {
        // Returns an empty string only when there is no snapshot; otherwise the helper result is
        // returned as it is.
        livedataVitalSignReading.value?.let {
          var reading = it.get(position)
            return VitalSignsBaseHelper.getXmlValue(reading, nodeName)
        }
        return ""
    }

    fun getReadingValue(position: Int): String {
        livedataVitalSignReading.value?.let {
            // Reads the "value" node of the reading at that position.
            return getXmlValue(it[position], "value")
        }
        return ""

    }

    override fun saveVitalSignReadings() {
        vitalSignReadings?.let { repo.saveVitalSignReadingsToDb(it) }
    }

    fun getReadingValue(position: Int, nodeName: String): String {
        livedataVitalSignReading.value?.let {
            return getXmlValue(it[position], nodeName)
        }
        return ""
    }

    fun getTemperaturMethod(position: Int, nodeName: String): String {
        var temperatureMethod = ""
        livedataVitalSignReading.value?.let {
            val xmlValue: String = VitalSignsBaseHelper.getXmlValue(it[position], nodeName)
            // The XML value is parsed as an index into repo.temperatureTypes, so "2" picks the
            // third entry; a non-number or an index outside the list gives an empty string.
            temperatureMethod = xmlValue.toIntOrNull()?.let { repo.temperatureTypes.getOrNull(it) }?.toTitleCase() ?: ""
            return temperatureMethod

        }
        return ""
    }

    fun getVitalSignCodeTitle(position: Int): String {
        var title = ""
        // Stays empty without a snapshot; otherwise the reading's code is converted to title case.
        livedataVitalSignReading.value?.let {
            var i: String = (it[position]).getvitalsigncode()
            title = i.toTitleCase() ?: ""
        }
        return title
    }

    fun getVitalSignCode(position: Int): String {
        livedataVitalSignReading.value?.let {
            return it[position].getvitalsigncode()
        }
        return ""
    }

    override fun onClearClicked() {
        TODO("Not yet implemented")
    }

    override fun isMaxEnabled(): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * Without a snapshot, a new HDateTime is returned instead of a reading's time.
     */
    fun getTimeofreading(position: Int): HDateTime {
        livedataVitalSignReading.value?.let {
            return it[position].gettimeofreading()
        }
        return HDateTime()
    }

    fun getReadings(position: Int): String {
        livedataVitalSignReading.value?.let {
            return it[position].getreading()
        }
        return ""
    }

    fun setParametersSelected(){
        // Each header action is posted as the ordinal of its VitalSignsListIntentActivity value.
        headerButtonSelected?.value = VitalSignsListIntentAction(VitalSignsListIntentActivity.SET_PARAMETERS.ordinal)
    }
    fun selectMeasuresSelected(){
        headerButtonSelected?.value = VitalSignsListIntentAction(VitalSignsListIntentActivity.SELECT_MEASURES.ordinal)
    }
    fun selectDoneViewing(){
        headerButtonSelected?.value = VitalSignsListIntentAction(VitalSignsListIntentActivity.DONE_VIEWING.ordinal)
    }

    /**
     * The only place isVitalsCompleted is written.
     */
    fun setVitalSignsCompleted(vitalsCompleted: Boolean) {
        this.isVitalsCompleted = vitalsCompleted
    }


}
