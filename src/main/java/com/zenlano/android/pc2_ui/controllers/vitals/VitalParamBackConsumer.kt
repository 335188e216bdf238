package com.zenlano.android.pc2_ui.controllers.vitals

import io.reactivex.rxjava3.functions.Consumer

/**
 * Gets the back button's enabled state. False leaves the workflow where it is.
 */
class VitalParamBackConsumer<T>(private val listener: VitalParamBackClickListener) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        if(t) {
            //if back is TRUE, then we can navigate backwards
            listener.outer.backInWorkflow()
        }
    }
}
