/*
 * Concrete binding for the weight edit card: keeps the view-model's weight text, method text and
 * max-button flag in step with the views, and forwards chip clicks to the view-model. Each change
 * sets a bit in mDirtyFlags under the object lock, and requestRebind later runs executeBindings.
 * That pass takes and clears the bits and updates only the views tied to them. Two
 * InverseBindingListeners write typed text back into the view-model's ObservableFields, which
 * makes the result and method fields two-way. The constructor ends with invalidateAll, so the
 * first pass installs the listeners and fills every view.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zenlano.android.pc2_ui.BR;
import com.zenlano.android.pc2_ui.R;
import com.zenlano.android.pc2_ui.generated.callback.OnClickListener;

public class VitalSignWeightEditCardDetailsBindingImpl extends VitalSignWeightEditCardDetailsBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are no included layouts, so mapBindings creates no nested bindings.
        sIncludes = null;

        // The two guidelines are found by id and stored at indexes 7 and 8 of the array
        // mapBindings returns, matching the casts in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vitalSignWeightGuideline1, 7);
        sViewsWithIds.put(R.id.vitalSignWeightGuideline2, 8);
    }
    /**
     * Click wrapper for kgChip, created with source id 2, which _internalCallbackOnClick routes to
     * the kilogram branch.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Click wrapper for lbsChip, created with source id 1, which _internalCallbackOnClick routes
     * to the pound branch.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    // Inverse Binding Event Handlers
    private InverseBindingListener editTextResultandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.weightValue.get()
            //         is viewModel.weightValue.set((java.lang.String) newValue)
            java.lang.String newValue = TextViewBindingAdapter.getTextString(editTextResult);
            // Reads mViewModel once so the null check and the write use the same object. If the
            // model or its weightValue field is null, the typed text is dropped.
            com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.databinding.ObservableField<java.lang.String> viewModelWeightValue = viewModel.getWeightValue();
                if (viewModelWeightValue != null) {
                    viewModelWeightValue.set(newValue);
                }
            }
        }
    };
    /**
     * Works like the result listener, but takes the method dropdown's text and writes it into
     * viewModel.method.
     */
    private InverseBindingListener methodAutoCompleteTextViewandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.method.get()
            //         is viewModel.method.set((java.lang.String) newValue)
            java.lang.String newValue = TextViewBindingAdapter.getTextString(methodAutoCompleteTextView);
            com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.databinding.ObservableField<java.lang.String> viewModelMethod = viewModel.getMethod();
                if (viewModelMethod != null) {
                    viewModelMethod.set(newValue);
                }
            }
        }
    };
    /**
     * Pending-work bits: 0x1 method changed, 0x2 maxButton changed, 0x4 weightValue changed, 0x8
     * view-model replaced, 0x10 full rebind including listener setup. invalidateAll replaces the
     * -1 start value with 0x10 before the constructor returns.
     */
    private long mDirtyFlags = -1L;

    public VitalSignWeightEditCardDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the number of view slots in the bindings array, indexes 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private VitalSignWeightEditCardDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                                      @NonNull View root, @NonNull Object[] bindings) {
        // 3 is the number of observable local fields: slot 0 method, slot 1 maxButton, slot 2
        // weightValue. These match the ids handled in onFieldChange and the ids passed to
        // updateRegistration.
        super(bindingComponent, root, 3
                , (com.google.android.material.textfield.TextInputEditText) bindings[4]
                , (androidx.constraintlayout.widget.Guideline) null
                , (com.google.android.material.chip.Chip) bindings[2]
                , (com.google.android.material.chip.Chip) bindings[1]
                , (android.widget.AutoCompleteTextView) bindings[6]
                , (com.google.android.material.textfield.TextInputLayout) bindings[5]
                , (com.google.android.material.textfield.TextInputLayout) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (androidx.constraintlayout.widget.Guideline) bindings[7]
                , (androidx.constraintlayout.widget.Guideline) bindings[8]
        );
        // initialize fields
        this.editTextResult.setTag(null);
        // Clears the tags mapBindings used to find these views. setRootTag then marks the root, so
        // a later bind on the same view can find this binding.
        this.kgChip.setTag(null);
        this.lbsChip.setTag(null);
        this.methodAutoCompleteTextView.setTag(null);
        this.methodTextInputLayout.setTag(null);
        this.resultTextInputLayout.setTag(null);
        this.vitalSignWeightConstraintView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 2);
        mCallback2 = new OnClickListener(this, 1);
        // Sets the setup bit so the first executeBindings attaches the text watchers and both
        // click wrappers and fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing is enough, because 0x10 is part of every mask in
            // executeBindings and on its own refreshes every view.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the viewModel variable is accepted; any other id returns false so the caller knows
        // nothing was applied.
        if (BR.viewModel == variableId) {
            setViewModel((com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x8 makes the next pass reread every view-model property. notifyPropertyChanged
            // tells observers of this binding that viewModel changed.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // localFieldId is the slot given to updateRegistration in executeBindings. A true
                // return tells the base to request a rebind.
                return onChangeViewModelMethod((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1:
                return onChangeViewModelMaxButton((androidx.databinding.ObservableField<java.lang.Character>) object, fieldId);
            case 2:
                return onChangeViewModelWeightValue((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelMethod(androidx.databinding.ObservableField<java.lang.String> ViewModelMethod, int fieldId) {
        // Only a whole-field change (BR._all, which ObservableField.set reports) is tracked; any
        // other property id is ignored and returns false.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelMaxButton(androidx.databinding.ObservableField<java.lang.Character> ViewModelMaxButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelWeightValue(androidx.databinding.ObservableField<java.lang.String> ViewModelWeightValue, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flags under the lock, so a change arriving during this pass
            // sets new bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelMethodGet = null;
        com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel viewModel = mViewModel;
        java.lang.String viewModelWeightValueGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelWeightValue = null;
        androidx.databinding.ObservableField<java.lang.Character> viewModelMaxButton = null;
        boolean viewModelIsKilogramsUOM = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelMethod = null;
        java.lang.Character viewModelMaxButtonGet = null;
        boolean viewModelIsPoundsUOM = false;
        boolean viewModelMaxButtonEqualsN = false;

        // 0x1f is the union of all five bits. Each nested mask combines its own field bit with 0x8
        // and 0x10, so a new model or a full rebind rereads everything.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x1aL) != 0) {

                if (viewModel != null) {
                    // read viewModel.maxButton
                    viewModelMaxButton = viewModel.getMaxButton();
                }
                // Moves observation of slot 1 to the current maxButton field and drops the old one
                // after a model swap; a null field just unregisters.
                updateRegistration(1, viewModelMaxButton);


                if (viewModelMaxButton != null) {
                    // read viewModel.maxButton.get()
                    viewModelMaxButtonGet = viewModelMaxButton.get();
                }


                // read ((viewModel.maxButton.get()) == ('N'))
                viewModelMaxButtonEqualsN = (androidx.databinding.ViewDataBinding.safeUnbox(viewModelMaxButtonGet)) == ('N');
            }
            if ((dirtyFlags & 0x18L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isKilogramsUOM
                    viewModelIsKilogramsUOM = viewModel.isKilogramsUOM();
                    // read viewModel.isPoundsUOM
                    viewModelIsPoundsUOM = viewModel.isPoundsUOM();
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    // read viewModel.method
                    viewModelMethod = viewModel.getMethod();
                }
                updateRegistration(0, viewModelMethod);


                if (viewModelMethod != null) {
                    // read viewModel.method.get()
                    viewModelMethodGet = viewModelMethod.get();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                if (viewModel != null) {
                    // read viewModel.weightValue
                    viewModelWeightValue = viewModel.getWeightValue();
                }
                updateRegistration(2, viewModelWeightValue);


                if (viewModelWeightValue != null) {
                    // read viewModel.weightValue.get()
                    viewModelWeightValueGet = viewModelWeightValue.get();
                }
            }
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // Runs when weightValue changes, when a new model is set, or on a full rebind. setText
            // skips the call when the text is unchanged, so the listener's own write-back does not
            // reset the field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextResult, viewModelWeightValueGet);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Runs only on the setup pass: attaches the watchers that fire the inverse listeners,
            // and the chip click wrappers, once per invalidateAll.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextResult, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, editTextResultandroidTextAttrChanged);
            this.kgChip.setOnClickListener(mCallback1);
            this.lbsChip.setOnClickListener(mCallback2);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.methodAutoCompleteTextView, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, methodAutoCompleteTextViewandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // One flag drives all four inputs, so they are enabled or disabled together.
            this.kgChip.setEnabled(viewModelMaxButtonEqualsN);
            this.lbsChip.setEnabled(viewModelMaxButtonEqualsN);
            this.methodTextInputLayout.setEnabled(viewModelMaxButtonEqualsN);
            this.resultTextInputLayout.setEnabled(viewModelMaxButtonEqualsN);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            com.google.android.material.chip.Chip kgChipBinding = this.kgChip;
            // setChecked changes the chip only when the new state differs, which avoids firing
            // checked-change callbacks for no change.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(kgChipBinding, viewModelIsKilogramsUOM);
            com.google.android.material.chip.Chip lbsChipBinding = this.lbsChip;
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(lbsChipBinding, viewModelIsPoundsUOM);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Same two-way pattern as the result field: model changes fill the dropdown text, and
            // typing flows back through the method inverse listener.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.methodAutoCompleteTextView, viewModelMethodGet);
        }
    }

    // callback impls
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull1 = false;



        // sourceId is the id given to OnClickListener in the constructor. Clicks are ignored while
        // no model is set.
        switch(sourceId) {
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull1 = (viewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull1) {
                    // The clicked chip goes first and the other chip second, so a kilogram click
                    // passes (kgChip, lbsChip) and a pound click passes the reverse.
                    viewModel.onChipClicked(kgChip, lbsChip);
                }
                break;
            }
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {
                    viewModel.onChipClicked(lbsChip, kgChip);
                }
                break;
            }
        }
    }
}
