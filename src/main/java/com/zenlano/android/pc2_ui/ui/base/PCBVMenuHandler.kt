package com.zenlano.android.pc2_ui.ui.base

import android.view.Menu

/** Builds the options menu of a PCBaseActivity. */
interface PCBVMenuHandler {
    fun setupMenu(menu: Menu)
}
