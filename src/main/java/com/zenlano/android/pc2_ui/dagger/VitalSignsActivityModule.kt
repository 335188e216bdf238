/*
 * Declares one ContributesAndroidInjector method per vital-signs activity, five in all. For each
 * method, Dagger's code generation produces a subcomponent and an injector, so the returned
 * activity type can receive member injection through dagger.android. The methods are never called
 * directly.
 */
package com.zenlano.android.pc2_ui.dagger

import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignParametersActivity
import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsEditScreenActivity
import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsHistoryActivity
import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsListActivity
import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsSelectionsActivity

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class VitalSignsActivityModule {
    /**
     * No modules argument is given here, so each generated subcomponent sees only the bindings of
     * its parent component.
     */
    @ContributesAndroidInjector
    abstract fun contributeVitalSignParametersActivity(): VitalSignParametersActivity

    @ContributesAndroidInjector
    abstract fun contributeVitalSignsEditScreenActivity(): VitalSignsEditScreenActivity

    @ContributesAndroidInjector
    abstract fun contributeVitalSignsHistoryActivity(): VitalSignsHistoryActivity

    @ContributesAndroidInjector
    abstract fun contributeVitalSignsListActivity(): VitalSignsListActivity

    @ContributesAndroidInjector
    abstract fun contributeVitalSignsSelectionsActivity(): VitalSignsSelectionsActivity
}
