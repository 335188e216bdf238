package com.zenlano.android.pc2_ui.controllers.vitals

import android.view.View

import io.reactivex.rxjava3.core.Observable

//Hands the back button's enabled state to the consumer, which moves the workflow back.
class VitalSignBackClickListener(val outer: VitalSignWorkflowController) : View.OnClickListener {
    /**
     * Observable.just emits its one value on subscribe, so the consumer runs inside this click.
     */
    override fun onClick(view: View) {
        Observable.just(view.isEnabled).subscribe(VitalSignBackConsumer<Boolean>(this))
    }
}
