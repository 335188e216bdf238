package com.zenlano.android.pc2_ui.utils

/** A header-button press of the list screen: the ordinal of a VitalSignsListIntentActivity. */
data class VitalSignsListIntentAction(val action: Int)
