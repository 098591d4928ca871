/*
 * Sends speach, video and image requests through FuelGenericCall, except the deprecated
 * promise-based lookup, which goes through NorbeTraApi. Each call pairs a route with a TypeToken
 * for ResponseWS of the expected payload so the generic caller can deserialize the wrapped result.
 * Speach results from the get and import calls pass through transformSpeach before being returned.
 */
package com.norbetra.speachrecorder.service.api.Impl

import com.github.kittinunf.fuel.core.Method
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.hawk.Hawk
import com.norbetra.network.FuelGenericCall
import com.norbetra.network.data.Annotation
import com.norbetra.network.data.Chapter
import com.norbetra.network.data.ResponseWS
import com.norbetra.network.data.Speach
import java.io.File
import java.io.Serializable
import java.util.NoSuchElementException
import java.util.UUID
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.then
import timber.log.Timber

/**
 * API call implementation backed by FuelGenericCall
 */
class SpeachApiImpl(val norbeTraApi: NorbeTraApi, val fuelGenericCall: FuelGenericCall) : SpeachApi {

    private val importSpeachUrl = "/api/v2/speach/create"
    private val getSpeachUrl = "/api/speach/get"
    private val uploadVideoUrl = "/api/step/uploadVideo"
    private val uploadSpeachImageUrl = "/api/speach/picture/edit"
    private val uploadImageUrl = "/api/user/lib/uploadImage"


    override suspend fun uploadVideo(video: File, stepId: Long, annotations: List<Annotation>, progressHandler: (readBytes: Long) -> Unit): Chapter? {
        // The annotations list travels as one JSON string form parameter, while the file is posted
        // under the "fileVideo" field with progressHandler receiving read byte counts.
        val result = fuelGenericCall.executeUploadServerCall<Chapter>(uploadVideoUrl,
                object : TypeToken<ResponseWS<Chapter>>() {}.type,
                listOf("chapterId" to stepId, "encode" to false, "annotations" to Gson().toJson(annotations)),
                video,
                "fileVideo",
                true,
                progressHandler,
                Method.POST)
        // The local video is removed once the call returns, even when result is null; if the call
        // throws, this step is not reached and the file stays.
        if (video.exists()) {
            video.delete()
        }
        return result
    }

    override suspend fun uploadVignetteSpeach(image: File, speachId: String) {
        // The response payload is discarded and no progress is reported.
        fuelGenericCall.executeUploadServerCall<Serializable>(uploadSpeachImageUrl,
                object : TypeToken<ResponseWS<Serializable>>() {}.type,
                listOf("speachId" to speachId),
                image,
                "picture",
                false,
                { },
                Method.PUT)
    }

    override suspend fun uploadImage(image: File): String {
        val url = fuelGenericCall.executeUploadServerCall<String>(uploadImageUrl,
                object : TypeToken<ResponseWS<String>>() {}.type,
                listOf(),
                image,
                "logo",
                false,
                { },
                Method.POST)
        // A null payload becomes an empty string, so callers never receive null here.
        return url ?: ""
    }

    @Deprecated("Should use getSpeach")
    override fun getSpeachBySpeachId(speachId: String, draft: Boolean): Promise<Speach, Exception> {
        // A separate deferred relays the result so the success value can be transformed and the
        // NorbeTraApiException failure is exposed as a plain Exception.
        val deferredSpeach = deferred<Speach, Exception>()
        norbeTraApi.execute<Speach>(getSpeachUrl,
                object : TypeToken<ResponseWS<Speach>>() {}.type,
                listOf("speachId" to speachId, "draft" to draft),
                Method.GET) then {
            deferredSpeach.resolve(transformSpeach(it))
        } fail {
            it.printStackTrace()
            deferredSpeach.reject(it)
        }
        return deferredSpeach.promise
    }

    override suspend fun getSpeach(speachId: String, draft: Boolean): Speach {
        val result = fuelGenericCall.executeServerCall<Speach>(getSpeachUrl,
                object : TypeToken<ResponseWS<Speach>>() {}.type,
                listOf("speachId" to speachId, "draft" to draft),
                Method.GET)
        // A null payload is turned into NoSuchElementException rather than returned.
        return transformSpeach(result ?: throw NoSuchElementException("getSpeach result null"))
    }

    /**
     * Prefix image and url with the platform URL and assign a new local id
     */
    fun transformSpeach(speach: Speach): Speach {
        // With a stored urlPlatform "P" and image "/img/a.png", image becomes "P/img/a.png"; the
        // Hawk default "" leaves paths unprefixed, and each call assigns a new random UUID, so
        // fetching the same speach twice gives two different ids.
        return speach.copy(
                UUID = UUID.randomUUID().toString(),
                image = Hawk.get<String>("urlPlatform", "") + speach.image,
                url = Hawk.get<String>("urlPlatform", "") + speach.url
        )
    }

    override suspend fun importSpeach(speach: Speach): Speach {
        Timber.d("Deleting speach image before import speach //Protocol problem otherwise")
        // This mutates the caller's object, so its image is gone after the call, and it happens
        // before serialization so the JSON sent carries no image.
        speach.image = null

        val importedSpeach = fuelGenericCall.executeServerCall<Speach>(importSpeachUrl,
                object : TypeToken<ResponseWS<Speach>>() {}.type,
                listOf("speachJSON" to Gson().toJson(speach)),
                Method.POST)

        return transformSpeach(importedSpeach ?: throw NoSuchElementException("importSpeach importedSpeach null"))
    }


}
