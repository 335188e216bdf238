/*
 * Builds the same one-step parameters workflow as the parameter controller, but also takes an
 * mIsStartOfCare flag. It attaches the button listeners before calling beginWorkflow. Back is
 * routed through VitalSignBackClickListener, which passes on the button's enabled state. Next
 * advances after giving the current step's fragment its onNext.
 */
package com.zenlano.android.pc2_ui.controllers.vitals

import androidx.fragment.app.FragmentManager

import com.zenlano.android.pc2_ui.controllers.base.WorkflowController
import com.zenlano.android.pc2_ui.controllers.base.WorkflowState
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalParametersFragment
import com.zenlano.android.pc2_ui.ui.base.IBackListener
import com.zenlano.android.ui.controls.databinding.ViewBaseLayoutNavBinding

class VitalSignWorkflowController( private val mIsStartOfCare: Boolean, private val mBinding: ViewBaseLayoutNavBinding, mManager: FragmentManager,
                                   mBackListener: IBackListener)
    :WorkflowController(mBinding, mManager, mBackListener) {

    //These are the workflow steps.
    internal val vitalParametersFragment:VitalParametersFragment
    /**
     * Both fields are assigned in init, the fragment first, because the state wraps that fragment
     * instance.
     */
    internal val vitalParametersWorkflowState:WorkflowState

    init {
        vitalParametersFragment = VitalParametersFragment()
        vitalParametersWorkflowState = WorkflowState("Set Parameters", vitalParametersFragment)

        if (mIsStartOfCare) {
            addWorkflow(vitalParametersWorkflowState)
        } else {
            addWorkflow(vitalParametersWorkflowState)
        }
        // The order here is the reverse of the parameter controller: listeners first, then
        // beginWorkflow.
        setupButtonListeners()
        beginWorkflow()
    }

    private fun setupButtonListeners(){
        mBinding.navBar.backButton.root.setOnClickListener(VitalSignBackClickListener(this))

        mBinding.navBar.nextButton.root.setOnClickListener {
                // onNext runs only while the current workflow equals the parameters state; any
                // other step advances without notifying the fragment.
                if (getCurrentWorkflow() == vitalParametersWorkflowState) {
                    vitalParametersFragment.onNext()
                }

                nextInWorkflow()
            }
    }
}
