/*
 * Keeps speaches available offline: it records each speach in the local database, downloads its
 * chapter media files, subtitles and annotation images into a per-speach folder under offlineData,
 * and reports progress through a LiveData map keyed by speach id. downloadSpeach launches one IO
 * coroutine per speach that stores or refreshes the database row, collects the chapter flow to
 * post Downloading percentages, fetches subtitles and annotation images, and finally marks the
 * speach Downloaded. The status helpers all share one HashMap that is mutated in place and
 * re-posted. The job map lets cancelDownloading stop a running coroutine, which then deletes
 * whatever it had stored.
 */
package com.norbetra.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.await
import com.github.kittinunf.fuel.core.deserializers.StringDeserializer
import com.orhanobut.hawk.Hawk
import com.norbetra.localdatasource.dao.FileMediaDAO
import com.norbetra.localdatasource.dao.SpeachDAO
import com.norbetra.localdatasource.subtitles.Subtitles
import com.norbetra.network.data.AnnotationType
import com.norbetra.repository.SpeachOfflineRepository.DownloadType
import com.norbetra.sharedmodel.LinkedMediaProvider
import com.norbetra.sharedmodel.MediaPlayable
import com.norbetra.sharedmodel.PlayerMedia
import com.norbetra.sharedmodel.PlayerMediaAudio
import com.norbetra.sharedmodel.PlayerMediaEmpty
import com.norbetra.sharedmodel.PlayerMediaPdf
import com.norbetra.sharedmodel.PlayerMediaSynchroPdf
import com.norbetra.sharedmodel.PlayerMediaVideo
import com.norbetra.sharedmodel.PlayerSpeach
import com.norbetra.sharedmodel.PlayerSpeach.Status
import com.norbetra.sharedmodel.asDBSpeach
import com.norbetra.sharedmodel.asPlayerSpeach
import com.norbetra.sharedmodel.availableSubtitles
import com.norbetra.sharedmodel.onlineSubtitlePath
import com.norbetra.sharedmodel.toEntityStatus
import com.norbetra.sharedmodel.toPlayerSpeahStatus

import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.net.URL
import java.util.HashMap
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import timber.log.Timber

