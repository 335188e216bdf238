/*
 * Gives typed access to the views of the edit card shared by all vital signs, plus one bound
 * value, a VitalSignsBaseViewModel. An instance is created by the inflate methods from
 * R.layout.vital_signs_edit_base_card, or by bind over an existing tree. In both cases
 * ViewDataBinding returns the concrete subclass, which stores the view model and schedules a
 * rebind when setVitalsignsviewmodel is called. The view fields are final and stay fixed while the
 * binding lives.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.zenlano.android.pc2_ui.R;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsBaseViewModel;

/**
 * Typed handles to the shared edit card: title, required label, max-exceeded switch, clear and history links, and the container for the details layout.
 */
public abstract class VitalSignsEditBaseCardBinding extends ViewDataBinding {
    @NonNull
    public final TextView clearTextView;
    @NonNull
    public final MaterialCardView editBaseCardView;
    @NonNull
    public final TextView editCardRequiredTextview;
    @NonNull
    public final TextView editCardTittleTextview;
    @NonNull
    public final TextView historyTextView;
    @NonNull
    public final LinearLayout vitalSignEditCardDetail;
    /**
     * The subclass shows or hides this switch from isMaxEnabled, and sends its clicks to
     * onMaxExceededClicked.
     */
    @NonNull
    public final Switch weightSwitch;
    /**
     * Null until set. The subclass checks for null before every read, both when binding and when
     * handling clicks.
     */
    @Bindable
    protected VitalSignsBaseViewModel mVitalsignsviewmodel;

    /**
     * Stores the views the subclass took from its bindings array. The argument order must match
     * the slot order the subclass casts them from.
     */
    protected VitalSignsEditBaseCardBinding(Object _bindingComponent,
            View _root,
            int _localFieldCount,
            TextView clearTextView,
            MaterialCardView editBaseCardView,
            TextView editCardRequiredTextview,
            TextView editCardTittleTextview,
            TextView historyTextView,
            LinearLayout vitalSignEditCardDetail,
            Switch weightSwitch) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clearTextView = clearTextView;
        this.editBaseCardView = editBaseCardView;
        this.editCardRequiredTextview = editCardRequiredTextview;
        this.editCardTittleTextview = editCardTittleTextview;
        this.historyTextView = historyTextView;
        this.vitalSignEditCardDetail = vitalSignEditCardDetail;
        this.weightSwitch = weightSwitch;
    }

    /**
     * Abstract so the subclass can flag bit 0x1 and request a rebind.
     */
    public abstract void setVitalsignsviewmodel(@Nullable VitalSignsBaseViewModel vitalsignsviewmodel);

    @Nullable
    public VitalSignsBaseViewModel getVitalsignsviewmodel() {
        return mVitalsignsviewmodel;
    }

    @NonNull
    public static VitalSignsEditBaseCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null unless one was installed.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VitalSignsEditBaseCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the card joins root. Otherwise root only lends layout
        // parameters.
        return ViewDataBinding.<VitalSignsEditBaseCardBinding>inflateInternal(inflater, R.layout.vital_signs_edit_base_card, root, attachToRoot, component);
    }

    @NonNull
    public static VitalSignsEditBaseCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VitalSignsEditBaseCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent, so the caller must attach getRoot() itself.
        return ViewDataBinding.<VitalSignsEditBaseCardBinding>inflateInternal(inflater, R.layout.vital_signs_edit_base_card, null, false, component);
    }

    public static VitalSignsEditBaseCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VitalSignsEditBaseCardBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast relies on the library resolving the binding for
        // R.layout.vital_signs_edit_base_card to this type.
        return (VitalSignsEditBaseCardBinding)bind(component, view, R.layout.vital_signs_edit_base_card);
    }
}
