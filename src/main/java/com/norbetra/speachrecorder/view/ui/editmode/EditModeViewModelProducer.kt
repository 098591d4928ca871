/*
 * Builds EditModeViewModel through Koin for one activity as a function object that Kotlin's lazy
 * can take. Each invoke resolves the view model in the activity's ViewModelStore. Creation extras
 * come from extrasProducer when given, or otherwise the activity's defaults. The Koin scope is the
 * activity's own.
 */
package com.norbetra.speachrecorder.view.ui.editmode

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * The opt-in is required because resolveViewModel and getKoinScope are marked as internal Koin
 * API.
 */
@OptIn(KoinInternalApi::class)
class EditModeViewModelProducer(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> EditModeViewModel {
    override fun invoke(): EditModeViewModel {
        return resolveViewModel(
            EditModeViewModel::class,
            activity.viewModelStore,
            null,
            if (extrasProducer == null) activity.defaultViewModelCreationExtras else extrasProducer(),
            qualifier,
            activity.getKoinScope(),
            parameters
        )
    }
}
