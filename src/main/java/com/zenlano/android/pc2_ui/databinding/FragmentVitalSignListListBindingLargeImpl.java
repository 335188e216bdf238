package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the layout-large variant of fragment_vital_sign_list_list, which holds the same views and expressions as the default one.
 */
public class FragmentVitalSignListListBindingLargeImpl extends FragmentVitalSignListListBindingImpl {

    public FragmentVitalSignListListBindingLargeImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
