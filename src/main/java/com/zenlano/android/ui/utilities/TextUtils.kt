package com.zenlano.android.ui.utilities

/**
 * Text helpers for controls.
 */
object TextUtils {

    /**
     * The list as text without its brackets: [a, b] gives "a, b", an empty list "".
     */
    fun trimArray(list: List<*>): String = list.joinToString(", ")
}
