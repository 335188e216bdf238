/*
 * Holds the state of a height card: it splits a height reading into feet and inches and tracks
 * whether the user changed anything. The feet and inches getters take either a reading passed in
 * or the one stored by setVitalSignsBaseHelper. Before a reading is stored, the no-argument
 * getters work on GeneralUtilities.emptyVitalSignValue. Clearing empties the two edit fields and
 * resets hasDataChanged, which is the value isDirty reports. Whether the max button is available
 * depends on the stored reading's vital sign code.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData

import com.google.android.material.textfield.TextInputEditText
import com.zenlano.android.pc2_data.repository.VitalSignsRepository
import com.zenlano.android.ui.utilities.UIUtilities
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper
import com.zenlano.pc.business.vitalsigns.VitalSignsUtilities.GeneralUtilities
import com.zenlano.pc.business.vitalsigns.VitalSignsUtilities.Height
import com.zenlano.pc.constants.VitalSigns
import com.zenlano.pc.interfaces.lw.VitalSignReadings

import javax.inject.Inject

class VitalSignsHeightCardViewModel @Inject constructor( val repo: VitalSignsRepository) : VitalSignsBaseViewModel() {

    var maxButton = ObservableField('N')

    private var vitalSignReadings: VitalSignReadings? = null

    var hasDataChanged = false

    fun getVitalSigns(): LiveData<List<VitalSignReadings>> = repo.getVitalSigns()

    fun getVitalSignHeight(listVitalSignHelper: List<VitalSignsBaseHelper>?, position: Int): VitalSignsBaseHelper? {
        // A null list gives null, and so does any position at or past the end. For example,
        // position 3 in a list of three entries returns null.
        if (listVitalSignHelper != null && position < listVitalSignHelper.size) {
            return listVitalSignHelper[position]
        }
        return null
    }

    private fun getLatestReadingWeightValue(vitalSignsBaseHelper: VitalSignReadings?): String {
        // A null reading maps to the empty vital sign value, so the Height helpers always receive
        // a string rather than null.
        return if (vitalSignsBaseHelper != null) vitalSignsBaseHelper.getreading() else GeneralUtilities.emptyVitalSignValue
    }

    fun getFeet(vitalSignsBaseHelper: VitalSignReadings?): String? {
        return Height.getFeet(getLatestReadingWeightValue(vitalSignsBaseHelper))
    }

    /**
     * Uses the reading stored by setVitalSignsBaseHelper rather than a reading passed in.
     */
    fun getFeet(): String? {
        return Height.getFeet(getLatestReadingWeightValue(vitalSignReadings))
    }

    fun getInches(vitalSignsBaseHelper: VitalSignReadings?): String? {
        return Height.getInches(getLatestReadingWeightValue(vitalSignsBaseHelper))
    }

    fun getInches(): String? {
        return Height.getInches(getLatestReadingWeightValue(vitalSignReadings))
    }

    /**
     * Each field has its text cleared and then loses focus. hasDataChanged is set to false, so
     * isDirty reports no change after a clear.
     */
    fun onClearClicked(feetEditText: TextInputEditText, inchesEditText: TextInputEditText) {
        feetEditText.text?.clear()
        feetEditText.clearFocus()
        inchesEditText.text?.clear()
        inchesEditText.clearFocus()
        hasDataChanged = false
    }

    private fun getTypeCode(): String {
        return VitalSigns.HEIGHT.TypeCode
    }

    fun setVitalSignsBaseHelper(vsh: VitalSignReadings?) {
        vitalSignReadings = vsh
    }

    public override fun isDirty(): Boolean = hasDataChanged

    override fun isVitalSignRequired(): Boolean {
        TODO("Not yet implemented")
    }

    override fun showHistory() {
        TODO("Not yet implemented")
    }

    override fun onMaxExceededClicked() {
        TODO("Not yet implemented")
    }

    override fun saveVitalSignReadings() {
        TODO("Not yet implemented")
    }

    override fun onClearClicked() {
        TODO("Not yet implemented")
    }

    /**
     * When no reading has been stored, a null code is passed to the utility.
     */
    override fun isMaxEnabled(): Boolean {
        return UIUtilities.isVitalSignMaxEnabled(vitalSignReadings?.getvitalsigncode())
    }

    /**
     * Always returns false, so this card never reports itself as a new empty reading.
     */
    override fun isNewEmptyVitalSign(): Boolean {
        return false
    }
}
