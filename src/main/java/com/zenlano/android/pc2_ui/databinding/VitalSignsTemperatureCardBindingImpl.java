/*
 * Keeps the temperature card's views in step with its view model and the current reading, and
 * sends clear-button clicks back to the view model. The setters and the switch's change listener
 * set bits in a shared dirty mask and request a rebind. executeBindings then copies and clears
 * that mask under the binding's lock and updates only the views whose inputs changed. The switch
 * drives the result field: when checked, the field is disabled and gets the view model's disabled
 * alpha; when unchecked, it is enabled with the enabled alpha. Listeners are attached during a
 * full refresh, and the constructor triggers the first one.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlano.android.pc2_ui.BR;
import com.zenlano.android.pc2_ui.R;

public class VitalSignsTemperatureCardBindingImpl extends VitalSignsTemperatureCardBinding implements com.zenlano.android.pc2_ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only these five views are found by id, in slots 5 to 9. Slots 0 to 4 hold the card root
        // and the four views with bound attributes, whose tags the constructor clears.
        sViewsWithIds.put(R.id.vitalSignTemperatureConstraintLayout, 5);
        sViewsWithIds.put(R.id.tempSwitch, 6);
        sViewsWithIds.put(R.id.temperatureTitleTextView, 7);
        sViewsWithIds.put(R.id.methodTextInputLayout, 8);
        sViewsWithIds.put(R.id.temperatureHistoryTextView, 9);
    }
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback38;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener tempSwitchandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs whenever the switch's checked state changes. Bit 0x4 falls in masks 0xe and 0xc, so
        // only the steps that read tempSwitch.isChecked() run again.
        @Override
        public void onChange() {
            // tempSwitch.checked changed: rebind the views that depend on it
            synchronized(VitalSignsTemperatureCardBindingImpl.this) {
                mDirtyFlags |= 0x4L;
            }
            requestRebind();
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings fills a 10-slot array: slots 5 to 9 from sViewsWithIds and the remaining slots
     * from the other views in the layout.
     */
    public VitalSignsTemperatureCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private VitalSignsTemperatureCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0, so nothing observable is watched. Changes inside the view
        // model or the reading do not trigger a rebind; only the setters and the switch listener
        // do.
        super(bindingComponent, root, 0
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (android.widget.Switch) bindings[6]
            , (android.widget.AutoCompleteTextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            );
        // Clears the tags of the slot 0 to 4 views; setRootTag then records this binding on root.
        this.resultTextInputLayout.setTag(null);
        this.tempTypeAutoCompleteTextView.setTag(null);
        this.temperatureClearTextView.setTag(null);
        this.temperatureEditText.setTag(null);
        this.vitalSignsTemperatureCardView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback38 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 1);
        // mCallback38 must be assigned before this call, because the full refresh it schedules
        // attaches that listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit map: 0x1 is the reading, 0x2 the view model, 0x4 the switch state and 0x8 a
                // full refresh. Bits 0x10 to 0x80 are set only inside executeBindings, to pick
                // branches.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches by BR id; an unknown id returns false and changes nothing.
        if (BR.vitalSignTemperature == variableId) {
            setVitalSignTemperature((com.zenlano.pc.interfaces.lw.VitalSignReadings) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsTemperatureViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVitalSignTemperature(@Nullable com.zenlano.pc.interfaces.lw.VitalSignReadings vitalSignTemperature) {
        this.mVitalSignTemperature = vitalSignTemperature;
        // Bit 0x1 is only in mask 0xb, so a new reading refreshes the two text fields but not the
        // switch-dependent state.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged informs observers of this binding's own bindable property; this is
        // separate from the view refresh.
        notifyPropertyChanged(BR.vitalSignTemperature);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsTemperatureViewModel ViewModel) {
        this.mViewModel = ViewModel;
        // Bit 0x2 is in masks 0xb and 0xe, so a new view model refreshes both texts and the result
        // field's alpha, but not its enabled state (mask 0xc).
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and reset under the lock, so a setter running at the same time sets
        // bits for the next pass and none are lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenlano.pc.interfaces.lw.VitalSignReadings vitalSignTemperature = mVitalSignTemperature;
        com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsTemperatureViewModel viewModel = mViewModel;
        boolean tempSwitchChecked = false;
        boolean tempSwitchCheckedBooleanFalseBooleanTrue = false;
        java.lang.String viewModelGetTemperatureMeasureTypeVitalSignTemperature = null;
        java.lang.String viewModelGetLatestReadingTemperatureValueVitalSignTemperature = null;
        float viewModelViewDisabledAlpha = 0f;
        float viewModelViewEnabledAlpha = 0f;
        float tempSwitchCheckedViewModelViewDisabledAlphaViewModelViewEnabledAlpha = 0f;

        // Mask 0xe covers the view model, the switch and a full refresh; each of these needs the
        // current checked state.
        if ((dirtyFlags & 0xeL) != 0) {
            // read tempSwitch.checked
            tempSwitchChecked = tempSwitch.isChecked();
            // Records which side of the enabled-state test was taken: 0x20 when checked, 0x10 when
            // not.
            if ((dirtyFlags & 0xcL) != 0) {
                if (tempSwitchChecked) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            // 0x80 (checked) selects the disabled alpha below, and 0x40 (unchecked) selects the
            // enabled alpha.
            if ((dirtyFlags & 0xeL) != 0) {
                if (tempSwitchChecked) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0xcL) != 0) {
                // read tempSwitch.checked ? false : true
                tempSwitchCheckedBooleanFalseBooleanTrue = ((tempSwitchChecked) ? (false) : (true));
            }
        }
        // Mask 0xb covers the reading, the view model and a full refresh. With a null view model,
        // both strings stay null.
        if ((dirtyFlags & 0xbL) != 0) {
                if (viewModel != null) {
                    viewModelGetLatestReadingTemperatureValueVitalSignTemperature = viewModel.getLatestReadingTemperatureValue(vitalSignTemperature);
                    viewModelGetTemperatureMeasureTypeVitalSignTemperature = viewModel.getTemperatureMeasureType(vitalSignTemperature);
                }
        }
        // Reads only the alpha the chosen branch needs; with a null view model it stays 0f.
        // Example: the switch is checked and setViewModel sets 0x2. Because 0x2 & 0xe is nonzero,
        // the switch is read and 0x80 is set, so getViewDisabledAlpha is called and its value goes
        // to setAlpha. setEnabled is skipped because 0x2 & 0xc is 0.
        if ((dirtyFlags & 0xc0L) != 0) {
            if ((dirtyFlags & 0x80L) != 0 && viewModel != null) {
                viewModelViewDisabledAlpha = viewModel.getViewDisabledAlpha();
            }
            if ((dirtyFlags & 0x40L) != 0 && viewModel != null) {
                viewModelViewEnabledAlpha = viewModel.getViewEnabledAlpha();
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // read tempSwitch.checked ? viewModel.viewDisabledAlpha : viewModel.viewEnabledAlpha
            tempSwitchCheckedViewModelViewDisabledAlphaViewModelViewEnabledAlpha = ((tempSwitchChecked) ? (viewModelViewDisabledAlpha) : (viewModelViewEnabledAlpha));
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // View.setAlpha exists only from API level 11, so this step is guarded by the build
            // SDK level.
            if (getBuildSdkInt() >= 11) {

                this.resultTextInputLayout.setAlpha(tempSwitchCheckedViewModelViewDisabledAlphaViewModelViewEnabledAlpha);
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.resultTextInputLayout.setEnabled(tempSwitchCheckedBooleanFalseBooleanTrue);
        }
        // Bit 0x8 is set only by invalidateAll, so listeners are attached on full refreshes, the
        // first one coming from the constructor. No OnCheckedChangeListener is passed, only the
        // inverse listener that sets bit 0x4.
        if ((dirtyFlags & 0x8L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.tempSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, tempSwitchandroidCheckedAttrChanged);
            this.temperatureClearTextView.setOnClickListener(mCallback38);
        }
        // Both fields get the view model's text for the current reading.
        if ((dirtyFlags & 0xbL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tempTypeAutoCompleteTextView, viewModelGetTemperatureMeasureTypeVitalSignTemperature);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.temperatureEditText, viewModelGetLatestReadingTemperatureValueVitalSignTemperature);
        }
    }

    /**
     * Called through mCallback38 (source id 1) when the clear text view is clicked; sourceId is
     * not checked because only one callback is created.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsTemperatureViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;

        // A click with no view model set does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            // Passes the temperature edit text, the type field and the switch to the view model's
            // onClearClicked.
            viewModel.onClearClicked(temperatureEditText, tempTypeAutoCompleteTextView, tempSwitch);
        }
    }
}
