/*
 * Exposes the label and value texts for temperature and method in
 * vital_signs_temperature_fragment. It holds two layout variables: a VitalSignsViewModel and a
 * position into its readings. Static inflate and bind methods create instances of that layout or
 * attach to one. The overloads without a component fetch DataBindingUtil's default component and
 * delegate to deprecated overloads that call ViewDataBinding. The variable setters are abstract;
 * the subclass stores the values and turns the pair into the two displayed strings.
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
 * Typed handles to the temperature and method texts of a temperature card in the list screen.
 */
public abstract class VitalSignsTemperatureFragmentBinding extends ViewDataBinding {
    @NonNull
    public final TextView txtLabelMethod;
    @NonNull
    public final TextView txtLabelTemperature;
    @NonNull
    public final TextView txtValueMethod;
    @NonNull
    public final TextView txtValueTemperature;
    /**
     * Source of the readings; the subclass asks it for the temperature and method at mPosition.
     */
    @Bindable
    protected VitalSignsViewModel mVitalsignsviewmodel;
    /**
     * The subclass unboxes this with safeUnbox, so a null position is treated as position 0.
     */
    @Bindable
    protected Integer mPosition;

    protected VitalSignsTemperatureFragmentBinding(Object _bindingComponent,
            View _root,
            int _localFieldCount,
            TextView txtLabelMethod,
            TextView txtLabelTemperature,
            TextView txtValueMethod,
            TextView txtValueTemperature) {
        super(_bindingComponent, _root, _localFieldCount);
        this.txtLabelMethod = txtLabelMethod;
        this.txtLabelTemperature = txtLabelTemperature;
        this.txtValueMethod = txtValueMethod;
        this.txtValueTemperature = txtValueTemperature;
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
     * With attachToRoot false, root supplies only layout parameters and the caller adds the view.
     */
    @NonNull
    public static VitalSignsTemperatureFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VitalSignsTemperatureFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<VitalSignsTemperatureFragmentBinding>inflateInternal(inflater, R.layout.vital_signs_temperature_fragment, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent and returns a detached root.
     */
    @NonNull
    public static VitalSignsTemperatureFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VitalSignsTemperatureFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<VitalSignsTemperatureFragmentBinding>inflateInternal(inflater, R.layout.vital_signs_temperature_fragment, null, false, component);
    }

    /**
     * Wraps an already inflated view of this layout instead of inflating a new one.
     */
    public static VitalSignsTemperatureFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VitalSignsTemperatureFragmentBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (VitalSignsTemperatureFragmentBinding)bind(component, view, R.layout.vital_signs_temperature_fragment);
    }
}
