package com.zenlano.android.pc2_ui.ui.base

import android.widget.TextView

/** Scales the icon of an inflated menu item to the height of its text line. */
internal class IconSizerRunnable(private val view: TextView, private val activity: PCBaseActivity) : Runnable {
    override fun run() {
        val size = view.lineHeight
        val drawables = view.compoundDrawables
        drawables.forEach { it?.setBounds(0, 0, size, size) }
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
    }
}
