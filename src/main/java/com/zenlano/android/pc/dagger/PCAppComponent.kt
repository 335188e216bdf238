/*
 * Singleton root component built from PCAppModule, Android support injection and the subcomponents
 * module. Its builder takes a PCAppModule instance and binds PCApplication directly into the
 * graph.
 */
package com.zenlano.android.pc.dagger

import com.zenlano.android.communications.dagger.NetworkSubComponent
import com.zenlano.android.pc.ui.PCApplication
import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(modules = [
    PCAppModule::class,
    AndroidSupportInjectionModule::class,
    SubcomponentsModule::class
])
interface PCAppComponent {

    @Component.Builder
    interface Builder {

        fun pcAppModule(appModule: PCAppModule): Builder

        @BindsInstance
        fun pcApplication(pcApplication: PCApplication): Builder

        fun build(): PCAppComponent
    }

    /**
     * Hands out the factory that creates NetworkSubComponent instances as children of this graph.
     */
    fun networkSubComponent(): NetworkSubComponent.Factory
    fun inject(pcApplication: PCApplication)

}
