// Stand-in for LightCompressor (not served): the callbacks of a compression, called on the main thread.
package com.abedelazizshe.lightcompressorlibrary

interface CompressionListener {
    fun onStart(index: Int)

    fun onProgress(index: Int, percent: Float)

    fun onSuccess(index: Int, size: Long, path: String?)

    fun onFailure(index: Int, failureMessage: String)

    fun onCancelled(index: Int)
}
