/*
 * Abstract binding for activity_vital_signs_edit_screen, shared by a default subclass and an
 * sw600dp subclass. It exposes eleven view fields and two bindable variables, a
 * VitalSignActivityClosingAction and a VitalSingsEditScreenViewModel, read through getters here
 * and written by the subclasses' setters. Subclasses fill the view fields from their own layout
 * variant and pass null for views that variant lacks. The static inflate and bind overloads all
 * route through ViewDataBinding with this layout id; the default-component overloads forward to
 * the component-taking ones.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlano.android.pc2_ui.R;
import com.zenlano.android.pc2_ui.utils.VitalSignActivityClosingAction;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSingsEditScreenViewModel;

public abstract class ActivityVitalSignsEditScreenBinding extends ViewDataBinding {

    public final Toolbar appBar;
    public final TextView backButton;
    public final ImageView backNav;
    public final RelativeLayout bottomNav;
    /**
     * Null when the bound layout variant has no cancel_action view, as in the default subclass.
     * Check before use.
     */
    public final TextView cancelAction;
    public final TextView cityEditText;
    public final ImageView close;
    /**
     * Likewise null in the default variant, which has no done view.
     */
    public final TextView done;
    public final ImageView forwardNav;
    public final TextView saveButton;
    public final LinearLayout vitalCardsLayout;
    @Bindable
    protected VitalSignActivityClosingAction mActions;
    @Bindable
    protected VitalSingsEditScreenViewModel mViewmodel;

    /**
     * The view parameters are taken positionally. A subclass that reorders its arguments would put
     * the wrong views in these fields or fail a cast.
     */
    protected ActivityVitalSignsEditScreenBinding(Object _bindingComponent, View _root,
            int _localFieldCount, Toolbar appBar, TextView backButton,
            ImageView backNav, RelativeLayout bottomNav, TextView cancelAction,
            TextView cityEditText, ImageView close, TextView done,
            ImageView forwardNav, TextView saveButton, LinearLayout vitalCardsLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.backButton = backButton;
        this.backNav = backNav;
        this.bottomNav = bottomNav;
        this.cancelAction = cancelAction;
        this.cityEditText = cityEditText;
        this.close = close;
        this.done = done;
        this.forwardNav = forwardNav;
        this.saveButton = saveButton;
        this.vitalCardsLayout = vitalCardsLayout;
    }

    /**
     * Null clears the stored actions.
     */
    public abstract void setActions(@Nullable VitalSignActivityClosingAction actions);

    @Nullable
    public VitalSignActivityClosingAction getActions() {
        // Returns the last value passed to setActions, or null if it was never called.
        return mActions;
    }

    public abstract void setViewmodel(@Nullable VitalSingsEditScreenViewModel viewmodel);

    /**
     * Returns the last value passed to setViewmodel, or null before the first call.
     */
    @Nullable
    public VitalSingsEditScreenViewModel getViewmodel() {
        return mViewmodel;
    }

    @NonNull
    public static ActivityVitalSignsEditScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards with the default component, which is null unless the app installed one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityVitalSignsEditScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root is used only for layout parameters and the returned tree
        // is left detached.
        return ViewDataBinding.<ActivityVitalSignsEditScreenBinding>inflateInternal(inflater, R.layout.activity_vital_signs_edit_screen, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityVitalSignsEditScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityVitalSignsEditScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and without attaching; the caller places the returned root.
        return ViewDataBinding.<ActivityVitalSignsEditScreenBinding>inflateInternal(inflater, R.layout.activity_vital_signs_edit_screen, null, false, component);
    }

    public static ActivityVitalSignsEditScreenBinding bind(@NonNull View view) {
        // Builds the binding over an existing view of this layout rather than inflating one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityVitalSignsEditScreenBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The base bind picks the binding class for the view, and the result is cast to this
        // abstract type.
        return (ActivityVitalSignsEditScreenBinding)bind(component, view, R.layout.activity_vital_signs_edit_screen);
    }
}
