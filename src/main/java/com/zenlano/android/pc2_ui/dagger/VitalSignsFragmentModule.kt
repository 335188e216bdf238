/*
 * Declares one ContributesAndroidInjector method for each of five vital-signs fragments. Dagger
 * generates a subcomponent and an injector per method from the return type, so those fragments can
 * be member-injected through dagger.android.
 */
package com.zenlano.android.pc2_ui.dagger

import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalParametersFragment
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignListFragment
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignsHeightFragment
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignsTemperatureFragment
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignsWeightFragment

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class VitalSignsFragmentModule {
    @ContributesAndroidInjector
    abstract fun contributeVitalParametersFragment(): VitalParametersFragment
	
	@ContributesAndroidInjector
    abstract fun contributeVitalSignListFragment(): VitalSignListFragment

    @ContributesAndroidInjector
    abstract fun contributeVitalSignsHeightFragment(): VitalSignsHeightFragment

    /**
     * The method name says TemperatureCard, but only the return type,
     * VitalSignsTemperatureFragment, decides which class gets an injector.
     */
    @ContributesAndroidInjector
    abstract fun contributeVitalSignsTemperatureCardFragment(): VitalSignsTemperatureFragment

    @ContributesAndroidInjector
    abstract fun contributeVitalSignsWeightFragment(): VitalSignsWeightFragment
}
