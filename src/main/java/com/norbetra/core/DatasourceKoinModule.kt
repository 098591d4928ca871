package com.norbetra.core

import com.norbetra.domain.GetJWTUseCase
import com.norbetra.domain.GetMediaJWTURLForBrowserUseCase
import com.norbetra.domain.IsSpeachCreationEnabledUseCase
import com.norbetra.domain.IsSpeachOfflineEnabledUseCase
import com.norbetra.domain.IsSpeachSharingEnabledUseCase
import com.norbetra.domain.IsUserAnonymousUseCase
import com.norbetra.domain.IsUserCreatorUseCase
import com.norbetra.domain.LoginUseCase
import com.norbetra.domain.LogoutUseCase
import com.norbetra.domain.categories.FetchCategoriesUseCase
import com.norbetra.domain.categories.GetCategoriesUseCase
import com.norbetra.domain.quiz.EndFinalQuizUseCase
import com.norbetra.domain.quiz.GetUnloadedQuizChapterUseCase
import com.norbetra.domain.quiz.IsQuizSucceedUseCase
import com.norbetra.domain.quiz.RestartFinalQuizUseCase
import com.norbetra.domain.quiz.SetFinalQuizAnswerUseCase
import com.norbetra.domain.quiz.SetOpenQuestionQuizAnswerUseCase
import com.norbetra.domain.quiz.SetPollQuizAnswerUseCase
import com.norbetra.domain.quiz.SetSurveyQuizAnswerUseCase
import com.norbetra.domain.speachPath.FetchSpeachPathsUseCase
import com.norbetra.localdatasource.CacheManager
import com.norbetra.localdatasource.dao.CategoryDAO
import com.norbetra.localdatasource.dao.FileMediaDAO
import com.norbetra.localdatasource.dao.PlatformDAO
import com.norbetra.localdatasource.dao.SpeachDAO
import com.norbetra.localdatasource.stats.StatisticDao
import com.norbetra.network.FuelGenericCall
import com.norbetra.network.KtorHttpClient
import com.norbetra.network.api.AuthenticationApi
import com.norbetra.network.api.CategoryApi
import com.norbetra.network.api.PlatformApi
import com.norbetra.network.api.SpeachApi
import com.norbetra.network.api.SpeachPathApi
import com.norbetra.network.api.StatisticApi
import com.norbetra.network.api.UserApi
import com.norbetra.network.webservices.finalQuizApi.FinalQuizAPI
import com.norbetra.network.webservices.openQuestionQuizAPI.OpenQuestionQuizAPI
import com.norbetra.network.webservices.pollQuizApi.PollQuizAPI
import com.norbetra.network.webservices.speachApi.SpeachAPI
import com.norbetra.network.webservices.surveyQuizApi.SurveyQuizAPI
import com.norbetra.network.webservices.tokenApi.SpeachAPIDatasource
import com.norbetra.repository.AuthenticationRepository
import com.norbetra.repository.CategoryRepository
import com.norbetra.repository.PlatformRepository
import com.norbetra.repository.speachPath.SpeachPathRepository
import com.norbetra.repository.speachauth.SpeachAuthRepository
import com.norbetra.service.SpeachService
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Returns a Module extension lambda rather than a Module, so a caller applies it inside its own
 * module block. Each single is one shared instance for the life of the Koin container, built
 * lazily on first lookup. Each factory, used for every use case, builds a fresh instance on every
 * lookup, so a use case holds no state between calls. Definitions are lambdas resolved at lookup
 * time, so declaration order here does not have to follow the dependency order: a use case may be
 * listed before the repositories it injects. A binding that needs a type with no definition fails
 * only when it is first resolved, not at startup. Definitions added through
 * DataSourceScopeDefinitions live only as long as a scope opened with the "UserSessionScope"
 * qualifier and are dropped when that scope closes, while SessionManager and the other singles
 * stay. That qualifier string must match the one used to create or look up the scope; renaming it
 * on one side breaks the lookup.
 */
