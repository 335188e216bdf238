/*
 * Turns a text field into a read-only picker. Tapping the field opens a dialog that holds a
 * SelectableItemListController's list. Once observe has wired everything to a lifecycle, each true
 * value from the dialog state writes the checked items into the field and passes the list to the
 * view model. Without observe, the dialog still opens, but nothing is written back.
 */
package com.zenlano.android.features.selectable_list

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.zenlano.android.ui.controllers.TextController
import com.zenlano.android.ui.controls.R
import com.zenlano.android.ui.dialog.DialogController
import com.zenlano.android.ui.utilities.TextUtils

class SelectTextFieldController(
    context: Context
) : TextController(context) {

    private val mController = SelectableItemListController(context)
    private val mDialog = DialogController(context)

    init {
        // Clicks are the only way to change the value. Focus and cursor are switched off below, so
        // the keyboard never appears.
        mBinding.textInputReference.setOnClickListener { onClick() }
        setDrawable(resources.getDrawable(R.drawable.expand_arrow))
        mBinding.getRoot().setSuffixText(resources.getString(R.string.suffix_text))
        // Disable EditText field
        mBinding.textInputReference.isFocusable = false
        mBinding.textInputReference.isCursorVisible = false

        // Set the controller's view to the dialog
        mDialog.setDialogView(mController.getView() as ViewGroup)
    }

    fun observe(lifecycleOwner: LifecycleOwner, viewModel: SelectableTextViewModel) {
        mController.observe(lifecycleOwner, viewModel)

        mDialog.state.observe(lifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(open: Boolean) {
                // Only true triggers the update. False emissions leave both the field text and the
                // view model unchanged.
                if (open) {
                    mBinding.textInputReference.setText(
                        TextUtils.trimArray(mController.getSelectedItems())
                    )
                    // This sends the whole list, unchecked items included, so the view model
                    // receives the current checked state of every row.
                    viewModel.updateData(mController.list)
                }
            }
        })
    }

    private fun onClick() {
        mDialog.show()
    }
}
