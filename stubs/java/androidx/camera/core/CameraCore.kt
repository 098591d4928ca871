// Stand-in for CameraX core (androidx.camera is not served and there is no camera here): selectors, use cases, frames and torch.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.media.Image
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class CameraSelector private constructor(internal val hasFlashUnit: Boolean) {
    companion object {
        // As on most phones, the back camera has a flash unit and the front one has none.
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector(true)
        @JvmField val DEFAULT_FRONT_CAMERA = CameraSelector(false)
    }
}

/** A use case gets each frame of the bound camera, or null when the camera stops. */
abstract class UseCase {
    internal open fun onFrame(frame: Bitmap?) {}
}

class Preview private constructor() : UseCase() {
    class Builder {
        fun build() = Preview()
    }

    fun interface SurfaceProvider {
        fun showFrame(frame: Bitmap?)
    }

    @Volatile private var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(surfaceProvider: SurfaceProvider?) {
        this.surfaceProvider = surfaceProvider
    }

    override fun onFrame(frame: Bitmap?) {
        surfaceProvider?.showFrame(frame)
    }
}

class ImageAnalysis private constructor() : UseCase() {
    class Builder {
        fun build() = ImageAnalysis()
    }

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    @Volatile private var analyzer: Pair<Executor, Analyzer>? = null
    private val frameOpen = AtomicBoolean()

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.analyzer = executor to analyzer
    }

    // Keeps only the latest frame: while the analyzer holds a frame open, new ones are dropped.
    override fun onFrame(frame: Bitmap?) {
        val (executor, analyzer) = analyzer ?: return
        if (frame == null || !frameOpen.compareAndSet(false, true)) return
        executor.execute { analyzer.analyze(ImageProxy(BitmapImage(frame), ImageInfo(0)) { frameOpen.set(false) }) }
    }
}

class ImageInfo internal constructor(val rotationDegrees: Int)

class ImageProxy internal constructor(val image: Image?, val imageInfo: ImageInfo, private val onClose: () -> Unit) : AutoCloseable {
    private val closed = AtomicBoolean()

    override fun close() {
        if (closed.compareAndSet(false, true)) onClose()
    }
}

/** A camera frame as an android.media.Image; readers take its pixels from [bitmap]. */
class BitmapImage internal constructor(val bitmap: Bitmap) : Image() {
    private val time = System.nanoTime()
    override fun getFormat() = ImageFormat.FLEX_RGBA_8888
    override fun getWidth() = bitmap.width
    override fun getHeight() = bitmap.height
    override fun getTimestamp() = time
    override fun getTransform() = 0
    override fun getScalingMode() = 0
    override fun getPlanes(): Array<Plane> = emptyArray()
    override fun close() {}
}

object TorchState {
    const val OFF = 0
    const val ON = 1
}

class Camera internal constructor(hasFlashUnit: Boolean) {
    private val torch = MutableLiveData(TorchState.OFF)
    val cameraInfo = CameraInfo(hasFlashUnit, torch)
    val cameraControl = CameraControl(hasFlashUnit, torch)
}

class CameraInfo internal constructor(private val flash: Boolean, val torchState: LiveData<Int>) {
    fun hasFlashUnit() = flash
}

class CameraControl internal constructor(private val flash: Boolean, private val torch: MutableLiveData<Int>) {
    fun enableTorch(torch: Boolean): ListenableFuture<Void?> {
        if (!flash) return Futures.immediateFailedFuture(IllegalStateException("No flash unit"))
        val state = if (torch) TorchState.ON else TorchState.OFF
        if (Looper.myLooper() == Looper.getMainLooper()) this.torch.value = state else this.torch.postValue(state)
        return Futures.immediateFuture(null)
    }
}
