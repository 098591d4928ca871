/*
 * Requests a browser URL for one speach chapter from the injected use case and publishes each
 * result it emits through redirectionURL for an observer to act on.
 */
package com.norbetra.speachrecorder.feature.player.unreadablemedia

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norbetra.domain.GetMediaJWTURLForBrowserUseCase
import com.norbetra.domain.utils.MyResult

import kotlinx.coroutines.launch

class PlayUnreadableMediaViewModel(
    private val getMediaJWTURLForBrowserUseCase: GetMediaJWTURLForBrowserUseCase,
) : ViewModel() {
    private val _redirectionURL = MutableLiveData<MyResult<String>>()
    val redirectionURL: LiveData<MyResult<String>> get() = _redirectionURL

    fun onWatchInBrowser(
        speachId: String,
        chapterId: String,
    ) {
        // The collection is cancelled when the ViewModel is cleared; each call starts a new
        // collection, and each emitted result replaces the previous value.
        viewModelScope.launch {
            getMediaJWTURLForBrowserUseCase(
                speachId = speachId,
                idChapter = chapterId,
            ).collect {
                _redirectionURL.value = it
            }
        }
    }
}
