/*
 * Names the stages of a vital-signs list screen as enum constants.
 */
package com.zenlano.android.pc2_ui.utils

enum class VitalSignsListIntentActivity {
    SET_PARAMETERS, SELECT_MEASURES, DONE_VIEWING;
}
