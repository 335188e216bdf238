/*
 * Loads and saves vital sign parameters through the injected repository, keyed by the current
 * episode and visit held in PCState. Loading looks the parameters up by episode id. Saving stamps
 * the object with visit data and then hands it to the repository.
 */
package com.zenlano.android.pc2_ui.model

import com.zenlano.android.pc2_data.repository.VitalSignsParameterRepository
import com.zenlano.pc.business.PCState
import com.zenlano.pc.constants.TransactionType
import com.zenlano.pc.interfaces.lw.VitalSignParameters

import javax.inject.Inject

class VitalSignsParameterModel @Inject constructor(
    val mVitalSignsParameterRepository: VitalSignsParameterRepository,
    val mPcState: PCState
) {

    fun loadParameters(): VitalSignParameters? {
        val episodeInfoAccess = mPcState.Episode
        return mVitalSignsParameterRepository.loadVitalSignsByEpiId(episodeInfoAccess.epiID)
    }

    /**
     * The passed object is changed in place, and the three setters must run before saveVitalSigns
     * so that the stored row carries the visit's csv id, the Update code and the visit status.
     */
    fun saveParameters(vitalSignParameters: VitalSignParameters) {
        // Saved as the visit's update, as VitalSignsParametersPresenter saves the episode's row
        vitalSignParameters.setcsvid(mPcState.Visit.csvID)
        vitalSignParameters.settranstype(TransactionType.Update.Code)
        vitalSignParameters.setVisitStatus(mPcState.Visit.visitStatus.Code)
        mVitalSignsParameterRepository.saveVitalSigns(vitalSignParameters)
    }
}
