package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the layout-sw600dp variant of activity_vital_signs_history, which holds the same views and expressions as the default one.
 */
public class ActivityVitalSignsHistoryBindingSw600dpImpl extends ActivityVitalSignsHistoryBindingImpl {

    public ActivityVitalSignsHistoryBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
