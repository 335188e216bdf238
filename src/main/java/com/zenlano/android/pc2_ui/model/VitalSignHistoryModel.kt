package com.zenlano.android.pc2_ui.model

/**
 * Value holder for one history entry, with all three fields as display-ready strings.
 */
data class VitalSignHistoryModel(val result: String, val details: String, val dateTime: String)
