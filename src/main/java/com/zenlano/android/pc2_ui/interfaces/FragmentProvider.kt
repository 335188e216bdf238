package com.zenlano.android.pc2_ui.interfaces

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zenlano.pc.constants.VitalSigns

/** Supplies the edit card fragment for a vital-sign type, or null when the type has none. */
interface FragmentProvider {
    fun getVitalSignFragmentByType(vitalSignsType: VitalSigns, extras: Bundle?): Fragment?
}
