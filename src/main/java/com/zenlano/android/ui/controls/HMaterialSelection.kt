/*
 * Provides a labelled text field that opens HCHBDialogFrament with the current item list and title
 * each time it is tapped. All three constructors inflate the same layout and wire the same click
 * handler. The dialog's result replaces the stored list, and the field then shows the selected
 * descriptions. The nested SavedState carries the list across instance-state saves.
 */
package com.zenlano.android.ui.controls

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.zenlano.android.ui.fragment.HCHBDialogFrament

class HMaterialSelection :LinearLayout {
    /**
     * Null until listItems is first assigned; the dialog callback and state restore write it
     * directly, bypassing the set-once setter.
     */
    private var mListItems: List<DialogSelectItem>? = null
    private var mDialogTitle: String = ""
    private lateinit var mMaterialTextView: TextInputEditText
    private lateinit var mTextInputLayout : TextInputLayout

    constructor(context: Context) : super(context) {
        View.inflate(getContext(), R.layout.material_selection_textview, this)
        mMaterialTextView = findViewById(R.id.selectedtext)
        mTextInputLayout = findViewById(R.id.selectionlabel)

        // The view's context must be an AppCompatActivity, or the cast throws on tap; the result
        // listener is attached just after show.
        mMaterialTextView.setOnClickListener {
            HCHBDialogFrament(mListItems, mDialogTitle).also { hf ->
                hf.show((getContext() as AppCompatActivity).supportFragmentManager, "")
                hf.setOnSelectedDataListener(onItemsSelectedListener())

            }

        }
    }
    constructor(context: Context,attrSet: AttributeSet) : super(context,attrSet) {
        View.inflate(getContext(), R.layout.material_selection_textview, this)

        mMaterialTextView = findViewById(R.id.selectedtext)
        mTextInputLayout = findViewById(R.id.selectionlabel)
        mMaterialTextView.setOnClickListener {
            HCHBDialogFrament(mListItems, mDialogTitle).also { hf ->
                hf.show((getContext() as AppCompatActivity).supportFragmentManager, "")
                hf.setOnSelectedDataListener(onItemsSelectedListener())

            }

        }
    }
    constructor(context: Context,attrSet: AttributeSet, defStyleAttr: Int) : super(context,attrSet,defStyleAttr) {
        View.inflate(getContext(), R.layout.material_selection_textview, this)

        mMaterialTextView = findViewById(R.id.selectedtext)
        mTextInputLayout = findViewById(R.id.selectionlabel)
        mMaterialTextView.setOnClickListener {
            HCHBDialogFrament(mListItems, mDialogTitle).also { hf ->
                hf.show((getContext() as AppCompatActivity).supportFragmentManager, "")
                hf.setOnSelectedDataListener(onItemsSelectedListener())

            }

        }
    }

    /**
     * Items passed to the dialog; their isSelected flags decide what selectedItems returns.
     */
    public var listItems: List<DialogSelectItem>?
        get() {
            return mListItems
        }
        set(value: List<DialogSelectItem>?) {
            if (mListItems == null) // Items are only set once; later lists are ignored.
                mListItems = value
        }

    public var DialogTitle: String
        get() {
            return mDialogTitle
        }
        set(value ) {
            mDialogTitle = value
        }

    /**
     * Reads and writes the TextInputLayout's hint, not the inner edit text's.
     */
    public var HintText : String
        get() {
            return mTextInputLayout.hint.toString()
        }
        set(value) {
            mTextInputLayout.hint = value
        }

    public val selectedItems: List<DialogSelectItem>?
        get() {
             // Example: items A (selected) and B (not selected) give [A]; null if no list was set.
             return mListItems?.filter { it.isSelected ==true }
        }

    inner class onItemsSelectedListener : HCHBDialogFrament.onSelectedDataListener {
        override fun onSelected(selectItems: List<DialogSelectItem>?) {
            mListItems = selectItems
             // Joins with the default ", " separator, e.g. "Red, Blue"; a null list passes null to
             // setText, which empties the field.
             mMaterialTextView.setText(selectedItems?.map { it.itemDescription }?.joinToString ())

        }

    }
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // Wraps the parent state only when one exists; otherwise returns null and the list is not
        // saved.
        return if (null!=superState) {
            val ss = SavedState(superState!!)
            ss.DialogSelectItem = mListItems
            ss
        } else
            superState
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            val ss = state as SavedState?
            super.onRestoreInstanceState(ss!!.superState)
            mListItems = ss!!.DialogSelectItem
        } else {
            super.onRestoreInstanceState(state)
        }

    }

    class SavedState : BaseSavedState {
        var DialogSelectItem: List<DialogSelectItem>? = null

        constructor(superState: Parcelable):super(superState)
         {

         }

        constructor(`in`: Parcel) : super(`in`) {
            // Reads in the order writeToParcel wrote, parent state then list; items are
            // Serializable, so writeList can store them.
            DialogSelectItem = `in`.readArrayList(HMaterialSelection::class.java.classLoader) as List<DialogSelectItem>?
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeList(DialogSelectItem)
        }

        companion object {

            /**
             * Android looks up this static CREATOR field to rebuild SavedState from a Parcel.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(`in`)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
