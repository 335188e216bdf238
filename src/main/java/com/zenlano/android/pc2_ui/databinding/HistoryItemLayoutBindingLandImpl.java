package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the layout-land variant of history_item_layout, which holds the same views and expressions as the default one.
 */
public class HistoryItemLayoutBindingLandImpl extends HistoryItemLayoutBindingImpl {

    public HistoryItemLayoutBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
