// Stand-in for LightCompressor (not served): compresses each video with Debian's ffmpeg program (H.264 at the configured size and bitrate).
package com.abedelazizshe.lightcompressorlibrary

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.abedelazizshe.lightcompressorlibrary.config.Configuration
import com.abedelazizshe.lightcompressorlibrary.config.StorageConfiguration
import java.io.File
import kotlin.concurrent.thread

object VideoCompressor {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val durationRegex = Regex("""Duration: (\d+):(\d+):(\d+(?:\.\d+)?)""")
    private val progressLine = Regex("""\w+=\S*""")

    @Volatile
    private var process: Process? = null

    @Volatile
    private var cancelled = false

    /**
     * Compresses the videos one after the other on a worker thread; the listener hears of each on
     * the main thread. isStreamable moves the index to the front of the output file.
     */
    fun start(
        context: Context,
        uris: List<Uri>,
        isStreamable: Boolean,
        storageConfiguration: StorageConfiguration,
        configureWith: Configuration,
        listener: CompressionListener,
    ) {
        cancelled = false
        val folder = if (storageConfiguration.isExternal) File(context.getExternalFilesDir(null), storageConfiguration.saveAt)
        else File(storageConfiguration.saveAt)
        thread(name = "VideoCompressor") {
            uris.forEachIndexed { index, uri ->
                if (cancelled) return@thread
                post { listener.onStart(index) }
                compress(context, index, uri, folder, isStreamable, configureWith, listener)
            }
        }
    }

    /** Stops the running compression; its listener hears onCancelled and the later videos are skipped. */
    fun cancel() {
        cancelled = true
        process?.destroy()
    }

    private fun post(action: () -> Unit) {
        mainHandler.post(action)
    }

    private fun compress(
        context: Context, index: Int, uri: Uri, folder: File, isStreamable: Boolean,
        configuration: Configuration, listener: CompressionListener,
    ) {
        // ffmpeg reads files: a content Uri is copied to the cache first.
        val copy = if (uri.scheme == null || uri.scheme == "file") null
        else File.createTempFile("source", ".mp4", context.cacheDir)
        val output = File(folder.apply { mkdirs() }, "compressed_${System.currentTimeMillis()}_$index.mp4")
        try {
            copy?.let { file ->
                context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            }
            val source = copy?.absolutePath ?: uri.path!!
            if (configuration.isMinBitrateCheckEnabled) {
                val retriever = MediaMetadataRetriever()
                val bitrate = try {
                    retriever.setDataSource(source)
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toIntOrNull()
                } finally {
                    retriever.release()
                }
                if (bitrate != null && bitrate <= configuration.videoBitrate) {
                    post { listener.onFailure(index, "The source bitrate is not above the requested bitrate") }
                    return
                }
            }
            val command = mutableListOf("ffmpeg", "-nostdin", "-y", "-nostats", "-progress", "pipe:1", "-i", source)
            if (!configuration.keepOriginalResolution) {
                command += listOf("-vf", "scale=${configuration.videoWidth.toInt()}:${configuration.videoHeight.toInt()}")
            }
            // A key frame every second, as the library's encoder is set up.
            command += listOf("-c:v", "libx264", "-b:v", "${configuration.videoBitrate}", "-force_key_frames", "expr:gte(t,n_forced)", "-pix_fmt", "yuv420p")
            command += if (configuration.disableAudio) listOf("-an") else listOf("-c:a", "aac")
            if (isStreamable) command += listOf("-movflags", "+faststart")
            command += output.absolutePath

            val started = ProcessBuilder(command).redirectErrorStream(true).start()
            process = started
            if (cancelled) started.destroy()
            var durationUs = 0L
            var lastLine = ""
            started.inputStream.bufferedReader().forEachLine { line ->
                if (!progressLine.matches(line)) lastLine = line
                durationRegex.find(line)?.let { match ->
                    val (h, m, s) = match.destructured
                    durationUs = ((h.toLong() * 3600 + m.toLong() * 60) * 1_000_000 + s.toDouble() * 1_000_000).toLong()
                }
                val time = line.substringAfter("out_time_us=", "").toLongOrNull()
                if (time != null && durationUs > 0) {
                    val percent = time * 100f / durationUs
                    post { listener.onProgress(index, percent) }
                }
            }
            val rc = started.waitFor()
            process = null
            when {
                cancelled -> {
                    output.delete()
                    post { listener.onCancelled(index) }
                }
                rc == 0 -> post { listener.onSuccess(index, output.length(), output.absolutePath) }
                else -> {
                    output.delete()
                    post { listener.onFailure(index, "ffmpeg ended with $rc: $lastLine") }
                }
            }
        } catch (e: Exception) {
            output.delete()
            post { listener.onFailure(index, e.message ?: e.toString()) }
        } finally {
            copy?.delete()
        }
    }
}
