/*
 * Abstract binding for activity_vital_signs_history: it holds seven views, each marked @NonNull,
 * and one bindable VitalSignsHistoryViewModel. Subclasses supply the views through the constructor
 * and implement setViewmodel, which writes mViewmodel for getViewmodel to return. The static
 * inflate and bind overloads reach ViewDataBinding with this layout id. The default-component
 * versions forward to the component-taking ones.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.zenlano.android.pc2_ui.R;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHistoryViewModel;

public abstract class ActivityVitalSignsHistoryBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar appBar;
    @NonNull
    public final TextView clearTextView;
    @NonNull
    public final LinearLayout closeLayout;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final MaterialTextView historyHeaderTitle;
    @NonNull
    public final NestedScrollView historyLayout;
    @NonNull
    public final RecyclerView historyRecyclerView;
    /**
     * Bindable variable of this layout; only subclass setters assign it.
     */
    @Bindable
    protected VitalSignsHistoryViewModel mViewmodel;

    /**
     * Views are matched by position, so subclasses must pass them in this exact order.
     */
    protected ActivityVitalSignsHistoryBinding(Object _bindingComponent, View _root,
            int _localFieldCount, Toolbar appBar, TextView clearTextView,
            LinearLayout closeLayout, LinearLayout headerLayout,
            MaterialTextView historyHeaderTitle, NestedScrollView historyLayout,
            RecyclerView historyRecyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.clearTextView = clearTextView;
        this.closeLayout = closeLayout;
        this.headerLayout = headerLayout;
        this.historyHeaderTitle = historyHeaderTitle;
        this.historyLayout = historyLayout;
        this.historyRecyclerView = historyRecyclerView;
    }

    /**
     * Implementations store the view model; null is allowed and clears it.
     */
    public abstract void setViewmodel(@Nullable VitalSignsHistoryViewModel viewmodel);

    @Nullable
    public VitalSignsHistoryViewModel getViewmodel() {
        // Returns the last value given to setViewmodel, or null if none was set.
        return mViewmodel;
    }

    @NonNull
    public static ActivityVitalSignsHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards with DataBindingUtil's default component, which is null unless the app set one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityVitalSignsHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only provides layout parameters and the caller attaches
        // the returned tree.
        return ViewDataBinding.<ActivityVitalSignsHistoryBinding>inflateInternal(inflater, R.layout.activity_vital_signs_history, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityVitalSignsHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityVitalSignsHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and no attachment; the returned root has no parent layout parameters yet.
        return ViewDataBinding.<ActivityVitalSignsHistoryBinding>inflateInternal(inflater, R.layout.activity_vital_signs_history, null, false, component);
    }

    public static ActivityVitalSignsHistoryBinding bind(@NonNull View view) {
        // Binds a view already inflated from this layout, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityVitalSignsHistoryBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The base bind resolves the binding for this layout id, and the result is cast to this
        // abstract type.
        return (ActivityVitalSignsHistoryBinding)bind(component, view, R.layout.activity_vital_signs_history);
    }
}
