/*
 * Moves the workflow back only when the clicked back button reported itself enabled; false is
 * ignored.
 */
package com.zenlano.android.pc2_ui.controllers.vitals

import io.reactivex.rxjava3.functions.Consumer

class VitalSignBackConsumer<T>(private val listener: VitalSignBackClickListener) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        if(t) {
            listener.outer.backInWorkflow()
        }
    }
}
