/*
 * Fills the empty-downloads message from featureEnabled. setFeatureEnabled, called directly or
 * through setVariable with id 1, stores the value, sets bit 0x1 and requests a rebind.
 * executeBindings then picks one of two string resources for the body text. Construction maps the
 * two views, clears their tags and marks all dirty, so the first pass sets the text even if the
 * variable is never set.
 */
package com.norbetra.speachrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.norbetra.speachrecorder.R;

/**
 * Bindings: 0 root (idDownloadedNoSpeach), 1 body text. Dirty bits: 0x1 featureEnabled, 0x2 all.
 */
public class DownloadedNoSpeachBindingImpl extends DownloadedNoSpeachBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Both are null because the two views are found by binding tag, and none by id.
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final TextView mboundView1;

    public DownloadedNoSpeachBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private DownloadedNoSpeachBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[0]
        );
        // The body text view is private here; the superclass exposes only the root.
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.idDownloadedNoSpeach.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 on its own is enough, because the text test below masks with 0x3.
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
        if (1 == variableId) {
            setFeatureEnabled((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFeatureEnabled(@Nullable Boolean FeatureEnabled) {
        this.mFeatureEnabled = FeatureEnabled;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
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
        Boolean featureEnabled = mFeatureEnabled;
        String bodyText = null;

        // For example, before any set, featureEnabled is null and the flags hold 0x2, so the first
        // pass shows download_empty_body. After setFeatureEnabled(false) the flags hold 0x1 and
        // download_disabled_body is shown.
        if ((dirtyFlags & 0x3L) != 0) {
            // Only an explicit false says the feature is off; null (not known yet) keeps the
            // ordinary empty message.
            bodyText = mboundView1.getResources().getString(Boolean.FALSE.equals(featureEnabled)
                    ? R.string.download_disabled_body : R.string.download_empty_body);
        }
        // Uses the same mask as the lookup, so the text is written only in a pass that computed
        // it; otherwise bodyText would still be null.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, bodyText);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
