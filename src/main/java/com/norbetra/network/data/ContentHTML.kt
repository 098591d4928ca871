package com.norbetra.network.data

import kotlinx.serialization.Serializable

/**
 * HTML content belonging to a chapter.
 */
@Serializable
data class ContentHTML(
    var chapterId: Long? = null,
    var id: Long? = null,
    var html: String? = null,
    var type: String? = null,
    var version: Long? = null,
) : Synchronizable(), java.io.Serializable
