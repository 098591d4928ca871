// Stand-in for CameraX video (androidx.camera is not served and there is no camera): the Recorder has Debian's ffmpeg write a test-pattern video (a key frame a second, as CameraX encodes), one live part per stretch between start/resume and pause/stop, joined on stop.
package androidx.camera.video

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.camera.core.UseCase
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import java.io.File
import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class Quality private constructor(internal val width: Int, internal val height: Int) {
    companion object {
        /**
         * Only HD exists here; CameraX also defines SD, FHD, UHD and other qualities.
         */
        @JvmField val HD = Quality(1280, 720)
    }
}

class FallbackStrategy private constructor(internal val quality: Quality) {
    companion object {
        @JvmStatic fun higherQualityOrLowerThan(quality: Quality) = FallbackStrategy(quality)
    }
}

// ffmpeg makes any size, so the preferred quality is always the one used.
class QualitySelector private constructor(internal val quality: Quality) {
    companion object {
        @JvmStatic fun from(quality: Quality, fallbackStrategy: FallbackStrategy) = QualitySelector(quality)
    }
}

class FileOutputOptions private constructor(val file: File) {
    class Builder(private val file: File) {
        fun build() = FileOutputOptions(file)
    }
}

class VideoCapture<T> private constructor(val output: T) : UseCase() {
    companion object {
        @JvmStatic fun <T> withOutput(output: T) = VideoCapture(output)
    }
}

class Recorder private constructor(private val quality: Quality) {
    class Builder {
        private var qualitySelector: QualitySelector? = null
        fun setQualitySelector(qualitySelector: QualitySelector) = apply { this.qualitySelector = qualitySelector }
        fun build() = Recorder(qualitySelector?.quality ?: Quality.HD)
    }

    /**
     * A recording here never depends on a bound VideoCapture, since its video comes from ffmpeg
     * alone; in CameraX the video comes from the camera that the VideoCapture is bound to.
     */
    fun prepareRecording(context: Context, outputOptions: FileOutputOptions) = PendingRecording(context, quality, outputOptions.file)
}

class PendingRecording internal constructor(private val context: Context, private val quality: Quality, private val file: File) {
    private var audio = false

    fun withAudioEnabled() = apply {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            throw SecurityException("RECORD_AUDIO permission is not granted")
        audio = true
    }

    fun start(listenerExecutor: Executor, listener: Consumer<VideoRecordEvent>) = Recording(file, quality, audio, listenerExecutor, listener)
}

/**
 * These events have no recording stats or output options, which CameraX's events carry.
 */
abstract class VideoRecordEvent internal constructor() {
    class Start internal constructor() : VideoRecordEvent()
    class Status internal constructor() : VideoRecordEvent()
    class Pause internal constructor() : VideoRecordEvent()
    class Resume internal constructor() : VideoRecordEvent()
    class Finalize internal constructor(val error: Int, val cause: Throwable?) : VideoRecordEvent() {
        fun hasError() = error != ERROR_NONE

        companion object {
            const val ERROR_NONE = 0
            const val ERROR_ENCODING_FAILED = 6
        }
    }

    override fun toString(): String = javaClass.simpleName
}

/** Calls come from any thread; the ffmpeg work runs in order on a worker thread, events go to the listener's executor. */
class Recording internal constructor(
    private val file: File,
    private val quality: Quality,
    private val audio: Boolean,
    private val executor: Executor,
    private val listener: Consumer<VideoRecordEvent>
) : AutoCloseable {
    private val worker = Executors.newSingleThreadScheduledExecutor { Thread(it, "recorder-stand-in").apply { isDaemon = true } }
    private val parts = mutableListOf<File>()
    private var ffmpeg: Process? = null
    private var failure: Exception? = null
    private var finalized = false
    private var paused = false
    private var stopped = false

    init {
        // As CameraX does, the output file exists from the start; one deleted while recording stays deleted.
        file.createNewFile()
        worker.execute { startPart { VideoRecordEvent.Start() } }
        worker.scheduleWithFixedDelay({ if (ffmpeg != null) emit(VideoRecordEvent.Status()) }, 1, 1, TimeUnit.SECONDS)
    }

    @Synchronized
    fun pause() {
        if (stopped || paused) return
        paused = true
        // Paused at once, as a device's recorder is; the part's file is closed after.
        worker.execute { emit(VideoRecordEvent.Pause()); endPart() }
    }

    @Synchronized
    fun resume() {
        if (stopped || !paused) return
        paused = false
        worker.execute { startPart { VideoRecordEvent.Resume() } }
    }

    @Synchronized
    fun stop() {
        if (stopped) return
        stopped = true
        worker.execute { endPart(); finish() }
    }

    override fun close() = stop()

    // Nothing follows Finalize.
    private fun emit(event: VideoRecordEvent) {
        if (!finalized) executor.execute { listener.accept(event) }
    }

    private fun startPart(event: () -> VideoRecordEvent) {
        val part = File("${file.path}.part${parts.size}.mp4").also { parts += it }
        val command = listOf("ffmpeg", "-y", "-loglevel", "error", "-re", "-f", "lavfi", "-i", "testsrc=size=${quality.width}x${quality.height}:rate=25") +
            (if (audio) listOf("-re", "-f", "lavfi", "-i", "sine", "-c:a", "aac") else listOf("-an")) +
            listOf("-c:v", "libx264", "-preset", "ultrafast", "-g", "25", "-pix_fmt", "yuv420p", part.path)
        try {
            ffmpeg = ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
            emit(event())
        } catch (e: IOException) {
            failure = e
            synchronized(this) { stopped = true }
            finish()
        }
    }

    // 'q' on its input makes ffmpeg end the part cleanly.
    private fun endPart() {
        val process = ffmpeg ?: return
        ffmpeg = null
        try {
            process.outputStream.use { it.write('q'.code) }
        } catch (_: IOException) {
        }
        if (!process.waitFor(10, TimeUnit.SECONDS)) process.destroy()
        val code = process.waitFor()
        if (code != 0 && failure == null) failure = IOException("ffmpeg exited with code $code")
    }

    private fun finish() {
        if (finalized) return
        if (failure == null) failure = try { join(); null } catch (e: IOException) { e }
        parts.forEach { it.delete() }
        val error = if (failure == null) VideoRecordEvent.Finalize.ERROR_NONE else VideoRecordEvent.Finalize.ERROR_ENCODING_FAILED
        emit(VideoRecordEvent.Finalize(error, failure))
        finalized = true
        worker.shutdown()
    }

    private fun join() {
        if (!file.exists()) return
        if (parts.size == 1) {
            if (!parts[0].renameTo(file)) throw IOException("cannot move ${parts[0]} to $file")
            return
        }
        val list = File("${file.path}.parts.txt")
        list.writeText(parts.joinToString("") { "file '${it.path.replace("'", "'\\''")}'\n" })
        try {
            val process = ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "concat", "-safe", "0", "-i", list.path, "-c", "copy", "-f", "mp4", file.path)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
            val code = process.waitFor()
            if (code != 0) throw IOException("ffmpeg could not join the parts (code $code)")
        } finally {
            list.delete()
        }
    }
}
