/*
 * Creates view models by reflection, passing each one the single parameter model given to the
 * factory.
 */
package com.zenlano.android.pc2_ui.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenlano.android.pc2_ui.model.VitalSignsParameterModel

class VitalSignParametersViewModelFactory(val repo: VitalSignsParameterModel): ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        // A view model class without a public constructor taking exactly this model makes
        // getConstructor throw.
        return modelClass.getConstructor(VitalSignsParameterModel::class.java)
            .newInstance(repo) as T
    }
}
