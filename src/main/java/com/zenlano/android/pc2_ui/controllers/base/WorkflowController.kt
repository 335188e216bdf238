/*
 * Runs a linear sequence of steps, each a title and a fragment, shown one at a time in a shared
 * container under Back and Next buttons. Subclasses register steps with addWorkflow, then call
 * beginWorkflow. nextInWorkflow and backInWorkflow move by list position, and stepping past either
 * end calls the back listener instead. Each step change sets the header title, swaps the fragment
 * and relabels the buttons, so Next reads Save on the last step and Back reads Cancel on the
 * first.
 */
package com.zenlano.android.pc2_ui.controllers.base

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zenlano.android.pc2_ui.R
import com.zenlano.android.pc2_ui.ui.base.IBackListener
import com.zenlano.android.ui.controls.databinding.ViewBaseLayoutNavBinding

open class WorkflowController(private val mBinding: ViewBaseLayoutNavBinding,
                              private val mManager: FragmentManager,
                              private val mBackListener: IBackListener) {
    /**
     * Step order is insertion order; WorkflowState equality covers title and fragment, so indexOf
     * finds one position per step.
     */
    private val mWorkFlowArray = ArrayList<WorkflowState>()
    /**
     * Null until a step is shown, and while null indexOf reports -1.
     */
    private var mCurrentWorkflowState: WorkflowState? = null

    init {
        mBinding.navBar.backButton.root.setCompoundDrawablesRelativeWithIntrinsicBounds(
            ContextCompat.getDrawable(mBinding.root.context, R.drawable.navigate_before), null,
            null, null)
        mBinding.navBar.nextButton.root.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null, ContextCompat.getDrawable(mBinding.root.context, R.drawable.navigate_next),
            null)
    }

    /**
     * The Cancel label is set after the first step is shown so it also applies when no step is
     * registered.
     */
    protected fun beginWorkflow() {
        mBinding.navBar.nextButton.root.text = mBinding.root.context.getString(R.string.next)
        if (mWorkFlowArray.isNotEmpty()) {
            changeWorkflow(mWorkFlowArray[0])
        }
        mBinding.navBar.backButton.root.text = mBinding.root.context.getString(R.string.cancel)
    }

    /**
     * With three steps at index 1, this moves to index 2 and Next becomes Save; calling it again
     * then calls onBack.
     */
    protected fun nextInWorkflow() {
        if (!isLastInWorkflow()) {
            changeWorkflow(mWorkFlowArray[getWorkflowPos() + 1])
        } else {
            mBackListener.onBack()
        }
    }

    fun backInWorkflow() {
        if (!isFirstInWorkflow()) {
            changeWorkflow(mWorkFlowArray[getWorkflowPos() - 1])
        } else {
            mBackListener.onBack()
        }
    }

    fun getCurrentWorkflow(): WorkflowState? {
        return mCurrentWorkflowState
    }

    /**
     * Adding an equal step again is ignored, so its first position stays.
     */
    protected fun addWorkflow(workflowState: WorkflowState) {
        if (!mWorkFlowArray.contains(workflowState)) {
            mWorkFlowArray.add(workflowState)
        }
    }

    private fun getWorkflowPos(): Int {
        return mWorkFlowArray.indexOf(getCurrentWorkflow())
    }

    private fun isFirstInWorkflow(): Boolean {
        return mWorkFlowArray.indexOf(getCurrentWorkflow()) == 0
    }

    private fun isLastInWorkflow(): Boolean {
        return mWorkFlowArray.indexOf(getCurrentWorkflow()) == mWorkFlowArray.size - 1
    }

    /**
     * Order matters: changeView first labels the button Back, then first-step Cancel and last-step
     * Save are applied, and the current step is recorded last.
     */
    private fun changeWorkflow(workflowState: WorkflowState) {
        mBinding.header.title.root.text = workflowState.title
        changeView(workflowState.fragment)
        // A single step is both first and last, so it shows Save and Cancel together.
        if (mWorkFlowArray.indexOf(workflowState) == mWorkFlowArray.size - 1) {
            mBinding.navBar.nextButton.root.text = mBinding.root.context.getString(R.string.save)
        } else {
            mBinding.navBar.nextButton.root.text = mBinding.root.context.getString(R.string.next)
        }
        if (mWorkFlowArray.indexOf(workflowState) == 0) {
            mBinding.navBar.backButton.root.text = mBinding.root.context.getString(R.string.cancel)
        }
        mCurrentWorkflowState = workflowState
    }

    /**
     * commit() schedules the replacement rather than running it at once.
     */
    private fun changeView(fragment: Fragment) {
        mManager.beginTransaction()
            .replace(mBinding.fragmentContainer.id, fragment)
            .commit()
        // Every step change labels this button Back; changeWorkflow then overrides it for the first
        // step.
        mBinding.navBar.backButton.root.text = mBinding.root.context.getString(R.string.back)
    }
}
