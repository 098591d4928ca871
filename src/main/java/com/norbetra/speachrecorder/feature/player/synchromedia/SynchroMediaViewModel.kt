package com.norbetra.speachrecorder.feature.player.synchromedia

import androidx.lifecycle.ViewModel

import com.norbetra.sharedmodel.MediaPlayableType
import com.norbetra.sharedmodel.PlayerMediaSynchroPdf

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Rounds half up to the given number of decimals; 12.345 with 2 gives 12.35.
 */
fun round(value: Double, places: Int): Double =
    BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).toDouble()

class SynchroMediaViewModel : ViewModel() {
    /**
     * Set by SynchroMediaFragment.onCreate, before the binding reads isVideoMedia.
     */
    lateinit var media: PlayerMediaSynchroPdf

    /**
     * PDF page per timeline time, keyed by the time in seconds rounded to 2 decimals; built once
     * on first read. If two entries round to the same time, the later one wins.
     */
    val timelines: Map<Double, Int> by lazy {
        media.timeline.associate { round(it.time, 2) to it.page }
    }

    /**
     * False for audio, so the video zone is hidden and the PDF fills the fragment.
     */
    fun isVideoMedia(): Boolean = media.mediaPlayable.playableType == MediaPlayableType.VIDEO
}
