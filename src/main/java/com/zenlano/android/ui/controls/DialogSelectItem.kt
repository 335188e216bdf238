/*
 * Serializable dialog entry holding a key, a label and a selected flag.
 */
package com.zenlano.android.ui.controls

data class DialogSelectItem(val itemKey : Any,var itemDescription: String, var isSelected: Boolean) : java.io.Serializable
