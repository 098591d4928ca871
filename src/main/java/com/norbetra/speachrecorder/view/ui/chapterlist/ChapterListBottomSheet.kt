/*
 * Shows a modal bottom sheet of chapter actions under a title and reports the tapped row to one
 * callback as a string key from the companion object. Each action row calls the callback if one is
 * set and then dismisses the sheet, while the close button only dismisses. The callback lives in a
 * plain field, so the caller must set it through setBottomSheetListener on each new instance
 * before the user can tap. The views and click handlers are wired again each time onCreateView
 * builds the layout.
 */
package com.norbetra.speachrecorder.view.ui.chapterlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norbetra.speachrecorder.R

/**
 * The dialog's title is taken only from this constructor value. Its default gives the
 * no-argument constructor that the fragment manager calls to restore a shown sheet; a restored
 * sheet has lost its chapter and listener, so it closes at once.
 */
class ChapterListBottomSheet(private val speachTitle: String = "") : BottomSheetDialogFragment() {

    private lateinit var title: TextView
    private lateinit var editChapterLayout: LinearLayout
    private lateinit var renameLayout: LinearLayout
    private lateinit var reorderLayout: LinearLayout
    private lateinit var deleteLayout: LinearLayout
    private lateinit var closeButton: ImageButton
    /**
     * Stays null until setBottomSheetListener is called; until then, tapping an action row only
     * dismisses the sheet.
     */
    private var bottomSheetListener: ((String) -> Unit)? = null

    /**
     * These strings are the only values the listener receives, one per row; for example, tapping
     * the reorder row sends REORDER, whose text is "Share".
     */
    companion object {
        const val TAG = "ModalBottomSheet"
        const val EDIT = "Edit"
        const val RENAME = "Add Video"
        const val REORDER = "Share"
        const val DELETE = "Delete"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.bottomsheet_chapter_list, container, false)

        title = v.findViewById(R.id.bottomsheet_chapterlist_title)
        editChapterLayout = v.findViewById(R.id.bottomsheet_chapterlist_edit_chapter)
        renameLayout = v.findViewById(R.id.bottomsheet_chapterlist_rename)
        reorderLayout = v.findViewById(R.id.bottomsheet_chapterlist_reorder)
        deleteLayout = v.findViewById(R.id.bottomsheet_chapterlist_delete)
        closeButton = v.findViewById(R.id.bottomsheet_chapterlist_close_btn)

        title.text = speachTitle

        // The listener is called before dismiss, so the choice is delivered while the sheet is
        // still shown.
        editChapterLayout.setOnClickListener { view: View ->
            bottomSheetListener?.invoke(EDIT)
            dismiss()
        }

        renameLayout.setOnClickListener { view: View ->
            bottomSheetListener?.invoke(RENAME)
            dismiss()
        }

        reorderLayout.setOnClickListener { view: View ->
            bottomSheetListener?.invoke(REORDER)
            dismiss()
        }

        deleteLayout.setOnClickListener { view: View ->
            bottomSheetListener?.invoke(DELETE)
            dismiss()
        }

        closeButton.setOnClickListener { view: View -> dismiss() }

        return v
    }

    /**
     * Replaces any earlier callback, so only the most recently set one is notified.
     */
    fun setBottomSheetListener(listener: (String) -> Unit) {
        bottomSheetListener = listener
    }

}