@Suppress("MagicNumber", "LongMethod")
fun dataSourceModule(): Module.() -> Unit = {

    single<CacheManager>(definition = CacheManagerDefinition)
    single<KtorHttpClient>(definition = KtorHttpClientDefinition)
    single<FuelGenericCall>(definition = FuelGenericCallFactory)
    single<CategoryApi>(definition = CategoryApiDefinition)
    single<AuthenticationApi>(definition = AuthenticationApiDefinition)
    single<UserApi>(definition = UserApiDefinition)
    single<StatisticApi>(definition = StatisticApiDefinition)
    single<SpeachApi>(definition = SpeachApiDefinition)
    single<SpeachAPIDatasource>(definition = SpeachAPIDatasourceDefinition)
    single<PlatformApi>(definition = PlatformApiDefinition)
    single<FinalQuizAPI>(definition = FinalQuizApiDefinition)
    single<SpeachAPI>(definition = SpeachAPIDefinition)
    single<OpenQuestionQuizAPI>(definition = OpenQuestionQuizApiDefinition)
    single<PollQuizAPI>(definition = PollQuizApiDefinition)
    single<SurveyQuizAPI>(definition = SurveyQuizApiDefinition)
    single<SpeachPathApi>(definition = SpeachPathApiDefinition)

    single<PlatformDAO>(definition = PlatformDaoDefinition)
    single<CategoryDAO>(definition = CategoryDaoDefinition)
    single<StatisticDao>(definition = StatisticDaoDefinition)
    single<SpeachDAO>(definition = SpeachDaoDefinition)
    single<FileMediaDAO>(definition = FileMediaDaoDefinition)

    single<SpeachService>(definition = SpeachServiceDefinition)

    factory<GetJWTUseCase>(definition = GetJwtUseCaseDefinition)
    factory<GetMediaJWTURLForBrowserUseCase>(definition = GetMediaJWTURLForBrowserUseCaseFactory)
    factory<LogoutUseCase>(definition = LogoutUseCaseFactory)
    factory<IsSpeachSharingEnabledUseCase>(definition = IsSpeachSharingEnabledUseCaseFactory)
    factory<IsSpeachOfflineEnabledUseCase>(definition = IsSpeachOfflineEnabledUseCaseFactory)
    factory<IsUserCreatorUseCase>(definition = IsUserCreatorUseCaseFactory)
    factory<IsUserAnonymousUseCase>(definition = IsUserAnonymousUseCaseFactory)
    factory<LoginUseCase>(definition = LoginUseCaseFactory)
    factory<FetchCategoriesUseCase>(definition = FetchCategoriesUseCaseFactory)
    factory<GetCategoriesUseCase>(definition = GetCategoriesUseCaseFactory)
    factory<SetFinalQuizAnswerUseCase>(definition = SetFinalQuizAnswerUseCaseFactory)
    factory<RestartFinalQuizUseCase>(definition = RestartFinalQuizUseCaseFactory)
    factory<EndFinalQuizUseCase>(definition = EndFinalQuizUseCaseFactory)
    factory<SetOpenQuestionQuizAnswerUseCase>(definition = SetOpenQuestionQuizAnswerUseCaseFactory)
    factory<SetPollQuizAnswerUseCase>(definition = SetPollQuizAnswerUseCaseFactory)
    factory<SetSurveyQuizAnswerUseCase>(definition = SetSurveyQuizAnswerUseCaseFactory)
    factory<IsQuizSucceedUseCase>(definition = IsQuizSucceedUseCaseDefinition)
    factory<GetUnloadedQuizChapterUseCase>(definition = GetUnloadedQuizChapterUseCaseDefinition)
    factory<IsSpeachCreationEnabledUseCase>(definition = IsSpeachCreationEnabledUseCaseDefinition)
    factory<FetchSpeachPathsUseCase>(definition = FetchSpeachPathsUseCaseDefinition)

    single<PlatformRepository>(definition = PlatformRepositoryDefinition)
    single<SpeachAuthRepository>(definition = SpeachAuthRepositoryDefinition)
    single<AuthenticationRepository>(definition = AuthenticationRepositoryDefinition)
    single<SpeachPathRepository>(definition = SpeachPathRepositoryDefinition)
    single<CategoryRepository>(definition = CategoryRepositoryDefinition)

    single<SessionManager>(definition = SessionManagerDefinition)
    scope(
        qualifier = named("UserSessionScope"),
        scopeSet = DataSourceScopeDefinitions
    )
}

/**
 * The module the application starts: every data-source definition above, the session scope
 * included.
 */
val dataSourceModule: Module = module(moduleDeclaration = dataSourceModule())
