/*
 * Gives typed access to the views of one card in the vital-sign list, plus two bound values: the
 * list's VitalSignsViewModel and the card's position as a boxed Integer. An instance comes from
 * the static inflate methods, which build the tree from R.layout.vital_signs_base_card, or from
 * bind, which wraps an existing tree. The layout-land, layout-sw600dp and layout-sw600dp-land
 * variants each extend VitalSignsBaseCardBindingImpl without changes, so every variant exposes the
 * same field set. The setters are abstract so the subclass can flag a change and schedule a
 * rebind.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.zenlano.android.pc2_ui.R;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel;
import com.zenlano.android.ui.controls.HButton;

/**
 * Typed handles to one vital-sign card of the list screen, with the list view model and the card position.
 */
public abstract class VitalSignsBaseCardBinding extends ViewDataBinding {
    @NonNull
    public final MaterialCardView cvVitalSigns;
    @NonNull
    public final LinearLayout rootVitalSign;
    @NonNull
    public final HButton txtVsReadingAddButton;
    @NonNull
    public final TextView txtVsReadingDate;
    @NonNull
    public final HButton txtVsReadingDeleteButton;
    @NonNull
    public final HButton txtVsReadingEditButton;
    @NonNull
    public final TextView txtVsType;
    @NonNull
    public final TextView txtVsTypeRequired;
    @NonNull
    public final LinearLayout vitalSignTileDetail;
    /**
     * Null until setVitalsignsviewmodel runs, and getVitalsignsviewmodel returns it unchanged.
     */
    @Bindable
    protected VitalSignsViewModel mVitalsignsviewmodel;
    /**
     * Boxed, so it stays null until set. A caller that unboxes getPosition() into an int must
     * check for null first, or it gets a NullPointerException.
     */
    @Bindable
    protected Integer mPosition;

    /**
     * Stores the views the subclass found in its bindings array. The argument order must match the
     * order the subclass passes them in.
     */
    protected VitalSignsBaseCardBinding(Object _bindingComponent,
            View _root,
            int _localFieldCount,
            MaterialCardView cvVitalSigns,
            LinearLayout rootVitalSign,
            HButton txtVsReadingAddButton,
            TextView txtVsReadingDate,
            HButton txtVsReadingDeleteButton,
            HButton txtVsReadingEditButton,
            TextView txtVsType,
            TextView txtVsTypeRequired,
            LinearLayout vitalSignTileDetail) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cvVitalSigns = cvVitalSigns;
        this.rootVitalSign = rootVitalSign;
        this.txtVsReadingAddButton = txtVsReadingAddButton;
        this.txtVsReadingDate = txtVsReadingDate;
        this.txtVsReadingDeleteButton = txtVsReadingDeleteButton;
        this.txtVsReadingEditButton = txtVsReadingEditButton;
        this.txtVsType = txtVsType;
        this.txtVsTypeRequired = txtVsTypeRequired;
        this.vitalSignTileDetail = vitalSignTileDetail;
    }

    /**
     * Abstract so the subclass can record the view model, mark it dirty and request a rebind.
     */
    public abstract void setVitalsignsviewmodel(@Nullable VitalSignsViewModel vitalsignsviewmodel);

    @Nullable
    public VitalSignsViewModel getVitalsignsviewmodel() {
        return mVitalsignsviewmodel;
    }

    /**
     * Same pattern as setVitalsignsviewmodel: the subclass stores the value and schedules a
     * rebind.
     */
    public abstract void setPosition(@Nullable Integer position);

    @Nullable
    public Integer getPosition() {
        return mPosition;
    }

    /**
     * Uses DataBindingUtil's default component, which is null unless the app has set one.
     */
    @NonNull
    public static VitalSignsBaseCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VitalSignsBaseCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the card is added to root. Otherwise root only supplies layout
        // parameters.
        return ViewDataBinding.<VitalSignsBaseCardBinding>inflateInternal(inflater, R.layout.vital_signs_base_card, root, attachToRoot, component);
    }

    @NonNull
    public static VitalSignsBaseCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VitalSignsBaseCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and no attaching, so the caller must add getRoot() to a container.
        return ViewDataBinding.<VitalSignsBaseCardBinding>inflateInternal(inflater, R.layout.vital_signs_base_card, null, false, component);
    }

    public static VitalSignsBaseCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VitalSignsBaseCardBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Relies on the library resolving the binding for R.layout.vital_signs_base_card to this
        // type.
        return (VitalSignsBaseCardBinding)bind(component, view, R.layout.vital_signs_base_card);
    }
}
