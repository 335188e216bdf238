package com.zenlano.android.pc.dagger

import com.zenlano.android.pc2_ui.dagger.VitalSignsViewModelModule

import dagger.Module

/** The view-model bindings PCAppModule includes: those of the vital-signs module. */
@Module(includes = [VitalSignsViewModelModule::class])
abstract class ViewModelModule
