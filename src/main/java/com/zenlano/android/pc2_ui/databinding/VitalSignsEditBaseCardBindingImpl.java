/*
 * The constructor maps seven views, clears their tags and creates three click callbacks, which
 * route back into _internalCallbackOnClick with ids 1 to 3. It then invalidates so the first pass
 * runs. Setting the view model raises bit 0x1 and requests a rebind. executeBindings then reads
 * isVitalSignRequired and isMaxEnabled once and applies both visibilities. The listeners are
 * attached only on a full rebind. A click reads mVitalsignsviewmodel at the moment it happens, so
 * swapping the view model redirects clicks without attaching listeners again.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlano.android.pc2_ui.BR;
import com.zenlano.android.pc2_ui.R;

/**
 * Binds the shared edit card to any vital-sign view model: the required label and the max-exceeded switch show as the view model says; switch, clear and history call onMaxExceededClicked, onClearClicked and showHistory. Dirty bits are 0x1 view model and 0x2 full rebind.
 */
public class VitalSignsEditBaseCardBindingImpl extends VitalSignsEditBaseCardBinding implements com.zenlano.android.pc2_ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views without an expression are found by id and take the slots after the tagged ones: 5
        // for the title and 6 for the detail container.
        sViewsWithIds.put(R.id.editCardTittleTextview, 5);
        sViewsWithIds.put(R.id.vitalSignEditCardDetail, 6);
    }
    /**
     * Each callback carries its source id: 1 for the switch, 2 for clear, 3 for history.
     * executeBindings attaches them by these ids, and _internalCallbackOnClick dispatches on them.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public VitalSignsEditBaseCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 card, 1 required label, 2 switch, 3 clear, 4 history, 5 title, 6
        // container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private VitalSignsEditBaseCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.Switch) bindings[2]
            );
        // The tags on the views with expressions only served mapping, so each one is cleared once
        // its view is found.
        this.clearTextView.setTag(null);
        this.editBaseCardView.setTag(null);
        this.editCardRequiredTextview.setTag(null);
        this.historyTextView.setTag(null);
        this.weightSwitch.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 3);
        // Runs after the callbacks are assigned, so the first executeBindings attaches non-null
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone also passes the 0x3 mask in executeBindings, so a full rebind
                // recomputes the visibilities as well.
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
        // Only the vitalsignsviewmodel id is accepted. Any other id returns false, and a value of
        // the wrong type fails the cast with ClassCastException.
        if (BR.vitalsignsviewmodel == variableId) {
            setVitalsignsviewmodel((com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsBaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVitalsignsviewmodel(@Nullable com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsBaseViewModel Vitalsignsviewmodel) {
        this.mVitalsignsviewmodel = Vitalsignsviewmodel;
        synchronized(this) {
            // OR keeps bit 0x2 set if a full rebind is still pending.
            mDirtyFlags |= 0x1L;
        }
        // Notifies callbacks registered on this binding for BR.vitalsignsviewmodel.
        notifyPropertyChanged(BR.vitalsignsviewmodel);
        // Only schedules executeBindings, so several changes before the next frame are bound in a
        // single pass.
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
            // Taking the flags and zeroing them under the lock means a change that arrives
            // mid-pass sets bits for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsBaseViewModel vitalsignsviewmodel = mVitalsignsviewmodel;
        // These defaults apply when the view model is null. Both stay false, so the required label
        // and the switch both end up GONE.
        boolean vitalsignsviewmodelIsVitalSignRequired = false;
        boolean vitalsignsviewmodelIsMaxEnabled = false;
        int vitalsignsviewmodelIsVitalSignRequiredViewVISIBLEViewGONE = 0;
        int vitalsignsviewmodelIsMaxEnabledViewVISIBLEViewGONE = 0;

        // Either a new view model (0x1) or a full rebind (0x2) recomputes the visibilities. For
        // example, flags 0x1 & 0x3 = 0x1, which is non-zero, so they are recomputed.
        if ((dirtyFlags & 0x3L) != 0) {

                // Values are read only here. With no observed fields, a later change inside the
                // same view model reaches the views only after setVitalsignsviewmodel or
                // invalidateAll marks the binding dirty again.
                if (vitalsignsviewmodel != null) {
                    // read vitalsignsviewmodel.isVitalSignRequired()
                    vitalsignsviewmodelIsVitalSignRequired = vitalsignsviewmodel.isVitalSignRequired();
                    // read vitalsignsviewmodel.isMaxEnabled()
                    vitalsignsviewmodelIsMaxEnabled = vitalsignsviewmodel.isMaxEnabled();
                }
                // For example, isVitalSignRequired true gives VISIBLE, while false gives GONE,
                // which also frees the label's layout space.
                vitalsignsviewmodelIsVitalSignRequiredViewVISIBLEViewGONE = ((vitalsignsviewmodelIsVitalSignRequired) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                vitalsignsviewmodelIsMaxEnabledViewVISIBLEViewGONE = ((vitalsignsviewmodelIsMaxEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Listeners go on only for a full rebind, because the callbacks never change and look up
        // the view model when clicked.
        if ((dirtyFlags & 0x2L) != 0) {

            this.clearTextView.setOnClickListener(mCallback2);
            this.historyTextView.setOnClickListener(mCallback3);
            this.weightSwitch.setOnClickListener(mCallback1);
        }
        // Writes the two visibilities computed above under the same 0x3 mask.
        if ((dirtyFlags & 0x3L) != 0) {

            this.editCardRequiredTextview.setVisibility(vitalsignsviewmodelIsVitalSignRequiredViewVISIBLEViewGONE);
            this.weightSwitch.setVisibility(vitalsignsviewmodelIsMaxEnabledViewVISIBLEViewGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each callback: 1 for the switch, 2 for clear, 3 for history.
        // Any other id does nothing.
        switch(sourceId) {
            case 1: {
                // Read at click time, so the current view model receives the call. With none set,
                // the click is ignored.
                com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsBaseViewModel vitalsignsviewmodel = mVitalsignsviewmodel;
                if (vitalsignsviewmodel != null) {
                    vitalsignsviewmodel.onMaxExceededClicked();
                }
                break;
            }
            case 2: {
                com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsBaseViewModel vitalsignsviewmodel = mVitalsignsviewmodel;
                if (vitalsignsviewmodel != null) {
                    vitalsignsviewmodel.onClearClicked();
                }
                break;
            }
            case 3: {
                com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsBaseViewModel vitalsignsviewmodel = mVitalsignsviewmodel;
                if (vitalsignsviewmodel != null) {
                    vitalsignsviewmodel.showHistory();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
