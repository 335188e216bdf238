/*
 * Formats weight strings given in pounds and computes BMI from pounds and inches, converting both
 * to metric first. Input that does not parse yields null instead of throwing.
 */
package com.zenlano.pc.business.vitalsigns.VitalSignsUtilities

import java.text.DecimalFormat

object Weight {
    private val WEIGHT_DECIMAL_FORMAT_PATTERN = "###.#"
    private val BMI_DECIMAL_FORMAT_PATTERN = "##.#"
    val weightUOMTag = "uom"
    val weightMethodTag = "weightmethod"

    fun getFormattedWeight(totalWeightInPounds: String?): String? {
        if (totalWeightInPounds != null ) {
            val weightDouble = totalWeightInPounds.toDoubleOrNull()
            if (weightDouble != null) {
                // One decimal place at most, with trailing zeros dropped.
                val decimalFormatter = DecimalFormat(WEIGHT_DECIMAL_FORMAT_PATTERN)
                return decimalFormatter.format(weightDouble)
            }
        }
        return null
    }

    fun getBMIFromHeightInInches(totalWeightInLbs: String, totalHeightInInches: String): String? {
        // If either string fails to parse, the method returns null before any arithmetic runs.
        val heightDouble = totalHeightInInches.toDoubleOrNull() ?: return null
        val weightDouble = totalWeightInLbs.toDoubleOrNull() ?: return null

        val  heightInMeters = GeneralUtilities.getMetersFromInches(heightDouble)

        // BMI is kilograms divided by meters squared; for example, 154 lb and 70 in give 69.85 /
        // 1.778² ≈ 22.1.
        return DecimalFormat(BMI_DECIMAL_FORMAT_PATTERN).format(getWeightInKilograms(weightDouble) / (heightInMeters * heightInMeters))
    }

    private fun getWeightInKilograms(weightInPounds: Double): Double {
        // 0.45359237 kg per pound is the exact definition of the pound.
        return weightInPounds * 0.45359237
    }
}
