/*
 * Gives callers a typed reference to the single title TextView of the temperature card layout, and
 * static entry points that create or attach that binding. Every inflate overload ends in
 * inflateInternal with the temperature card layout id. The bind overloads wrap a view that is
 * already inflated. Overloads without a component argument pass the library's default component.
 * No variables are declared, so once built the binding only exposes the view.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlano.android.pc2_ui.R;

/**
 * Typed handle to the title of fragment_vital_signs_temperature_card, which declares no variables.
 */
public abstract class FragmentVitalSignsTemperatureCardBinding extends ViewDataBinding {
    /**
     * Non-null because the Impl subclass passes in the view it collected for this id; it is set
     * once, in the constructor.
     */
    @NonNull
    public final TextView temperatureTitleTextView;

    protected FragmentVitalSignsTemperatureCardBinding(Object _bindingComponent,
            View _root,
            int _localFieldCount,
            TextView temperatureTitleTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.temperatureTitleTextView = temperatureTitleTextView;
    }

    @NonNull
    public static FragmentVitalSignsTemperatureCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentVitalSignsTemperatureCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated tree is added to root; with false, root only
        // supplies layout params for the card's top view.
        return ViewDataBinding.<FragmentVitalSignsTemperatureCardBinding>inflateInternal(inflater, R.layout.fragment_vital_signs_temperature_card, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentVitalSignsTemperatureCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentVitalSignsTemperatureCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passing no parent means the layout_ attributes on the card's top view are not resolved
        // against any container; use the overload taking a parent when they matter.
        return ViewDataBinding.<FragmentVitalSignsTemperatureCardBinding>inflateInternal(inflater, R.layout.fragment_vital_signs_temperature_card, null, false, component);
    }

    public static FragmentVitalSignsTemperatureCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentVitalSignsTemperatureCardBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The view must be the top of an inflated temperature card layout, because the cast relies
        // on the binding that the library maps to this layout id.
        return (FragmentVitalSignsTemperatureCardBinding)bind(component, view, R.layout.fragment_vital_signs_temperature_card);
    }
}
