/*
 * Declares the typed binding for the vital_signs_weight_fragment layout. It holds four TextView
 * handles, fixed at construction, and two bindable variables, a VitalSignsViewModel and a row
 * position, whose setters the concrete subclass implements. Static entry points inflate the layout
 * or bind an existing view. The overloads without a component argument fetch DataBindingUtil's
 * default component and forward to the deprecated overloads, which pass the layout id to
 * ViewDataBinding's inflateInternal or bind. Callers get a binding from one of these, then set
 * both variables so the subclass can schedule a rebind that fills the texts.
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
 * Typed handles to the weight and method texts of a weight card in the list screen.
 */
public abstract class VitalSignsWeightFragmentBinding extends ViewDataBinding {
    @NonNull
    public final TextView txtLabelMethod;
    @NonNull
    public final TextView txtLabelWeight;
    @NonNull
    public final TextView txtValueMethod;
    @NonNull
    public final TextView txtValueWeight;
    /**
     * Written by the subclass setter, which also marks it dirty and requests a rebind; the getter
     * just returns the stored reference.
     */
    @Bindable
    protected VitalSignsViewModel mVitalsignsviewmodel;
    /**
     * Boxed so it can be null; the subclass reads it through safeUnbox, so a null position is
     * treated as row 0.
     */
    @Bindable
    protected Integer mPosition;

    /**
     * The subclass passes the views it found in the inflated layout; _localFieldCount is the
     * number of observable fields the binding watches, which the weight card passes as zero.
     */
    protected VitalSignsWeightFragmentBinding(Object _bindingComponent,
            View _root,
            int _localFieldCount,
            TextView txtLabelMethod,
            TextView txtLabelWeight,
            TextView txtValueMethod,
            TextView txtValueWeight) {
        super(_bindingComponent, _root, _localFieldCount);
        this.txtLabelMethod = txtLabelMethod;
        this.txtLabelWeight = txtLabelWeight;
        this.txtValueMethod = txtValueMethod;
        this.txtValueWeight = txtValueWeight;
    }

    /**
     * The implementation stores the model, sets its dirty bit and requests a rebind, so the texts
     * change only when the pending bindings execute, not inside this call.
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
    public static VitalSignsWeightFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the inflated view is returned unattached, while root, if given,
        // still supplies its layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VitalSignsWeightFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<VitalSignsWeightFragmentBinding>inflateInternal(inflater, R.layout.vital_signs_weight_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static VitalSignsWeightFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VitalSignsWeightFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and no attach, so the root view gets no layout params from a parent.
        return ViewDataBinding.<VitalSignsWeightFragmentBinding>inflateInternal(inflater, R.layout.vital_signs_weight_fragment, null, false, component);
    }

    /**
     * Wraps a view already inflated from this layout instead of inflating a new one.
     */
    public static VitalSignsWeightFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VitalSignsWeightFragmentBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (VitalSignsWeightFragmentBinding)bind(component, view, R.layout.vital_signs_weight_fragment);
    }
}
