/*
 * Gives typed access to the feet and inches inputs of the height edit card, their TextInputLayout
 * wrappers and the ConstraintLayout root, along with the VitalSignsHeightViewModel the card binds
 * to. The concrete setViewModel in the Impl subclass stores the model and schedules a refresh that
 * links the inputs in both directions to the model's fields. getViewModel returns what was stored.
 * Static inflate and bind helpers create the binding from the height edit card layout, and the
 * component-free overloads use the library default.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenlano.android.pc2_ui.R;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHeightViewModel;

/**
 * Typed handles to the feet and inches inputs of the height edit card.
 */
public abstract class VitalSignHeightEditCardDetailsBinding extends ViewDataBinding {
    /**
     * Typed text is pushed into the view model by listeners in the Impl, and model changes are
     * written back here.
     */
    @NonNull
    public final TextInputEditText edittextFeet;
    @NonNull
    public final TextInputEditText edittextInches;
    /**
     * The Impl toggles the enabled state of this wrapper from the view model's maxButton value.
     */
    @NonNull
    public final TextInputLayout feetTextInputLayout;
    @NonNull
    public final TextInputLayout inchesTextInputLayout;
    /**
     * Root of the layout; the Impl collects it at slot 0.
     */
    @NonNull
    public final ConstraintLayout vitalSignHeightConstraintView;
    /**
     * May be null. The Impl then clears both inputs, disables both wrappers and keeps typed text
     * out of any model.
     */
    @Bindable
    protected VitalSignsHeightViewModel mViewModel;

    protected VitalSignHeightEditCardDetailsBinding(Object _bindingComponent,
            View _root,
            int _localFieldCount,
            TextInputEditText edittextFeet,
            TextInputEditText edittextInches,
            TextInputLayout feetTextInputLayout,
            TextInputLayout inchesTextInputLayout,
            ConstraintLayout vitalSignHeightConstraintView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.edittextFeet = edittextFeet;
        this.edittextInches = edittextInches;
        this.feetTextInputLayout = feetTextInputLayout;
        this.inchesTextInputLayout = inchesTextInputLayout;
        this.vitalSignHeightConstraintView = vitalSignHeightConstraintView;
    }

    /**
     * The concrete version flags bit 0x8 and requests a rebind; assigning mViewModel directly
     * would skip both steps.
     */
    public abstract void setViewModel(@Nullable VitalSignsHeightViewModel viewModel);

    @Nullable
    public VitalSignsHeightViewModel getViewModel() {
        // Returns the last model set; no binding runs.
        return mViewModel;
    }

    @NonNull
    public static VitalSignHeightEditCardDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VitalSignHeightEditCardDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal builds the edit card's view tree and its binding.
        return ViewDataBinding.<VitalSignHeightEditCardDetailsBinding>inflateInternal(inflater, R.layout.vital_sign_height_edit_card_details, root, attachToRoot, component);
    }

    @NonNull
    public static VitalSignHeightEditCardDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VitalSignHeightEditCardDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent, so the layout_ attributes on the root ConstraintLayout are not resolved.
        return ViewDataBinding.<VitalSignHeightEditCardDetailsBinding>inflateInternal(inflater, R.layout.vital_sign_height_edit_card_details, null, false, component);
    }

    public static VitalSignHeightEditCardDetailsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VitalSignHeightEditCardDetailsBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The view must be the root of an inflated height edit card layout.
        return (VitalSignHeightEditCardDetailsBinding)bind(component, view, R.layout.vital_sign_height_edit_card_details);
    }
}
