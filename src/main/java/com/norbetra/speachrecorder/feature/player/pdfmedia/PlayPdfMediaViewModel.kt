package com.norbetra.speachrecorder.feature.player.pdfmedia

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.github.kittinunf.fuel.Fuel
import java.io.File

class PlayPdfMediaViewModel : ViewModel() {
    var onSynchro = false
    var pdfFile = MutableLiveData<File>()
    var pdfStatus = MutableLiveData<PDFStatus>()

    init {
        pdfStatus.postValue(PDFStatus.LOADING)
    }


    /**
     * Posts LOADING first so observers reset before either branch posts READY, or ERROR when the
     * download fails.
     */
    fun checkforCacheFile(context: Context, pdfUrlPath: String) {
        pdfStatus.postValue(PDFStatus.LOADING)
        // The last path segment of the URL names the cached file
        val fileName = pdfUrlPath.split("/").last()
        val file = File(context.cacheDir, fileName)
        // A cached file skips the download; files match by last URL segment only.
        if (file.exists()) {
            pdfFile.postValue(file)
            pdfStatus.postValue(PDFStatus.READY)
        } else {
            // Downloads into a temporary file that becomes the cache file only once complete, so later calls find it.
            val partFile = File(context.cacheDir, "$fileName.part")
            Fuel.download(pdfUrlPath).fileDestination { _, _ ->
                partFile
            }.response { _, _, result ->
                val (_, error) = result
                if (error == null) {
                    partFile.renameTo(file)
                    pdfStatus.postValue(PDFStatus.READY)
                    pdfFile.postValue(file)
                } else {
                    partFile.delete()
                    pdfStatus.postValue(PDFStatus.ERROR)
                }
            }
        }
    }
}
