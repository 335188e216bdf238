/*
 * Links the feet and inches inputs of the height edit card to the view model's feet and inches
 * ObservableFields in both directions, and enables the two input wrappers only while maxButton
 * holds 'N'. Setting the view model flags bit 0x8. executeBindings then reads each field,
 * registers it under local ids 0 to 2 so that onFieldChange hears later set calls, and writes the
 * texts and the enabled state. Text watchers are attached only on a full rebind. When the user
 * types, they call the inverse listeners, which push the text back into the matching
 * ObservableField; that set call in turn flags the field and rewrites the input.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlano.android.pc2_ui.BR;
import com.zenlano.android.pc2_ui.R;

/**
 * Binds the height inputs two-way to viewModel.feet and viewModel.inches; both inputs are enabled only while maxButton is N. Dirty bits are 0x1 feet, 0x2 inches, 0x4 maxButton, 0x8 viewModel and 0x10 full rebind.
 */
public class VitalSignHeightEditCardDetailsBindingImpl extends VitalSignHeightEditCardDetailsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // All five views carry binding tags, so no id table is needed.
        sViewsWithIds = null;
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener edittextFeetandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called by the text watcher after the feet text changes; it reads the input as a String
        // and sets it on viewModel.feet.
        @Override
        public void onChange() {
            // Inverse of viewModel.feet.get()
            //         is viewModel.feet.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edittextFeet);
            // Read into a local once, so the null check and the later use see the same model.
            com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHeightViewModel viewModel = mViewModel;
            // With no view model, or a null feet field, the typed text is stored nowhere and stays
            // only in the view.
            if (viewModel != null) {
                androidx.databinding.ObservableField<java.lang.String> viewModelFeet = viewModel.getFeet();
                if (viewModelFeet != null) {
                    // set notifies observers. That lands in onChangeViewModelFeet and schedules a
                    // rebind that writes the same text back to the input.
                    viewModelFeet.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Inches counterpart of the feet listener, wired to viewModel.inches.
     */
    private androidx.databinding.InverseBindingListener edittextInchesandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.inches.get()
            //         is viewModel.inches.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edittextInches);
            com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHeightViewModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.databinding.ObservableField<java.lang.String> viewModelInches = viewModel.getInches();
                if (viewModelInches != null) {
                    // Same round trip as for feet, through local field 1 and dirty bit 0x2.
                    viewModelInches.set(callbackArg_0);
                }
            }
        }
    };

    public VitalSignHeightEditCardDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: root 0, feet wrapper 1, feet input 2, inches wrapper 3 and inches input 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private VitalSignHeightEditCardDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields: feet at 0, inches at 1 and maxButton at 2, matching the ids used in
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 3
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        this.vitalSignHeightConstraintView.setTag(null);
        this.feetTextInputLayout.setTag(null);
        this.edittextFeet.setTag(null);
        this.inchesTextInputLayout.setTag(null);
        this.edittextInches.setTag(null);
        setRootTag(root);
        // Forces the first pass to be a full rebind, which is the only kind of pass that attaches
        // the text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-rebind bit. The masks 0x19, 0x1a and 0x1c all include it, so
                // every part is redone.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false and is ignored.
        if (BR.viewModel == variableId) {
            setViewModel((com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHeightViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHeightViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is part of all three value masks, so a new model reloads feet, inches and
            // maxButton and moves the registrations to the new model's fields.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was given to updateRegistration; unknown ids fall through
        // to false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelFeet((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelInches((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelMaxButton((androidx.databinding.ObservableField<java.lang.Character>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelFeet(androidx.databinding.ObservableField<java.lang.String> ViewModelFeet, int fieldId) {
        // Only BR._all, which ObservableField fires on set, counts as a change. Returning true
        // makes the base class schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelInches(androidx.databinding.ObservableField<java.lang.String> ViewModelInches, int fieldId) {
        // Same rule as for feet, flagging bit 0x2.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMaxButton(androidx.databinding.ObservableField<java.lang.Character> ViewModelMaxButton, int fieldId) {
        // Same rule, flagging bit 0x4 so that only the enabled state is recomputed.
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are taken and cleared under the same lock the setters use, so changes arriving
            // during the pass are kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHeightViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelFeet = null;
        java.lang.String viewModelFeetGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelInches = null;
        java.lang.String viewModelInchesGet = null;
        androidx.databinding.ObservableField<java.lang.Character> viewModelMaxButton = null;
        java.lang.Character viewModelMaxButtonGet = null;
        boolean viewModelMaxButtonEqualsN = false;

        // 0x1f is the union of all five bits; nothing is read when no bit is set.
        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x19 means a full rebind, a new view model or a feet change. Example: after the user
            // types in feet only 0x1 is set, so only this block and the feet setText run.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.feet
                        viewModelFeet = viewModel.getFeet();
                    }
                    // Moves slot 0 to the current feet field, or drops the listener when that
                    // field is null, so a replaced view model no longer drives this input.
                    updateRegistration(0, viewModelFeet);
                    if (viewModelFeet != null) {
                        // read viewModel.feet.get()
                        viewModelFeetGet = viewModelFeet.get();
                    }
            }
            // 0x1a means a full rebind, a new view model or an inches change.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.inches
                        viewModelInches = viewModel.getInches();
                    }
                    // Slot 1 now tracks the current inches field.
                    updateRegistration(1, viewModelInches);
                    if (viewModelInches != null) {
                        // read viewModel.inches.get()
                        viewModelInchesGet = viewModelInches.get();
                    }
            }
            // 0x1c means a full rebind, a new view model or a maxButton change.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.maxButton
                        viewModelMaxButton = viewModel.getMaxButton();
                    }
                    // Slot 2 now tracks the current maxButton field.
                    updateRegistration(2, viewModelMaxButton);
                    // A null field leaves the Character null. safeUnbox below turns null into the
                    // zero char, which is not 'N', so the inputs end up disabled.
                    if (viewModelMaxButton != null) {
                        // read viewModel.maxButton.get()
                        viewModelMaxButtonGet = viewModelMaxButton.get();
                    }
                    // read ((viewModel.maxButton.get()) == ('N'))
                    viewModelMaxButtonEqualsN = (androidx.databinding.ViewDataBinding.safeUnbox(viewModelMaxButtonGet)) == ('N');
            }
        }
        // Writes the feet text only when it was just recomputed. Otherwise viewModelFeetGet is
        // still null, and writing it would clear the input.
        if ((dirtyFlags & 0x19L) != 0) {

            // TextViewBindingAdapter.setText skips the write when the text already matches, so the
            // echo from the inverse listener does not reset the input.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edittextFeet, viewModelFeetGet);
        }
        // Same guard, applied to inches.
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edittextInches, viewModelInchesGet);
        }
        // Watchers are attached only during a full rebind; setTextWatcher replaces any watcher it
        // added before, so repeated full rebinds do not stack listeners.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edittextFeet, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edittextFeetandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edittextInches, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edittextInchesandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // Example: maxButton 'N' enables both wrappers, while 'Y' or null disables them; both
            // wrappers take the same state from one value.
            this.feetTextInputLayout.setEnabled(viewModelMaxButtonEqualsN);
            this.inchesTextInputLayout.setEnabled(viewModelMaxButtonEqualsN);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
