/*
 * Declares what each vital-sign view model supplies: dirty, required, empty and max-enabled
 * checks, plus clear, max-exceeded, history and save actions.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns

import androidx.lifecycle.ViewModel

abstract class VitalSignsBaseViewModel : ViewModel() {

    abstract fun onMaxExceededClicked()

    abstract fun showHistory()

    abstract fun isVitalSignRequired(): Boolean

    abstract fun isNewEmptyVitalSign(): Boolean

    abstract fun onClearClicked()

    abstract fun saveVitalSignReadings()

    abstract fun isDirty(): Boolean

    abstract fun isMaxEnabled(): Boolean
}
