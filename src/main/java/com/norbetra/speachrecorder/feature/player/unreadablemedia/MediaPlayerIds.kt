package com.norbetra.speachrecorder.feature.player.unreadablemedia

import java.io.Serializable

/**
 * Identifies the chapter to open on the platform; Serializable so it can travel in arguments.
 */
data class MediaPlayerIds(
    val speachId: String,
    val chapterId: Long
) : Serializable
