package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the layout-sw600dp variant of vital_signs_base_card, which holds the same views and expressions as the default one.
 */
public class VitalSignsBaseCardBindingSw600dpImpl extends VitalSignsBaseCardBindingImpl {

    public VitalSignsBaseCardBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
