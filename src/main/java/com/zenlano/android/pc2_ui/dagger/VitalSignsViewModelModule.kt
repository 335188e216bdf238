/*
 * Contributes each vital-signs ViewModel to a Dagger multibound map as a ViewModel value, keyed
 * through ViewModelKey with its concrete class. Each @Binds only aliases the concrete type to
 * ViewModel, so every listed class must itself be constructible by Dagger. Two entries are
 * Singleton-scoped, and the rest follow whatever scope their own classes declare.
 */
package com.zenlano.android.pc2_ui.dagger

import androidx.lifecycle.ViewModel

import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignParametersViewModel
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHeightCardViewModel
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHeightViewModel
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHistoryViewModel
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsSelectionsViewModel
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsTemperatureCardViewModel
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsTemperatureViewModel
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSingsEditScreenViewModel
import com.zenlano.core.dagger.ViewModelKey

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import javax.inject.Singleton

@Module
abstract class VitalSignsViewModelModule {
    @Binds
    @IntoMap
    @ViewModelKey(VitalSignParametersViewModel::class)
    abstract fun bindVitalSignParametersViewModel(vitalSignParametersViewModel: VitalSignParametersViewModel): ViewModel

    /**
     * The key and parameter use the class name VitalSingsEditScreenViewModel exactly as it is
     * declared. The method name differs, but method names have no effect on the binding.
     */
    @Binds
    @IntoMap
    @ViewModelKey(VitalSingsEditScreenViewModel::class)
    abstract fun bindVitalSignsEditScreenViewModel(vitalSignsEditScreenViewModel: VitalSingsEditScreenViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(VitalSignsHeightCardViewModel::class)
    abstract fun bindVitalSignsHeightCardViewModel(vitalSignsHeightCardViewModel: VitalSignsHeightCardViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(VitalSignsHeightViewModel::class)
    abstract fun bindVitalSignsHeightViewModel(vitalSignsHeightViewModel: VitalSignsHeightViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(VitalSignsHistoryViewModel::class)
    abstract fun bindVitalSignsHistoryViewModel(vitalSignsHistoryViewModel: VitalSignsHistoryViewModel): ViewModel

    @Binds
    @IntoMap
    @Singleton
    @ViewModelKey(VitalSignsSelectionsViewModel::class)
    abstract fun bindVitalSignsSelectionsViewModel(vitalSignsSelectionsViewModel: VitalSignsSelectionsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(VitalSignsTemperatureCardViewModel::class)
    abstract fun bindVitalSignsTemperatureCardViewModel(vitalSignsTemperatureCardViewModel: VitalSignsTemperatureCardViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(VitalSignsTemperatureViewModel::class)
    abstract fun bindVitalSignsTemperatureViewModel(vitalSignsTemperatureViewModel: VitalSignsTemperatureViewModel): ViewModel

    /**
     * Scoped the same way, so one VitalSignsViewModel instance is shared by every request for this
     * key.
     */
    @Binds
    @IntoMap
    @Singleton
    @ViewModelKey(VitalSignsViewModel::class)
    abstract fun bindVitalSignsViewModel(vitalSignsViewModel: VitalSignsViewModel): ViewModel

    /**
     * Every ViewModelKey contributed to this map must be unique across all contributing modules,
     * or Dagger reports a duplicate map key at compile time.
     */
    @Binds
    @IntoMap
    @ViewModelKey(VitalSignsWeightViewModel::class)
    abstract fun bindVitalSignsWeightViewModel(vitalSignsWeightViewModel: VitalSignsWeightViewModel): ViewModel
}
