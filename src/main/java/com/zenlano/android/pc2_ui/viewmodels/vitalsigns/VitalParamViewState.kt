/*
 * Holds a visit's identifying fields and a map from each vital sign to its lower and upper limits
 * as strings, filled by addParam and read by getParam.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns

import com.zenlano.pc.constants.VitalSigns

class VitalParamViewState(val mTransType: Char? = null,
                               val mVisitStatus: Char? = null,
                               val mOrderId: String? = null,
                               val mRowId: Int? = null,
                               val mCsvId: Int? = null,
                               val mEpiId: Int? = null) {

    private var mParamValues: HashMap<VitalSigns, ParamData> = HashMap()

    fun addParam(type: VitalSigns, lowerLimit: Number?, upperLimit: Number?)   {
        // A later call for the same type replaces its limits; a null limit becomes the string
        // "null" through toString, not a null field.
        mParamValues[type] = ParamData(lowerLimit.toString(), upperLimit.toString())
    }

    fun getParam(type: VitalSigns) : ParamData {
        // Throws NullPointerException if addParam was never called for this type.
        return mParamValues[type]!!
    }

    data class ParamData (var lowerLimit: String?, var upperLimit: String?)
}
