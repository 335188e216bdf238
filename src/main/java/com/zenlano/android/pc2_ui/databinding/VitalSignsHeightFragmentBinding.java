/*
 * Exposes the feet and inches label and value texts of vital_signs_height_fragment as fields, and
 * holds the layout's two variables: a VitalSignsViewModel and a position. Static factories either
 * inflate that layout or attach to a view already inflated from it. Each overload without a
 * component argument fetches DataBindingUtil's default component and passes it to a deprecated
 * overload, which does the work through ViewDataBinding. The variable setters are abstract, so
 * storing a variable and scheduling the view refresh is left to the concrete subclass picked for
 * the inflated layout variant.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlano.android.pc2_ui.R;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel;

/**
 * Typed handles to the feet and inches texts of vital_signs_height_fragment.
 */
public abstract class VitalSignsHeightFragmentBinding extends ViewDataBinding {
    @NonNull
    public final TextView txtLabelFeet;
    @NonNull
    public final TextView txtLabelInches;
    @NonNull
    public final TextView txtValueFeet;
    @NonNull
    public final TextView txtValueInches;
    /**
     * Written only through the subclass's setVitalsignsviewmodel; the getter returns whatever was
     * stored last, or null before any call.
     */
    @Bindable
    protected VitalSignsViewModel mVitalsignsviewmodel;
    /**
     * Boxed so a caller can leave it null; how a null position is read depends on the subclass's
     * bindings.
     */
    @Bindable
    protected Integer mPosition;

    protected VitalSignsHeightFragmentBinding(Object _bindingComponent,
            View _root,
            int _localFieldCount,
            TextView txtLabelFeet,
            TextView txtLabelInches,
            TextView txtValueFeet,
            TextView txtValueInches) {
        super(_bindingComponent, _root, _localFieldCount);
        this.txtLabelFeet = txtLabelFeet;
        this.txtLabelInches = txtLabelInches;
        this.txtValueFeet = txtValueFeet;
        this.txtValueInches = txtValueInches;
    }

    public abstract void setVitalsignsviewmodel(@Nullable VitalSignsViewModel vitalsignsviewmodel);

    @Nullable
    public VitalSignsViewModel getVitalsignsviewmodel() {
        return mVitalsignsviewmodel;
    }

    public abstract void setPosition(@Nullable Integer position);

    @Nullable
    public Integer getPosition() {
        return mPosition;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the caller must add the
     * returned root view itself.
     */
    @NonNull
    public static VitalSignsHeightFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VitalSignsHeightFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<VitalSignsHeightFragmentBinding>inflateInternal(inflater, R.layout.vital_signs_height_fragment, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root view comes back detached and without parent layout
     * parameters.
     */
    @NonNull
    public static VitalSignsHeightFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VitalSignsHeightFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<VitalSignsHeightFragmentBinding>inflateInternal(inflater, R.layout.vital_signs_height_fragment, null, false, component);
    }

    /**
     * Wraps a view already inflated from vital_signs_height_fragment instead of inflating a new
     * one.
     */
    public static VitalSignsHeightFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VitalSignsHeightFragmentBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (VitalSignsHeightFragmentBinding)bind(component, view, R.layout.vital_signs_height_fragment);
    }
}
