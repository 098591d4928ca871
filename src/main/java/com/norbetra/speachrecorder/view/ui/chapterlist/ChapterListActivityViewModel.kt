/*
 * Holds the state behind a chapter list screen for one current speach, which the speach service
 * supplies through a flow. Each value from that flow is copied into a plain field for synchronous
 * reads and into LiveData for observers. Edit methods change that speach object in place, mark it
 * for synchronization, save it, and push it back through setCurrentSpeach so the flow sends it out
 * again. Publishing is gated by a category check and the already-published flag, and its results
 * go out through a StateFlow. The class also passes user, network and logout calls through to
 * their collaborators.
 */
package com.norbetra.speachrecorder.view.ui.chapterlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norbetra.domain.LogoutUseCase
import com.norbetra.domain.categories.GetCategoriesUseCase
import com.norbetra.network.data.Category
import com.norbetra.network.data.Chapter
import com.norbetra.network.data.Speach
import com.norbetra.repository.AuthenticationRepository
import com.norbetra.repository.CategoryRepository
import com.norbetra.speachrecorder.common.livedata.NetworkState
import com.norbetra.speachrecorder.service.PublishSpeachUseCase
import com.norbetra.speachrecorder.service.SpeachService

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import timber.log.Timber

class ChapterListActivityViewModel(
    private val speachService: SpeachService,
    private val logoutUseCase: LogoutUseCase,
    private val categoryRepository: CategoryRepository,
    private val authenticationRepository: AuthenticationRepository,
    private val networkState: NetworkState,
    private val publishSpeachUseCase: PublishSpeachUseCase,
    getCategoriesUseCase: GetCategoriesUseCase
) : ViewModel() {
    /**
     * Mirrors the latest value from the service flow, so edit methods can read the speach without
     * suspending or observing LiveData.
     */
    private var _currentSpeach: Speach? = null
    private val _categoryEmpty = MutableLiveData(false)
    private val _speachAlreadyPublished = MutableLiveData(false)
    private val _currentSpeachLiveData: MutableLiveData<Speach?> = MutableLiveData(null)
    /**
     * A StateFlow only holds the latest result, and it does not re-emit a value equal to the one
     * it holds.
     */
    private val _publishState = MutableStateFlow<PublishSpeachUseCase.Result>(PublishSpeachUseCase.Result.NotInitialized)
    private val _isRefreshChapterLoading = MutableLiveData(false)

    val currentSpeach: Speach? get() = _currentSpeach
    val categoryEmpty: LiveData<Boolean> get() = _categoryEmpty
    val speachAlreadyPublished: LiveData<Boolean> get() = _speachAlreadyPublished
    val currentSpeachLiveData: LiveData<Speach?> get() = _currentSpeachLiveData
    val publishState: Flow<PublishSpeachUseCase.Result> get() = _publishState
    val isRefreshChapterLoading: LiveData<Boolean> get() = _isRefreshChapterLoading

    val getCategoriesLiveData: LiveData<List<Category>> = getCategoriesUseCase()

    init {
        viewModelScope.launch {
            speachService.getCurrentSpeach().collect {
                _currentSpeach = it
                _currentSpeachLiveData.value = it
            }
        }
        // This runs right after the collector starts, reading _currentSpeach as it is at that
        // moment; a null speach counts as zero modifications and sets the published flag.
        checkSpeachPublished()
    }

    fun setCurrentSpeach(speach: Speach?) {
        viewModelScope.launch {
            // The updated speach comes back to this class through the collector in init, not from
            // this call.
            speachService.setCurrentSpeach(speach)
        }
    }

    fun refreshCurrentSpeach() {
        viewModelScope.launch {
            _isRefreshChapterLoading.value = true
            speachService.refreshSpeach()
            _isRefreshChapterLoading.value = false
        }
    }

    fun updateCurrentSpeachChapter(newTitle: String, chapter: Chapter) {
        _currentSpeach?.let {
            it.needToBeSynchronized = true
            // copy(title=) changes only the title; annotations is then assigned from the old
            // chapter, so both chapters share the same annotations reference.
            var newChapter = chapter.copy(title = newTitle)
            newChapter.annotations = chapter.annotations
            newChapter.needToBeSynchronized = true
            Timber.d("new chapter : $newChapter")
            it.updateChapter(newChapter)
            Timber.d("new speach : $it")
            speachService.saveSpeach(it)
            setCurrentSpeach(it)
        }
    }

    /**
     * Both positions are indexes into the first lesson's chapters, and that list must be an
     * ArrayList at runtime for the cast to succeed. Nothing is saved here, so callers follow up
     * with saveCurrentSpeach.
     */
    fun moveCurrentSpeachChapters(fromPosition: Int, toPosition: Int) {
        _currentSpeach?.let {
            it.needToBeSynchronized = true
            if (it.lessons.isNotEmpty()) {
                val chapters = it.lessons[0].chapters as ArrayList<Chapter>
                // After removeAt, toPosition must lie in 0..size-1 of the shortened list; any
                // other value makes removeAt or add throw.
                val chapter = chapters.removeAt(fromPosition)
                chapters.add(toPosition, chapter)
                // Orders are renumbered from 1 in list order. For example, moving position 0 to 2
                // in [A, B, C] gives [B, C, A] with orders 1, 2, 3.
                for ((index, c) in chapters.withIndex()) {
                    c.order = (index + 1).toLong()
                }
            }
        }
    }

    fun saveCurrentSpeach() {
        _currentSpeach?.let {
            speachService.saveSpeach(it)
            setCurrentSpeach(it)
        }
    }

    fun editSpeachName(text: String) {
        _currentSpeach?.let {
            it.title = text
            it.needToBeSynchronized = true
            speachService.saveSpeach(it)
            setCurrentSpeach(it)
        } ?: Timber.e("current speach null when trying to edit speach name")
    }

    fun editSpeachCategory(categoryId: Long) {
        _currentSpeach?.let {
            it.category = categoryRepository.getCategoryById(categoryId)
            it.needToBeSynchronized = true
            speachService.saveSpeach(it)
            setCurrentSpeach(it)
        } ?: Timber.e("current speach null when trying to edit speach category")
    }

    fun publishSpeach() {
        // checkCategory runs first and has a side effect: it sets categoryEmpty to true when the
        // speach has no category. Nothing is launched if either check fails.
        if (!checkCategory()|| speachAlreadyPublished.value == true) {
            return
        }
        viewModelScope.launch {
            publishSpeachUseCase().collect { result ->
                _publishState.emit(result)
            }
        }
    }

    private fun checkCategory(): Boolean {
        var result = true
        // A null current speach also fails this check.
        if (_currentSpeach?.category == null) {
            result = false
            _categoryEmpty.value = true
        }
        return result
    }

    // A speach without pending modifications is treated as already published.
    private fun checkSpeachPublished(): Boolean {
        var result = true
        if ((_currentSpeach?.getModificationCount() ?: 0) == 0) {
            result = false
            _speachAlreadyPublished.value = true
        }
        return result
    }

    fun getUserEmail() = authenticationRepository.getUserEmail()
    fun getUserToken() = authenticationRepository.getUserToken()
    fun isInternetOn(): Boolean = networkState.isInternetOn()
    fun logout() {
        viewModelScope.launch {
            logoutUseCase()
        }
    }
}
