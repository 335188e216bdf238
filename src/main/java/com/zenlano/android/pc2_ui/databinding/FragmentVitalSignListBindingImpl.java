/*
 * Keeps txtVsReadingValue equal to vitalsignsviewmodel.getReadingValue(position). Each setter ORs
 * its own bit into mDirtyFlags and requests a rebind. executeBindings snapshots and clears the
 * flags, then recomputes the text whenever any of the three bits is set, so both inputs feed a
 * single lookup.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlano.android.pc2_ui.BR;
import com.zenlano.android.pc2_ui.R;

/**
 * Shows the reading value at position for a vital sign with no dedicated detail layout. Dirty bits are 0x1 position, 0x2 view model and 0x4 full rebind.
 */
public class FragmentVitalSignListBindingImpl extends FragmentVitalSignListBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No ids are mapped: the root and the text view are both found by their binding tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentVitalSignListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: 0 is the root LinearLayout, 1 the reading text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentVitalSignListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtVsReadingValue.setTag(null);
        setRootTag(root);
        // Marks a full rebind so the text is set on the first pass even before any variable
        // arrives; with no view model the text is set from null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Accepts only the two declared variables; for example setVariable(BR.position, 3) stores
        // 3 and returns true, while an unknown id returns false and changes nothing.
        if (BR.position == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (BR.vitalsignsviewmodel == variableId) {
            setVitalsignsviewmodel((com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPosition(@Nullable java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Bits are ORed, so setting position and then the view model before a pass gives 0x1 |
            // 0x2 = 0x3, handled by one pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    public void setVitalsignsviewmodel(@Nullable com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel Vitalsignsviewmodel) {
        this.mVitalsignsviewmodel = Vitalsignsviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vitalsignsviewmodel);
        // The rebind request lets several setter calls be applied together by the next
        // executeBindings.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read after the flags are cleared; a setter that runs now sets a new bit, so
        // its value is bound on the next pass at the latest.
        java.lang.Integer position = mPosition;
        com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel vitalsignsviewmodel = mVitalsignsviewmodel;
        java.lang.String vitalsignsviewmodelGetReadingValuePosition = null;

        // 0x7 covers position, view model and full rebind, so any change recomputes the text.
        if ((dirtyFlags & 0x7L) != 0) {

                // Without a view model the text stays null; otherwise safeUnbox turns a null
                // position into 0, and position 2 is passed as int 2.
                if (vitalsignsviewmodel != null) {
                    // read vitalsignsviewmodel.getReadingValue(safeUnbox(position))
                    vitalsignsviewmodelGetReadingValuePosition = vitalsignsviewmodel.getReadingValue(androidx.databinding.ViewDataBinding.safeUnbox(position));
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The data binding adapter skips the update when the new text equals the current one.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtVsReadingValue, vitalsignsviewmodelGetReadingValuePosition);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
