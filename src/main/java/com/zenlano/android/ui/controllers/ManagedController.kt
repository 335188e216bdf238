package com.zenlano.android.ui.controllers

import android.content.Context
import androidx.viewbinding.ViewBinding

/**
 * Apply to all controllers that manage a ViewBinding.
 *
 * @param <T> the managed view binding for the view
 */
abstract class ManagedController<T : ViewBinding> (context: Context) : BaseController(context) {

    /**
     * Subclasses must assign this in their init block. Reading binding before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mBinding: T

    val binding: T
        get() = mBinding
}
