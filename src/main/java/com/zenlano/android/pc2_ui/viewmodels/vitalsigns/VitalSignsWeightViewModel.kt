/*
 * Holds the edit state for one weight vital-sign reading. setVitalSignReadings copies the value,
 * method and uom from the reading's XML into observable fields and keeps them as a snapshot.
 * isDirty compares the fields against that snapshot, and saveVitalSignReadings rebuilds the XML
 * with constructReadingString before handing the reading to the repository. The 'Y'/'N'
 * max-exceeded flag affects the other fields: turning it on empties weight, uom and method, and
 * its value decides whether uom and method are written. View events go out through LiveData posts
 * on maxButtonLiveData and showHistoryData.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.material.chip.Chip
import com.zenlano.android.pc2_data.repository.VitalSignsRepository
import com.zenlano.android.ui.utilities.UIUtilities
import com.zenlano.core.LWBase
import com.zenlano.pc.business.PCState
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper
import com.zenlano.pc.constants.VitalSigns
import com.zenlano.pc.interfaces.lw.VitalSignReadings

import java.io.IOException

import javax.inject.Inject
import javax.xml.parsers.ParserConfigurationException

import org.xml.sax.SAXException

class VitalSignsWeightViewModel @Inject constructor(val repo: VitalSignsRepository) :
        VitalSignsBaseViewModel() {

    /**
     * The reading being edited, set by setVitalSignReadings or createNewSaveVitalSignReadings.
     * While it is null, saving does nothing and isVitalSignRequired returns false.
     */
    private var weightReadings: VitalSignReadings? = null

    private val pounds = "LB"
    private val kilograms = "KG"
    private val khMac = "KH/MAC"
    private val scales = "SCALES"

    /**
     * Stays -1 until a reading is loaded. After that it holds the reading's ROWID, or 0 when the
     * reading has none.
     */
    var rowId = -1
        private set
    /**
     * Snapshot of the loaded values that isDirty compares against. These are empty strings and 'N'
     * when the reading has no XML.
     */
    private var initWeight = ""
    private var initMethod = ""
    private var initUom = ""
    private var initMaxButton = 'N'

    var weightValue = ObservableField("")
    var method = ObservableField("")
    var uom = ObservableField("")
    var maxButton = ObservableField('N')
    var maxButtonLiveData = MutableLiveData<Char>()
    var showHistoryData = MutableLiveData<Boolean?>()
    private val maxExceeded = 'Y'

    var liveRowId = MutableLiveData<Int>()
    fun getVitalSigns(): LiveData<List<VitalSignReadings>> = repo.getVitalSigns()
    fun getVitalSignRowId(): MutableLiveData<Int> = repo.getVitalSignReadingsRowID()


    fun setVitalSignReadings(vitalSignReadings: VitalSignReadings) {
        weightReadings = vitalSignReadings
        vitalSignReadings.apply {
            setLWState(LWBase.LWStates.NEW)
            // A reading without XML, such as one built only from a vital sign code, starts with
            // empty text fields.
            if (getreading() != null) {
                initWeight = VitalSignsBaseHelper.getXmlValue(this, "value")
                initMethod = VitalSignsBaseHelper.getXmlValue(this, "weightmethod")
                initUom = VitalSignsBaseHelper.getXmlValue(this, "uom")
                initMaxButton = getinstrumentmaxexceeded()
            } else {
                initWeight = ""
                initMethod = ""
                initUom = ""
                initMaxButton = 'N'
            }
            weightValue.set(initWeight)
            method.set(initMethod)
            uom.set(initUom)
            maxButton.set(getinstrumentmaxexceeded())
            rowId = getROWID()?.toInt() ?: 0
        }
    }

    fun getWeightVitalSignReadings() = weightReadings


    fun getVitalSignWeight(listVitalSignReadings: List<VitalSignReadings>?, position: Int): VitalSignReadings? =
            if ((listVitalSignReadings != null) && position < listVitalSignReadings.size) {
                listVitalSignReadings[position]
            } else
                null


    fun getLatestReadingWeightValue() = weightValue.get() ?: ""

    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    fun getXmlValue(vitalSignReadings: VitalSignReadings, nodeName: String) =
            VitalSignsBaseHelper.getXmlValue(vitalSignReadings, nodeName) ?: ""


    fun isKilogramsUOM(): Boolean {
        // Compares without regard to case, so both "kg" and "KG" count as kilograms.
        val uom: String? = this.uom.get()?.lowercase()
        return uom == kilograms.lowercase()
    }

    fun isPoundsUOM(): Boolean {
        return uom.get() == pounds
    }

    fun getTypeCode(): String = VitalSigns.WEIGHT.TypeCode
    fun getMethods() = listOf<String>(khMac, scales)


    fun isMaxExceeded() = maxButton.get() == maxExceeded

    fun onChipClicked(chip1: Chip, chip2: Chip) {
        // uom follows chip1's text: pounds when it reads LB, and kilograms for anything else.
        chip2.isChecked = !chip1.isChecked //invert so only one is checked at a time
        if (chip1.text == pounds) uom.set(pounds) else uom.set(kilograms)
    }

    fun onLbsChipClicked() {
        uom.set(pounds)
    }

    fun onKgChipChecked() {
        uom.set(kilograms)
    }

    /**
     * Toggles the flag between 'N' and 'Y' and then posts the resulting flag to maxButtonLiveData
     * for observers.
     */
    override fun onMaxExceededClicked() {
        //selecting max exceeded clears the entered weight, uom and method
        if (maxButton.get() == 'N') {
            maxButton.set('Y')
            maxButton.notifyChange()
            weightValue.set("")
            uom.set("")
            method.set("")
        } else
            maxButton.set('N')
        maxButtonLiveData.postValue(maxButton.get())
    }


    fun getVitalSignWeightMethod(): String? {
        return method.get()
    }

    /**
     * True when any field or the flag differs from the snapshot, unless everything is now empty
     * with the flag 'N'. For example, a loaded weight of 150 cleared to empty, with uom and method
     * also empty, is reported as not dirty.
     */
    override fun isDirty(): Boolean = with(maxButton.get()) {
        (weightValue.get() != initWeight ||
                method.get() != initMethod ||
                uom.get() != initUom ||
                this != initMaxButton) && !isNewEmptyVitalSign()
    }

    /**
     * A reading is required when the repository's vitalSignsTypes contains its code.
     */
    override fun isVitalSignRequired(): Boolean = weightReadings?.let {
        repo.vitalSignsTypes.contains(it.getvitalsigncode())
    } ?: false

    fun deleteVitals(position: Int) {
        repo.deleteVitalSigns(position)
    }

    override fun showHistory() {
        showHistoryData.postValue(true)
    }

    override fun isMaxEnabled(): Boolean = UIUtilities.isVitalSignMaxEnabled(weightReadings?.getvitalsigncode())


    /**
     * Only when the repository has a PC state does the new reading get the visit's csv id and get
     * saved at once. Without a PC state it stays in memory unsaved.
     */
    fun createNewSaveVitalSignReadings(vitalSignCode: String) {
        weightReadings = VitalSignReadings(vitalSignCode)
        weightReadings?.apply {
            setLWState(LWBase.LWStates.NEW)
            repo.pcState?.let {
                val info: PCState.VisitInfo = it.Visit
                setcsvid(info.getCsvID())
                repo.saveNewVitalSignReadingsToDb(weightReadings ?: VitalSignReadings())
                weightReadings?.setLWState(LWBase.LWStates.NEW)
            }
        }
    }

    /**
     * Unlike createNewSaveVitalSignReadings, this saves nothing and only resets the fields through
     * setVitalSignReadings.
     */
    fun createSetNewReadings(vitalCode: String) {
        setVitalSignReadings(VitalSignReadings(vitalCode))
    }

    /**
     * Example: weight 150, uom LB, method SCALES and flag 'N' give
     * <reading><value>150</value><uom>LB</uom><weightmethod>SCALES</weightmethod></reading>. With
     * flag 'Y', the uom and weightmethod tags are empty.
     */
    fun constructReadingString(): String = with(maxButton.get()) {
        val reading = ("<reading><value>%1\$s</value>%2\$s</reading>")
        val noAttribute = java.lang.String.format(reading, "${weightValue.get()}", "<uom></uom><weightmethod></weightmethod>")
        val attribute = java.lang.String.format(
                reading, "${weightValue.get()}",
                ("<uom>${uom.get()}</uom><weightmethod>${method.get()}</weightmethod>"))
        if (this == 'N')
            attribute else noAttribute
    }

    /** Unless max exceeded is off ('N'), the saved reading leaves uom and weight method empty.
     */
    override fun saveVitalSignReadings() {
        weightReadings?.apply {
            setreading(constructReadingString())
            setinstrumentmaxexceeded(maxButton.get())
            // An all-empty reading stays NEW and anything else becomes CHANGED. The repository
            // write happens only when a PC state exists.
            if (isNewEmptyVitalSign()) setLWState(LWBase.LWStates.NEW)
            else setLWState(LWBase.LWStates.CHANGED)
            if (repo.pcState != null)
                repo.saveVitalSignReadingsToDb(this)
        }
    }


    override fun onClearClicked() {
        weightValue.set("")
        method.set("")
        uom.set("")
        // Posts 'C', a third value besides 'Y' and 'N', while the maxButton field itself is left
        // unchanged.
        maxButtonLiveData.postValue('C')
    }

    /**
     * True only when all three text fields are empty and the flag is 'N'.
     */
    override fun isNewEmptyVitalSign(): Boolean = (weightValue.get() == "" && method.get() == "" && uom.get() == "" && maxButton.get() == 'N')


    fun getViewDisabledAlpha(): Float {
        return 0.5f
    }
    fun getViewEnabledAlpha(): Float {
        return 1f
    }
}
