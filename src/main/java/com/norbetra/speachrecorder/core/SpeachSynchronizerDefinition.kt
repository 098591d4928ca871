package com.norbetra.speachrecorder.core

import com.norbetra.speachrecorder.common.delegate.SpeachSynchronizer
import com.norbetra.speachrecorder.common.delegate.SpeachSynchronizerDelegate
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SpeachSynchronizerDefinition : Function2<Scope, ParametersHolder, SpeachSynchronizer> {
    override fun invoke(scope: Scope, it: ParametersHolder): SpeachSynchronizer {  // single
        // service comes from the root scope and speachOfflineRepository from "UserSessionScope";
        // resolution fails if that scope has not been created yet.
        return SpeachSynchronizerDelegate(
            service = scope.get(),
            speachOfflineRepository = scope.getKoin().getScope("UserSessionScope").get(),
        )
    }
}
