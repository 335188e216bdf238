/*
 * Gives typed access to the five views of vital_signs_temperature_edit_card_details: the outer
 * constraint layout, the temperature text field and its input layout, and the method drop-down and
 * its input layout. It also holds the layout's single variable, a VitalSignsTemperatureViewModel.
 * Static inflate and bind methods create an instance for that layout or attach one to it. Each
 * overload without a component fetches DataBindingUtil's default component and hands off to a
 * deprecated overload that calls into ViewDataBinding. The concrete subclass stores the view model
 * and pushes its values into the views through the abstract setter.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenlano.android.pc2_ui.R;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsTemperatureViewModel;

/**
 * Typed handles to the temperature and method inputs of the temperature edit card.
 */
public abstract class VitalSignsTemperatureEditCardDetailsBinding extends ViewDataBinding {
    /**
     * Wraps the method drop-down; the subclass switches its enabled state together with
     * resultTextInputLayout.
     */
    @NonNull
    public final TextInputLayout methodTextInputLayout;
    @NonNull
    public final TextInputLayout resultTextInputLayout;
    @NonNull
    public final AutoCompleteTextView tempTypeAutoCompleteTextView;
    /**
     * Two-way bound in the subclass, so typed text flows back into the view model's temperature
     * value.
     */
    @NonNull
    public final TextInputEditText temperatureEditText;
    @NonNull
    public final ConstraintLayout vitalSignTemperatureConstraintLayout;
    /**
     * Written only by the subclass's setViewModel. While it is null, the subclass's inverse
     * listeners drop any text the user types.
     */
    @Bindable
    protected VitalSignsTemperatureViewModel mViewModel;

    protected VitalSignsTemperatureEditCardDetailsBinding(Object _bindingComponent,
            View _root,
            int _localFieldCount,
            TextInputLayout methodTextInputLayout,
            TextInputLayout resultTextInputLayout,
            AutoCompleteTextView tempTypeAutoCompleteTextView,
            TextInputEditText temperatureEditText,
            ConstraintLayout vitalSignTemperatureConstraintLayout) {
        // _localFieldCount sizes the table of observables the subclass watches; the edit card
        // passes three.
        super(_bindingComponent, _root, _localFieldCount);
        this.methodTextInputLayout = methodTextInputLayout;
        this.resultTextInputLayout = resultTextInputLayout;
        this.tempTypeAutoCompleteTextView = tempTypeAutoCompleteTextView;
        this.temperatureEditText = temperatureEditText;
        this.vitalSignTemperatureConstraintLayout = vitalSignTemperatureConstraintLayout;
    }

    public abstract void setViewModel(@Nullable VitalSignsTemperatureViewModel viewModel);

    @Nullable
    public VitalSignsTemperatureViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * attachToRoot decides whether the inflated card is added to root or only borrows its layout
     * parameters.
     */
    @NonNull
    public static VitalSignsTemperatureEditCardDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VitalSignsTemperatureEditCardDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<VitalSignsTemperatureEditCardDetailsBinding>inflateInternal(inflater, R.layout.vital_signs_temperature_edit_card_details, root, attachToRoot, component);
    }

    @NonNull
    public static VitalSignsTemperatureEditCardDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VitalSignsTemperatureEditCardDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<VitalSignsTemperatureEditCardDetailsBinding>inflateInternal(inflater, R.layout.vital_signs_temperature_edit_card_details, null, false, component);
    }

    /**
     * Attaches to an already inflated card view instead of creating a new one.
     */
    public static VitalSignsTemperatureEditCardDetailsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VitalSignsTemperatureEditCardDetailsBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (VitalSignsTemperatureEditCardDetailsBinding)bind(component, view, R.layout.vital_signs_temperature_edit_card_details);
    }
}
