/*
 * Shared vital-sign string constants plus the inches-to-meters conversion that Weight uses for
 * BMI.
 */
package com.zenlano.pc.business.vitalsigns.VitalSignsUtilities

object GeneralUtilities {
    val emptyVitalSignValue = ""
    val valueXmlTag = "value"
    val maxExceededVitalSignReadingValue = "<max>"
    val maxExceeedVitalSignDisplayValue = "Max"

    fun getMetersFromInches(valueInInches: Double): Double {
        // One inch is exactly 0.0254 meters.
        return valueInInches * 0.0254
    }
}
