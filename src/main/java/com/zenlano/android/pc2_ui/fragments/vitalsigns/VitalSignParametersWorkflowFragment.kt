/*
 * Starts the vital parameter workflow by handing a controller the binding, the parent fragment
 * manager, and this fragment as its back listener.
 */
package com.zenlano.android.pc2_ui.fragments.vitalsigns

import com.zenlano.android.pc2_ui.controllers.base.WorkflowFragment
import com.zenlano.android.pc2_ui.controllers.vitals.VitalParamWorkflowController
import com.zenlano.android.pc2_ui.ui.base.IBackListener

class VitalSignParametersWorkflowFragment: WorkflowFragment() {

    override fun initWorkflow() {
        VitalParamWorkflowController(getBinding(), parentFragmentManager, this as IBackListener)
    }
}
