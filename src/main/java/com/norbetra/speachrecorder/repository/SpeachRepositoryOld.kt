/*
 * Contract for speach access, mixing suspend calls that fetch or upload by URI or id with plain
 * calls that save, list, find and delete speaches by UUID.
 */
package com.norbetra.speachrecorder.repository

import com.norbetra.appcommon.DataWrapper
import com.norbetra.network.data.Speach

import java.io.File
import java.net.URI

interface SpeachRepositoryOld {
    /**
     * Reports failure inside the DataWrapper rather than by throwing.
     */
    suspend fun getSpeachById(uri: URI): DataWrapper<Speach?>
    suspend fun getSpeach(speachId: String, draft: Boolean): Speach
    fun getSpeachByUUID(uuid: String): Speach?
    fun saveSpeach(speachToSave: Speach)
    fun getAllMobileSpeach(): List<Speach>
    suspend fun uploadVignetteSpeach(image: File, speachId: String): Speach
    fun getLastEditedSpeach(): Speach?
    fun deleteLocalSpeach(speach: Speach): List<Speach>
}
