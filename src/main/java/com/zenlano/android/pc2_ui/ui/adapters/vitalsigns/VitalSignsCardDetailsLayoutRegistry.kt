/*
 * Maps a vital sign type to its edit-card detail layout by comparing TypeCode values. Height,
 * weight and temperature each have their own layout, and any other type falls back to the vital
 * sign list fragment layout.
 */
package com.zenlano.android.pc2_ui.ui.adapters.vitalsigns

import com.zenlano.android.pc2_ui.R
import com.zenlano.pc.constants.VitalSigns

class VitalSignsCardDetailsLayoutRegistry {
    companion object {
        fun getLayoutID(vitalSignsType: VitalSigns): Int {
            return when (vitalSignsType.TypeCode) {
                VitalSigns.HEIGHT.TypeCode -> R.layout.vital_sign_height_edit_card_details
                VitalSigns.WEIGHT.TypeCode -> R.layout.vital_sign_weight_edit_card_details
                VitalSigns.TEMP.TypeCode -> R.layout.vital_signs_temperature_edit_card_details
                else -> R.layout.fragment_vital_sign_list
            }
        }
    }
}
