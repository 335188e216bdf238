/*
 * Keeps the three texts of a history row in step with a VitalSignHistoryModel. setModel, or
 * setVariable with the model id, stores the model, sets a dirty bit and asks for a rebind.
 * executeBindings then reads result, details and date once and writes each one to its TextView.
 * The model's fields are read through plain getters with nothing registered on them. Later changes
 * inside the same model object therefore reach the views only after setModel or invalidateAll is
 * called again.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlano.android.pc2_ui.BR;
import com.zenlano.android.pc2_ui.R;

/**
 * Shows one history entry: result, details and date. Dirty bits are 0x1 model and 0x2 full rebind.
 */
public class HistoryItemLayoutBindingImpl extends HistoryItemLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // All three text views carry binding expressions and are found by their tags, so no id
        // table is needed.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public HistoryItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root at 0, result at 1, details at 2 and date at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private HistoryItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because the model object is not observed. Views are passed in the
        // parent's parameter order (date, details, result), which is why the slot indices run
        // backwards.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtHistoryDateTime.setTag(null);
        this.txtHistoryDetails.setTag(null);
        this.txtHistoryResult.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the full-rebind bit 0x2 and replaces any pending bits; the constructor
                // relies on this to force the first pass.
                mDirtyFlags = 0x2L;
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
        // Any other id is refused with false, so a caller setting variables by id learns this
        // layout has no such variable.
        if (BR.model == variableId) {
            setModel((com.zenlano.android.pc2_ui.model.VitalSignHistoryModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.zenlano.android.pc2_ui.model.VitalSignHistoryModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // OR keeps any pending full-rebind bit; the lock pairs with the read-and-clear in
            // executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable field is registered and there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenlano.android.pc2_ui.model.VitalSignHistoryModel model = mModel;
        java.lang.String modelResult = null;
        java.lang.String modelDetails = null;
        java.lang.String modelDateTime = null;

        // 0x3 covers both the model bit and the full-rebind bit, so either reason leads to the
        // same reads. Example: after invalidateAll the flags are 0x2, 0x2 & 0x3 is non-zero, and
        // all three getters run.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null model the three strings stay null, so all three views are cleared.
                if (model != null) {
                    // read model.result
                    modelResult = model.getResult();
                    // read model.details
                    modelDetails = model.getDetails();
                    // read model.dateTime
                    modelDateTime = model.getDateTime();
                }
        }
        // Same mask as above, so views are written only when their values were just recomputed.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtHistoryDateTime, modelDateTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtHistoryDetails, modelDetails);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtHistoryResult, modelResult);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
