/*
 * Keeps the temperature edit card in step with a VitalSignsTemperatureViewModel in both
 * directions. Setting the view model, or a change in one of its three observable fields, sets a
 * dirty bit and requests a rebind. executeBindings then takes and clears the bits under the lock,
 * reads only the fields those bits call for, moves its listeners onto them, and writes the texts
 * and enabled states. In the other direction, text watchers installed on the first full pass call
 * the inverse listeners, which copy the views' text back into the view model's fields.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlano.android.pc2_ui.BR;
import com.zenlano.android.pc2_ui.R;

/**
 * Binds the temperature inputs two-way to viewModel.temperatureValue and viewModel.method; both inputs are enabled only while maxButton is N. Dirty bits are 0x1 temperatureValue, 0x2 method, 0x4 maxButton, 0x8 viewModel and 0x10 full rebind.
 */
public class VitalSignsTemperatureEditCardDetailsBindingImpl extends VitalSignsTemperatureEditCardDetailsBinding {

    /**
     * Both lookup tables are null because the layout has no includes and every bound view is found
     * through its binding tag rather than its id.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener temperatureEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs from the text watcher on temperatureEditText. With no view model, or with a null
        // temperatureValue field, the typed text is dropped.
        @Override
        public void onChange() {
            // Inverse of viewModel.temperatureValue.get()
            //         is viewModel.temperatureValue.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(temperatureEditText);
            // Copied to a local so the null check and the later use see the same model even if
            // setViewModel runs in between.
            com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsTemperatureViewModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.databinding.ObservableField<java.lang.String> viewModelTemperatureValue = viewModel.getTemperatureValue();
                if (viewModelTemperatureValue != null) {
                    // ObservableField.set notifies listeners, and the change returns through
                    // onFieldChange as bit 0x1. On the following pass,
                    // TextViewBindingAdapter.setText finds the same text already shown and leaves
                    // the view alone, so the round trip ends there.
                    viewModelTemperatureValue.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Follows the same path as the temperature listener, for the method drop-down and
     * viewModel.method.
     */
    private androidx.databinding.InverseBindingListener tempTypeAutoCompleteTextViewandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.method.get()
            //         is viewModel.method.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tempTypeAutoCompleteTextView);
            com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsTemperatureViewModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.databinding.ObservableField<java.lang.String> viewModelMethod = viewModel.getMethod();
                if (viewModelMethod != null) {
                    viewModelMethod.set(callbackArg_0);
                }
            }
        }
    };

    /**
     * mapBindings collects the five bound views from the root into an array in the order the
     * layout assigned them, then passes that array to the private constructor.
     */
    public VitalSignsTemperatureEditCardDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private VitalSignsTemperatureEditCardDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local observables are tracked: index 0 is temperatureValue, 1 is method and 2 is
        // maxButton, matching the ids that updateRegistration and onFieldChange use.
        super(bindingComponent, root, 3
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (android.widget.AutoCompleteTextView) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clearing the tags removes the binding markers from the views, which leaves their tags
        // free for other use.
        this.vitalSignTemperatureConstraintLayout.setTag(null);
        this.resultTextInputLayout.setTag(null);
        this.temperatureEditText.setTag(null);
        this.methodTextInputLayout.setTag(null);
        this.tempTypeAutoCompleteTextView.setTag(null);
        setRootTag(root);
        // Starts with only the full-rebind bit set. That bit is in every group mask, so the first
        // pass reads all fields and installs the text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed, because 0x10 already selects every group and other
                // pending bits would add nothing.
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
        if (BR.viewModel == variableId) {
            setViewModel((com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsTemperatureViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsTemperatureViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is in each of the masks 0x19, 0x1a and 0x1c, so a new model causes all three
            // fields to be re-read and the listeners to move onto the new model's observables.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns true only when the change marked something dirty; the base class schedules a
        // rebind on that result.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTemperatureValue((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelMethod((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelMaxButton((androidx.databinding.ObservableField<java.lang.Character>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTemperatureValue(androidx.databinding.ObservableField<java.lang.String> ViewModelTemperatureValue, int fieldId) {
        // ObservableField reports value changes with BR._all. Any other field id is ignored, and
        // no rebind follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMethod(androidx.databinding.ObservableField<java.lang.String> ViewModelMethod, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMaxButton(androidx.databinding.ObservableField<java.lang.Character> ViewModelMaxButton, int fieldId) {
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
            // Reading and clearing happen together under the lock, so changes arriving during this
            // pass set fresh bits and lead to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsTemperatureViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelTemperatureValue = null;
        java.lang.String viewModelTemperatureValueGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelMethod = null;
        java.lang.String viewModelMethodGet = null;
        androidx.databinding.ObservableField<java.lang.Character> viewModelMaxButton = null;
        java.lang.Character viewModelMaxButtonGet = null;
        boolean viewModelMaxButtonEqualsN = false;

        // 0x1f is the union of all five bits; when none is set, nothing is read.
        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x19 combines the temperatureValue, viewModel and full-rebind bits. For example, a
            // change to method alone leaves 0x2, and 0x2 & 0x19 is 0, so the temperature text is
            // neither read nor rewritten.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.temperatureValue
                        viewModelTemperatureValue = viewModel.getTemperatureValue();
                    }
                    // Called even when the field is null, because registering null drops the
                    // listener left on the previous model's field.
                    updateRegistration(0, viewModelTemperatureValue);
                    if (viewModelTemperatureValue != null) {
                        // read viewModel.temperatureValue.get()
                        viewModelTemperatureValueGet = viewModelTemperatureValue.get();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.method
                        viewModelMethod = viewModel.getMethod();
                    }
                    updateRegistration(1, viewModelMethod);
                    if (viewModelMethod != null) {
                        // read viewModel.method.get()
                        viewModelMethodGet = viewModelMethod.get();
                    }
            }
            // 0x1c combines the maxButton, viewModel and full-rebind bits. safeUnbox turns a null
            // character into 0, so a missing model or maxButton value counts as not N.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.maxButton
                        viewModelMaxButton = viewModel.getMaxButton();
                    }
                    updateRegistration(2, viewModelMaxButton);
                    if (viewModelMaxButton != null) {
                        // read viewModel.maxButton.get()
                        viewModelMaxButtonGet = viewModelMaxButton.get();
                    }
                    // read ((viewModel.maxButton.get()) == ('N'))
                    viewModelMaxButtonEqualsN = (androidx.databinding.ViewDataBinding.safeUnbox(viewModelMaxButtonGet)) == ('N');
            }
        }
        // Writes only when the temperature group was read on this pass; otherwise the null
        // placeholder would wipe the current text.
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.temperatureEditText, viewModelTemperatureValueGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tempTypeAutoCompleteTextView, viewModelMethodGet);
        }
        // The watchers are installed only on a full rebind. They reference the listener fields,
        // which read mViewModel each time they run, so a new model needs no reinstall.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.temperatureEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, temperatureEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tempTypeAutoCompleteTextView, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tempTypeAutoCompleteTextViewandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.resultTextInputLayout.setEnabled(viewModelMaxButtonEqualsN);
            this.methodTextInputLayout.setEnabled(viewModelMaxButtonEqualsN);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
