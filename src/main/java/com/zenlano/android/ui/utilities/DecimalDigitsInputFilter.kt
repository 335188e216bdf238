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
        // With no decimals and mDigitsBeforeZero = 3, the pattern is [0-9]{0,3}.
        val pattern =
            if (mDigitsAfterZero == 0) Pattern.compile("[0-9]{0," + mDigitsBeforeZero + "}") else Pattern.compile(
                "[0-9]{0," + mDigitsBeforeZero + "}+((\\.[0-9]{0," + mDigitsAfterZero + "})?)||(\\.)?"
            )
        // The text as it would read after the edit is checked; a selection typed over is replaced by the incoming source.
        val matcher = pattern.matcher(dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend))
        // Returning "" drops the inserted characters; null accepts them unchanged.
        return if (!matcher.matches()) "" else null
    }

}
