/*
 * Declares the typed binding for fragment_vital_sign_list_list: three HButton controls and a
 * RecyclerView, plus one bindable VitalSignsViewModel. The constructor only stores the views a
 * subclass pulled from the inflated tree. setViewmodel is left to that subclass, which also wires
 * the button clicks. Static inflate and bind helpers resolve the binding through ViewDataBinding
 * and DataBindingUtil, falling back to the default binding component.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlano.android.pc2_ui.R;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel;
import com.zenlano.android.ui.controls.HButton;

/**
 * Typed handles to the vital-sign list screen: its header buttons and the card list.
 */
public abstract class FragmentVitalSignListListBinding extends ViewDataBinding {
    @NonNull
    public final HButton doneViewingButton;
    /**
     * This class sets no adapter on the list; its content comes from whoever holds the binding.
     */
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final HButton selectMeasuresButton;
    @NonNull
    public final HButton setParameterButton;
    /**
     * Written by the subclass setter, which also schedules a rebind; the click handlers read it
     * when a button is tapped.
     */
    @Bindable
    protected VitalSignsViewModel mViewmodel;

    /**
     * Views arrive already cast by the subclass, in the order done, list, select measures, set
     * parameter; swapping two HButton arguments would compile but wire the wrong button.
     */
    protected FragmentVitalSignListListBinding(Object _bindingComponent,
            View _root,
            int _localFieldCount,
            HButton doneViewingButton,
            RecyclerView list,
            HButton selectMeasuresButton,
            HButton setParameterButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.doneViewingButton = doneViewingButton;
        this.list = list;
        this.selectMeasuresButton = selectMeasuresButton;
        this.setParameterButton = setParameterButton;
    }

    /**
     * Implementations must also mark the binding dirty so the change is applied on the next pass.
     */
    public abstract void setViewmodel(@Nullable VitalSignsViewModel viewmodel);

    @Nullable
    public VitalSignsViewModel getViewmodel() {
        return mViewmodel;
    }

    @NonNull
    public static FragmentVitalSignListListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil, which is null unless one has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentVitalSignListListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.fragment_vital_sign_list_list; the layout resource chosen for the
        // device configuration decides which binding subclass is created.
        return ViewDataBinding.<FragmentVitalSignListListBinding>inflateInternal(inflater, R.layout.fragment_vital_sign_list_list, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentVitalSignListListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentVitalSignListListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Parentless and unattached, so the caller must add the binding's root view to a
        // hierarchy.
        return ViewDataBinding.<FragmentVitalSignListListBinding>inflateInternal(inflater, R.layout.fragment_vital_sign_list_list, null, false, component);
    }

    public static FragmentVitalSignListListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentVitalSignListListBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Binds a view inflated elsewhere from this layout and casts the result to this type.
        return (FragmentVitalSignListListBinding)bind(component, view, R.layout.fragment_vital_sign_list_list);
    }
}
