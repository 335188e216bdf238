/*
 * Both the static inflate methods and bind lead to ViewDataBinding, which returns the concrete
 * binding for R.layout.vital_signs_detail. With no bound variables there are no setters. Any text
 * shown has to be set on txtVsDetail directly.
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
 * Typed handle to the text of vital_signs_detail, which declares no variables.
 */
public abstract class VitalSignsDetailBinding extends ViewDataBinding {
    @NonNull
    public final TextView txtVsDetail;

    /**
     * The subclass passes 0 for _localFieldCount, because this layout has no observable fields to
     * watch.
     */
    protected VitalSignsDetailBinding(Object _bindingComponent,
            View _root,
            int _localFieldCount,
            TextView txtVsDetail) {
        super(_bindingComponent, _root, _localFieldCount);
        this.txtVsDetail = txtVsDetail;
    }

    @NonNull
    public static VitalSignsDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil, which is null unless the app installed
        // one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VitalSignsDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the tree joins root. Otherwise root only supplies layout
        // parameters.
        return ViewDataBinding.<VitalSignsDetailBinding>inflateInternal(inflater, R.layout.vital_signs_detail, root, attachToRoot, component);
    }

    @NonNull
    public static VitalSignsDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VitalSignsDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates without a parent, so the caller attaches getRoot() itself.
        return ViewDataBinding.<VitalSignsDetailBinding>inflateInternal(inflater, R.layout.vital_signs_detail, null, false, component);
    }

    public static VitalSignsDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VitalSignsDetailBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast relies on the library resolving the binding registered for
        // R.layout.vital_signs_detail.
        return (VitalSignsDetailBinding)bind(component, view, R.layout.vital_signs_detail);
    }
}
