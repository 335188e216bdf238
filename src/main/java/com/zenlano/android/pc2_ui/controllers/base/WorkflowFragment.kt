/*
 * Base fragment for step workflows: onCreateView calls the subclass's initWorkflow, then returns
 * the root of the shared navigation layout, which subclasses reach through getBinding. Its back
 * listener passes back handling to the activity.
 */
package com.zenlano.android.pc2_ui.controllers.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenlano.android.pc2_ui.ui.base.IBackListener
import com.zenlano.android.ui.controls.databinding.ViewBaseLayoutNavBinding

abstract class WorkflowFragment : Fragment(), IBackListener {

    // Inflated on first use; the layout inflater is only available once the fragment is attached.
    private val mBinding by lazy { ViewBaseLayoutNavBinding.inflate(layoutInflater) }

    protected fun getBinding(): ViewBaseLayoutNavBinding {
        return mBinding
    }

    /**
     * Runs before the view is returned, so subclasses can set up a WorkflowController on
     * getBinding() here.
     */
    abstract fun initWorkflow()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        initWorkflow()
        return mBinding.root
    }

    override fun onBack() {
        requireActivity().onBackPressed()
    }
}
