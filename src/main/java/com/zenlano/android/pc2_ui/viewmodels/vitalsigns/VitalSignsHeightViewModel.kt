/*
 * Edits a height vital sign as feet and inches and writes it back as an XML reading that holds the
 * total in inches. setVitalSignReadings stores the reading, parses its value into initFeet and
 * initInches, and copies these into the feet and inches fields. isDirty compares the edited fields
 * against those initial values. saveVitalSignReadings rebuilds the XML through getVitalSignHeight
 * and constructReadingString, marks the reading NEW or CHANGED, and saves it through the
 * repository only when repo.pcState is present. The max button toggles between 'N' and 'Y', and
 * clearing resets the fields and posts to maxButtonLiveData.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zenlano.android.pc2_data.repository.VitalSignsRepository
import com.zenlano.android.ui.utilities.UIUtilities
import com.zenlano.core.LWBase
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper
import com.zenlano.pc.business.vitalsigns.VitalSignsUtilities.GeneralUtilities
import com.zenlano.pc.business.vitalsigns.VitalSignsUtilities.Height
import com.zenlano.pc.constants.VitalSigns
import com.zenlano.pc.interfaces.lw.VitalSignReadings

import java.io.IOException

import javax.inject.Inject
import javax.xml.parsers.ParserConfigurationException

import org.xml.sax.SAXException

class VitalSignsHeightViewModel @Inject constructor(
    val repo: VitalSignsRepository,
) : VitalSignsBaseViewModel() {
    var heightReadings: VitalSignReadings? = null

    var rowId: Int? = null
        private set
    /**
     * The %s placeholder is filled with the total inches; a total of 70 gives
     * "<reading><value>70</value></reading>".
     */
    val xmlLayout: String = "<reading><value>%s</value></reading>"

    /**
     * These are set by setVitalSignReadings and act as the baseline that isDirty compares the
     * current fields against.
     */
    private var initFeet: String = ""
    private var initInches: String = ""

    var maxButton = ObservableField('N')

    var liveRowId = MutableLiveData<Int>()

    fun getVitalSigns(): LiveData<List<VitalSignReadings>> = repo.getVitalSigns()

    fun getVitalSignRowId(): MutableLiveData<Int> {
        return repo.getVitalSignReadingsRowID()
    }

    fun getVitalSignHeight(
        listVitalSignReadings: List<VitalSignReadings>?,
        position: Int,
    ): VitalSignReadings? {
        if (listVitalSignReadings != null && position < listVitalSignReadings.size) {
            return listVitalSignReadings[position]
        }
        return null
    }

    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    private fun getLatestReadingHeightValue(vitalSignReadings: VitalSignReadings?): String {
        // The value stays empty unless the reading has a raw reading string. A null result from
        // the XML lookup becomes "".
        var reading: String = GeneralUtilities.emptyVitalSignValue
        if (vitalSignReadings?.getreading() != null) {
            reading = VitalSignsBaseHelper.getXmlValue(
                vitalSignReadings,
                GeneralUtilities.valueXmlTag
            ) ?: ""
        }
        return reading
    }

    var feet = ObservableField<String>("")
    var inches = ObservableField<String>("")

    var maxButtonLiveData = MutableLiveData<Char>()

    fun feetText(): String? {
        return feet.get()
    }

    fun inchesText(): String? {
        return inches.get()
    }

    // Total height in inches, or "null" when no feet value is set
    fun getVitalSignHeight(): String {
        var heightVital: Int? = null
        val vitalFeet = feet.get()
        if (!vitalFeet.isNullOrEmpty()) {
            // For feet "5" and inches "10", the result is 5*12+10 = 70, returned as "70". Inches
            // are ignored when feet is empty. Text that is not a number makes toInt throw
            // NumberFormatException.
            heightVital = vitalFeet.toInt() * 12
            val vitalInches = inches.get()
            if (!vitalInches.isNullOrEmpty()) {
                heightVital = heightVital + vitalInches.toInt()
            }
        }

        return heightVital.toString()
    }

    private fun getTypeCode(): String {
        return VitalSigns.HEIGHT.TypeCode
    }

    public override fun isDirty(): Boolean =
        if ((feet.get() != initFeet || initInches != inches.get()) && !isNewEmptyVitalSign()) true else false

    override fun isVitalSignRequired(): Boolean {
        var returnVal = false
        // With no reading, the result is false. Otherwise the result is whether
        // repo.vitalSignsTypes contains the reading's code.
        if (heightReadings != null) {
            returnVal =
                repo.vitalSignsTypes.contains(heightReadings?.getvitalsigncode())
        }
        return returnVal
    }

    var showHistoryData = MutableLiveData<Boolean>()

    override fun showHistory() {
        // postValue hands true to observers of showHistoryData on the main thread.
        showHistoryData.postValue(true)
    }

    override fun onMaxExceededClicked() {
        val maxState = maxButton.get()
        // Turning max on ('N' to 'Y') also empties both fields. Any other state, including null,
        // sets 'N' and leaves the fields as they are.
        if (maxState == 'N') {
            maxButton.set('Y')
            maxButton.notifyChange()
            feet.set("")
            inches.set("")
        } else {
            maxButton.set('N')
        }
    }

    fun createNewSaveVitalSignReadings(vitalSignCode: String) {
        heightReadings = VitalSignReadings(vitalSignCode)
        heightReadings?.setLWState(LWBase.LWStates.NEW)
        // The csvID is stamped and the reading saved only when pcState exists. Without it, the new
        // reading stays in memory unsaved.
        repo.pcState?.let { pcState ->
            heightReadings?.setcsvid(pcState.Visit.csvID)
            repo.saveNewVitalSignReadingsToDb(heightReadings ?: VitalSignReadings())
            heightReadings?.setLWState(LWBase.LWStates.NEW)
        }
    }

    fun createSetNewReadings(vitalCode: String) {
        setVitalSignReadings(VitalSignReadings(vitalCode))
    }

    fun setVitalSignReadings(vitalSignReadings: VitalSignReadings?) {
        heightReadings = vitalSignReadings
        if (vitalSignReadings != null) {
            // Every reading passed in is marked NEW here, including one already stored;
            // saveVitalSignReadings later chooses between NEW and CHANGED.
            vitalSignReadings.setLWState(LWBase.LWStates.NEW)
            if (vitalSignReadings.getreading() != null) {
                // A null result from getXmlValue, getFeet or getInches becomes the text "null"
                // through toString.
                val height = VitalSignsBaseHelper.getXmlValue(vitalSignReadings, "value").toString()
                initFeet = Height.getFeet(height).toString()
                initInches = Height.getInches(height).toString()
            } else {
                initFeet = ""
                initInches = ""
            }
            // Fields are loaded from initFeet and initInches, which are empty
            // when this reading has none. isDirty compares against these values.
            feet.set(initFeet)
            inches.set(initInches)
            rowId = vitalSignReadings.getROWID()
        }
    }

    override fun saveVitalSignReadings() {
        heightReadings?.apply {
            // The reading string is rebuilt from the current fields before the state is chosen.
            setreading(constructReadingString())
            // An entry with both fields empty and max off stays NEW; any other entry is marked
            // CHANGED.
            if (isNewEmptyVitalSign()) {
                setLWState(LWBase.LWStates.NEW)
            } else {
                setLWState(LWBase.LWStates.CHANGED)
            }

            // insert into database
            repo.pcState?.let { repo.saveVitalSignReadingsToDb(this) }
        }
    }

    override fun onClearClicked() {
        feet.set("")
        inches.set("")
        maxButton.set('N')
        // Observers of maxButtonLiveData receive 'C', while maxButton itself holds 'N'.
        maxButtonLiveData.postValue('C')
    }

    override fun isMaxEnabled(): Boolean {
        return UIUtilities.isVitalSignMaxEnabled(heightReadings?.getvitalsigncode())
    }

    override fun isNewEmptyVitalSign(): Boolean {
        // The fields are compared with "", so a null field value does not count as empty.
        return (feet.get() == "" && inches.get() == "" && maxButton.get() == 'N')
    }

    fun constructReadingString(): String {
        return String.format(xmlLayout, getVitalSignHeight())
    }
}
