// Stand-in for ML Kit's InputImage (Android-native library): holds the pixels of a frame of the CameraX stand-in.
package com.google.mlkit.vision.common

import android.graphics.Bitmap
import android.media.Image
import androidx.camera.core.BitmapImage

class InputImage private constructor(internal val bitmap: Bitmap, val rotationDegrees: Int) {
    companion object {
        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage {
            require(image is BitmapImage) { "Only frames of the camera stand-in can be read" }
            return InputImage(image.bitmap, rotationDegrees)
        }
    }
}
