/*
 * Exposes the three text views of a history row and the row's model variable, plus static helpers
 * that inflate or attach the history item layout. The concrete setModel in the Impl subclass
 * stores the model in mModel and schedules the views to be refreshed; getModel just reads it back.
 * Inflate overloads without a component argument pass the default component, and every overload
 * ends in inflateInternal with the history item layout id.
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
import com.zenlano.android.pc2_ui.model.VitalSignHistoryModel;

/**
 * Typed handles to one row of the vital-sign history list.
 */
public abstract class HistoryItemLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView txtHistoryDateTime;
    @NonNull
    public final TextView txtHistoryDetails;
    @NonNull
    public final TextView txtHistoryResult;
    /**
     * Bindable, so the notifyPropertyChanged call in setModel reaches listeners watching this
     * binding; it may be null, in which case the Impl shows null text.
     */
    @Bindable
    protected VitalSignHistoryModel mModel;

    protected HistoryItemLayoutBinding(Object _bindingComponent,
            View _root,
            int _localFieldCount,
            TextView txtHistoryDateTime,
            TextView txtHistoryDetails,
            TextView txtHistoryResult) {
        super(_bindingComponent, _root, _localFieldCount);
        this.txtHistoryDateTime = txtHistoryDateTime;
        this.txtHistoryDetails = txtHistoryDetails;
        this.txtHistoryResult = txtHistoryResult;
    }

    /**
     * Abstract here. The concrete version also flags the model bit and requests a rebind, so
     * assigning mModel directly would not update the views.
     */
    public abstract void setModel(@Nullable VitalSignHistoryModel model);

    @Nullable
    public VitalSignHistoryModel getModel() {
        // Returns whatever was last set, without starting any binding.
        return mModel;
    }

    @NonNull
    public static HistoryItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HistoryItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false and a non-null root, the row gets layout params from root but is
        // not added to it.
        return ViewDataBinding.<HistoryItemLayoutBinding>inflateInternal(inflater, R.layout.history_item_layout, root, attachToRoot, component);
    }

    @NonNull
    public static HistoryItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HistoryItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent, so the layout_ attributes on the row's top view are not resolved.
        return ViewDataBinding.<HistoryItemLayoutBinding>inflateInternal(inflater, R.layout.history_item_layout, null, false, component);
    }

    public static HistoryItemLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HistoryItemLayoutBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The view must be the top of an inflated history item layout.
        return (HistoryItemLayoutBinding)bind(component, view, R.layout.history_item_layout);
    }
}
