/*
 * Binds a weight-entry card to a VitalSignsWeightViewModel: a result text field, a method
 * dropdown, kg and lbs chips, and the two input layouts around the text fields. The view model's
 * method, maxButton and weightValue ObservableFields are registered as local fields 0, 1 and 2. A
 * change to any of them, a view model swap or invalidateAll sets bits in mDirtyFlags and requests
 * a rebind. executeBindings then takes and clears those bits and pushes only the affected values
 * into the views. Typed text flows back into the view model through the two inverse listeners, and
 * chip clicks reach the view model through _internalCallbackOnClick.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlano.android.pc2_ui.BR;
import com.zenlano.android.pc2_ui.R;

/**
 * Dirty bits are 0x1 method, 0x2 maxButton, 0x4 weightValue, 0x8 view model replaced and 0x10 full
 * bind from invalidateAll; each view update in executeBindings is guarded by the mask of the bits
 * it depends on.
 */
public class VitalSignWeightEditCardDetailsBindingSw600dpImpl extends VitalSignWeightEditCardDetailsBinding implements com.zenlano.android.pc2_ui.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings has no nested bindings to create for this layout.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The guideline is found by its id and stored in slot 7 of the bindings array, while
        // mapBindings fills the other slots from tagged views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideline2, 7);
    }
    /**
     * Click listener for the kg chip; it forwards to _internalCallbackOnClick with source id 2.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback52;
    /**
     * Click listener for the lbs chip; it forwards with source id 1.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback51;

    public VitalSignWeightEditCardDetailsBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 8 slots, indices 0 to 7, which the casts in the private constructor read
        // one by one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private VitalSignWeightEditCardDetailsBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable local fields this binding tracks, matching ids 0 to 2
        // handled in onFieldChange.
        super(bindingComponent, root, 3
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (com.google.android.material.chip.Chip) bindings[2]
            , (com.google.android.material.chip.Chip) bindings[1]
            , (android.widget.AutoCompleteTextView) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , null
            , null
            );
        // Clearing the tags removes the markers mapBindings used to locate these views.
        this.editTextResult.setTag(null);
        this.kgChip.setTag(null);
        this.lbsChip.setTag(null);
        this.methodAutoCompleteTextView.setTag(null);
        this.methodTextInputLayout.setTag(null);
        this.resultTextInputLayout.setTag(null);
        this.vitalSignWeightConstraintView.setTag(null);
        // Ties the root view to this binding so the binding can be found again from the view.
        setRootTag(root);
        // listeners
        mCallback52 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 2);
        mCallback51 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 1);
        // Runs last, after both listeners exist, because the first executeBindings pass attaches
        // them to the chips.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR is enough here: every mask tested in executeBindings
                // includes 0x10, so this one bit re-reads all values and reattaches listeners and
                // watchers.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, even only the full-bind bit, means executeBindings still has views to
            // update.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id returns false and leaves this binding
        // unchanged.
        if (BR.viewModel == variableId) {
            setViewModel((com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel ViewModel) {
        // Bit 0x8 makes the next pass re-read all view model values and re-register the new
        // model's three ObservableFields; with a null model the texts are set to null, both chips
        // are unchecked and all four controls are disabled.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // requestRebind schedules executeBindings instead of running it immediately, so several
        // setter calls collapse into one pass.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration: 0 method, 1 maxButton, 2
        // weightValue; returning true asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMethod((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelMaxButton((androidx.databinding.ObservableField<java.lang.Character>) object, fieldId);
            case 2 :
                return onChangeViewModelWeightValue((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMethod(androidx.databinding.ObservableField<java.lang.String> ViewModelMethod, int fieldId) {
        // Only whole-object notifications count; ObservableField.set sends BR._all, so every set
        // of method lands here and marks bit 0x1.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMaxButton(androidx.databinding.ObservableField<java.lang.Character> ViewModelMaxButton, int fieldId) {
        // Same rule as for method, marking bit 0x2 so the enabled state of both chips and both
        // layouts is recomputed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelWeightValue(androidx.databinding.ObservableField<java.lang.String> ViewModelWeightValue, int fieldId) {
        // Same rule again, marking bit 0x4 so the result text is reapplied.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Bits are copied and cleared in one locked step; a change that arrives during this pass
        // sets bits again and requests another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelMaxButtonGetIsN = false;
        java.lang.Character viewModelMaxButtonGet = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelMaxButtonInt = 0;
        java.lang.String viewModelWeightValueGet1 = null;
        java.lang.String viewModelMethodGet1 = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelWeightValue = null;
        boolean viewModelKilogramsUOM = false;
        boolean viewModelPoundsUOM = false;
        androidx.databinding.ObservableField<java.lang.Character> viewModelMaxButton = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelMethod = null;
        com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel viewModel = mViewModel;

        // 0x1f covers every bit; the reads below are grouped by mask so only values whose inputs
        // changed are fetched.
        if ((dirtyFlags & 0x1fL) != 0) {


            // The checked states come from plain getters, not observables, so they refresh only on
            // a view model swap (0x8) or a full bind (0x10).
            if ((dirtyFlags & 0x18L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.kilogramsUOM
                        viewModelKilogramsUOM = viewModel.isKilogramsUOM();
                        // read viewModel.poundsUOM
                        viewModelPoundsUOM = viewModel.isPoundsUOM();
                    }
            }
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.method
                        viewModelMethod = viewModel.getMethod();
                    }
                    // Registration runs even when the field is null; passing a different or null
                    // field drops the listener on the previous one, so a replaced model stops
                    // driving these views.
                    updateRegistration(0, viewModelMethod);


                    if (viewModelMethod != null) {
                        // read viewModel.method.get()
                        viewModelMethodGet1 = viewModelMethod.get();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.maxButton
                        viewModelMaxButton = viewModel.getMaxButton();
                    }
                    updateRegistration(1, viewModelMaxButton);


                    // A null field or null value unboxes to 0, which is not 'N'; only 'N' enables
                    // the inputs, so 'N' enables them and 'Y' or null disables them.
                    if (viewModelMaxButton != null) {
                        // read viewModel.maxButton.get()
                        viewModelMaxButtonGet = viewModelMaxButton.get();
                    }


                    // read safeUnbox(viewModel.maxButton.get())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelMaxButtonInt = safeUnbox(viewModelMaxButtonGet);
                    // read safeUnbox(viewModel.maxButton.get()) == 'N'
                    viewModelMaxButtonGetIsN = androidxDatabindingViewDataBindingSafeUnboxViewModelMaxButtonInt == 'N';
            }
            // Bit 0x4 or a model change re-reads weightValue and re-registers it as local field 2.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.weightValue
                        viewModelWeightValue = viewModel.getWeightValue();
                    }
                    updateRegistration(2, viewModelWeightValue);


                    if (viewModelWeightValue != null) {
                        // read viewModel.weightValue.get()
                        viewModelWeightValueGet1 = viewModelWeightValue.get();
                    }
            }
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextResult, viewModelWeightValueGet1);
        }
        // 0x10 is set only by invalidateAll, so chip listeners and text watchers are attached once
        // per full bind; the watchers report edits through the inverse listeners at the end of the
        // class.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextResult, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, editTextResultandroidTextAttrChanged);
            this.kgChip.setOnClickListener(mCallback52);
            this.lbsChip.setOnClickListener(mCallback51);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.methodAutoCompleteTextView, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, methodAutoCompleteTextViewandroidTextAttrChanged);
        }
        // Both chips take their checked state directly from the two view model getters.
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.kgChip, viewModelKilogramsUOM);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.lbsChip, viewModelPoundsUOM);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // One flag gates all four controls: both chips and both input layouts are enabled only
            // while maxButton holds 'N'.
            this.kgChip.setEnabled(viewModelMaxButtonGetIsN);
            this.lbsChip.setEnabled(viewModelMaxButtonGetIsN);
            this.methodTextInputLayout.setEnabled(viewModelMaxButtonGetIsN);
            this.resultTextInputLayout.setEnabled(viewModelMaxButtonGetIsN);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The dropdown text follows method under the same mask it was read with.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.methodAutoCompleteTextView, viewModelMethodGet1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each listener in the constructor: 2 for the kg chip, 1 for
        // the lbs chip.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // The clicked chip is passed first and the other chip second; with no view
                    // model the click does nothing.
                    viewModel.onChipClicked(kgChip, lbsChip);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Mirror of the kg case: lbsChip first, kgChip second.
                    viewModel.onChipClicked(lbsChip, kgChip);
                }
                break;
            }
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener methodAutoCompleteTextViewandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the dropdown text changes: reads the current text and writes it into
        // viewModel.method, dropping it when the model or the field is null. That set fires
        // onChangeViewModelMethod, which marks bit 0x1 and leads to the same string being applied
        // back to the dropdown.
        @Override
        public void onChange() {
            // Inverse of viewModel.method.get()
            //         is viewModel.method.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(methodAutoCompleteTextView);
            // localize variables for thread safety
            // viewModel
            com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.method
            androidx.databinding.ObservableField<java.lang.String> viewModelMethod = null;
            // viewModel.method != null
            boolean viewModelMethodJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                viewModelMethod = viewModel.getMethod();

                viewModelMethodJavaLangObjectNull = (viewModelMethod) != (null);
                if (viewModelMethodJavaLangObjectNull) {

                    viewModelMethod.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same path for the result field: its text goes into viewModel.weightValue, whose notification
     * then marks bit 0x4.
     */
    private androidx.databinding.InverseBindingListener editTextResultandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.weightValue.get()
            //         is viewModel.weightValue.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editTextResult);
            // localize variables for thread safety
            // viewModel
            com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.weightValue
            androidx.databinding.ObservableField<java.lang.String> viewModelWeightValue = null;
            // viewModel.weightValue != null
            boolean viewModelWeightValueJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                viewModelWeightValue = viewModel.getWeightValue();

                viewModelWeightValueJavaLangObjectNull = (viewModelWeightValue) != (null);
                if (viewModelWeightValueJavaLangObjectNull) {

                    viewModelWeightValue.set(callbackArg_0);
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
