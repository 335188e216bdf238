/*
 * Typed handle on the views of the activity_vital_sign_parameters layout, with one final field per
 * view that has an id and no bindable variables. The static inflate and bind methods build an
 * instance either from the layout resource or from a view already inflated from it. The shorter
 * overloads fill in DataBindingUtil's default component and forward to the component-taking ones.
 * Those end in ViewDataBinding.inflateInternal or the base bind with the same layout id, so every
 * path yields the concrete subclass for this layout.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlano.android.pc2_ui.R;

public abstract class ActivityVitalSignParametersBinding extends ViewDataBinding {

    public final TextView parametersBackButton;
    public final ImageView parametersBackNav;
    public final RelativeLayout parametersBottomNav;
    public final TextView parametersCloseBtn;
    public final ImageView parametersForwardNav;
    public final TextView parametersNextBtn;
    public final RelativeLayout parametersViewBottomNav;
    public final FrameLayout viewHolder;

    /**
     * Subclasses pass the views they found positionally in this parameter order. _localFieldCount
     * tells ViewDataBinding how many observable fields this binding tracks.
     */
    protected ActivityVitalSignParametersBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView parametersBackButton,
            ImageView parametersBackNav, RelativeLayout parametersBottomNav,
            TextView parametersCloseBtn, ImageView parametersForwardNav,
            TextView parametersNextBtn, RelativeLayout parametersViewBottomNav,
            FrameLayout viewHolder) {
        super(_bindingComponent, _root, _localFieldCount);
        this.parametersBackButton = parametersBackButton;
        this.parametersBackNav = parametersBackNav;
        this.parametersBottomNav = parametersBottomNav;
        this.parametersCloseBtn = parametersCloseBtn;
        this.parametersForwardNav = parametersForwardNav;
        this.parametersNextBtn = parametersNextBtn;
        this.parametersViewBottomNav = parametersViewBottomNav;
        this.viewHolder = viewHolder;
    }

    @NonNull
    public static ActivityVitalSignParametersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent, which stays null unless the app set one through
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityVitalSignParametersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the inflated tree is added to root. With false, root only
        // supplies layout parameters, and the caller must add the returned root view itself.
        return ViewDataBinding.<ActivityVitalSignParametersBinding>inflateInternal(inflater, R.layout.activity_vital_sign_parameters, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityVitalSignParametersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityVitalSignParametersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent is given, so the inflated root gets no layout parameters until it is attached
        // somewhere.
        return ViewDataBinding.<ActivityVitalSignParametersBinding>inflateInternal(inflater, R.layout.activity_vital_sign_parameters, null, false, component);
    }

    public static ActivityVitalSignParametersBinding bind(@NonNull View view) {
        // Wraps a view that was already inflated elsewhere rather than inflating a new tree, using
        // the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityVitalSignParametersBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The view is expected to be the root of activity_vital_sign_parameters; the result of the
        // base bind is cast to this type.
        return (ActivityVitalSignParametersBinding)bind(component, view, R.layout.activity_vital_sign_parameters);
    }
}
