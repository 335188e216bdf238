/*
 * Shows one height reading as feet and inches in two text views, driven by a view model and a list
 * position. Setting the view model or the position sets a dirty bit and asks for a rebind, and a
 * change in the view model's vital-signs LiveData sets its own bit through onFieldChange.
 * executeBindings takes and clears the bits under the lock, looks up the reading at the position,
 * has the view model pull out its "value" and split it into feet and inches, and writes both
 * strings. The single observed local field, slot 0, is the LiveData returned by getVitalSigns.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlano.android.pc2_ui.BR;
import com.zenlano.android.pc2_ui.R;

public class VitalSignsHeightFragmentBindingLargeImpl extends VitalSignsHeightFragmentBinding  {

    /**
     * No included layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array. Only the two labels are listed here; slot 0 is
     * the root, and slots 1 and 2, the value views, are filled by mapBindings without an id entry.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txtLabelFeet, 3);
        sViewsWithIds.put(R.id.txtLabelInches, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * One bit per dependency: 0x1 the LiveData, 0x2 position, 0x4 view model, 0x8 full
     * invalidation. Starting at -1 sets every bit, so the binding counts as pending until the
     * constructor's invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public VitalSignsHeightFragmentBindingLargeImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root, the two value views and the two labels.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private VitalSignsHeightFragmentBindingLargeImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, matching the single slot used by
        // updateLiveDataRegistration(0, ...). Arguments follow the superclass parameter order: the
        // labels come from slots 3 and 4, the value views from slots 1 and 2.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Tags on the root and the two value views are reset to null after mapping has read them.
        this.mboundView0.setTag(null);
        this.txtValueFeet.setTag(null);
        this.txtValueInches.setTag(null);
        // Links the root view back to this binding.
        setRootTag(root);
        // Marks the binding dirty so the first pass fills both text views even if no variable is
        // ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: 0x8 alone is enough because executeBindings recomputes when
                // any of the four bits is set.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including a lone LiveData bit, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this layout does not use, so callers can tell the value was
        // ignored; a value of the wrong type fails the cast with ClassCastException.
        boolean variableSet = true;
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

    @Override
    public void setPosition(@Nullable java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Only the position bit is set; since executeBindings checks the mask 0xf, this is
            // enough to recompute both texts.
            mDirtyFlags |= 0x2L;
        }
        // notifyPropertyChanged tells listeners about the bindable property; requestRebind
        // schedules executeBindings instead of running it now.
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    @Override
    public void setVitalsignsviewmodel(@Nullable com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel Vitalsignsviewmodel) {
        this.mVitalsignsviewmodel = Vitalsignsviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.vitalsignsviewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed field, the view model's vital-signs LiveData; any
        // other id returns false, so no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeVitalsignsviewmodelVitalSigns((androidx.lifecycle.LiveData<java.util.List<com.zenlano.pc.interfaces.lw.VitalSignReadings>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVitalsignsviewmodelVitalSigns(androidx.lifecycle.LiveData<java.util.List<com.zenlano.pc.interfaces.lw.VitalSignReadings>> VitalsignsviewmodelVitalSigns, int fieldId) {
        // Only a whole-object change sets the LiveData bit; returning true tells the base class to
        // rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during this pass sets a
            // fresh bit for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer Position = mPosition;
        java.lang.String stringValueOfVitalSignHeightFeet = null;
        java.lang.String stringValueOfVitalSignHeightInches = null;
        com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel vitalsignsviewmodel = mVitalsignsviewmodel;
        androidx.lifecycle.LiveData<java.util.List<com.zenlano.pc.interfaces.lw.VitalSignReadings>> vitalsignsviewmodelVitalSigns = null;
        // safeUnbox turns a null position into 0, so an unset position reads the first reading in
        // the list.
        int androidxDatabindingViewDataBindingSafeUnboxPosition = 0;
        java.util.List<com.zenlano.pc.interfaces.lw.VitalSignReadings> vitalsignsviewmodelVitalSignsGetValue = null;
        com.zenlano.pc.interfaces.lw.VitalSignReadings vitalsignsviewmodelVitalSignsGetValueGetPosition = null;
        java.lang.String vitalsignsviewmodelGetXmlValueVitalsignsviewmodelVitalSignsGetValue = null;
        java.lang.Object vitalsignsviewmodelGetVitalSignHeightInchesVitalsignsviewmodelGetXmlValue = null;
        java.lang.Object vitalsignsviewmodelGetVitalSignHeightFeetVitalsignsviewmodelGetXmlValue = null;

        if ((dirtyFlags & 0xfL) != 0) {



                    // read position != null
                    androidxDatabindingViewDataBindingSafeUnboxPosition = androidx.databinding.ViewDataBinding.safeUnbox(Position);


                if (vitalsignsviewmodel != null) {
                    // read vitalsignsviewmodel.vitalSigns
                    vitalsignsviewmodelVitalSigns = vitalsignsviewmodel.getVitalSigns();
                }
                // Runs even when the LiveData is null, so swapping or clearing the view model
                // moves or drops the observer on slot 0, and later values from the new LiveData
                // come back through onFieldChange.
                updateLiveDataRegistration(0, vitalsignsviewmodelVitalSigns);


                if (vitalsignsviewmodelVitalSigns != null) {
                    // read vitalsignsviewmodel.vitalSigns.getValue()
                    vitalsignsviewmodelVitalSignsGetValue = vitalsignsviewmodelVitalSigns.getValue();
                }


                // When the list is present, the position must be a valid index, or List.get throws
                // IndexOutOfBoundsException. Example: with 2 readings, position 1 reads the second
                // and position 2 throws.
                if (vitalsignsviewmodelVitalSignsGetValue != null) {
                    // read vitalsignsviewmodel.vitalSigns.getValue().get(androidxDatabindingViewDataBindingSafeUnboxPosition)
                    vitalsignsviewmodelVitalSignsGetValueGetPosition = vitalsignsviewmodelVitalSignsGetValue.get(androidxDatabindingViewDataBindingSafeUnboxPosition);
                }
                // The reading passed here is null when the LiveData or its list is absent.
                if (vitalsignsviewmodel != null) {
                    // read vitalsignsviewmodel.getXmlValue(vitalsignsviewmodelVitalSignsGetValueGetPosition, "value")
                    vitalsignsviewmodelGetXmlValueVitalsignsviewmodelVitalSignsGetValue = vitalsignsviewmodel.getXmlValue(vitalsignsviewmodelVitalSignsGetValueGetPosition, "value");
                }
                // Both halves come from the same extracted value, so feet and inches always
                // describe one reading.
                if (vitalsignsviewmodel != null) {
                    // read vitalsignsviewmodel.getVitalSignHeightInches(vitalsignsviewmodelGetXmlValueVitalsignsviewmodelVitalSignsGetValue)
                    vitalsignsviewmodelGetVitalSignHeightInchesVitalsignsviewmodelGetXmlValue = vitalsignsviewmodel.getVitalSignHeightInches(vitalsignsviewmodelGetXmlValueVitalsignsviewmodelVitalSignsGetValue);
                    // read vitalsignsviewmodel.getVitalSignHeightFeet(vitalsignsviewmodelGetXmlValueVitalsignsviewmodelVitalSignsGetValue)
                    vitalsignsviewmodelGetVitalSignHeightFeetVitalsignsviewmodelGetXmlValue = vitalsignsviewmodel.getVitalSignHeightFeet(vitalsignsviewmodelGetXmlValueVitalsignsviewmodelVitalSignsGetValue);
                }


                    // read String.valueOf(vitalsignsviewmodelGetVitalSignHeightInchesVitalsignsviewmodelGetXmlValue)
                    stringValueOfVitalSignHeightInches = java.lang.String.valueOf(vitalsignsviewmodelGetVitalSignHeightInchesVitalsignsviewmodelGetXmlValue);
                    // read String.valueOf(vitalsignsviewmodelGetVitalSignHeightFeetVitalsignsviewmodelGetXmlValue)
                    stringValueOfVitalSignHeightFeet = java.lang.String.valueOf(vitalsignsviewmodelGetVitalSignHeightFeetVitalsignsviewmodelGetXmlValue);
        }
        // Both text views are written together whenever any of the four bits was set.
        if ((dirtyFlags & 0xfL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtValueFeet, stringValueOfVitalSignHeightFeet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtValueInches, stringValueOfVitalSignHeightInches);
        }
    }
    /* flag mapping
        flag 0 (0x1L): vitalsignsviewmodel.vitalSigns
        flag 1 (0x2L): position
        flag 2 (0x4L): vitalsignsviewmodel
        flag 3 (0x8L): null
    flag mapping end*/
}