class SpeachOfflineRepositoryImpl(
    private val fileDAO: FileMediaDAO,
    private val speachDAO: SpeachDAO,
    private val imagesRepository: ImagesRepository,
    private val offlineData: String,
    private val fileMediaRepo: FileMediaRepository
) : SpeachOfflineRepository {

    /* Downloading region */

    private val _downloadingSpeachInfoStatus: MutableLiveData<HashMap<String, Status>> = MutableLiveData(hashMapOf())
    /**
     * Observers get the map itself, so an entry stays until cleanDownloadedSpeachInfo or
     * deleteDownloadedSpeach removes it.
     */
    override val downloadingSpeachInfoStatus: LiveData<HashMap<String, Status>>
        get() = _downloadingSpeachInfoStatus

    /**
     * Running download jobs keyed by speach id; a job is put here right after launch and removed
     * on cancel or on a failed download.
     */
    private val _downloadingSpeachesJob = HashMap<String, Job>()

    override fun cancelDownloading(speachId: String) {
        // Cancelling makes the coroutine throw CancellationException at its next suspension point,
        // which sends it to the cancel branch of downloadSpeach, and that branch deletes the
        // partial data.
        _downloadingSpeachesJob[speachId]?.let {
            it.cancel()
            _downloadingSpeachesJob.remove(speachId)
        }
    }

    override fun cleanDownloadedSpeachInfo() {
        // Builds a new HashMap holding only entries that are not Downloaded and assigns it with
        // the value setter, so LiveData requires this to be called on the main thread.
        _downloadingSpeachInfoStatus.value?.filter {
            it.value != Status.Downloaded
        }?.toMutableMap()?.let {
            _downloadingSpeachInfoStatus.value = HashMap(it)
        }
    }

    override fun refreshStatusDownload() {
        // Reassigning the same map makes LiveData dispatch it again, because in-place edits alone
        // do not notify observers.
        _downloadingSpeachInfoStatus.value = _downloadingSpeachInfoStatus.value
    }

    override fun downloadSpeach(downloadType: DownloadType,speach: PlayerSpeach) {
        val speachId = speach.speachId
        // Runs on the IO dispatcher because every step below does blocking database, network or
        // file work.
        val job = CoroutineScope(Dispatchers.IO).launch {
            try {
                // Shows 0% at once; the database row itself is stored with Downloading(-1) by
                // saveSpeach.
                updateDownloadSpeachStatusLiveData(speachId, Status.Downloading(0))
                when (downloadType) {
                    DownloadType.Download -> saveSpeach(speach)
                    DownloadType.Update -> {
                        // An update removes the stored media files first and then overwrites the
                        // existing row rather than inserting a new one.
                        fileMediaRepo.clean(speach)
                        update(speach)
                    }
                    DownloadType.RetryDownload -> {
                        // A retry wipes the folder and rows from the earlier attempt before
                        // storing the speach again.
                        deleteSpeach(speach.speachId)
                        saveSpeach(speach)
                    }
                }
                // Each emitted percentage becomes a Downloading status; the flow never emits 100,
                // so completion is shown only by the Downloaded status set below.
                downloadSpeachChapters(speach).collect {
                    updateDownloadSpeachStatusLiveData(
                        speachId,
                        Status.Downloading(it)
                    )
                }
                downloadAndAttachSubtitlesFiles(speach)
                downloadImageAnnotation(speach)
                updateSpeachState(speach.speachId, Status.Downloaded)
                updateDownloadSpeachStatusLiveData(speachId, Status.Downloaded)
            } catch (ce: CancellationException) {
                Timber.d("Speach ${speach.speachId} download job canceled $ce")
                deleteDownloadedSpeach(speachId)
            } catch (ioe: Exception) {
                Timber.e("Speach ${speach.speachId} download completed with an error $ioe")
                updateSpeachState(speach.speachId, Status.Error)
                _downloadingSpeachesJob.remove(speachId)
                deleteSpeach(speach.speachId)
                updateDownloadSpeachStatusLiveData(speachId, Status.Error)
            }
        }
        _downloadingSpeachesJob[speachId] = job
    }

    override fun deleteDownloadedSpeach(speachId: String) {
        // Uses postValue because the cancel path calls this from the IO coroutine.
        _downloadingSpeachInfoStatus.value?.let {
            it.remove(speachId)
            _downloadingSpeachInfoStatus.postValue(it)
        }
        // remove data
        deleteSpeach(speachId)
    }

    private fun updateDownloadSpeachStatusLiveData(
        speachId: String,
        status: Status
    ) {
        // Edits the shared map in place; postValue is used so the IO coroutine can publish the
        // change.
        val map = _downloadingSpeachInfoStatus.value ?: hashMapOf()
        map[speachId] = status
        _downloadingSpeachInfoStatus.postValue(map)
    }

    /* ************* */

    override fun speachs(): List<PlayerSpeach> {
        // Each database row is rebuilt with a LinkedMediaProvider made from its own linked medias;
        // a null result from the DAO yields an empty list.
        return speachDAO.getSpeachs()?.map { it.asPlayerSpeach(LinkedMediaProvider(it.linkedMedias)) } ?: emptyList()
    }

    override fun desynchronize(ids: List<String>) {
        speachDAO.desynchronize(ids)
    }

    private fun saveSpeach(playerSpeach: PlayerSpeach) {
        // Sets the status on the passed object before converting it, so the stored row starts as
        // Downloading(-1).
        playerSpeach.status = Status.Downloading(-1)
        speachDAO.saveSpeach(playerSpeach.asDBSpeach())
    }

    /*
     Get speach by ID
     */
    override fun getSpeach(speachId: String): PlayerSpeach? {
        return speachDAO.getSpeach(speachId)?.let {  dbSpeachPlus ->
            dbSpeachPlus.asPlayerSpeach(LinkedMediaProvider(dbSpeachPlus.linkedMedias))
        }
    }

    /**
     *  Update speach
     */
    private fun update(playerSpeach: PlayerSpeach) {
        speachDAO.forceUpdate(playerSpeach.asDBSpeach())
    }

    /**
     * Update speach status
     */
    private fun updateSpeachState(speachId: String, newState: Status) {
        speachDAO.updateState(speachId, newState.toEntityStatus())
    }

    /**
     * Delete speach folder with his medias, remove file and speach from data base
     */
    override fun deleteSpeach(id: String) {
        // The folder path matches the one used by the chapter, subtitle and image downloads.
        val folderToDelete = File("$offlineData/$id")
        val deleted = folderToDelete.deleteRecursively()
        // The file and speach rows are removed only when the folder deletion reports success;
        // otherwise the rows stay and only a debug line is logged.
        if (deleted) {
            fileDAO.deleteFiles(id)
            speachDAO.deleteSpeach(id)
        } else {
            Timber.d("Cannot delete files for speach $id")
        }
    }

    override fun speachStatus(id: String): Status {
        // A missing row or a null stored status both give Idle.
        return speachDAO.getSpeach(id)?._status?.let { it.toPlayerSpeahStatus() } ?: Status.Idle
    }

    /**
     * Save subtitles to speach
     */
    private fun saveSubtitles(
        speachId: String,
        subs: List<Pair<String, String>>,
        chapterId: Long
    ) {
        val subtitles = subs.map { Subtitles(it.first, it.second) }
        speachDAO.saveSubtitles(speachId, subtitles, chapterId)
    }

    /**
     * Downloads all subtitles files for a speach. State is registered in Database so the data can be restored
     * from there.
     */
    private suspend fun downloadAndAttachSubtitlesFiles(speach: PlayerSpeach) {
        val speachFolderPath = offlineData + "/" + speach.speachId
        // Keeps only medias whose availableSubtitles is not null, paired with that list.
        val subtitlesToDownload = speach.studioMedia.mapNotNull {
            val subs = it.availableSubtitles ?: return@mapNotNull null
            return@mapNotNull it to subs
        }
        subtitlesToDownload.forEach { (studioMedia, subtitles) ->
            val uncompletedRequests = mutableListOf<Pair<String, Request>>()
            subtitles.forEach { ws ->
                val url = ws.onlineSubtitlePath
                // Requests are only built here; each is executed by await in the loop below, one
                // after another, on the IO dispatcher.
                val request: Request = FuelManager.instance.get(url)
                uncompletedRequests.add(ws.label to request)
            }
            val requestsResult = uncompletedRequests.map { (fileName, request) ->
                val resultString = withContext(Dispatchers.IO) {
                    // A failed request throws, which ends the whole download through the Exception
                    // branch of downloadSpeach.
                    request.await(StringDeserializer(Charsets.UTF_8))
                }
                return@map fileName to resultString
            }
            // Reference file, used to describe path
            // To Identify a speach media, we need actually the last string part of the url
            val urlReference: String? = when (studioMedia) {
                is PlayerMediaVideo -> studioMedia.url.toString()
                is PlayerMediaAudio -> studioMedia.url.toString()
                is PlayerMediaSynchroPdf -> studioMedia.mediaPdf.url.toString()
                // Actually Subtitles can just be done for these 3 types
                else -> null
            }
            val readableStrings = requestsResult.mapNotNull { (fileName, resultString) ->
                val finalPath = (urlReference ?: return@mapNotNull null).split('/').last() + "_" + fileName + ".srt"
                return@mapNotNull Triple(fileName, finalPath, resultString)
            }
            val updatedSubtitlesFiles = readableStrings.mapNotNull { (fileName, persistPath, resultString) ->
                val newFile = File(speachFolderPath, persistPath)
                // A label containing path parts such as ../ could resolve outside the speach
                // folder, so such files are skipped instead of written.
                if (!isInsideFolder(File(speachFolderPath), newFile)) {
                    Timber.d("Subtitle file $persistPath is outside of speach folder")
                    return@mapNotNull null
                }
                val writer = FileWriter(newFile)
                writer.append(resultString)
                writer.flush()
                writer.close()
                fileName to newFile
            }
            Timber.d("Absolute ${updatedSubtitlesFiles.map { it.second.absolutePath }}")
            Timber.d("Canonical ${updatedSubtitlesFiles.map { it.second.canonicalPath }}")
            // Stores label to absolute path pairs under the media's chapter reference so the
            // subtitles can be found offline.
            saveSubtitles(
                speach.speachId,
                updatedSubtitlesFiles.map { it.first to it.second.absolutePath },
                studioMedia.chapterReference
            )
        }
    }

    private fun isInsideFolder(folder: File, file: File): Boolean {
        // Canonical paths resolve .. segments and symbolic links before comparing.
        val basePath = folder.canonicalPath
        val filePath = file.canonicalPath
        // Adding the separator stops a sibling like /data/12 matching a folder /data/1, and it
        // also makes the folder itself count as not inside.
        return filePath.startsWith(basePath + File.separator)
    }

    /**
     * Downloads all video, pdf.. from the api.
     * Each file downloaded is set in the database to preserve the persistence data.
     */
    private fun downloadSpeachChapters(speach: PlayerSpeach): Flow<Int> = flow {
        // classical saving folder
        val offlineDir = File(offlineData, speach.speachId)
        // The folder may already exist from an earlier attempt, so it is only created when absent.
        if (!offlineDir.exists()) {
            offlineDir.mkdirs()
        }
        var count = 0f
        speach.studioMedia.forEach { chapter ->
            val progress = (count / speach.studioMedia.size * 100).toInt()
            Timber.d("Download Speach " + speach.speachId + " progress : " + progress)
            emit(progress)
            count++
            val urlsToDownload = mutableListOf<String>()
            // a chapter with no file to fetch (text, quiz, empty) is skipped
            when (chapter) {
                is MediaPlayable -> {
                    // The when yields the Boolean from add for handled types and null otherwise,
                    // so the elvis below skips chapters with nothing to fetch.
                    urlsToDownload.add(chapter.url.toString())
                }
                is PlayerMediaPdf -> {
                    urlsToDownload.add(chapter.url.toString())
                }
                is PlayerMediaSynchroPdf -> {
                    urlsToDownload.add(chapter.mediaPdf.url.toString())
                    urlsToDownload.add(chapter.mediaPlayable.url.toString())
                }
                else -> null
            } ?: return@forEach
            try {
                urlsToDownload.forEach { mediaUrl ->
                    val fileName = mediaUrl.substringAfterLast("/")
                    val chapterFile = File(offlineDir, fileName)
                    val input = URL(mediaUrl).openConnection().getInputStream()
                    val output = FileOutputStream(chapterFile)
                    var read: Int
                    val bytes = ByteArray(1024)
                    // Copies the stream in 1024-byte blocks until read returns -1.
                    while (input.read(bytes).also { read = it } != -1) {
                        output.write(bytes, 0, read)
                    }
                    output.close()
                    input.close()
                    // Each finished file is recorded with its local path and source URL.
                    fileDAO.saveFile(speach.speachId, chapterFile.absolutePath, mediaUrl)
                }
            } catch (e: Exception) {
                // A failed chapter does not stop the download: it is replaced by a
                // PlayerMediaEmpty keeping its title, reference and thumbnail, and the speach row
                // is rewritten, and the loop goes on to the next chapter.
                val index = speach.studioMedia.indexOf(chapter)
                if (index != -1) {
                    speach.studioMedia[index] = PlayerMediaEmpty(
                        chapter.title,
                        chapter.chapterReference,
                        chapter.thumbnail
                    )
                    update(speach)
                }
            }
        }
    }

    /**
     * Download all images annotations to properly display offline.
     *
     */
    private suspend fun downloadImageAnnotation(speach: PlayerSpeach) {
        val speachFolderPath = "$offlineData/${speach.speachId}"
        val speachFolder = File(speachFolderPath)
        if (!speachFolder.exists()) {
            speachFolder.mkdirs()
        }
        speach.studioMedia.forEach { media ->
            val annotations = (media as? PlayerMediaVideo)?.annotations ?: return@forEach
            annotations.forEach { annotation ->
                if ((annotation.type == AnnotationType.IMAGE || annotation.type == AnnotationType.FLECHE) && annotation.url != null) {
                    val fileName = annotation.url!!.split("/").last()
                    val offlineFilePath = "$speachFolder/$fileName"
                    // The annotation url is relative and is prefixed with the platform url stored
                    // in Hawk under urlPlatform.
                    val onlineImagePath = Hawk.get<String>("urlPlatform") + annotation.url
                    // The local path is set on the annotation before downloading, so the speach
                    // saved below points at the offline file.
                    annotation.uri = File(offlineFilePath).absolutePath
                    imagesRepository.downloadImage(File(offlineFilePath), onlineImagePath)
                }
            }
        }
        // Save updated speach object (replacing the stored one, whose medias would stay behind)
        update(speach)
    }
}
