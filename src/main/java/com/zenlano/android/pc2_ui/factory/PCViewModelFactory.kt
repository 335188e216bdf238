/*
 * Creates view models by reflection, handing each one the same repository that was given to the
 * factory.
 */
package com.zenlano.android.pc2_ui.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenlano.android.pc2_data.repository.VitalSignsRepository

class PCViewModelFactory(val repo: VitalSignsRepository): ViewModelProvider.Factory {
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        // The requested class needs a public constructor taking only the repository, or
        // getConstructor throws.
        return modelClass.getConstructor(VitalSignsRepository::class.java)
            .newInstance(repo)
    }
}
