/*
 * Concrete binding for activity_vital_sign_parameters. The constructor has mapBindings walk the
 * view tree into a nine-slot array: slot 0 is the root and slots 1 to 8 are the views listed in
 * sViewsWithIds. Those slots are then handed to the parent's fields. A single dirty flag tracks
 * whether a rebind is pending. invalidateAll sets the flag and requests a rebind, and
 * executeBindings only clears it, since no variables or expressions are bound.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenlano.android.pc2_ui.R;

public class ActivityVitalSignParametersBindingImpl extends ActivityVitalSignParametersBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. These numbers must match the
        // indexes read in the private constructor. For example, parameters_back_button goes to
        // slot 4, which is cast to TextView and becomes parametersBackButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_holder, 1);
        sViewsWithIds.put(R.id.parameters_bottom_nav, 2);
        sViewsWithIds.put(R.id.parameters_back_nav, 3);
        sViewsWithIds.put(R.id.parameters_back_button, 4);
        sViewsWithIds.put(R.id.parameters_forward_nav, 5);
        sViewsWithIds.put(R.id.parameters_next_btn, 6);
        sViewsWithIds.put(R.id.parameters_view_bottom_nav, 7);
        sViewsWithIds.put(R.id.parameters_close_btn, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityVitalSignParametersBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array size: the root in slot 0 plus the eight views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityVitalSignParametersBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, which is why onFieldChange never reacts.
        // The casts fail if a view in the layout has a different type.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be found again from that view later.
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means a rebind is pending; 0x1 is the only bit this class
                // sets.
                mDirtyFlags = 0x1L;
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
        // Returns true for every id without storing the value, since this binding holds no
        // variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass here; afterwards hasPendingBindings returns
            // false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
