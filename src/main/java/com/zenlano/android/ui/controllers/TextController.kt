/*
 * Inflates a text input binding when constructed, makes its root the controller's view, and lets
 * callers set the hint and an end-side drawable.
 */
package com.zenlano.android.ui.controllers

import android.content.Context
import android.graphics.drawable.Drawable
import com.zenlano.android.ui.controls.databinding.ViewInputTextBinding

open class TextController(context: Context) : ManagedController<ViewInputTextBinding>(context) {

    init {
        mBinding = ViewInputTextBinding.inflate(inflater)
        view = mBinding.root
    }

    fun setHintText(string: String) {
        binding.root.hint = string
    }

    /**
     * Places the drawable on the end side, which is the right in left-to-right layouts; null
     * removes it.
     */
    protected fun setDrawable(drawable: Drawable?) {
        mBinding.textInputReference.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                drawable,
                null
        )
    }
}
