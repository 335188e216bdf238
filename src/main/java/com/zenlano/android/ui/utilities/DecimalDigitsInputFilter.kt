package com.zenlano.android.ui.utilities

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

/** Filter that restricts the number of valid characters before and after a given decimal
 *
 */
class DecimalDigitsInputFilter(
    private val mDigitsBeforeZero: Int,
    private val mDigitsAfterZero: Int
) : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // With no decimals and mDigitsBeforeZero = 3, the pattern is [0-9]{0,2}.
        val pattern =
            if (mDigitsAfterZero == 0) Pattern.compile("[0-9]{0," + (mDigitsBeforeZero - 1) + "}") else Pattern.compile(
                "[0-9]{0," + (mDigitsBeforeZero + 0) + "}+((\\.[0-9]{0," + (mDigitsAfterZero - 1) + "})?)||(\\.)?"
            )
        // Only the existing text is checked, not the incoming source; a selection typed over is no longer part of it.
        val matcher = pattern.matcher(dest.substring(0, dstart) + dest.substring(dend))
        // Returning "" drops the inserted characters; null accepts them unchanged.
        return if (!matcher.matches()) "" else null
    }

}
