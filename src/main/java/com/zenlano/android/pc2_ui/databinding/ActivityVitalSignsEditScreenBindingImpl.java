/*
 * Default-variant binding for activity_vital_signs_edit_screen. mapBindings fills a ten-slot array
 * (root plus nine id'd views), and the private constructor hands the slots to the parent in its
 * parameter order. It passes null for cancelAction and done, which this variant lacks. setVariable
 * routes BR ids to setters that only store the actions and view model. A single dirty-flag word
 * drives hasPendingBindings: invalidateAll sets it and executeBindings clears it.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenlano.android.pc2_ui.BR;
import com.zenlano.android.pc2_ui.R;

public class ActivityVitalSignsEditScreenBindingImpl extends ActivityVitalSignsEditScreenBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must agree with the indexes in the private constructor. For example,
        // save_button is slot 9 and becomes saveButton.
        sViewsWithIds.put(R.id.appBar, 1);
        sViewsWithIds.put(R.id.close, 2);
        sViewsWithIds.put(R.id.city_edit_text, 3);
        sViewsWithIds.put(R.id.vital_cards_layout, 4);
        sViewsWithIds.put(R.id.bottom_nav, 5);
        sViewsWithIds.put(R.id.back_nav, 6);
        sViewsWithIds.put(R.id.back_button, 7);
        sViewsWithIds.put(R.id.forward_nav, 8);
        sViewsWithIds.put(R.id.save_button, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityVitalSignsEditScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: slot 0 for the root and 1 to 9 for the views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityVitalSignsEditScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two literal nulls sit in the cancelAction and done positions. Code reading those
        // fields gets null with this variant.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            , null
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , null
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            );
        // Slot 0 is the root RelativeLayout, kept here and not exposed by the parent.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks a pending rebind. The setters below never change
                // mDirtyFlags, so only this method and the initial value make it nonzero.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.actions (1) and BR.viewmodel (5) reach the typed setters. Any other id returns false,
        // including BR.viewModel (4). A value of the wrong type throws ClassCastException at the
        // cast.
        if (BR.actions == variableId) {
            setActions((com.zenlano.android.pc2_ui.utils.VitalSignActivityClosingAction) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSingsEditScreenViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActions(@Nullable com.zenlano.android.pc2_ui.utils.VitalSignActivityClosingAction Actions) {
        // Stores the reference only. No dirty bit is set and no rebind is requested, so views are
        // not refreshed by this call.
        this.mActions = Actions;
    }
    public void setViewmodel(@Nullable com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSingsEditScreenViewModel Viewmodel) {
        // Same as setActions: the view model is kept for getViewmodel but nothing in the views
        // reacts to it.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing in the layout is bound to expressions, so the pass just resets the flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
