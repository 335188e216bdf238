package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the layout-sw600dp variant of vital_sign_height_edit_card_details, which holds the same views and expressions as the default one.
 */
public class VitalSignHeightEditCardDetailsBindingSw600dpImpl extends VitalSignHeightEditCardDetailsBindingImpl {

    public VitalSignHeightEditCardDetailsBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
