package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the default variant of vital_signs_height_fragment, which holds the same views and expressions as the large one.
 */
public class VitalSignsHeightFragmentBindingImpl extends VitalSignsHeightFragmentBindingLargeImpl {

    public VitalSignsHeightFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
