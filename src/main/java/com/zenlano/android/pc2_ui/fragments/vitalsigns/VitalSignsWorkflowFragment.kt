/*
 * Starts the vital-sign workflow by reading the current visit format from PCState. It hands the
 * format's SOC flag, the binding, the parent fragment manager and this fragment, as back listener,
 * to VitalSignWorkflowController.
 */
package com.zenlano.android.pc2_ui.fragments.vitalsigns

import com.zenlano.android.pc2_ui.controllers.base.WorkflowFragment
import com.zenlano.android.pc2_ui.controllers.vitals.VitalSignWorkflowController
import com.zenlano.android.pc2_ui.ui.base.IBackListener
import com.zenlano.pc.business.PCState

class VitalSignsWorkflowFragment : WorkflowFragment() {
    override fun initWorkflow() {
        val visitFormat = PCState.getCurrentPCState().Visit.visitFormat
        VitalSignWorkflowController(visitFormat.isSOCVisitFormat, getBinding(),parentFragmentManager,this as IBackListener)
    }
}
