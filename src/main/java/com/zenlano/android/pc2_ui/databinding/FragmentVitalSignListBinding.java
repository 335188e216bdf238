/*
 * Declares the typed binding for fragment_vital_sign_list: one reading TextView plus two bindable
 * variables, a VitalSignsViewModel and an Integer position. Concrete subclasses implement the
 * setters and the binding pass. The static inflate and bind helpers obtain the subclass for the
 * layout through ViewDataBinding and DataBindingUtil, using the default binding component unless
 * one is passed.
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
 * Typed handle to the reading text of a vital-sign card in the list screen.
 */
public abstract class FragmentVitalSignListBinding extends ViewDataBinding {
    @NonNull
    public final TextView txtVsReadingValue;
    /**
     * Protected so subclasses read it in their binding pass; writes go through
     * setVitalsignsviewmodel, which in the implementation also marks the binding dirty.
     */
    @Bindable
    protected VitalSignsViewModel mVitalsignsviewmodel;
    /**
     * Boxed and nullable; the implementation unboxes it with safeUnbox, so null is read as
     * position 0.
     */
    @Bindable
    protected Integer mPosition;

    /**
     * _localFieldCount is the number of observable fields a subclass tracks; the default
     * implementation passes 0.
     */
    protected FragmentVitalSignListBinding(Object _bindingComponent,
            View _root,
            int _localFieldCount,
            TextView txtVsReadingValue) {
        super(_bindingComponent, _root, _localFieldCount);
        this.txtVsReadingValue = txtVsReadingValue;
    }

    /**
     * Abstract so each subclass can set its own dirty bit and request a rebind; the getter below
     * only returns the stored field.
     */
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

    @NonNull
    public static FragmentVitalSignListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component from DataBindingUtil, which is null unless one has been
        // set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentVitalSignListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false the new view is not added to root, which then only supplies
        // layout parameters.
        return ViewDataBinding.<FragmentVitalSignListBinding>inflateInternal(inflater, R.layout.fragment_vital_sign_list, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentVitalSignListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentVitalSignListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and unattached, so the caller must add the binding's root view
        // to a hierarchy itself.
        return ViewDataBinding.<FragmentVitalSignListBinding>inflateInternal(inflater, R.layout.fragment_vital_sign_list, null, false, component);
    }

    public static FragmentVitalSignListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentVitalSignListBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Returns the binding for a view already inflated from fragment_vital_sign_list, cast to
        // this type.
        return (FragmentVitalSignListBinding)bind(component, view, R.layout.fragment_vital_sign_list);
    }
}
