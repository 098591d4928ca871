/*
 * Implements the older speach repository by splitting work between remote APIs and a CacheManager.
 * Remote reads and the thumbnail upload go through the two SpeachApi instances and UserApi.
 * saveSpeach and deleteLocalSpeach edit cache.userSpeachMobile by reassigning the list and then
 * call write() to persist it. saveSpeach also keeps the lastEditedSpeach flag on the saved entry
 * only.
 */
package com.norbetra.speachrecorder.repository.impl

import com.norbetra.appcommon.DataWrapper
import com.norbetra.localdatasource.CacheManager
import com.norbetra.network.api.UserApi
import com.norbetra.network.data.Speach
import com.norbetra.speachrecorder.common.extension.getSpeachID
import com.norbetra.speachrecorder.repository.SpeachRepositoryOld
import com.norbetra.speachrecorder.service.api.Impl.SpeachApi

import java.io.File
import java.net.URI

import timber.log.Timber

@Deprecated(message = "Use the one on the datasources module")
class SpeachRepositoryOldImpl(
    private val oldSpeachApi: SpeachApi,
    private val speachPersistence: CacheManager,
    private val speachApi: com.norbetra.network.api.SpeachApi,
    private val userApi: UserApi
) : SpeachRepositoryOld {

    override fun getLastEditedSpeach(): Speach? {
        Timber.d("GET LAST EDITED SPEACH ?")
        return speachPersistence.getLastEditedSpeach()
    }

    override fun getAllMobileSpeach(): List<Speach> {
        return speachPersistence.cache.userSpeachMobile
    }

    /**
     * run only wraps the delegated call, so the return type is inferred from
     * oldSpeachApi.getSpeach.
     */
    override suspend fun getSpeach(speachId: String, draft: Boolean) = run {
        oldSpeachApi.getSpeach(speachId, draft)
    }

    /**
     * Returns the draft version fetched after the upload, not anything the upload call itself
     * returns.
     */
    override suspend fun uploadVignetteSpeach(image: File, speachId: String) = run {
        oldSpeachApi.uploadVignetteSpeach(image, speachId)
        getSpeach(speachId, true)
    }

    /**
     * The purchase check runs before the fetch, so its exception also lands in the catch. A null
     * speach is turned into Exception("No value !"), so the wrapper always carries exactly one of
     * data or exception.
     */
    override suspend fun getSpeachById(uri: URI): DataWrapper<Speach?> {
        val speachID = uri.getSpeachID()
        return try {
            userApi.checkAchatCour(speachID)
            val speach = speachApi.getSpeach(speachID)
            when (speach) {
                null -> DataWrapper(null, Exception("No value !"))
                else -> {
                    DataWrapper(speach, null)
                }
            }
        } catch (exception: Exception) {
            Timber.e(exception)
            DataWrapper(null, exception)
        }
    }

    /**
     * Clears lastEditedSpeach on every cached entry; the map mutates the objects themselves. It
     * then flags speachToSave, replaces every entry with the same UUID or appends it if none
     * matches, and persists. For example, a list A, B with B saved again ends as A, new B, with
     * only B flagged.
     */
    override fun saveSpeach(speachToSave: Speach) {
        Timber.d("SAVE SPEACH !!! with UUID ${speachToSave.UUID}")
        speachPersistence.cache.userSpeachMobile.map {
            it.lastEditedSpeach = false
            it
        }.toMutableList().let {
            speachPersistence.cache.userSpeachMobile = it
        }

        speachToSave.lastEditedSpeach = true
        speachPersistence.cache.userSpeachMobile.firstOrNull { it.UUID == speachToSave.UUID }?.let {
            Timber.d("Existing one !!!")
            speachPersistence.cache.userSpeachMobile = speachPersistence.cache.userSpeachMobile.map { speach ->
                when {
                    speach.UUID == speachToSave.UUID -> speachToSave
                    else -> speach
                }
            }
        } ?: let {
            Timber.d("new one !!!")
            speachPersistence.cache.userSpeachMobile = speachPersistence.cache.userSpeachMobile + speachToSave
        }


        speachPersistence.write()
    }

    /**
     * Returns the first match, so with duplicate UUIDs later entries are never returned. Returns
     * null when none match.
     */
    override fun getSpeachByUUID(uuid: String): Speach? {
        Timber.d("Find speach with UUID $uuid")
        return speachPersistence.cache.userSpeachMobile.firstOrNull { it.UUID == uuid }
    }

    /**
     * For the first cached entry with a matching UUID, deletes each chapter's videoToUpload and
     * thumbnail and the speach's imageToUpload. It then drops all entries with that UUID,
     * persists, and returns the remaining list. An unknown UUID leaves the list unchanged but
     * still rewrites it.
     */
    override fun deleteLocalSpeach(speach: Speach): List<Speach> {
        val savedSpeach = speachPersistence.cache.userSpeachMobile

        savedSpeach.firstOrNull { it.UUID == speach.UUID }?.let {
            it.lessons?.forEach {
                it.chapters.forEach { chapter ->
                    speachPersistence.deleteFile(chapter.videoToUpload)
                    speachPersistence.deleteFile(chapter.thumbnail)
                }
            }
        }

        speachPersistence.deleteFile(savedSpeach.firstOrNull { it.UUID == speach.UUID }?.imageToUpload)
        speachPersistence.cache.userSpeachMobile = savedSpeach.filter { it.UUID != speach.UUID }
        speachPersistence.write()

        return speachPersistence.cache.userSpeachMobile
    }
}
