/*
 * Formats a temperature string to at most one decimal place and returns null for null or
 * non-numeric input.
 */
package com.zenlano.pc.business.vitalsigns.VitalSignsUtilities

import java.text.DecimalFormat

object Temperature {
    private val TEMPERATURE_DECIMAL_FORMAT = "###.#"
    const val TYPE_TAG = "typeid"

    fun getFormattedTemperature(temperature: String?): String? {
        if (temperature != null ) {
            val temperatureDouble = temperature.toDoubleOrNull()
            if (temperatureDouble != null) {
                // The pattern drops trailing zeros, so "99.0" becomes "99" and "98.60" becomes
                // "98.6".
                val decimalFormatter = DecimalFormat(TEMPERATURE_DECIMAL_FORMAT)
                return decimalFormatter.format(temperatureDouble)
            }
        }
        return null
    }

}
