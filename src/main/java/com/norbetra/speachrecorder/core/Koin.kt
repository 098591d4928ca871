/*
 * Builds the Koin module appModule, which maps service, API, cache and screen view model types to
 * the definition functions that create them. Each definition is a Koin Definition lambda that Koin
 * calls with the current scope and any parameters passed at the request site. Inside that lambda,
 * get() on the scope can fetch other types registered here. The module takes effect only once it
 * is handed to startKoin or loadKoinModules, so none of these types can be resolved before that
 * call.
 */
package com.norbetra.speachrecorder.core

import com.norbetra.localdatasource.CacheManager
import com.norbetra.speachrecorder.common.delegate.SpeachSynchronizer
import com.norbetra.speachrecorder.common.livedata.NetworkState
import com.norbetra.speachrecorder.feature.chapter.ChaptersListViewModel
import com.norbetra.speachrecorder.feature.loading.LoadingViewModel
import com.norbetra.speachrecorder.feature.main.DownloadSpeachViewModel
import com.norbetra.speachrecorder.feature.main.MainViewModel
import com.norbetra.speachrecorder.feature.main.download.DownloadViewModel
import com.norbetra.speachrecorder.feature.main.home.HomePageViewModel
import com.norbetra.speachrecorder.feature.main.home.HomeViewModel
import com.norbetra.speachrecorder.feature.main.paths.PathsViewModel
import com.norbetra.speachrecorder.feature.main.profil.ProfilViewModel
import com.norbetra.speachrecorder.feature.main.scan.ScanViewModel
import com.norbetra.speachrecorder.feature.main.search.SearchSpeachViewModel
import com.norbetra.speachrecorder.feature.player.core.PlaySpeachViewModel
import com.norbetra.speachrecorder.feature.player.htmlmedia.PlayerMediaTextViewModel
import com.norbetra.speachrecorder.feature.player.pdfmedia.PlayPdfMediaViewModel
import com.norbetra.speachrecorder.feature.player.playablemedia.PlayVideoViewModel
import com.norbetra.speachrecorder.feature.player.quiz.poll.PlayQuizPollViewModel
import com.norbetra.speachrecorder.feature.player.quiz.quizExam.PlayQuizExamViewModel
import com.norbetra.speachrecorder.feature.player.quiz.quizOpenQuestion.PlayQuizOpenQuestionViewModel
import com.norbetra.speachrecorder.feature.player.quiz.quizSimple.PlayQuizSimpleViewModel
import com.norbetra.speachrecorder.feature.player.quiz.quizSurvey.PlayQuizSurveyViewModel
import com.norbetra.speachrecorder.feature.player.quiz.success.PlayQuizSuccessViewModel
import com.norbetra.speachrecorder.feature.player.synchromedia.SynchroMediaViewModel
import com.norbetra.speachrecorder.feature.player.unreadablemedia.PlayUnreadableMediaViewModel
import com.norbetra.speachrecorder.feature.speachlist.SpeachListViewModel
import com.norbetra.speachrecorder.repository.SpeachRepositoryOld
import com.norbetra.speachrecorder.service.AnnotationService
import com.norbetra.speachrecorder.service.PlatformService
import com.norbetra.speachrecorder.service.PublishSpeachUseCase
import com.norbetra.speachrecorder.service.SpeachService
import com.norbetra.speachrecorder.service.api.Impl.PlatformApi
import com.norbetra.speachrecorder.service.api.Impl.SpeachApi
import com.norbetra.speachrecorder.service.api.Impl.NorbeTraApi
import com.norbetra.speachrecorder.view.fragments.bottomSheetDialogMenuFragment.BottomSheetOptionViewModel
import com.norbetra.speachrecorder.view.ui.authentication.authentication.AuthenticationViewModel
import com.norbetra.speachrecorder.view.ui.authentication.saml.SamlAuthenticationViewModel
import com.norbetra.speachrecorder.view.ui.authentication.urlChooser.UrlChooserViewModel
import com.norbetra.speachrecorder.view.ui.camera.CameraVideoViewModel
import com.norbetra.speachrecorder.view.ui.camera.CameraViewModel
import com.norbetra.speachrecorder.view.ui.chapterlist.ChapterListActivityViewModel
import com.norbetra.speachrecorder.view.ui.editmode.EditModeViewModel
import com.norbetra.speachrecorder.view.ui.editmode.editModePlayer.EditModePlayerViewModel
import com.norbetra.speachrecorder.view.ui.editmode.selectSpeach.SelectSpeachViewModel
import com.norbetra.speachrecorder.view.ui.importfile.ImportVideoViewModel
import com.norbetra.speachrecorder.view.ui.splashscreen.SplashScreenViewModel
import com.norbetra.videotranscoder.service.FfmpegService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin looks definitions up by type, so their order here does not matter. Registering the same
 * type twice would make one definition clash with the other. single entries are built once per
 * Koin container on first request, factory entries on every request, and viewModel entries once
 * per ViewModelStore owner.
 */
