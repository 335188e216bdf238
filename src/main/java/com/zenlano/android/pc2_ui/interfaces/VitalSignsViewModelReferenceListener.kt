package com.zenlano.android.pc2_ui.interfaces

import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsBaseViewModel

/** A host that collects the view models of the vital-sign cards it shows, so it can save them together. */
interface VitalSignsViewModelReferenceListener {
    fun onAddViewModelReference(vm: VitalSignsBaseViewModel)

    fun onRemoveViewModelReference(vm: VitalSignsBaseViewModel)
}
