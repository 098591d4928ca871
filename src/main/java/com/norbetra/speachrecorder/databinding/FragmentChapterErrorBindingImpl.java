/*
 * Maps the chapter error layout into five slots, the root by tag and the four content views by id,
 * and hands them to FragmentChapterErrorBinding. With no variables, the dirty flags only record
 * that a first pass is due. invalidateAll sets 0x1, executeBindings clears it without touching any
 * view, and setVariable rejects every id.
 */
package com.norbetra.speachrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.norbetra.speachrecorder.R;

/**
 * The layout has no variables: the fragment fills the views itself.
 */
public class FragmentChapterErrorBindingImpl extends FragmentChapterErrorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each number is the view's slot in the bindings array and must match the index cast in
        // the private constructor.
        sViewsWithIds.put(R.id.fragmentChapterErrorImage, 1);
        sViewsWithIds.put(R.id.fragmentChapterErrorTitle, 2);
        sViewsWithIds.put(R.id.fragmentChapterErrorBody, 3);
        sViewsWithIds.put(R.id.fragmentChapterErrorButton, 4);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentChapterErrorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentChapterErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, so the body from slot 3 comes first.
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (MaterialButton) bindings[4]
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit. It keeps hasPendingBindings true until the first pass clears
            // it.
            mDirtyFlags = 0x1L;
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
        // No variable exists, so every id returns false and nothing is stored.
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
