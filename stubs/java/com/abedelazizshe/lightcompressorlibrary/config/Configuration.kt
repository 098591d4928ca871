// Stand-in for LightCompressor (not served): what to encode (bitrate, size, audio) and where to save it.
package com.abedelazizshe.lightcompressorlibrary.config

/** When isMinBitrateCheckEnabled, a source whose bitrate is not above videoBitrate is refused. */
data class Configuration(
    val isMinBitrateCheckEnabled: Boolean,
    val videoBitrate: Int,
    val disableAudio: Boolean,
    val keepOriginalResolution: Boolean,
    val videoHeight: Double,
    val videoWidth: Double,
)

/** saveAt is an absolute folder when isExternal is false, else a folder under the app's external files. */
data class StorageConfiguration(
    val saveAt: String,
    val isExternal: Boolean,
)
