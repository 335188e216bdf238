/*
 * Shows a multi-choice list of DialogSelectItem values as a Material alert dialog. The constructor
 * copies the items with every check cleared, and onCreateDialog builds the list from their
 * descriptions and flags. Each tap writes the new check state back into the copied item. OK hands
 * the whole list, checked and unchecked items alike, to the listener, while Cancel closes the
 * dialog without a callback. The fragment keeps its instance across configuration changes, and
 * onDestroyView clears the dismiss message so that the kept dialog is not dismissed when its view
 * is torn down.
 */
package com.zenlano.android.ui.fragment

import android.app.Activity
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zenlano.android.ui.controls.DialogSelectItem
import com.zenlano.android.ui.controls.R

class HCHBDialogFrament : DialogFragment {


    interface onSelectedDataListener {
        fun onSelected(selectItems:List<DialogSelectItem>?)
    }

    private var mCallback: onSelectedDataListener? = null

    private var param1: String? = null
    private var param2: String? = null
    private var mTitle: String = ""
    public var mDialogSelectItem: List<DialogSelectItem>? = null



    public fun setOnSelectedDataListener(listener:onSelectedDataListener){
        mCallback = listener
    }

    public var dialogTitle: String
        get () = mTitle
        set(value){
            mTitle = value
        }

    /**
     * The framework needs this no-argument constructor to re-create the fragment.
     */
    constructor() : super() {}

    constructor(dialogSelectItem: List<DialogSelectItem>?, dialogTitle: String) : this(){

        // Copying each item keeps the caller's objects unchanged while the user toggles checks. A
        // null input stays null.
        mDialogSelectItem = dialogSelectItem?.map {
            it.copy(isSelected = false)
        }

        mTitle = dialogTitle

    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

    }

    override fun onDestroyView() {
        val dialog = getDialog();
         if ((dialog != null) && retainInstance){
             dialog.setDismissMessage(null);
         }
        super.onDestroyView()

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {

        var builder:MaterialAlertDialogBuilder? = null

        activity?.let {
            builder = MaterialAlertDialogBuilder(it,R.style.AlertDialogMaterialSelect)
        }

        // Set before the builder is used, so the instance survives re-creation and onDestroyView
        // applies its dismiss-message handling.
        retainInstance = true


        val names: Array<CharSequence>? = mDialogSelectItem?.map {
            it.itemDescription
        }?.toTypedArray()

        val checks: BooleanArray? = mDialogSelectItem?.map {
            it.isSelected
        }?.toBooleanArray()

        builder?.apply {

            setTitle(mTitle)

            // The same position indexes names, checks and mDialogSelectItem, because all three are
            // built from one list in the same order.
            setMultiChoiceItems(names,checks){dlg, position, isChecked->

                mDialogSelectItem?.get(position)?.isSelected = isChecked

            }

            setPositiveButton("OK"){ dialog, which ->
                mCallback?.let {
                    it.onSelected(mDialogSelectItem)
                }
            }
            setNegativeButton("Cancel"){ dialog, which ->

            }
        }


        // If no activity is attached, builder stays null and this throws.
        return  builder?.create()  ?: throw NullPointerException("dialog cannot be null")



    }

}
