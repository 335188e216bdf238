/*
 * Binds the inflated history screen to a VitalSignsHistoryViewModel. The constructor maps the view
 * tree into an array, passes the typed views to the base class, creates one click callback and
 * marks everything dirty. executeBindings later reads and clears mDirtyFlags under the object lock
 * and attaches the callback on a full rebind. A click routes back through
 * _internalCallbackOnClick, which reads mViewmodel at click time.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlano.android.pc2_ui.BR;
import com.zenlano.android.pc2_ui.R;

/**
 * Binds the history screen: the close area calls viewmodel.onBackClick(). Dirty bits are 0x1 viewmodel and 0x2 full rebind.
 */
public class ActivityVitalSignsHistoryBindingImpl extends ActivityVitalSignsHistoryBinding implements com.zenlano.android.pc2_ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps ids of views that bind no expression to their array slots: 2 toolbar, 3 header, 4
        // title, 5 clear text, 6 scroll view, 7 list; slots 0 and 1, the root and the close area,
        // are found by their binding tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appBar, 2);
        sViewsWithIds.put(R.id.headerLayout, 3);
        sViewsWithIds.put(R.id.historyHeaderTitle, 4);
        sViewsWithIds.put(R.id.clearTextView, 5);
        sViewsWithIds.put(R.id.historyLayout, 6);
        sViewsWithIds.put(R.id.historyRecyclerView, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ActivityVitalSignsHistoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array, one slot per mapped view, 0 through 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityVitalSignsHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (androidx.core.widget.NestedScrollView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tags that mapBindings used to locate the root and the close area; setRootTag
        // then records this binding on root.
        this.mboundView0.setTag(null);
        this.closeLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.zenlano.android.pc2_ui.generated.callback.OnClickListener(this, 1);
        // Starts with a full rebind so the click listener is attached on the first executeBindings
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: the full-rebind bit replaces any pending viewmodel bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial all-ones value, means a binding pass still has
            // work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any id this layout does not declare; a value of the wrong type for
        // BR.viewmodel throws ClassCastException at the cast.
        if (BR.viewmodel == variableId) {
            setViewmodel((com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHistoryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHistoryViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // executeBindings acts only on 0x2, so this bit changes no view; the new model is
            // still used because the click handler reads mViewmodel when tapped.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewmodel);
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
            // Copying and clearing under the lock means a setter running during this pass sets a
            // new bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The listener does not depend on the view model, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x2L) != 0) {

            this.closeLayout.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHistoryViewModel viewmodel = mViewmodel;
                // With no view model the tap does nothing; sourceId 1 is the id given to
                // mCallback1.
                if (viewmodel != null) {
                    viewmodel.onBackClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
