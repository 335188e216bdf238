/*
 * Binds the landscape weight card to a VitalSignsWeightViewModel one way. executeBindings copies
 * plain getter values (method, latest reading, kg and lb flags) into the views and registers no
 * observable fields. Those views therefore refresh only when setViewModel or invalidateAll sets a
 * dirty bit. Apart from clicks, weightSwitch's checked listener is the only view input the binding
 * listens to; its bit re-reads the switch to enable or disable the result layout and pick its
 * alpha. Clicks on the clear text and both chips are routed by source id to view model handlers.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlano.android.pc2_ui.BR;
import com.zenlano.android.pc2_ui.R;

public class VitalSignWeightCardBindingLandImpl extends VitalSignWeightCardBinding implements com.zenlano.android.pc2_ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views found by id, each mapped to a slot of the 15-slot bindings array; slot 8 is the
        // switch and slot 14 the method layout, so neither appears in the tag-clearing list below.
        sViewsWithIds.put(R.id.vitalSignWeightConstraintView, 7);
        sViewsWithIds.put(R.id.weightSwitch, 8);
        sViewsWithIds.put(R.id.weightTittleTextview, 9);
        sViewsWithIds.put(R.id.historyTextView, 10);
        sViewsWithIds.put(R.id.vitalSignWeightGuideline1, 11);
        sViewsWithIds.put(R.id.vitalSignWeightGuideline2, 12);
        sViewsWithIds.put(R.id.vitalSignWeightGuideline3, 13);
        sViewsWithIds.put(R.id.methodTextInputLayout, 14);
    }
    // listeners
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Click listeners with source ids 2, 3 and 1 in field order, for lbsChip, kgChip and
     * clearTextView.
     */
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener weightSwitchandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Fires when weightSwitch's checked state changes; bit 0x4 makes executeBindings re-read
        // the switch, toggle resultTextInputLayout's enabled state and recompute its alpha.
        @Override
        public void onChange() {
            // weightSwitch.checked changed: mark its dependent bindings dirty and rebind
            synchronized(VitalSignWeightCardBindingLandImpl.this) {
                mDirtyFlags |= 0x4L;
            }
            requestRebind();
        }
    };
    // dirty flags
    private long mDirtyFlags = -1;

    public VitalSignWeightCardBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 15 slots; slots 0 to 6 are the tagged views and 7 to 14 the id-mapped
        // ones.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private VitalSignWeightCardBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable fields: nothing is ever registered, so onFieldChange receives no ids.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (com.google.android.material.chip.Chip) bindings[3]
            , (com.google.android.material.chip.Chip) bindings[2]
            , (android.widget.AutoCompleteTextView) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[14]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (android.widget.Switch) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        // Clears the tags mapBindings used to locate the seven tagged views.
        this.clearTextView.setTag(null);
        this.editTextResult.setTag(null);
        this.kgChip.setTag(null);
        this.lbsChip.setTag(null);
        this.methodAutoCompleteTextView.setTag(null);
        this.resultTextInputLayout.setTag(null);
        this.vitalSignWeightCardView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 2);
        // Source ids are 1 for the clear text, 2 for the lbs chip and 3 for the kg chip; the
        // listeners are attached on the first full rebind.
        mCallback3 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 1);
        // Replaces the initial all-ones flag value with just the full-rebind bit and schedules the
        // first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit; every block in executeBindings is reached from it,
                // directly or through the alpha bits set from it.
                mDirtyFlags = 0x8L;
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
        // Returns false for an unknown variable id; a wrongly typed value for a known id fails the
        // cast.
        if (BR.vitalSignWeight == variableId) {
            setVitalSignWeight((com.zenlano.pc.interfaces.lw.VitalSignReadings) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVitalSignWeight(@Nullable com.zenlano.pc.interfaces.lw.VitalSignReadings VitalSignWeight) {
        this.mVitalSignWeight = VitalSignWeight;
    }
    @Override
    public void setViewModel(@Nullable com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 re-reads every getter-bound value and the switch, so assigning the view
            // model again is what refreshes the texts and chips. With null, the texts are bound
            // null, both chips are unchecked and the alpha becomes 0.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since nothing is registered.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Dirty bits are 0x2 new view model, 0x4 switch toggled and 0x8 full rebind; 0x10 and 0x20
        // are added locally to pick which alpha to read. Masks are unions: 0xa is view model or
        // full rebind, 0xc is switch or full rebind, and 0xe is any of the three.
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock so a change during the pass sets fresh bits and
            // triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String javaLangStringViewModelLatestReadingWeightValue = null;
        boolean viewModelKilogramsUOM = false;
        float viewModelViewDisabledAlpha = 0;
        java.lang.String javaLangStringViewModelVitalSignWeightMethod = null;
        boolean viewModelPoundsUOM = false;
        com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel viewModel = mViewModel;
        float weightSwitchCheckedViewModelViewDisabledAlphaViewModelViewEnabledAlpha = 0;
        boolean weightSwitchChecked = false;
        boolean weightSwitchCheckedNot = false;
        float viewModelViewEnabledAlpha = 0;

        if ((dirtyFlags & 0xfL) != 0) {


            // Plain getter reads, not observables: later changes inside the view model reach these
            // views only after another setViewModel or invalidateAll.
            if ((dirtyFlags & 0xaL) != 0) {
                if (viewModel != null) {
                    // read viewModel.vitalSignWeightMethod
                    javaLangStringViewModelVitalSignWeightMethod = viewModel.getVitalSignWeightMethod();
                    // read viewModel.kilogramsUOM
                    viewModelKilogramsUOM = viewModel.isKilogramsUOM();
                    // read viewModel.poundsUOM
                    viewModelPoundsUOM = viewModel.isPoundsUOM();
                    // read viewModel.latestReadingWeightValue
                    javaLangStringViewModelLatestReadingWeightValue = viewModel.getLatestReadingWeightValue();
                }
            }
            // The switch is re-read on any input bit because the alpha also depends on the view
            // model.
            if ((dirtyFlags & 0xeL) != 0) {
                // read weightSwitch.checked
                weightSwitchChecked = weightSwitch.isChecked();

                if((dirtyFlags & 0xeL) != 0) {
                    // 0x20 for checked selects the disabled alpha and 0x10 for unchecked the
                    // enabled alpha, so only one getter is called below.
                    if(weightSwitchChecked) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if ((dirtyFlags & 0xcL) != 0) {
                    if(weightSwitchChecked) {
                            dirtyFlags |= 0x80L;
                        }
                        else {
                            dirtyFlags |= 0x40L;
                        }
                }
                if ((dirtyFlags & 0xcL) != 0) {

                    // read !weightSwitch.checked
                    weightSwitchCheckedNot = !weightSwitchChecked;
                }
            }
        }
        if ((dirtyFlags & 0x30L) != 0) {

            // With a null view model neither getter runs and the alpha stays 0.
            if ((dirtyFlags & 0x20L) != 0 && viewModel != null) {
                // read viewModel.viewDisabledAlpha
                viewModelViewDisabledAlpha = viewModel.getViewDisabledAlpha();
            }
            if ((dirtyFlags & 0x10L) != 0 && viewModel != null) {
                // read viewModel.viewEnabledAlpha
                viewModelViewEnabledAlpha = viewModel.getViewEnabledAlpha();
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // read (weightSwitch.checked) ? (viewModel.viewDisabledAlpha) : (viewModel.viewEnabledAlpha)
            weightSwitchCheckedViewModelViewDisabledAlphaViewModelViewEnabledAlpha = ((weightSwitchChecked) ? (viewModelViewDisabledAlpha) : (viewModelViewEnabledAlpha));
        }
        // batch finished

        if ((dirtyFlags & 0x8L) != 0) {
            // api target 1

            this.clearTextView.setOnClickListener(mCallback1);
            // Only the switch's checked listener is attached; the text views get no watchers, so
            // user edits are not written back to the view model.
            this.kgChip.setOnClickListener(mCallback3);
            this.lbsChip.setOnClickListener(mCallback2);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.weightSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, weightSwitchandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextResult, javaLangStringViewModelLatestReadingWeightValue);
            // The chip states follow isKilogramsUOM and isPoundsUOM independently, so both true or
            // both false is shown exactly as returned.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.kgChip, viewModelKilogramsUOM);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.lbsChip, viewModelPoundsUOM);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.methodAutoCompleteTextView, javaLangStringViewModelVitalSignWeightMethod);
        }


        // View.setAlpha exists only from SDK 11.
        if ((dirtyFlags & 0xeL) != 0) {
            // api target 11

            if(getBuildSdkInt() >= 11) {

                this.resultTextInputLayout.setAlpha(weightSwitchCheckedViewModelViewDisabledAlphaViewModelViewEnabledAlpha);
            }
        }
        // Only the result layout follows the switch here: checked disables it and binds the
        // disabled alpha, and unchecked enables it with the enabled alpha.
        if ((dirtyFlags & 0xcL) != 0) {
            // api target 1

            this.resultTextInputLayout.setEnabled(weightSwitchCheckedNot);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each branch copies mViewModel to a local once and drops the click if it is null.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onClearClicked();
                }
                break;
            }
            // Id 2 comes from lbsChip, which is passed first with kgChip second; id 3 swaps the
            // order for kgChip.
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onChipClicked(lbsChip, kgChip);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onChipClicked(kgChip, lbsChip);
                }
                break;
            }
        }
    }
}
