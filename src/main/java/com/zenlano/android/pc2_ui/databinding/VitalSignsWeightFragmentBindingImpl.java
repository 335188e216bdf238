/*
 * Fills the weight card from a VitalSignsViewModel and a list position. Each setter records a
 * dirty bit and requests a rebind. executeBindings later reads both variables, asks the model for
 * the reading at that position and writes two texts. Construction maps five views out of the root:
 * the LinearLayout root, the two value texts and the two labels, which are located by id. It then
 * marks everything dirty so the first pass always runs. mDirtyFlags is shared between the setters
 * and executeBindings and is only touched under the object's lock.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlano.android.pc2_ui.BR;
import com.zenlano.android.pc2_ui.R;

/**
 * Shows the weight with its unit and the weighing method of the reading at position. Dirty bits are 0x1 position, 0x2 view model and 0x4 full rebind.
 */
public class VitalSignsWeightFragmentBindingImpl extends VitalSignsWeightFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the two labels are located by resource id, stored at slots 3 and 4; the remaining
        // slots hold views the layout marks for binding.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txtLabelWeight, 3);
        sViewsWithIds.put(R.id.txtLabelMethod, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public VitalSignsWeightFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the size of the bindings array: the root, two value texts and two labels.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private VitalSignsWeightFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The array slots do not follow the parameter order: slot 4 is txtLabelMethod, 3
        // txtLabelWeight, 2 txtValueMethod and 1 txtValueWeight. The 0 passed first means no
        // observable fields are watched, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtValueWeight.setTag(null);
        this.txtValueMethod.setTag(null);
        // Tags the root with this binding, so a later bind on the same view finds this instance.
        setRootTag(root);
        // Forces the first executeBindings to write both texts even before any variable is set;
        // with no model they are set to null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing any pending bits; 0x4 alone still passes the
                // 0x7 mask in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero covers both the initial all-ones value and any single bit set by a setter.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for ids this layout does not declare, so callers can offer variables to
        // any binding; a value of the wrong type throws ClassCastException at the cast.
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
            // Set under the lock so a concurrent executeBindings either sees this bit or reads and
            // clears it before it is set, triggering another pass.
            mDirtyFlags |= 0x1L;
        }
        // Lets observers of this binding see the @Bindable change; requestRebind then schedules
        // executeBindings.
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    public void setVitalsignsviewmodel(@Nullable com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel Vitalsignsviewmodel) {
        this.mVitalsignsviewmodel = Vitalsignsviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vitalsignsviewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change is ever handled here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear in one locked step, so bits set by a setter after this point start
        // another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer position = mPosition;
        com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel vitalsignsviewmodel = mVitalsignsviewmodel;
        int androidxDatabindingViewDataBindingSafeUnboxPosition = 0;
        java.lang.String value1 = null;
        java.lang.String value2 = null;

        // Any of the three bits recomputes both texts; there is no finer split by which variable
        // changed.
        if ((dirtyFlags & 0x7L) != 0) {

                // read safeUnbox(position)
                androidxDatabindingViewDataBindingSafeUnboxPosition = androidx.databinding.ViewDataBinding.safeUnbox(position);
                if (vitalsignsviewmodel != null) {
                    // If the model gives "70.5" for the reading at position 2 and its uom field is
                    // "kg", the text is "70.5 kg". With a null model both values stay null, and
                    // the views are cleared.
                    value1 = vitalsignsviewmodel.getVitalSignWeight(vitalsignsviewmodel.getReadingValue(androidxDatabindingViewDataBindingSafeUnboxPosition)) + " " + vitalsignsviewmodel.getReadingValue(androidxDatabindingViewDataBindingSafeUnboxPosition, "uom");
                    value2 = vitalsignsviewmodel.getReadingValue(androidxDatabindingViewDataBindingSafeUnboxPosition, "weightmethod");
                }
        }
        // Same mask as the block above, so the texts are written on every pass that computed them.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtValueWeight, value1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtValueMethod, value2);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