val appModule = module {
    // The explicit type argument is the key Koin stores. A request for exactly this type resolves
    // here, but a request for a subtype or for an interface the instance implements does not,
    // unless an extra binding is added.
    single<NetworkState>(definition = NetworkStateDefinition)
    single<CacheManager>(definition = CacheManagerDefinition)
    // A single lives until the Koin container is stopped, so everything it references stays
    // reachable that long. Its definition must therefore not capture an Activity, Fragment or
    // View.
    single<PlatformApi>(definition = PlatformApiDefinition)
    single<NorbeTraApi>(definition = NorbeTraApiDefinition)
    single<SpeachApi>(definition = SpeachApiDefinition)
    single<SpeachRepositoryOld>(definition = SpeachRepositoryOldDefinition)
    single<PlatformService>(definition = PlatformServiceDefinition)
    // Definitions run lazily. A single whose definition throws fails at the first get or inject of
    // that type rather than when the module is loaded, and an app start that never asks for the
    // type never notices.
    single<FfmpegService>(definition = FfmpegServiceDefinition)
    single<SpeachService>(definition = SpeachServiceDefinition)
    single<AnnotationService>(definition = AnnotationServiceDefinition)
    // Any singleton that another definition pulls in through get() is created at that moment if it
    // does not exist yet. The first request for one type can therefore build a chain of other
    // singletons.
    single<SpeachSynchronizer>(definition = SpeachSynchronizerDefinition)
    // Every get or inject returns a new PublishSpeachUseCase, so state kept inside it is never
    // shared between callers. Each caller's copy lives only as long as the caller holds it.
    factory<PublishSpeachUseCase>(definition = PublishSpeachUseCaseFactory)

    // These are requested from an Activity or Fragment through Koin's viewModel or getViewModel
    // helpers. Koin builds them through a ViewModelProvider factory, so an instance survives
    // configuration changes and its onCleared runs when the owner is finished for good.
    viewModel<CameraViewModel>(definition = CameraViewModelDefinition)
    viewModel<MainViewModel>(definition = MainViewModelDefinition)
    viewModel<PlaySpeachViewModel>(definition = PlaySpeachViewModelDefinition)
    viewModel<ScanViewModel>(definition = ScanViewModelDefinition)
    viewModel<LoadingViewModel>(definition = LoadingViewModelDefinition)
    viewModel<PlayVideoViewModel>(definition = PlayVideoViewModelDefinition)
    viewModel<SpeachListViewModel>(definition = SpeachListViewModelDefinition)
    viewModel<ProfilViewModel>(definition = ProfilViewModelDefinition)
    viewModel<UrlChooserViewModel>(definition = UrlChooserViewModelDefinition)
    viewModel<EditModePlayerViewModel>(definition = EditModePlayerViewModelDefinition)
    viewModel<HomeViewModel>(definition = HomeViewModelDefinition)
    viewModel<HomePageViewModel>(definition = HomePageViewModelDefinition)
    viewModel<SearchSpeachViewModel>(definition = SearchSpeachViewModelDefinition)
    viewModel<ImportVideoViewModel>(definition = ImportVideoViewModelDefinition)
    viewModel<PlayUnreadableMediaViewModel>(definition = PlayUnreadableMediaViewModelDefinition)
    viewModel<SynchroMediaViewModel>(definition = SynchroMediaViewModelDefinition)
    viewModel<PlayPdfMediaViewModel>(definition = PlayPdfMediaViewModelDefinition)
    viewModel<PlayerMediaTextViewModel>(definition = PlayerMediaTextViewModelDefinition)
    viewModel<ChaptersListViewModel>(definition = ChaptersListViewModelDefinition)
    viewModel<BottomSheetOptionViewModel>(definition = BottomSheetOptionViewModelDefinition)
    viewModel<SplashScreenViewModel>(definition = SplashScreenViewModelDefinition)
    viewModel<AuthenticationViewModel>(definition = AuthenticationViewModelDefinition)
    viewModel<SamlAuthenticationViewModel>(definition = SamlAuthenticationViewModelDefinition)
    viewModel<CameraVideoViewModel>(definition = CameraVideoViewModelDefinition)
    // DownloadSpeachViewModel and DownloadViewModel are different types, so they get separate keys
    // and separate instances despite their similar names.
    viewModel<DownloadSpeachViewModel>(definition = DownloadSpeachViewModelDefinition)
    viewModel<DownloadViewModel>(definition = DownloadViewModelDefinition)
    viewModel<ChapterListActivityViewModel>(definition = ChapterListActivityViewModelDefinition)
    viewModel<SelectSpeachViewModel>(definition = SelectSpeachViewModelDefinition)
    viewModel<EditModeViewModel>(definition = EditModeViewModelDefinition)
    // Each quiz screen type needs its own line. A new view model that is requested without being
    // registered here fails at runtime with a missing-definition error, not at compile time.
    viewModel<PlayQuizSimpleViewModel>(definition = PlayQuizSimpleViewModelDefinition)
    viewModel<PlayQuizExamViewModel>(definition = PlayQuizExamViewModelDefinition)
    viewModel<PlayQuizOpenQuestionViewModel>(definition = PlayQuizOpenQuestionViewModelDefinition)
    viewModel<PlayQuizSurveyViewModel>(definition = PlayQuizSurveyViewModelDefinition)
    viewModel<PlayQuizSuccessViewModel>(definition = PlayQuizSuccessViewModelDefinition)
    viewModel<PlayQuizPollViewModel>(definition = PlayQuizPollViewModelDefinition)
    // A Fragment that asks for one of these with its Activity as owner gets the Activity's
    // instance rather than a new one. This is how two screens can share one view model.
    viewModel<PathsViewModel>(definition = PathsViewModelDefinition)
}
