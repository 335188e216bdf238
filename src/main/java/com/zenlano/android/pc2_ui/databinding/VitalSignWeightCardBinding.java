/*
 * Gives code typed access to the views of the weight card and holds the two values its concrete
 * subclass pushes into them: a VitalSignsWeightViewModel and a VitalSignReadings. An instance
 * comes from one of the static inflate methods, which build the view tree from
 * R.layout.vital_sign_weight_card, or from bind, which wraps a tree that is already inflated. Each
 * path ends in ViewDataBinding, which returns the concrete binding registered for that layout id.
 * The view fields are final, so they stay fixed for the binding's life. Both variables change only
 * through the abstract setters, which lets the subclass flag the change and schedule a rebind.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenlano.android.pc2_ui.R;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;

/**
 * Typed handles to the views of vital_sign_weight_card, plus its view model and reading variables.
 */
public abstract class VitalSignWeightCardBinding extends ViewDataBinding {
    @NonNull
    public final TextView clearTextView;
    @NonNull
    public final TextInputEditText editTextResult;
    @NonNull
    public final TextView historyTextView;
    @NonNull
    public final Chip kgChip;
    @NonNull
    public final Chip lbsChip;
    @NonNull
    public final AutoCompleteTextView methodAutoCompleteTextView;
    @NonNull
    public final TextInputLayout methodTextInputLayout;
    @NonNull
    public final TextInputLayout resultTextInputLayout;
    @NonNull
    public final MaterialCardView vitalSignWeightCardView;
    @NonNull
    public final ConstraintLayout vitalSignWeightConstraintView;
    @NonNull
    public final Guideline vitalSignWeightGuideline1;
    @NonNull
    public final Guideline vitalSignWeightGuideline2;
    @NonNull
    public final Guideline vitalSignWeightGuideline3;
    @NonNull
    public final Switch weightSwitch;
    @NonNull
    public final TextView weightTittleTextview;
    /**
     * Null until a view model is set. The subclass's setViewModel writes it, and getViewModel
     * returns it as is.
     */
    @Bindable
    protected VitalSignsWeightViewModel mViewModel;
    /**
     * Reading shown on the card. It follows the same rule as mViewModel: null until set, written
     * by the subclass's setter.
     */
    @Bindable
    protected VitalSignReadings mVitalSignWeight;

    /**
     * Takes views the subclass has already located and stores each one once. _localFieldCount is
     * the number of observable fields the subclass watches, and it goes to ViewDataBinding
     * unchanged.
     */
    protected VitalSignWeightCardBinding(Object _bindingComponent,
            View _root,
            int _localFieldCount,
            TextView clearTextView,
            TextInputEditText editTextResult,
            TextView historyTextView,
            Chip kgChip,
            Chip lbsChip,
            AutoCompleteTextView methodAutoCompleteTextView,
            TextInputLayout methodTextInputLayout,
            TextInputLayout resultTextInputLayout,
            MaterialCardView vitalSignWeightCardView,
            ConstraintLayout vitalSignWeightConstraintView,
            Guideline vitalSignWeightGuideline1,
            Guideline vitalSignWeightGuideline2,
            Guideline vitalSignWeightGuideline3,
            Switch weightSwitch,
            TextView weightTittleTextview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clearTextView = clearTextView;
        this.editTextResult = editTextResult;
        this.historyTextView = historyTextView;
        this.kgChip = kgChip;
        this.lbsChip = lbsChip;
        this.methodAutoCompleteTextView = methodAutoCompleteTextView;
        this.methodTextInputLayout = methodTextInputLayout;
        this.resultTextInputLayout = resultTextInputLayout;
        this.vitalSignWeightCardView = vitalSignWeightCardView;
        this.vitalSignWeightConstraintView = vitalSignWeightConstraintView;
        this.vitalSignWeightGuideline1 = vitalSignWeightGuideline1;
        this.vitalSignWeightGuideline2 = vitalSignWeightGuideline2;
        this.vitalSignWeightGuideline3 = vitalSignWeightGuideline3;
        this.weightSwitch = weightSwitch;
        this.weightTittleTextview = weightTittleTextview;
    }

    /**
     * Abstract, so the concrete binding can store the value, mark it dirty and request a rebind.
     * Null is accepted.
     */
    public abstract void setViewModel(@Nullable VitalSignsWeightViewModel viewModel);

    /**
     * Returns the last stored value without running any binding.
     */
    @Nullable
    public VitalSignsWeightViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setVitalSignWeight(@Nullable VitalSignReadings vitalSignWeight);

    @Nullable
    public VitalSignReadings getVitalSignWeight() {
        return mVitalSignWeight;
    }

    /**
     * Uses the default component from DataBindingUtil, which is null unless the app has installed
     * one.
     */
    @NonNull
    public static VitalSignWeightCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot true, the new tree is added to root. Otherwise root only supplies layout
     * parameters, and the caller adds binding.getRoot() itself.
     */
    @NonNull
    @Deprecated
    public static VitalSignWeightCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<VitalSignWeightCardBinding>inflateInternal(inflater, R.layout.vital_sign_weight_card, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root view gets no layout parameters from a container.
     */
    @NonNull
    public static VitalSignWeightCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VitalSignWeightCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passing null and false means the new root is neither attached nor given layout
        // parameters by a parent.
        return ViewDataBinding.<VitalSignWeightCardBinding>inflateInternal(inflater, R.layout.vital_sign_weight_card, null, false, component);
    }

    /**
     * Wraps an already inflated tree of this layout instead of creating a new one.
     */
    public static VitalSignWeightCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VitalSignWeightCardBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The library looks up the binding for the layout id, and this cast relies on that lookup
        // matching this type.
        return (VitalSignWeightCardBinding)bind(component, view, R.layout.vital_sign_weight_card);
    }
}
