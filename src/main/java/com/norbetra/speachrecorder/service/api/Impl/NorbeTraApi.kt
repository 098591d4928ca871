package com.norbetra.speachrecorder.service.api.Impl

import com.github.kittinunf.fuel.core.Method
import com.norbetra.network.NorbeTraApiException
import java.io.Serializable
import java.lang.reflect.Type
import nl.komponents.kovenant.Promise

/**
 * Contract for calls to the NorbeTra API server
 */
interface NorbeTraApi {


    /**
     * Execute Api call to NorbeTraApi server
     * @param route ws url
     * @param type ReturnType. ResponseWS<Type>
     * @param params
     * @param method HTTP method (GET PUT DELETE POST). see Fuel request
     * @return [Promise]<T Passed in @type, NorbeTraApiException>
     */
    fun <T : Serializable> execute(route: String, type: Type, params: List<Pair<String, Any?>> = arrayListOf(), method: Method): Promise<T, NorbeTraApiException>

    /**
     * Application language locale
     */
    var lang: String

    /**
     * No format is fixed here for the version string. Implementations decide what is stored and
     * returned.
     */
    var version: String
}
