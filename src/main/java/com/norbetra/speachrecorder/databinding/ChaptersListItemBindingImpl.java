/*
 * Binds a chapter row to two variables, isSelected and media. Each typed setter, or setVariable by
 * numeric id, stores the value, ORs in a dirty bit and requests a rebind. executeBindings later
 * takes and clears the bits under the lock, then updates only the views whose inputs changed. The
 * constructor maps the layout into a ten-slot array and passes the views to
 * ChaptersListItemBinding. It then marks everything dirty, so the first pass sets both the
 * selection and the title.
 */
package com.norbetra.speachrecorder.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.norbetra.sharedmodel.PlayerMedia;
import com.norbetra.speachrecorder.R;

/**
 * Bindings: 0 root card, 1 title (tagged), 2 row (tagged), 3 to 9 by id. The title is
 * media.title and the row is selected when isSelected is true.
 * Dirty bits: 0x1 isSelected, 0x2 media, 0x4 all.
 */
public class ChaptersListItemBindingImpl extends ChaptersListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // These views are found by id rather than by binding tag. Each number is the view's slot
        // in the bindings array, so it must match the index cast in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.chapterItemImage, 3);
        sViewsWithIds.put(R.id.description, 4);
        sViewsWithIds.put(R.id.mediaDuration, 5);
        sViewsWithIds.put(R.id.resumeMediaLayout, 6);
        sViewsWithIds.put(R.id.resumeProgress, 7);
        sViewsWithIds.put(R.id.resumeTime, 8);
        sViewsWithIds.put(R.id.resumeVideo, 9);
    }

    public ChaptersListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the size of the bindings array, slots 0 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ChaptersListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order; for example, the title
        // in slot 1 is passed sixth. The 0 means no observable fields are watched, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
                , (CardView) bindings[0]
                , (LinearLayout) bindings[2]
                , (ImageView) bindings[3]
                , (ConstraintLayout) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[1]
                , (LinearLayout) bindings[6]
                , (ProgressBar) bindings[7]
                , (TextView) bindings[8]
                , (FrameLayout) bindings[9]
        );
        // Clears the binding tags on the three tagged views now that they are held in fields.
        this.cardView.setTag(null);
        this.chapterItemContainer.setTag(null);
        this.mediaItemTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x4 alone matches both masks below, 0x5 and 0x6, so one bit
            // stands for every variable.
            mDirtyFlags = 0x4L;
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
        // 2 and 3 are the variable ids of isSelected and media. Any other id returns false, which
        // tells the caller the variable is not in this layout.
        if (2 == variableId) {
            setIsSelected((Boolean) variable);
        } else if (3 == variableId) {
            setMedia((PlayerMedia) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIsSelected(@Nullable Boolean IsSelected) {
        this.mIsSelected = IsSelected;
        synchronized (this) {
            // The field is written before the bit is set, so a pass that sees the bit reads the
            // new value.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setMedia(@Nullable PlayerMedia Media) {
        this.mMedia = Media;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits in one locked step. A setter that runs after this sets its
        // bit again and requests its own rebind, so its change is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean isSelected = mIsSelected;
        PlayerMedia media = mMedia;
        boolean selected = false;
        String mediaTitle = null;

        // 0x5 is the isSelected bit 0x1 or the full bit 0x4. After setMedia alone the flags are
        // 0x2, this test fails, and the row's selection is left as it was.
        if ((dirtyFlags & 0x5L) != 0) {
            // unbox isSelected: null counts as not selected
            selected = ViewDataBinding.safeUnbox(isSelected);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            if (media != null) {
                // read media.title
                mediaTitle = media.getTitle();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.chapterItemContainer.setSelected(selected);
        }
        // 0x6 is the media bit 0x2 or 0x4. After setIsSelected alone the flags are 0x1, so the
        // title is not rewritten; a null media writes a null title.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.mediaItemTitle, mediaTitle);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
