/*
 * Builds a one-step workflow around a single parameters fragment and wires the nav bar buttons to
 * it. The constructor registers the step, starts the workflow and then attaches the listeners.
 * Back goes through the click listener and consumer pair, which checks whether the button is
 * enabled. Next lets the fragment handle its step and then advances.
 */
package com.zenlano.android.pc2_ui.controllers.vitals

import androidx.fragment.app.FragmentManager

import com.zenlano.android.pc2_ui.controllers.base.WorkflowController
import com.zenlano.android.pc2_ui.controllers.base.WorkflowState
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalParametersFragment
import com.zenlano.android.pc2_ui.ui.base.IBackListener
import com.zenlano.android.ui.controls.databinding.ViewBaseLayoutNavBinding

class VitalParamWorkflowController(private val mBinding: ViewBaseLayoutNavBinding, mManager: FragmentManager,
                                   mBackListener: IBackListener)
    :WorkflowController(mBinding, mManager, mBackListener) {

    //These are the workflow steps.
    internal val vitalParametersFragment = VitalParametersFragment()
    private val vitalParametersWorkflowState = WorkflowState("Set Parameters", vitalParametersFragment)

    init {
        addWorkflow(vitalParametersWorkflowState)

        //once everything is set, kick it off.
        beginWorkflow()

        // Listeners are attached only after beginWorkflow has run, so the buttons have no handlers
        // from this class until the workflow has started.
        setupButtonListeners()
    }

    private fun setupButtonListeners(){
        mBinding.navBar.backButton.root.setOnClickListener(VitalParamBackClickListener(this))

        // onNext is called without checking which step is current, because only the parameters
        // step was ever added.
        mBinding.navBar.nextButton.root.setOnClickListener {
                vitalParametersFragment.onNext()
                nextInWorkflow()
            }
    }
}
