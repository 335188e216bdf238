/*
 * Declares load, save, delete and revert of vital-sign parameters; all but save take an epiId.
 */
package com.zenlano.android.pc2_data.repository

import com.zenlano.pc.interfaces.lw.VitalSignParameters

interface VitalSignsParameterRepository {

    fun loadVitalSignsByEpiId(epiId: Int): VitalSignParameters?

    fun saveVitalSigns(vitalSignParameters: VitalSignParameters)

    fun deleteByEpiId(epiId: Int)

    fun revertRecords(epiId: Int)
}
