// Host stand-in for Android's media metadata reader (Robolectric has no media framework): MediaMetadataRetriever reads a file's duration, size, rotation and bitrate with Debian's ffprobe.
package com.norbetra.speachrecorder.start

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/**
 * Fills the parent shadow's metadata table for this data source before the parent's own
 * setDataSource runs, so extractMetadata then answers with the probed values.
 */
@Implements(MediaMetadataRetriever::class)
class FfprobeRetriever : ShadowMediaMetadataRetriever() {

    @Implementation
    override fun setDataSource(path: String) {
        // Probing first means an unreadable file throws before the parent records the source.
        probe(path, DataSource.toDataSource(path))
        super.setDataSource(path)
    }

    @Implementation
    override fun setDataSource(context: Context, uri: Uri) {
        // Only schemeless and file Uris are probed, since ffprobe needs a path; content and other
        // Uris reach the parent with no metadata added here.
        if (uri.scheme == null || uri.scheme == "file") probe(uri.path!!, DataSource.toDataSource(context, uri))
        super.setDataSource(context, uri)
    }

    // As on Android, a file that can't be read as media is refused with IllegalArgumentException.
    private fun probe(path: String, source: DataSource) {
        val process = ProcessBuilder(
            "ffprobe", "-v", "error", "-of", "json", "-show_entries",
            "format=duration,bit_rate:stream=codec_type,width,height:stream_side_data=rotation", path
        ).start()
        // Stdout is read to the end before waitFor, so the child cannot stall on a full output
        // pipe; stderr is not read.
        val out = process.inputStream.bufferedReader().readText()
        if (process.waitFor() != 0) throw IllegalArgumentException("cannot read media $path")
        val json = JsonParser.parseString(out).asJsonObject
        val format = json.getAsJsonObject("format")
        // A null value sets nothing, so a field that ffprobe leaves out keeps its key unset; every
        // value is stored as a string, as extractMetadata returns strings.
        fun put(key: Int, value: Any?) = value?.let { addMetadata(source, key, it.toString()) }
        // ffprobe gives the duration in seconds with a fraction, so "12.3456" becomes 12345 ms.
        put(MediaMetadataRetriever.METADATA_KEY_DURATION, format.get("duration")?.asDouble?.let { (it * 1000).toLong() })
        put(MediaMetadataRetriever.METADATA_KEY_BITRATE, format.get("bit_rate")?.asString)
        // An audio stream only marks that audio is present; a video stream also sets the size and
        // rotation.
        for (stream in json.getAsJsonArray("streams").map { it as JsonObject }) when (stream.get("codec_type").asString) {
            "audio" -> put(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes")
            "video" -> {
                put(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
                put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, stream.get("width")?.asInt)
                put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, stream.get("height")?.asInt)
                // The first side-data entry that has a rotation is used; with no such entry the
                // rotation is 0.
                val rotation = stream.getAsJsonArray("side_data_list")?.firstNotNullOfOrNull { (it as JsonObject).get("rotation")?.asInt } ?: 0
                // Traced: ffprobe's -90 gives (360 + 90) % 360 = 90, 90 gives 270, and 0 gives 0.
                put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, (360 - rotation) % 360)
            }
        }
    }
}
