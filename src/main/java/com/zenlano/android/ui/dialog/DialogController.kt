/*
 * Wraps a confirmation layout in a platform Dialog. The init block inflates the binding, makes
 * Cancel dismiss the dialog, makes Confirm set state to true and then dismiss, and gives the
 * buttons OK and Cancel labels. Callers set the title and content with setTitle and setDialogView,
 * call show, and watch state to learn that the user confirmed. Only onConfirm writes to state.
 */
package com.zenlano.android.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup

import androidx.lifecycle.MutableLiveData

import com.zenlano.android.ui.controllers.ManagedController
import com.zenlano.android.ui.controls.R
import com.zenlano.android.ui.controls.databinding.ViewConfirmationDialogBinding

/**
 * A standard confirmation dialog.
 */
class DialogController(context: Context) : ManagedController<ViewConfirmationDialogBinding>(context) {

    private val mState = MutableLiveData(false)
    private var mDialog: Dialog
    private val mColor: ColorDrawable

    init {

        mDialog = Dialog(context)
        // A transparent background that addDialogView puts on every content view.
        mColor = ColorDrawable(resources.getColor(R.color.transparent))


        mBinding = ViewConfirmationDialogBinding.inflate(inflater)

        // Cancel only dismisses, so state keeps whatever value it had.
        mBinding.footer.cancelButton.root.setOnClickListener { mDialog.dismiss() }

        mBinding.footer.confirmButton.root.setOnClickListener { onConfirm() }

        mDialog.setContentView(mBinding.root)

        setPositiveButtonText(resources.getString(R.string.ok))
        setNegativeButtonText(resources.getString(R.string.cancel))

        view = mBinding.root


    }

    fun show() {
        mDialog.show()
    }

    /**
     * Clears the content area first, so each call replaces the previous view rather than stacking
     * views.
     */
    fun setDialogView(view: ViewGroup) {
        mBinding.content.removeAllViews()
        addDialogView(view)
    }

    private fun addDialogView(view: ViewGroup) {
        viewManager.setBackgroundColor(view = view, color = mColor)
        mBinding.content.addView(view)
    }

    fun setTitle(string: String) {
        mBinding.header.title.root.text = string
    }

    private fun setNegativeButtonText(text: String) {
        mBinding.footer.cancelButton.root.text = text
    }


    private fun setPositiveButtonText(text: String) {
        mBinding.footer.confirmButton.root.text = text
    }

    private fun onConfirm() {
        // Observers receive true before the dialog closes.
        mState.value = true
        mDialog.dismiss()
    }


    val state: MutableLiveData<Boolean>
        get() = mState
}
