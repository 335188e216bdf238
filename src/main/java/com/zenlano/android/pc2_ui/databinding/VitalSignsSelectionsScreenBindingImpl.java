/*
 * Binds the vital signs selection screen with no bound expressions: the 58 views with ids go into
 * slots 1 to 58, the root into slot 0, and all are passed to the superclass constructor. No field
 * is observed, the view model setter only stores the reference, and executeBindings only clears
 * the dirty flags.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlano.android.pc2_ui.BR;
import com.zenlano.android.pc2_ui.R;

public class VitalSignsSelectionsScreenBindingImpl extends VitalSignsSelectionsScreenBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each view id maps to a fixed slot, and the slot numbers must match the indices read in the
     * constructor; for example R.id.btnBack is slot 56, and bindings[56] becomes the btnBack
     * argument.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.selectMeasuresTop, 1);
        sViewsWithIds.put(R.id.lblSelectMeasures, 2);
        sViewsWithIds.put(R.id.vitalSignsSelectionsScrollView, 3);
        sViewsWithIds.put(R.id.preSelectedLayout, 4);
        sViewsWithIds.put(R.id.lblPreSelected, 5);
        sViewsWithIds.put(R.id.switchCollectPeds, 6);
        sViewsWithIds.put(R.id.lblCollectPeds, 7);
        sViewsWithIds.put(R.id.checkBoxTemperature, 8);
        sViewsWithIds.put(R.id.checkBoxPulse, 9);
        sViewsWithIds.put(R.id.checkBoxRespirations, 10);
        sViewsWithIds.put(R.id.checkBoxBloodPressure, 11);
        sViewsWithIds.put(R.id.checkBoxHeight, 12);
        sViewsWithIds.put(R.id.checkBoxWeight, 13);
        sViewsWithIds.put(R.id.checkBoxPreHeadCirc, 14);
        sViewsWithIds.put(R.id.checkBoxPreLength, 15);
        sViewsWithIds.put(R.id.lblHeightOasis, 16);
        sViewsWithIds.put(R.id.lblWeightOasis, 17);
        sViewsWithIds.put(R.id.lblTemperature, 18);
        sViewsWithIds.put(R.id.lblPulse, 19);
        sViewsWithIds.put(R.id.lblRespirations, 20);
        sViewsWithIds.put(R.id.lblBloodPressure, 21);
        sViewsWithIds.put(R.id.lblHeight, 22);
        sViewsWithIds.put(R.id.lblWeight, 23);
        sViewsWithIds.put(R.id.lblPreHead, 24);
        sViewsWithIds.put(R.id.lblPreLength, 25);
        sViewsWithIds.put(R.id.otherSelectedLayout, 26);
        sViewsWithIds.put(R.id.lblOtherSelected, 27);
        sViewsWithIds.put(R.id.checkBoxOthHeadCirc, 28);
        sViewsWithIds.put(R.id.lblOthHeadCirc, 29);
        sViewsWithIds.put(R.id.checkBoxOthLength, 30);
        sViewsWithIds.put(R.id.lblOthLength, 31);
        sViewsWithIds.put(R.id.checkBoxAnkCirc, 32);
        sViewsWithIds.put(R.id.lblAnkCirc, 33);
        sViewsWithIds.put(R.id.checkBoxBloodSug, 34);
        sViewsWithIds.put(R.id.lblBloodSug, 35);
        sViewsWithIds.put(R.id.checkBoxCalfCirc, 36);
        sViewsWithIds.put(R.id.lblCalfCirc, 37);
        sViewsWithIds.put(R.id.checkBoxGirth, 38);
        sViewsWithIds.put(R.id.lblGirth, 39);
        sViewsWithIds.put(R.id.checkBoxINR, 40);
        sViewsWithIds.put(R.id.lblINR, 41);
        sViewsWithIds.put(R.id.checkBoxInstep, 42);
        sViewsWithIds.put(R.id.lblInstep, 43);
        sViewsWithIds.put(R.id.checkBoxMidUAC, 44);
        sViewsWithIds.put(R.id.lblMidUAC, 45);
        sViewsWithIds.put(R.id.checkBoxOxSat, 46);
        sViewsWithIds.put(R.id.lblOxSat, 47);
        sViewsWithIds.put(R.id.checkBoxPain, 48);
        sViewsWithIds.put(R.id.lblPain, 49);
        sViewsWithIds.put(R.id.checkBoxProthrom, 50);
        sViewsWithIds.put(R.id.lblProthrom, 51);
        sViewsWithIds.put(R.id.checkBoxThigh, 52);
        sViewsWithIds.put(R.id.lblThighCirc, 53);
        sViewsWithIds.put(R.id.parameters_bottom_nav, 54);
        sViewsWithIds.put(R.id.btnBack_nav, 55);
        sViewsWithIds.put(R.id.btnBack, 56);
        sViewsWithIds.put(R.id.btnNext_nav, 57);
        sViewsWithIds.put(R.id.btnNext, 58);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Only bit 0x2, the invalidate-all marker, is used; -1 marks everything pending until the
     * constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public VitalSignsSelectionsScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 59 slots: the root at 0 plus the 58 views mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 59, sIncludes, sViewsWithIds));
    }
    private VitalSignsSelectionsScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since nothing is observed. The casts follow the superclass parameter
        // order, which is alphabetical by field name, not slot order; for example checkBoxAnkCirc
        // comes from slot 32 and checkBoxBloodPressure from slot 11.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[56]
            , (android.widget.ImageView) bindings[55]
            , (android.widget.TextView) bindings[58]
            , (android.widget.ImageView) bindings[57]
            , (android.widget.CheckBox) bindings[32]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.CheckBox) bindings[34]
            , (android.widget.CheckBox) bindings[36]
            , (android.widget.CheckBox) bindings[38]
            , (android.widget.CheckBox) bindings[12]
            , (android.widget.CheckBox) bindings[40]
            , (android.widget.CheckBox) bindings[42]
            , (android.widget.CheckBox) bindings[44]
            , (android.widget.CheckBox) bindings[28]
            , (android.widget.CheckBox) bindings[30]
            , (android.widget.CheckBox) bindings[46]
            , (android.widget.CheckBox) bindings[48]
            , (android.widget.CheckBox) bindings[14]
            , (android.widget.CheckBox) bindings[15]
            , (android.widget.CheckBox) bindings[50]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.CheckBox) bindings[52]
            , (android.widget.CheckBox) bindings[13]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (android.widget.RelativeLayout) bindings[54]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.SwitchCompat) bindings[6]
            , (android.widget.ScrollView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Only the root's tag is reset, because no other view carries a bound expression.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding pending so that one executeBindings pass runs, and that pass only
        // clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the sole flag; hasPendingBindings reports true until the next pass resets
                // it.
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
        // Only viewModel is accepted; any other id returns false and the value is ignored.
        if (BR.viewModel == variableId) {
            setViewModel((com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsSelectionsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsSelectionsViewModel ViewModel) {
        // Stores the view model without setting a dirty bit, notifying or rebinding, because no
        // expression in this layout reads it; getViewModel returns it.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change ever requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags under the lock is the whole pass, since there are no views to update.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
