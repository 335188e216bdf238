package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the layout-large variant of vital_signs_temperature_fragment, which holds the same views and expressions as the default one.
 */
public class VitalSignsTemperatureFragmentBindingLargeImpl extends VitalSignsTemperatureFragmentBindingImpl {

    public VitalSignsTemperatureFragmentBindingLargeImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
