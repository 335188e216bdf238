/*
 * Converts vital-sign limit ranges between the domain record VitalSignParameters and the screen
 * state VitalParamViewState, in both directions. mapFromDomain copies the record's identifying
 * fields into a new state and then registers a lower/upper pair under each VitalSigns key.
 * mapToDomain reads the same 26 keys back, parses each text limit into a number and passes
 * everything to the record's constructor by position. The keys added in one direction and read in
 * the other must stay in step, and the argument order must match the record's constructor exactly,
 * because many neighbouring arguments share a type and a swap would still compile.
 */
package com.zenlano.android.pc2_data.mapper

import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalParamViewState
import com.zenlano.core.LWBase
import com.zenlano.pc.constants.VitalSigns
import com.zenlano.pc.interfaces.lw.VitalSignParameters

/**
 * Holds no state, so one instance can serve any number of conversions.
 */
class VitalSignParamMapper {

    /**
     * Builds the state in two steps: the identifiers go to the constructor, then each limit pair
     * is attached by key so mapToDomain can find it with getParam.
     */
    fun mapFromDomain(domainData: VitalSignParameters): VitalParamViewState {
        // The order is transaction type, visit status, order id, row id, csv id, episode id. This
        // must follow VitalParamViewState's constructor, since the values are passed by position
        // and several may share a type.
        val state = VitalParamViewState(
            domainData.gettranstype(),
            domainData.visitStatus,
            domainData.getorderid(),
            domainData.rowid,
            domainData.getcsvid(),
            domainData.getepiid()
        )
        // Each call pairs one key with its lower and upper bound. A key left out here would have
        // no entry for mapToDomain to read back.
        state.addParam(VitalSigns.TEMP, domainData.tempLower, domainData.tempUpper)
        state.addParam(VitalSigns.PULSE, domainData.pulseLower, domainData.pulseUpper)
        state.addParam(VitalSigns.RESPIRATIONS, domainData.respLower, domainData.respUpper)
        state.addParam(VitalSigns.BPDIASTOLIC, domainData.diastolicBPLower, domainData.diastolicBPUpper)
        state.addParam(VitalSigns.BPSYSTOLIC, domainData.systolicBPLower, domainData.systolicBPUpper)
        state.addParam(VitalSigns.WEIGHT, domainData.weightLower, domainData.weightUpper)
        state.addParam(VitalSigns.WEIGHTKGS, domainData.weightKGLower, domainData.weightKGUpper)
        state.addParam(VitalSigns.ANKLE, domainData.ankleLower, domainData.ankleUpper)
        state.addParam(VitalSigns.BMI, domainData.bmiLower, domainData.bmiUpper)
        state.addParam(VitalSigns.CALF, domainData.calfLower, domainData.calfUpper)
        state.addParam(VitalSigns.FAST, domainData.fastLower, domainData.fastUpper)
        state.addParam(VitalSigns.FBS, domainData.fbsLower, domainData.fbsUpper)
        state.addParam(VitalSigns.GIRTH, domainData.girthLower, domainData.girthUpper)
        state.addParam(VitalSigns.GIRTHCMS, domainData.girthCMLower, domainData.girthCMUpper)
        state.addParam(VitalSigns.HEADCIRC, domainData.headCircumferenceLower, domainData.headCircumferenceUpper)
        state.addParam(VitalSigns.INR, domainData.inrLevelLower, domainData.inrLevelUpper)
        state.addParam(VitalSigns.INSTEP, domainData.instepLower, domainData.instepUpper)
        state.addParam(VitalSigns.KARNOFSKY, domainData.karnofskyLower, domainData.karnofskyUpper)
        state.addParam(VitalSigns.MUAC, domainData.muacLower, domainData.muacUpper)
        state.addParam(VitalSigns.NYHA, domainData.nyhaLower, domainData.nyhaUpper)
        state.addParam(VitalSigns.O2SAT, domainData.o2SatLower, domainData.o2SatUpper)
        state.addParam(VitalSigns.PAIN, domainData.painLower, domainData.painUpper)
        state.addParam(VitalSigns.PPS, domainData.ppsLower, domainData.ppsUpper)
        state.addParam(VitalSigns.PT, domainData.ptLevelLower, domainData.ptLevelUpper)
        state.addParam(VitalSigns.RBS, domainData.rbsLower, domainData.rbsUpper)
        state.addParam(VitalSigns.THIGH, domainData.thighLower, domainData.thighUpper)
        return state
    }

    fun mapToDomain(viewData: VitalParamViewState) : VitalSignParameters {
        // The arguments mix identifiers (row, csv, episode, order, transaction type, visit status)
        // in among the limit pairs, in the order the record's constructor declares. Every limit
        // pair is passed lower first, then upper.
        with(VitalSignParameters(
            viewData.mRowId,
            viewData.mCsvId,
            viewData.getParam(VitalSigns.BPDIASTOLIC).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.BPDIASTOLIC).upperLimit?.toIntOrNull(),
            viewData.mEpiId,
            viewData.getParam(VitalSigns.FBS).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.FBS).upperLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.GIRTHCMS).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.GIRTHCMS).upperLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.GIRTH).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.GIRTH).upperLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.INR).lowerLimit?.toDoubleOrNull(),
            viewData.getParam(VitalSigns.INR).upperLimit?.toDoubleOrNull(),
            viewData.getParam(VitalSigns.O2SAT).lowerLimit?.toDoubleOrNull(),
            viewData.getParam(VitalSigns.O2SAT).upperLimit?.toDoubleOrNull(),
            viewData.mOrderId,
            viewData.getParam(VitalSigns.PAIN).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.PAIN).upperLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.PT).lowerLimit?.toDoubleOrNull(),
            viewData.getParam(VitalSigns.PT).upperLimit?.toDoubleOrNull(),
            viewData.getParam(VitalSigns.PULSE).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.PULSE).upperLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.RBS).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.RBS).upperLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.RESPIRATIONS).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.RESPIRATIONS).upperLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.BPSYSTOLIC).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.BPSYSTOLIC).upperLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.TEMP).lowerLimit?.toDoubleOrNull(),
            viewData.getParam(VitalSigns.TEMP).upperLimit?.toDoubleOrNull(),
            viewData.mTransType,
            viewData.mVisitStatus,
            viewData.getParam(VitalSigns.WEIGHTKGS).lowerLimit?.toDoubleOrNull(),
            viewData.getParam(VitalSigns.WEIGHTKGS).upperLimit?.toDoubleOrNull(),
            viewData.getParam(VitalSigns.WEIGHT).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.WEIGHT).upperLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.PPS).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.PPS).upperLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.BMI).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.BMI).upperLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.KARNOFSKY).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.KARNOFSKY).upperLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.FAST).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.FAST).upperLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.NYHA).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.NYHA).upperLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.MUAC).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.MUAC).upperLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.ANKLE).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.ANKLE).upperLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.THIGH).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.THIGH).upperLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.CALF).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.CALF).upperLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.INSTEP).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.INSTEP).upperLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.HEADCIRC).lowerLimit?.toIntOrNull(),
            viewData.getParam(VitalSigns.HEADCIRC).upperLimit?.toIntOrNull()
        )) {
            // Every record this method builds is marked LWStates.CHANGED before it is returned.
            this.setLWStateForced(LWBase.LWStates.CHANGED)
            // Because with is inline, this return leaves mapToDomain itself and hands back the
            // record built above.
            return this
        }
    }
}
