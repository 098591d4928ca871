// Host stand-in for Android's surface compositor (Robolectric makes no surfaces): a SurfaceView's holder callbacks hear of its surface when the view is attached to a window and detached from it.
package com.norbetra.speachrecorder.start

import android.graphics.PixelFormat
import android.view.SurfaceView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@Implements(SurfaceView::class)
class SurfaceShadow : ShadowSurfaceView() {

    @Implementation
    override fun onAttachedToWindow() {
        val holder = fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, realView.width, realView.height)
    }

    @Implementation
    protected fun onDetachedFromWindow() {
        val holder = fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceDestroyed(holder) }
        reflector(Real::class.java, realView).onDetachedFromWindow()
    }

    @ForType(SurfaceView::class)
    private interface Real {
        @Direct
        fun onDetachedFromWindow()
    }
}
