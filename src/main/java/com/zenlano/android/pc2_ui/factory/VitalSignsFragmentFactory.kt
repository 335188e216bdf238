/*
 * Maps a vital sign type to a new entry fragment through one shared, lazily built instance.
 * Height, weight and temperature each get their own fragment class, and any other type yields
 * null.
 */
package com.zenlano.android.pc2_ui.factory

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignsHeightFragment
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignsTemperatureFragment
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignsWeightFragment
import com.zenlano.android.pc2_ui.interfaces.FragmentProvider
import com.zenlano.pc.constants.VitalSigns

class VitalSignsFragmentFactory private constructor(): FragmentProvider {
    companion object {
        @JvmStatic
        val Instance: VitalSignsFragmentFactory by lazy { VitalSignsFragmentFactory() }
    }

    override fun getVitalSignFragmentByType(vitalSignsType: VitalSigns, extras: Bundle?): Fragment? {
        var fragment: Fragment? = null

        when(vitalSignsType) {
            VitalSigns.HEIGHT -> fragment = VitalSignsHeightFragment()
            VitalSigns.WEIGHT -> fragment = VitalSignsWeightFragment()
            VitalSigns.TEMP -> fragment = VitalSignsTemperatureFragment()
            else -> {}
        }

        // The caller's extras become the fragment's arguments, and the safe call skips this when
        // no type matched.
        fragment?.arguments = extras
        return fragment
    }

}
