/*
 * Lowercases a whole string, then uppercases its first character: "hELLO" becomes "Hello".
 */
@file:JvmName("ExtensionsKt")

package com.zenlano.android.ui.utilities

fun String.toTitleCase(): String = toLowerCase().capitalize()
