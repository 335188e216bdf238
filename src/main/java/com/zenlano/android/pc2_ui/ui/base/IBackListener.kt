package com.zenlano.android.pc2_ui.ui.base

/** Receives the back action of a workflow screen. */
interface IBackListener {
    fun onBack()
}
