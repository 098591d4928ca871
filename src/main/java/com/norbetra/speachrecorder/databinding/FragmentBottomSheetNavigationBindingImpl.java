/*
 * Maps the bottom sheet layout into five slots and tracks one variable, viewModel, set directly or
 * through setVariable with id 5. The root LinearLayout is found by tag, and the other four views
 * by id. Setting the variable ORs in bit 0x1, notifies listeners and requests a rebind.
 * executeBindings only takes and clears the bits and sets no view, so the dirty flags mainly drive
 * hasPendingBindings.
 */
package com.norbetra.speachrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.speachrecorder.R;
import com.norbetra.speachrecorder.view.fragments.bottomSheetDialogMenuFragment.BottomSheetOptionViewModel;

/**
 * The title and the back button are set by the fragment; the viewModel variable is kept for it.
 * Dirty bits: 0x1 viewModel, 0x2 all.
 */
public class FragmentBottomSheetNavigationBindingImpl extends FragmentBottomSheetNavigationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to its view's slot in the bindings array. The private constructor casts
        // slots 1 to 4 by these numbers.
        sViewsWithIds.put(R.id.backOptionsButton, 1);
        sViewsWithIds.put(R.id.bottomSheetFragmentTitle, 2);
        sViewsWithIds.put(R.id.closeOptionsButton, 3);
        sViewsWithIds.put(R.id.bottomSheetActionEntries, 4);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentBottomSheetNavigationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the tagged root at 0 and the four views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentBottomSheetNavigationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, so the entries list from slot 4 comes
        // second.
        super(bindingComponent, root, 0
                , (ImageButton) bindings[1]
                , (RecyclerView) bindings[4]
                , (TextView) bindings[2]
                , (ImageButton) bindings[3]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 alone marks a full rebind. Here it only makes hasPendingBindings true until the
            // next pass.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 5 is the id of viewModel. Any other id leaves the binding unchanged and returns false.
        if (5 == variableId) {
            setViewModel((BottomSheetOptionViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable BottomSheetOptionViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the bits under the lock is all this pass does. After it, hasPendingBindings
        // returns false until a setter or invalidateAll runs again.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
