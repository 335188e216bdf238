/*
 * Shows a form for entering vital sign parameters and wires its dependencies by hand rather than
 * through injection. On view creation it builds a repository over the application database, wraps
 * it with the current state in a model, and gets the view model from the activity-scoped provider,
 * so fragments in the same activity share it. A controller then binds the inflated layout to that
 * view model and observes it with this fragment as lifecycle owner. The host calls onNext to save
 * entries, and discard to ask the user before dropping them.
 */
package com.zenlano.android.pc2_ui.fragments.vitalsigns

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.zenlano.android.pc.datasource.PresenterDataSource
import com.zenlano.android.pc2_data.repository.VitalSignsParameterDataSource
import com.zenlano.android.pc2_data.repository.VitalSignsParameterRepository
import com.zenlano.android.pc2_ui.R
import com.zenlano.android.pc2_ui.controllers.base.DiscardDialogController
import com.zenlano.android.pc2_ui.controllers.vitals.VitalParamController
import com.zenlano.android.pc2_ui.factory.VitalSignParametersViewModelFactory
import com.zenlano.android.pc2_ui.model.VitalSignsParameterModel
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignParametersViewModel
import com.zenlano.android.ui.controls.databinding.ViewConfirmationDialogLightBinding
import com.zenlano.android.ui.controls.databinding.ViewParameterInputBinding
import com.zenlano.core.dagger.HasSupportFragmentInjector
import com.zenlano.core.dagger.Injectable
import com.zenlano.pc.business.BusinessApplication
import com.zenlano.pc.business.PCState
import com.zenlano.pc.interfaces.IPCApplication

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.AndroidSupportInjection

import io.reactivex.rxjava3.core.Observable

import javax.inject.Inject

class VitalParametersFragment : Fragment(), Injectable, HasSupportFragmentInjector {
    /**
     * Rebuilt on every onCreateView, though it only matters the first time the activity's provider
     * creates the view model.
     */
    private lateinit var viewModelFactory: VitalSignParametersViewModelFactory
    private lateinit var mViewModel: VitalSignParametersViewModel
    private lateinit var mBinding : ViewParameterInputBinding

    @Inject
    lateinit var childFragmentInjector: DispatchingAndroidInjector<Fragment>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val statePCState: PCState = PCState.getCurrentPCState()

        val pcState: IPCApplication = BusinessApplication.getApplication()

        val vitalSignsRepo: VitalSignsParameterRepository =
            VitalSignsParameterDataSource(
                PresenterDataSource(
                    pcState.database,
                    BusinessApplication.getApplication()
                )
            )

        viewModelFactory = VitalSignParametersViewModelFactory(
            VitalSignsParameterModel(vitalSignsRepo, statePCState)
        )

        activity?.let {
            // Because the scope is the activity, a view model already stored there is returned as
            // is and this factory is not used.
            mViewModel = ViewModelProvider(it, viewModelFactory)[VitalSignParametersViewModel::class.java]
        }

        mBinding = ViewParameterInputBinding.inflate(
            LayoutInflater.from(context)
        )

        // This must come after the view model is set, because the controller receives it in its
        // constructor.
        val controller = VitalParamController(mBinding, mViewModel)
        // The fragment itself, not its view lifecycle, is the owner, so observation runs until the
        // fragment is destroyed.
        controller.observe(this)

        /**
         * Check if this view is in read only mode
         */

        if(mViewModel.requestCode == 20006) {
            // iterate the touchable views within the root layout
            val allViewsWithinMyViewGroup = mBinding.root.touchables
            // When the request code is 20006, only the gathered touchable views are affected, and
            // non-touchable views stay unchanged.
            for (view1 in allViewsWithinMyViewGroup) {
                // set enabled property to false only for non button views, so in case you have
                // also a button above or below other views this will keep button untouched
                if (view1 !is Button) {
                    view1.isEnabled = false
                }
            }
        }

        return mBinding.root
    }

    override fun supportFragmentInjector(): AndroidInjector<Fragment> {
        return childFragmentInjector
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected child injector is set before any
        // later lifecycle step uses it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    // saves the entered parameters
    fun onNext() {
        // Saving is delegated entirely to the view model, since this fragment keeps no entered
        // values of its own.
        mViewModel.saveData()
    }

    fun discard(): Observable<Boolean> {
        val dlgBinding = ViewConfirmationDialogLightBinding.inflate(layoutInflater)
        val discardController = DiscardDialogController(dlgBinding)
        // tell controller which message to show
        discardController.setText(resources.getString(R.string.discard_parameter))
        discardController.show()
        // The dialog is already showing, and the caller subscribes to this stream to act on the
        // user's answer.
        return discardController.observe()
    }
}
