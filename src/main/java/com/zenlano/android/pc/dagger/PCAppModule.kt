/*
 * Supplies PCAppComponent with the application, its database, the current PCState, the view
 * factory and the vital signs data chain, and includes the view-model and vital signs modules.
 * Only the application and the view factory are singletons. Every other provider runs again on
 * each request.
 */
package com.zenlano.android.pc.dagger

import com.zenlano.android.pc.datasource.PresenterDataSource
import com.zenlano.android.pc.db.BaseDataSource
import com.zenlano.android.pc.framework.ViewFactory
import com.zenlano.android.pc.ui.PCApplication
import com.zenlano.android.pc2_data.repository.VitalSignsParameterDataSource
import com.zenlano.android.pc2_data.repository.VitalSignsRepository
import com.zenlano.android.pc2_ui.dagger.VitalSignsActivityModule
import com.zenlano.android.pc2_ui.dagger.VitalSignsFragmentModule
import com.zenlano.android.pc2_ui.dagger.VitalSignsModule
import com.zenlano.android.pc2_ui.model.VitalSignsParameterModel
import com.zenlano.interfaces.IApplication
import com.zenlano.interfaces.IDatabase
import com.zenlano.interfaces.IMVPViewFactory
import com.zenlano.pc.business.PCState
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton

@Module(includes = [
    ViewModelModule::class,
    VitalSignsActivityModule::class,
    VitalSignsFragmentModule::class,
    VitalSignsModule::class
])
class PCAppModule(
    @Named("application") val application : PCApplication
) {
    @Provides
    @Singleton
    fun providePCApplication() : PCApplication {
        return application
    }

    @Provides
    fun provideDatabase() : IDatabase {
        return application.database
    }

    /**
     * Returns whatever PCState is current at injection time, so objects injected later can receive
     * a different state.
     */
    @Provides
    fun providPCState(): PCState {
        return PCState.getCurrentPCState()
    }

    @Provides
    @Singleton
    fun provideMVPBaseView(): IMVPViewFactory {
        return ViewFactory()
    }

    @Provides
    fun bindVitalSignsRepository(): VitalSignsRepository {
        return VitalSignsRepository(
            PCState.getCurrentPCState(),
            application.database
        )
    }

    @Provides
    fun bindPresenterDataSource(): BaseDataSource {
        return PresenterDataSource(
            application.database,
            application as IApplication
        )
    }

    @Provides
    fun bindVitalSignsParameterDataSource(): VitalSignsParameterDataSource {
        // Builds its own PresenterDataSource, so it never shares an instance with the
        // BaseDataSource provider.
        return VitalSignsParameterDataSource(
            PresenterDataSource(
                application.database,
                application as IApplication
            )
        )
    }

    @Provides
    fun provideVitalSignsParameterModel(): VitalSignsParameterModel {
        // Takes its state from application.pcState, while the repository provider calls
        // PCState.getCurrentPCState().
        return VitalSignsParameterModel(
            VitalSignsParameterDataSource(
                PresenterDataSource(
                    application.database,
                    application as IApplication
                )
            ),
            application.pcState
        )
    }

}
