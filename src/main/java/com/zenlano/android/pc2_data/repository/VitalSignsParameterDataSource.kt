/*
 * Implements the vital-sign parameter repository by forwarding each of its four calls to a
 * VitalSignParametersQuery over the injected source's db, and also extends BaseDataSource by
 * passing that same injected instance to the superclass.
 */
package com.zenlano.android.pc2_data.repository

import com.zenlano.android.pc.db.BaseDataSource
import com.zenlano.android.pc.db.query.VitalSignParametersQuery
import com.zenlano.pc.interfaces.lw.VitalSignParameters
import javax.inject.Inject

class VitalSignsParameterDataSource @Inject constructor(
    val database: BaseDataSource,
) : BaseDataSource(database), VitalSignsParameterRepository {

    /**
     * Built once per instance, so every repository call reuses this query object.
     */
    private val mParamData = VitalSignParametersQuery(database.db)

    override fun loadVitalSignsByEpiId(epiId: Int): VitalSignParameters? =
        mParamData.loadByVitalSignsEpiid(epiId)

    override fun saveVitalSigns(vitalSignParameters: VitalSignParameters) =
        mParamData.saveVitalParameters(vitalSignParameters)

    override fun deleteByEpiId(epiId: Int) =
        mParamData.deleteByEpiid(epiId)

    override fun revertRecords(epiId: Int) =
        mParamData.revertRecords(epiId)
}
