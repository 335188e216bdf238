/*
 * Serializable holder for a list of readings, empty until assigned.
 */
package com.zenlano.android.pc2_ui.model

import com.zenlano.pc.interfaces.lw.VitalSignReadings

import java.io.Serializable

class VitalSingReadingsSerialized : Serializable {
    var listOfVitalSignsReading: List<VitalSignReadings> = emptyList()
}
