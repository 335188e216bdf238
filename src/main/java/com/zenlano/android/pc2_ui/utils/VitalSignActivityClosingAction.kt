package com.zenlano.android.pc2_ui.utils

/** The closing action of the vital-sign edit screen, bound as its "actions" layout variable. */
class VitalSignActivityClosingAction
