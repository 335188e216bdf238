/*
 * Wraps a confirmation layout in a Dialog with Cancel and Discard buttons and reports a discard as
 * true on an Observable. Discard emits and then dismisses, while Cancel only dismisses and emits
 * nothing. Subscribe to observe() before the user can tap Discard.
 */
package com.zenlano.android.pc2_ui.controllers.base

import android.app.Dialog
import com.zenlano.android.pc2_ui.R
import com.zenlano.android.ui.controls.databinding.ViewConfirmationDialogLightBinding
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter

class DiscardDialogController(private val mBinding: ViewConfirmationDialogLightBinding) {

    private val mDialog = Dialog(mBinding.root.context)
    /**
     * Each subscription to observe() replaces this, so only the latest subscriber gets events; a
     * Discard tap before any subscription throws because it is still uninitialized.
     */
    private lateinit var mDialogStateEmitter: ObservableEmitter<Boolean>

    init {
        mBinding.footer.cancelButton.root.text =
            mBinding.root.context.getString(R.string.cancel)
        mBinding.footer.confirmButton.root.text =
            mBinding.root.context.getString(R.string.discard)
        mDialog.setContentView(mBinding.root)
        mBinding.footer.confirmButton.root.setOnClickListener {
            mDialogStateEmitter.onNext(true)
            mDialog.dismiss()
        }
        mBinding.footer.cancelButton.root.setOnClickListener {
            mDialog.dismiss()
        }
    }

    fun observe(): Observable<Boolean> {
        return Observable.create { emitter ->
            mDialogStateEmitter = emitter
        }
    }

    fun setText(string: String) {
        mBinding.info.root.text = string
    }

    fun show() {
        mDialog.show()
    }
}
