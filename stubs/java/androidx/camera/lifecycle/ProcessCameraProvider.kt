// Stand-in for CameraX's ProcessCameraProvider (no camera here): while the lifecycle is started, the bound use cases get, every 300 ms, the picture in the file named by the system property camera.stub.image; with none set, no frame comes.
package androidx.camera.lifecycle

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class ProcessCameraProvider private constructor() {
    private lateinit var context: Context
    private val bindings = mutableListOf<Binding>()

    /**
     * This always answers true, whatever the selector, whereas CameraX answers by the cameras the
     * device has.
     */
    fun hasCamera(cameraSelector: CameraSelector) = true

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase): Camera {
        val binding = Binding(lifecycleOwner, Camera(cameraSelector.hasFlashUnit), useCases.toList())
        bindings += binding
        lifecycleOwner.lifecycle.addObserver(binding)
        return binding.camera
    }

    fun unbindAll() {
        bindings.toList().forEach { it.unbind() }
    }

    private inner class Binding(val owner: LifecycleOwner, val camera: Camera, val useCases: List<UseCase>) : LifecycleEventObserver {
        private var frames: ScheduledFuture<*>? = null

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_START -> if (frames == null) frames = scheduler.scheduleWithFixedDelay(::nextFrame, 0, 300, TimeUnit.MILLISECONDS)
                Lifecycle.Event.ON_STOP -> stop()
                Lifecycle.Event.ON_DESTROY -> unbind()
                else -> {}
            }
        }

        private fun nextFrame() {
            // An exception would end the periodic task: it is logged and the next frame comes as usual.
            try {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return
                val frame = picture() ?: return
                useCases.forEach { it.onFrame(frame) }
            } catch (e: Exception) {
                Log.e("ProcessCameraProvider", "frame failed", e)
            }
        }

        private fun stop() {
            frames?.cancel(false)
            frames = null
            scheduler.execute { useCases.forEach { it.onFrame(null) } }
        }

        fun unbind() {
            stop()
            owner.lifecycle.removeObserver(this)
            bindings -= this
        }
    }

    companion object {
        const val IMAGE_PROPERTY = "camera.stub.image"
        private var instance: ProcessCameraProvider? = null
        private val scheduler = Executors.newSingleThreadScheduledExecutor { Thread(it, "camera-stand-in").apply { isDaemon = true } }
        private var decoded: Triple<String, Long, Bitmap>? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            Futures.immediateFuture((instance ?: ProcessCameraProvider().also { instance = it }).apply { this.context = context.applicationContext })

        // Runs on the scheduler thread only; the file is decoded again when it changes.
        private fun picture(): Bitmap? {
            val file = File(System.getProperty(IMAGE_PROPERTY) ?: return null)
            if (!file.isFile) return null
            decoded?.let { (path, modified, bitmap) -> if (path == file.path && modified == file.lastModified()) return bitmap }
            val bytes = file.readBytes()
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.also { decoded = Triple(file.path, file.lastModified(), it) }
        }
    }
}
