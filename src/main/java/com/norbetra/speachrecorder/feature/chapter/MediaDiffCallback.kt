package com.norbetra.speachrecorder.feature.chapter

import androidx.recyclerview.widget.DiffUtil
import com.norbetra.sharedmodel.PlayerMedia

/**
 * Two rows are the same chapter when type and chapter reference match; their content is the same
 * when the media are equal.
 */
class MediaDiffCallback : DiffUtil.ItemCallback<PlayerMedia>() {

    override fun areItemsTheSame(oldItem: PlayerMedia, newItem: PlayerMedia): Boolean =
        oldItem.javaClass == newItem.javaClass && oldItem.chapterReference == newItem.chapterReference

    override fun areContentsTheSame(oldItem: PlayerMedia, newItem: PlayerMedia): Boolean =
        oldItem == newItem
}
