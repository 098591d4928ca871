/*
 * Supplies a Koin definition that builds the SpeachAPI by wrapping the scope's KtorHttpClient in
 * SpeachAPIImpl.
 */
package com.norbetra.core

import com.norbetra.network.KtorHttpClient
import com.norbetra.network.webservices.speachApi.SpeachAPI
import com.norbetra.network.webservices.speachApi.SpeachAPIImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implementing Function2 lets this object stand directly as a Koin definition lambda taking scope
 * and parameters.
 */
internal object SpeachAPIDefinition : Function2<Scope, ParametersHolder, SpeachAPI> {

    /**
     * Registers SpeachAPI; SpeachServiceDefinition resolves the separate network.api.SpeachApi
     * type, not this one.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SpeachAPI {
        // Parameters are ignored; KtorHttpClient must already be registered in the scope,
        // otherwise Koin's get throws.
        return SpeachAPIImpl(scope.get<KtorHttpClient>())
    }
}
