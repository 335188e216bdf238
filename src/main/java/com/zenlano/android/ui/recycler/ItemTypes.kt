/*
 * Declares list item kinds; only a selectable text kind exists.
 */
package com.zenlano.android.ui.recycler

enum class ItemTypes {
    SELECTABLE_TEXT
}
