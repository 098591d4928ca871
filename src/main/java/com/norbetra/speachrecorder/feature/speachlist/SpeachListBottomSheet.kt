/*
 * Shows a bottom sheet of actions for one speach. Tapping an action row passes that row's
 * companion string to the listener and then closes the sheet. A tap is reported only if
 * setBottomSheetListener was called beforehand; otherwise taps just dismiss. The share and play
 * rows are hidden unless their constructor flags are true.
 */
package com.norbetra.speachrecorder.feature.speachlist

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
 * The defaults give the no-argument constructor that the fragment manager calls to restore a shown
 * sheet; a restored sheet has lost its speach and listener, so it closes at once.
 */
class SpeachListBottomSheet(
    private val speachTitle: String = "",
    private val shareVisible: Boolean = false,
    private val playVisible: Boolean = false,
) : BottomSheetDialogFragment() {
    private lateinit var title: TextView
    private lateinit var editChapterLayout: LinearLayout
    private lateinit var addVideoLayout: LinearLayout
    private lateinit var shareLayout: LinearLayout
    private lateinit var playLayout: LinearLayout
    private lateinit var deleteLayout: LinearLayout
    private lateinit var closeButton: ImageButton

    /**
     * This is held only in memory, so it is null before setBottomSheetListener is called; every
     * row uses a safe call, so a null listener simply skips the callback.
     */
    private var bottomSheetListener: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.bottomsheet_speach_list, container, false)
        title = view.findViewById(R.id.bottomsheet_speachlist_title)
        editChapterLayout = view.findViewById(R.id.bottomsheet_speachlist_edit_chapter)
        addVideoLayout = view.findViewById(R.id.bottomsheet_speachlist_add_video)
        shareLayout = view.findViewById(R.id.bottomsheet_speachlist_share)
        playLayout = view.findViewById(R.id.bottomsheet_speachlist_play)
        deleteLayout = view.findViewById(R.id.bottomsheet_speachlist_delete)
        closeButton = view.findViewById(R.id.bottomsheet_speachlist_close_btn)
        title.text = speachTitle

        // Each row invokes the listener before dismiss, so the action is reported even though the
        // sheet closes right after. The close button dismisses without reporting anything.
        editChapterLayout.setOnClickListener {
            bottomSheetListener?.invoke(EDIT)
            dismiss()
        }

        addVideoLayout.setOnClickListener {
            bottomSheetListener?.invoke(ADD_VIDEO)
            dismiss()
        }

        shareLayout.setOnClickListener {
            bottomSheetListener?.invoke(SHARE)
            dismiss()
        }

        playLayout.setOnClickListener {
            bottomSheetListener?.invoke(PLAY)
            dismiss()
        }

        deleteLayout.setOnClickListener {
            bottomSheetListener?.invoke(DELETE)
            dismiss()
        }

        closeButton.setOnClickListener {
            dismiss()
        }
        // This must run after the findViewById assignments above because it reads the lateinit
        // layouts; calling it earlier would throw UninitializedPropertyAccessException.
        setLayoutVisibility()
        return view
    }

    fun setBottomSheetListener(listener: (String) -> Unit) {
        bottomSheetListener = listener
    }

    /**
     * Only the share and play rows depend on flags; the edit, add video and delete rows are not
     * changed here.
     */
    private fun setLayoutVisibility() {
        shareLayout.visibility = if (shareVisible) View.VISIBLE else View.GONE
        playLayout.visibility = if (playVisible) View.VISIBLE else View.GONE
    }

    /**
     * The listener receives one of these five action strings, so callers should match on these
     * constants rather than on literal text.
     */
    companion object {
        const val TAG = "ModalBottomSheet"
        const val ADD_VIDEO = "Add Video"
        const val SHARE = "Share"
        const val PLAY = "Play"
        const val DELETE = "Delete"
        const val EDIT = "Edit"
    }
}
