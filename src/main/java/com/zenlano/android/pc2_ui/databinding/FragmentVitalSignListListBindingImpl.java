/*
 * Wires the three header buttons of the list screen to VitalSignsViewModel actions through
 * numbered click callbacks. The constructor maps the tree, stores the typed views, builds one
 * callback per id and requests a full rebind. executeBindings then attaches each callback to its
 * button. A tap enters _internalCallbackOnClick with the callback's id, and the switch calls the
 * matching view model method if a view model is set at that moment.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlano.android.pc2_ui.BR;
import com.zenlano.android.pc2_ui.R;

/**
 * Binds the list screen header buttons to the view model: 1 set or view parameters, 2 select measures, 3 done viewing. Dirty bits are 0x1 viewmodel and 0x2 full rebind.
 */
public class FragmentVitalSignListListBindingImpl extends FragmentVitalSignListListBinding implements com.zenlano.android.pc2_ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the list is found by id, at slot 4; the root and the three buttons carry binding
        // tags and fill slots 0 to 3.
        sViewsWithIds.put(R.id.list, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public FragmentVitalSignListListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots, 0 the root through 4 the list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentVitalSignListListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base constructor while slots follow the layout: done viewing
        // is slot 3, select measures slot 2, set parameter slot 1.
        super(bindingComponent, root, 0
            , (com.zenlano.android.ui.controls.HButton) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (com.zenlano.android.ui.controls.HButton) bindings[2]
            , (com.zenlano.android.ui.controls.HButton) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.doneViewingButton.setTag(null);
        this.selectMeasuresButton.setTag(null);
        this.setParameterButton.setTag(null);
        // setTag(null) drops the binding tags after mapping; setRootTag then records this binding
        // on root.
        setRootTag(root);
        // listeners
        mCallback1 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 1);
        // Each callback carries its id, which _internalCallbackOnClick switches on, so ids 1 to 3
        // must match the case labels.
        mCallback2 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, since a full rebind covers the viewmodel bit.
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
        if (BR.viewmodel == variableId) {
            setViewmodel((com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // executeBindings tests only 0x2, so this bit alone changes no view; clicks still
            // reach the new model because the handlers read mViewmodel at tap time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so no field change ever asks for
        // a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock; bits set by a concurrent setter survive for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners do not depend on the view model, so they are set only on a full rebind, such
        // as the one requested by the constructor's invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {

            // Pairing: mCallback3 done viewing, mCallback2 select measures, mCallback1 set
            // parameter, matching the switch cases below.
            this.doneViewingButton.setOnClickListener(mCallback3);
            this.selectMeasuresButton.setOnClickListener(mCallback2);
            this.setParameterButton.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // A sourceId outside 1 to 3 matches no case and does nothing.
        switch(sourceId) {
            case 1: {
                com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel viewmodel = mViewmodel;
                // Each case copies mViewmodel into a local and checks it for null, so a tap before
                // a view model is set does nothing.
                if (viewmodel != null) {
                    viewmodel.setParametersSelected();
                }
                break;
            }
            case 2: {
                com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel viewmodel = mViewmodel;
                if (viewmodel != null) {
                    viewmodel.selectMeasuresSelected();
                }
                break;
            }
            case 3: {
                com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel viewmodel = mViewmodel;
                if (viewmodel != null) {
                    viewmodel.selectDoneViewing();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
