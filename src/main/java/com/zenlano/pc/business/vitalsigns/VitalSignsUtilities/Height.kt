/*
 * Splits a total-inches height string into whole feet and leftover inches, and joins feet and
 * inches back into a total. The public String overloads parse the input, then hand it to private
 * Double overloads, which return null when the text is not numeric.
 */
package com.zenlano.pc.business.vitalsigns.VitalSignsUtilities

import java.text.DecimalFormat

object Height {
    private val DECIMAL_FORMAT_PATTERN = "#.##"

    fun getFeet(totalInches: String): String? {
        return getFeet(totalInches.toDoubleOrNull())
    }

    private fun getFeet(totalInches: Double?): String? {
        if (totalInches != null) {
            // toInt truncates, so "70" gives 70 / 12 = 5.83, returned as "5".
            return (totalInches / 12).toInt().toString()
        }
        return null
    }

    fun getInches(totalInches: String): String? {
        return getInches(totalInches.toDoubleOrNull())
    }

    private fun getInches(totalInches: Double?): String? {
        if (totalInches != null) {
            val decimalFormat = DecimalFormat(DECIMAL_FORMAT_PATTERN)
            // Despite its name this holds whole feet; for 70.5 inches it is 5, leaving 10.5.
            val inchesPart = (totalInches / 12).toInt()
            return decimalFormat.format(totalInches - (inchesPart * 12))
        }
        return null
    }

    fun getHeigtTotalInches(feet: String, inches: String): String {
        // Both parts must be integer strings; toInt throws NumberFormatException on anything else.
        val feetAsInches = feet.toInt() * 12
        return (feetAsInches + inches.toInt()).toString()
    }
}
