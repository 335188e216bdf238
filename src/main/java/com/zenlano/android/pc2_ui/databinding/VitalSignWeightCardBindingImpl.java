/*
 * Binds the portrait weight vital-sign card to a VitalSignsWeightViewModel in both directions.
 * executeBindings registers three observable fields of the view model: method, weightValue and
 * uom. Changes to them arrive through onFieldChange, set bits in mDirtyFlags and ask for a rebind.
 * Edits in the two text views and toggles of weightSwitch flow back through the inverse listeners.
 * executeBindings reads the flags and pushes values into the views, so any setter or field change
 * only reaches the UI once it has run. Clicks on the switch, the clear text and both chips are
 * routed by source id to view model handlers.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlano.android.pc2_ui.BR;
import com.zenlano.android.pc2_ui.R;

public class VitalSignWeightCardBindingImpl extends VitalSignWeightCardBinding implements com.zenlano.android.pc2_ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id rather than by binding tag, each mapped to its slot in the bindings
        // array; slots 9 to 13 become the constraint layout, title text, history text and both
        // guidelines in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vitalSignWeightConstraintView, 9);
        sViewsWithIds.put(R.id.weightTittleTextview, 10);
        sViewsWithIds.put(R.id.historyTextView, 11);
        sViewsWithIds.put(R.id.vitalSignWeightGuideline1, 12);
        sViewsWithIds.put(R.id.vitalSignWeightGuideline2, 13);
    }
    // listeners
    private final android.view.View.OnClickListener mCallback17;
    /**
     * These click listeners are built in the constructor, each carrying the source id that
     * _internalCallbackOnClick switches on: 4, 2, 3 and 1 in field order.
     */
    private final android.view.View.OnClickListener mCallback15;
    private final android.view.View.OnClickListener mCallback16;
    private final android.view.View.OnClickListener mCallback14;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener editTextResultandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the user edits editTextResult and writes the text into viewModel.weightValue;
        // executeBindings attaches it only on a full rebind. That set fires onFieldChange with
        // local id 1, so the same value returns through a rebind. The edit is dropped while the
        // view model or its field is null.
        @Override
        public void onChange() {
            // Inverse of viewModel.weightValue
            //         is viewModel.weightValue.set((String) callbackArg_0)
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
    private androidx.databinding.InverseBindingListener methodAutoCompleteTextViewandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same pattern for methodAutoCompleteTextView and viewModel.method (local id 0); a null
        // view model or field drops the edit.
        @Override
        public void onChange() {
            // Inverse of viewModel.method
            //         is viewModel.method.set((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(methodAutoCompleteTextView);
            // localize variables for thread safety
            // viewModel.method != null
            boolean viewModelMethodJavaLangObjectNull = false;
            // viewModel.method
            androidx.databinding.ObservableField<java.lang.String> viewModelMethod = null;
            // viewModel
            com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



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
    private androidx.databinding.InverseBindingListener weightSwitchandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Fires when weightSwitch's checked state changes; bit 0x20 makes executeBindings re-read
        // the switch, toggle the chips and input layouts, and recompute the result layout's alpha.
        @Override
        public void onChange() {
            // weightSwitch.checked changed: mark its dependent bindings dirty and rebind
            synchronized(VitalSignWeightCardBindingImpl.this) {
                mDirtyFlags |= 0x20L;
            }
            requestRebind();
        }
    };
    // Field id : 0
    private static final int ViewModelMethodId = 0;
    // Field id : 1
    private static final int ViewModelWeightValueId = 1;
    // Field id : 2
    private static final int ViewModelUomId = 2;
    // dirty flags
    private long mDirtyFlags = -1;

    /**
     * mapBindings fills a 14-slot array from the inflated root; slots 0 to 8 are the tagged views
     * and 9 to 13 the id-mapped ones.
     */
    public VitalSignWeightCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private VitalSignWeightCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable fields this binding can register (local ids 0 to 2); no
        // view is mapped to a third guideline here, so that slot is passed as null.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (com.google.android.material.chip.Chip) bindings[4]
            , (com.google.android.material.chip.Chip) bindings[3]
            , (android.widget.AutoCompleteTextView) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , null
            , (android.widget.Switch) bindings[1]
            , (android.widget.TextView) bindings[10]
            );
        // Clears the tags mapBindings used to locate the nine tagged views.
        this.clearTextView.setTag(null);
        this.editTextResult.setTag(null);
        this.kgChip.setTag(null);
        this.lbsChip.setTag(null);
        this.methodAutoCompleteTextView.setTag(null);
        this.methodTextInputLayout.setTag(null);
        this.resultTextInputLayout.setTag(null);
        this.vitalSignWeightCardView.setTag(null);
        this.weightSwitch.setTag(null);
        setRootTag(root);
        // listeners
        mCallback17 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 4);
        // Source ids 1 to 4 select the switch, clear text, lbs chip and kg chip branches of
        // _internalCallbackOnClick; the listeners are attached to views only in the full-rebind
        // pass.
        mCallback15 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 2);
        mCallback16 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 3);
        mCallback14 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 1);
        // Replaces the initial all-ones flag value with just the full-rebind bit and schedules the
        // first executeBindings, which attaches listeners and pushes every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-rebind bit; overwriting instead of OR-ing loses nothing because
                // every block in executeBindings is reached from it, directly or through the alpha
                // bits set from it.
                mDirtyFlags = 0x40L;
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
        // Returns false for any variable id this layout does not declare; a value of the wrong
        // type for a known id fails the cast with ClassCastException.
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
            // Bit 0x10 makes executeBindings re-read the switch and all three fields from the new
            // view model and re-register them. With null, the registrations are dropped, the texts
            // are bound null, both chips are unchecked and the alpha becomes 0.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called for fields registered through updateRegistration; the local id tells which
        // view-model field fired and each handler marks its own dirty bit, and returning true asks
        // for a rebind.
        switch (localFieldId) {
            case ViewModelMethodId :
                return onChangeViewModelMethod((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case ViewModelWeightValueId :
                return onChangeViewModelWeightValue((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case ViewModelUomId :
                return onChangeViewModelUom((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMethod(androidx.databinding.ObservableField<java.lang.String> ViewModelMethod, int fieldId) {
        // Only whole-object notifications count, which is what ObservableField.set sends; any
        // other property id is ignored and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelWeightValue(androidx.databinding.ObservableField<java.lang.String> ViewModelWeightValue, int fieldId) {
        // Bit 0x2 re-reads weightValue and pushes it into editTextResult.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUom(androidx.databinding.ObservableField<java.lang.String> ViewModelUom, int fieldId) {
        // Bit 0x4 re-reads uom and re-checks both chips.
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
        // Dirty bits are 0x1 method, 0x2 weightValue, 0x4 uom, 0x10 new view model, 0x20 switch
        // toggled and 0x40 full rebind; 0x80 and 0x100 are added locally to pick which alpha to
        // read. Each mask below is the union of bits that can change a value; for example, 0x52
        // means weightValue, view model or full rebind.
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock so a change arriving mid-pass sets fresh bits and
            // triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelMethodGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelMethod = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelWeightValue = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelUom = null;
        com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel viewModel = mViewModel;
        float viewModelViewEnabledAlpha = 0;
        boolean weightSwitchChecked = false;
        boolean weightSwitchCheckedNot = false;
        boolean viewModelUomKg = false;
        float viewModelViewDisabledAlpha = 0;
        boolean viewModelUomLb = false;
        float weightSwitchCheckedViewModelViewDisabledAlphaViewModelViewEnabledAlpha = 0;
        java.lang.String viewModelUomGet = null;
        java.lang.String viewModelWeightValueGet = null;

        if ((dirtyFlags & 0x77L) != 0) {


            // The switch state feeds the enabled flags and the alpha, and the alpha also depends
            // on the view model, so the switch is re-read on a view-model, switch or full-rebind
            // bit.
            if ((dirtyFlags & 0x70L) != 0) {
                // read weightSwitch.checked
                weightSwitchChecked = this.weightSwitch.isChecked();


                if((dirtyFlags & 0x70L) != 0) {
                    // Records which alpha getter is needed, 0x100 for checked (disabled alpha) and
                    // 0x80 for unchecked (enabled alpha), so only one getter is called below.
                    if(weightSwitchChecked) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                if ((dirtyFlags & 0x60L) != 0) {
                    if(weightSwitchChecked) {
                            dirtyFlags |= 0x400L;
                        }
                        else {
                            dirtyFlags |= 0x200L;
                        }
                }
                // 0x60 leaves out the view-model bit because the enabled state depends only on the
                // switch.
                if ((dirtyFlags & 0x60L) != 0) {

                    // read !weightSwitch.checked
                    weightSwitchCheckedNot = !weightSwitchChecked;
                }
            }
            if ((dirtyFlags & 0x51L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.method
                        viewModelMethod = viewModel.getMethod();
                    }
                    // Registers method under local id 0 so its set() calls reach onFieldChange;
                    // with a null view model this passes null and drops any earlier registration.
                    updateRegistration(0, viewModelMethod);
                    if (viewModelMethod != null) {
                        // read viewModel.method.get()
                        viewModelMethodGet = viewModelMethod.get();
                    }
            }
            if ((dirtyFlags & 0x52L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.weightValue
                        viewModelWeightValue = viewModel.getWeightValue();
                    }
                    // Same for weightValue under local id 1.
                    updateRegistration(1, viewModelWeightValue);
                    if (viewModelWeightValue != null) {
                        // read viewModel.weightValue.get()
                        viewModelWeightValueGet = viewModelWeightValue.get();
                    }
            }
            if ((dirtyFlags & 0x54L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.uom
                        viewModelUom = viewModel.getUom();
                    }
                    // Registers uom under local id 2; the KG/LB checks compare on the constant, so
                    // a null uom or view model gives false for both and leaves both chips
                    // unchecked, while "LB" checks only lbsChip.
                    updateRegistration(2, viewModelUom);
                    if (viewModelUom != null) {
                        // read viewModel.uom.get()
                        viewModelUomGet = viewModelUom.get();
                    }


                    // read viewModel.uom == "KG"
                    viewModelUomKg = "KG".equals(viewModelUomGet);
                    // read viewModel.uom == "LB"
                    viewModelUomLb = "LB".equals(viewModelUomGet);
            }
        }
        if ((dirtyFlags & 0x180L) != 0) {

            // Only the getter selected above runs; with a null view model neither does and the
            // alpha stays 0, so the result layout is bound fully transparent.
            if ((dirtyFlags & 0x100L) != 0 && viewModel != null) {
                // read viewModel.viewDisabledAlpha
                viewModelViewDisabledAlpha = viewModel.getViewDisabledAlpha();
            }
            if ((dirtyFlags & 0x80L) != 0 && viewModel != null) {
                // read viewModel.viewEnabledAlpha
                viewModelViewEnabledAlpha = viewModel.getViewEnabledAlpha();
            }
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // read (weightSwitch.checked) ? (viewModel.viewDisabledAlpha) : (viewModel.viewEnabledAlpha)
            weightSwitchCheckedViewModelViewDisabledAlphaViewModelViewEnabledAlpha = ((weightSwitchChecked) ? (viewModelViewDisabledAlpha) : (viewModelViewEnabledAlpha));
        }
        // batch finished

        if ((dirtyFlags & 0x40L) != 0) {
            // api target 1

            this.clearTextView.setOnClickListener(mCallback15);
            // On a full rebind the text watchers feed the inverse listeners, and the switch gets
            // both a click listener (source id 1) and a checked listener that marks bit 0x20.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextResult, null, null, null, editTextResultandroidTextAttrChanged);
            this.kgChip.setOnClickListener(mCallback17);
            this.lbsChip.setOnClickListener(mCallback16);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.methodAutoCompleteTextView, null, null, null, methodAutoCompleteTextViewandroidTextAttrChanged);
            this.weightSwitch.setOnClickListener(mCallback14);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.weightSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, weightSwitchandroidCheckedAttrChanged);
        }
        // Also runs after the user's own edit returns through weightValue.
        if ((dirtyFlags & 0x52L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextResult, viewModelWeightValueGet);
        }
        // Switch checked disables both chips and both input layouts; unchecked enables them.
        if ((dirtyFlags & 0x60L) != 0) {
            // api target 1

            this.kgChip.setEnabled(weightSwitchCheckedNot);
            this.lbsChip.setEnabled(weightSwitchCheckedNot);
            this.methodTextInputLayout.setEnabled(weightSwitchCheckedNot);
            this.resultTextInputLayout.setEnabled(weightSwitchCheckedNot);
        }
        if ((dirtyFlags & 0x54L) != 0) {
            // api target 1

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.kgChip, viewModelUomKg);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.lbsChip, viewModelUomLb);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.methodAutoCompleteTextView, viewModelMethodGet);
        }


        // View.setAlpha exists only from SDK 11, so older platforms keep the layout's default
        // alpha.
        if ((dirtyFlags & 0x70L) != 0) {
            // api target 11

            if(getBuildSdkInt() >= 11) {

                this.resultTextInputLayout.setAlpha(weightSwitchCheckedViewModelViewDisabledAlphaViewModelViewEnabledAlpha);
            }
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each branch copies mViewModel to a local once and drops the click if it is null, so
        // clicks before setViewModel do nothing.
        switch(sourceId) {
            // Id 1 comes from weightSwitch.
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onMaxExceededClicked();
                }
                break;
            }
            // Id 2 comes from clearTextView.
            case 2: {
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
            // Id 3 comes from lbsChip.
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onLbsChipClicked();
                }
                break;
            }
            // Id 4 comes from kgChip.
            case 4: {
                // localize variables for thread safety
                // viewModel
                com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onKgChipChecked();
                }
                break;
            }
        }
    }
}
