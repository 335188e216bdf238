/*
 * Declares an empty Dagger module, which adds no bindings wherever it is included.
 */
package com.zenlano.android.pc2_ui.dagger

import dagger.Module

@Module
abstract class VitalSignsModule {

}
