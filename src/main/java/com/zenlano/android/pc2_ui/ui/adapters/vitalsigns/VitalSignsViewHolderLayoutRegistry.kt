/*
 * Picks the detail layout that VitalSignRecyclerViewAdapter inflates into each card, matching on
 * TypeCode. Height, weight and temperature map to their own layouts, and every other type gets the
 * vital sign list fragment layout.
 */
package com.zenlano.android.pc2_ui.ui.adapters.vitalsigns

import com.zenlano.android.pc2_ui.R
import com.zenlano.pc.constants.VitalSigns

class VitalSignsViewHolderLayoutRegistry {

        companion object {
                fun getLayoutID(vitalSignsType: VitalSigns): Int =
                        when (vitalSignsType.TypeCode) {
                                VitalSigns.HEIGHT.TypeCode -> R.layout.vital_sign_height_card
                                VitalSigns.WEIGHT.TypeCode -> R.layout.vital_signs_weight_fragment
                                VitalSigns.TEMP.TypeCode -> R.layout.vital_signs_temperature_fragment
                                else -> R.layout.fragment_vital_sign_list
                        }
        }
}
