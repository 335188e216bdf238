/*
 * Binds one vital-sign row card to a VitalSignsViewModel and an Integer position: a title, the
 * reading date, a required marker and add, edit and delete buttons. Each value is fetched from the
 * view model by position. The required state also depends on the LiveData returned by
 * getTemperatureVitalSignBaseHelper, observed as local field 0. Setting either variable, a
 * LiveData update or invalidateAll sets bits in mDirtyFlags and requests a rebind. executeBindings
 * then applies the changed values, and clicks go back through _internalCallbackOnClick with the
 * current position.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlano.android.pc2_ui.BR;
import com.zenlano.android.pc2_ui.R;

/**
 * Dirty bits are 0x1 helper LiveData, 0x2 position, 0x4 view model and 0x8 full bind from
 * invalidateAll; the view updates in executeBindings are guarded by masks built from them.
 */
public class VitalSignsBaseCardBindingImpl extends VitalSignsBaseCardBinding implements com.zenlano.android.pc2_ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The tile detail layout is found by its id and stored in slot 8, while mapBindings fills
        // slots 0 to 7 from tagged views.
        sViewsWithIds.put(R.id.vitalSignTileDetail, 8);
    }
    /**
     * Edit button listener; forwards with source id 3.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback49;
    /**
     * Card listener; forwards with source id 1.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback47;
    /**
     * Delete button listener; forwards with source id 4.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback50;
    /**
     * Add button listener; forwards with source id 2.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback48;

    public VitalSignsBaseCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 9 slots, indices 0 to 8, read by the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private VitalSignsBaseCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields: the helper LiveData, id 0.
        super(bindingComponent, root, 1
            , (com.google.android.material.card.MaterialCardView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (com.zenlano.android.ui.controls.HButton) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (com.zenlano.android.ui.controls.HButton) bindings[7]
            , (com.zenlano.android.ui.controls.HButton) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            );
        // Clearing the tags removes the markers mapBindings used to locate these views.
        this.cvVitalSigns.setTag(null);
        this.rootVitalSign.setTag(null);
        this.txtVsReadingAddButton.setTag(null);
        this.txtVsReadingDate.setTag(null);
        this.txtVsReadingDeleteButton.setTag(null);
        this.txtVsReadingEditButton.setTag(null);
        this.txtVsType.setTag(null);
        this.txtVsTypeRequired.setTag(null);
        setRootTag(root);
        // listeners
        mCallback49 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 3);
        mCallback47 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 1);
        mCallback50 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 4);
        mCallback48 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 2);
        // Called after the four listeners exist so the first pass can attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings contains 0x8, so this single bit re-reads
                // all values and reattaches the click listeners.
                mDirtyFlags = 0x8L;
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
        // Accepts BR.position and BR.vitalsignsviewmodel; any other id returns false and changes
        // nothing.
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
        // Bit 0x2 re-reads title, date, code and required state for the new row; a null position
        // is unboxed to 0, so the card then shows row 0.
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    @Override
    public void setVitalsignsviewmodel(@Nullable com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel Vitalsignsviewmodel) {
        // Bit 0x4 re-reads all row values and re-registers the new model's helper LiveData; with a
        // null model the texts become null, the delete button shows and the required marker hides.
        this.mVitalsignsviewmodel = Vitalsignsviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.vitalsignsviewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The only tracked field is the helper LiveData registered as id 0; returning true
        // requests a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVitalsignsviewmodelGetTemperatureVitalSignBaseHelper((androidx.lifecycle.MediatorLiveData<com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVitalsignsviewmodelGetTemperatureVitalSignBaseHelper(androidx.lifecycle.MediatorLiveData<com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper> VitalsignsviewmodelGetTemperatureVitalSignBaseHelper, int fieldId) {
        // A LiveData update arrives as BR._all and sets bit 0x1, which only the delete button and
        // required marker visibility depend on.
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
        // Bits are copied and cleared under the lock, so a change arriving during the pass marks
        // bits again and triggers another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both variables are read once into locals, so every call in this pass uses the same
        // position and model.
        java.lang.Integer position = mPosition;
        int androidxDatabindingViewDataBindingSafeUnboxPosition = 0;
        int vitalsignsviewmodelVisibilityViewVISIBLEViewGONE = 0;
        com.zenlano.interfaces.HDateTime vitalsignsviewmodelTimeofreading = null;
        androidx.lifecycle.MediatorLiveData<com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper> vitalsignsviewmodelGetTemperatureVitalSignBaseHelper = null;
        int androidxDatabindingViewDataBindingSafeUnboxPositionVitalsignsviewmodelVisibilityViewGONEViewINVISIBLE = 0;
        com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel vitalsignsviewmodel = mVitalsignsviewmodel;
        java.lang.String vitalsignsviewmodelGetVitalSignCode = null;
        com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper vitalsignsviewmodelGetTemperatureVitalSignBaseHelperGetValue = null;
        boolean vitalsignsviewmodelVitalsignsviewmodelIsVitalSignTypesRequiredVitalsignsviewmodelGetVitalSignCodePositionVitalsignsviewmodelVisibilityViewGONEViewVISIBLE = false;
        java.lang.String vitalsignsviewmodelGetVitalSignCodeTitlePosition = null;
        java.lang.String vitalsignsviewmodelGetFormatedDateTimeVitalsignsviewmodelTimeofreading = null;

        // safeUnbox maps a null position to 0, so every view model call below then targets index
        // 0.
        if ((dirtyFlags & 0xfL) != 0) {



                // read safeUnbox(position)
                androidxDatabindingViewDataBindingSafeUnboxPosition = androidx.databinding.ViewDataBinding.safeUnbox(position);


                // Title and date are re-read only for bits 0x2, 0x4 or 0x8; a helper LiveData
                // update alone skips them.
                if ((dirtyFlags & 0xeL) != 0) {

                        // The reading time is fetched first because getFormatedDateTime takes it
                        // as its argument to build the date text.
                        if (vitalsignsviewmodel != null) {
                            // read vitalsignsviewmodel.getTimeofreading(safeUnbox(position))
                            vitalsignsviewmodelTimeofreading = vitalsignsviewmodel.getTimeofreading(androidxDatabindingViewDataBindingSafeUnboxPosition);
                            // read vitalsignsviewmodel.getVitalSignCodeTitle(safeUnbox(position))
                            vitalsignsviewmodelGetVitalSignCodeTitlePosition = vitalsignsviewmodel.getVitalSignCodeTitle(androidxDatabindingViewDataBindingSafeUnboxPosition);
                            // read vitalsignsviewmodel.getFormatedDateTime(vitalsignsviewmodel.getTimeofreading(safeUnbox(position)))
                            vitalsignsviewmodelGetFormatedDateTimeVitalsignsviewmodelTimeofreading = vitalsignsviewmodel.getFormatedDateTime(vitalsignsviewmodelTimeofreading);
                        }
                }
                // The vital sign code feeds the required check, which must also rerun on a helper
                // update (bit 0x1), so it is read under the full mask.
                if ((dirtyFlags & 0xfL) != 0) {



                        if (vitalsignsviewmodel != null) {
                            // read vitalsignsviewmodel.getVitalSignCode(safeUnbox(position))
                            vitalsignsviewmodelGetVitalSignCode = vitalsignsviewmodel.getVitalSignCode(androidxDatabindingViewDataBindingSafeUnboxPosition);
                        }
                }

                // The helper LiveData is fetched and registered on every pass; its updates reach
                // onFieldChange only while the binding has a lifecycle owner.
                if (vitalsignsviewmodel != null) {
                    // read vitalsignsviewmodel.getTemperatureVitalSignBaseHelper()
                    vitalsignsviewmodelGetTemperatureVitalSignBaseHelper = vitalsignsviewmodel.getTemperatureVitalSignBaseHelper();
                }
                // Registering a different or null LiveData drops the observer on the previous one.
                updateLiveDataRegistration(0, vitalsignsviewmodelGetTemperatureVitalSignBaseHelper);


                // A null LiveData or a null current value both lead to the row being treated as
                // not required.
                if (vitalsignsviewmodelGetTemperatureVitalSignBaseHelper != null) {
                    // read vitalsignsviewmodel.getTemperatureVitalSignBaseHelper().getValue()
                    vitalsignsviewmodelGetTemperatureVitalSignBaseHelperGetValue = vitalsignsviewmodelGetTemperatureVitalSignBaseHelper.getValue();
                }
            // The helper decides whether this row's code is required: true hides the delete button
            // (GONE) and shows the required marker; false, including a null helper value, shows
            // the delete button and hides the marker.
            if ((dirtyFlags & 0xfL) != 0) {

                    // read vitalsignsviewmodel.getTemperatureVitalSignBaseHelper().getValue().isVitalSignTypesRequired(vitalsignsviewmodel.getVitalSignCode(safeUnbox(position)))
                    vitalsignsviewmodelVitalsignsviewmodelIsVitalSignTypesRequiredVitalsignsviewmodelGetVitalSignCodePositionVitalsignsviewmodelVisibilityViewGONEViewVISIBLE = vitalsignsviewmodelGetTemperatureVitalSignBaseHelperGetValue != null ? vitalsignsviewmodelGetTemperatureVitalSignBaseHelperGetValue.isVitalSignTypesRequired(vitalsignsviewmodelGetVitalSignCode) : false;
                if((dirtyFlags & 0xfL) != 0) {
                    if(vitalsignsviewmodelVitalsignsviewmodelIsVitalSignTypesRequiredVitalsignsviewmodelGetVitalSignCodePositionVitalsignsviewmodelVisibilityViewGONEViewVISIBLE) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read vitalsignsviewmodelVitalsignsviewmodelIsVitalSignTypesRequiredVitalsignsviewmodelGetVitalSignCodePositionVitalsignsviewmodelVisibilityViewGONEViewVISIBLE ? View.GONE : View.VISIBLE
                    androidxDatabindingViewDataBindingSafeUnboxPositionVitalsignsviewmodelVisibilityViewGONEViewINVISIBLE = ((vitalsignsviewmodelVitalsignsviewmodelIsVitalSignTypesRequiredVitalsignsviewmodelGetVitalSignCodePositionVitalsignsviewmodelVisibilityViewGONEViewVISIBLE) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read vitalsignsviewmodelVitalsignsviewmodelIsVitalSignTypesRequiredVitalsignsviewmodelGetVitalSignCodePositionVitalsignsviewmodelVisibilityViewGONEViewVISIBLE ? View.VISIBLE : View.GONE
                    vitalsignsviewmodelVisibilityViewVISIBLEViewGONE = ((vitalsignsviewmodelVitalsignsviewmodelIsVitalSignTypesRequiredVitalsignsviewmodelGetVitalSignCodePositionVitalsignsviewmodelVisibilityViewGONEViewVISIBLE) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Only bit 0x8 attaches the click listeners, so this happens once per full bind.
        if ((dirtyFlags & 0x8L) != 0) {

            this.cvVitalSigns.setOnClickListener(mCallback47);
            this.txtVsReadingAddButton.setOnClickListener(mCallback48);
            this.txtVsReadingDeleteButton.setOnClickListener(mCallback50);
            this.txtVsReadingEditButton.setOnClickListener(mCallback49);
        }
        // Date and title texts are applied under the same mask they were read with.
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtVsReadingDate, vitalsignsviewmodelGetFormatedDateTimeVitalsignsviewmodelTimeofreading);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtVsType, vitalsignsviewmodelGetVitalSignCodeTitlePosition);
        }
        // Visibility uses position, model and helper value, so any of the four bits reapplies it.
        if ((dirtyFlags & 0xfL) != 0) {

            this.txtVsReadingDeleteButton.setVisibility(androidxDatabindingViewDataBindingSafeUnboxPositionVitalsignsviewmodelVisibilityViewGONEViewINVISIBLE);
            this.txtVsTypeRequired.setVisibility(vitalsignsviewmodelVisibilityViewVISIBLEViewGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId matches the ids given in the constructor: 1 card, 2 add, 3 edit, 4 delete; each
        // case does nothing while no view model is set.
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                // vitalsignsviewmodel != null
                boolean vitalsignsviewmodelJavaLangObjectNull = false;
                // position
                java.lang.Integer position = mPosition;
                // vitalsignsviewmodel
                com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel vitalsignsviewmodel = mVitalsignsviewmodel;



                vitalsignsviewmodelJavaLangObjectNull = (vitalsignsviewmodel) != (null);
                if (vitalsignsviewmodelJavaLangObjectNull) {




                    // The position is unboxed here, so a null position is sent as 0.
                    vitalsignsviewmodel.onEditButtonClicked(androidx.databinding.ViewDataBinding.safeUnbox(position));
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // vitalsignsviewmodel != null
                boolean vitalsignsviewmodelJavaLangObjectNull = false;
                // position
                java.lang.Integer position = mPosition;
                // vitalsignsviewmodel
                com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel vitalsignsviewmodel = mVitalsignsviewmodel;



                vitalsignsviewmodelJavaLangObjectNull = (vitalsignsviewmodel) != (null);
                if (vitalsignsviewmodelJavaLangObjectNull) {




                    // A card click reports the row position, with null unboxed to 0 as in the
                    // other cases.
                    vitalsignsviewmodel.onItemClicked(androidx.databinding.ViewDataBinding.safeUnbox(position));
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // vitalsignsviewmodel != null
                boolean vitalsignsviewmodelJavaLangObjectNull = false;
                // position
                java.lang.Integer position = mPosition;
                // vitalsignsviewmodel
                com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel vitalsignsviewmodel = mVitalsignsviewmodel;



                vitalsignsviewmodelJavaLangObjectNull = (vitalsignsviewmodel) != (null);
                if (vitalsignsviewmodelJavaLangObjectNull) {




                    // Unlike the other cases, the boxed Integer is passed, so a null position
                    // reaches onDeleteButtonClicked as null.
                    vitalsignsviewmodel.onDeleteButtonClicked(position);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // vitalsignsviewmodel != null
                boolean vitalsignsviewmodelJavaLangObjectNull = false;
                // position
                java.lang.Integer position = mPosition;
                // vitalsignsviewmodel
                com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel vitalsignsviewmodel = mVitalsignsviewmodel;



                vitalsignsviewmodelJavaLangObjectNull = (vitalsignsviewmodel) != (null);
                if (vitalsignsviewmodelJavaLangObjectNull) {




                    // Add is reported with the unboxed position, again 0 when position is null.
                    vitalsignsviewmodel.onAddButtonClicked(androidx.databinding.ViewDataBinding.safeUnbox(position));
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
