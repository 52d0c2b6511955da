/*
 * Presenters between the SDK core and the survey screen. ResponsePresenter.start and
 * SurveyPresenter.view share an ILiveSurveyRepository: start loads the survey into it, and view
 * later renders what it holds. CorePresenter keeps a Provider<RenleraCore>, like CoreTask, so the
 * core is built only on demand; SurveyPresenter likewise resolves its Renderer at each view()
 * call. ResponsePresenterFactory is marked Singleton, yet like the other factories it creates a
 * new presenter on each get().
 */
package app.renlera.sdk.presenter

import android.content.Context
import app.renlera.sdk.core.RenleraCore
import app.renlera.sdk.render.Renderer
import app.renlera.sdk.repository.*
import app.renlera.sdk.survey.ILiveSurveyRepository
import dagger.internal.*
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher

class CorePresenter(val renleraCore: Provider<RenleraCore>)

class ResponsePresenter(
    val responseRepository: ResponseRepository, val liveSurveyRepository: ILiveSurveyRepository, val cacheRepository: CacheRepository,
    val renderer: Renderer, val dataStoreRepository: DataStoreRepository, val dispatcher: CoroutineDispatcher
) {
    /** Loads the survey, opens a response session for it, caches both and opens the survey screen. */
    suspend fun start(surveyId: String, surveyName: String) {
        // If load throws, nothing is cached and the renderer never starts.
        liveSurveyRepository.load(surveyId)
        // The response session is created before startSurvey, so the cache receives the survey id
        // and its session in one call.
        cacheRepository.startSurvey(surveyId, responseRepository.create(surveyId, surveyName))
        renderer.start()
    }
}

class SurveyPresenter(
    val liveSurveyRepository: ILiveSurveyRepository, val cacheRepository: CacheRepository, val renderer: Provider<Renderer>
) {
    /**
     * getSurvey() is read at call time, not when the presenter is built.
     */
    fun view(context: Context) = renderer.get().render(context, liveSurveyRepository.getSurvey())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class CorePresenterFactory(val renleraCore: Provider<RenleraCore>) : Factory<CorePresenter> {
    override fun get() = CorePresenter(renleraCore)
}

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
class ResponsePresenterFactory(
    val responseRepository: Provider<ResponseRepository>, val liveSurveyRepository: Provider<ILiveSurveyRepository>,
    val cacheRepository: Provider<CacheRepository>, val renderer: Provider<Renderer>,
    val dataStoreRepository: Provider<DataStoreRepository>, val dispatcher: Provider<CoroutineDispatcher>
) : Factory<ResponsePresenter> {
    override fun get() = ResponsePresenter(
        responseRepository.get(), liveSurveyRepository.get(), cacheRepository.get(), renderer.get(), dataStoreRepository.get(), dispatcher.get()
    )
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class SurveyPresenterFactory(
    val liveSurveyRepository: Provider<ILiveSurveyRepository>, val cacheRepository: Provider<CacheRepository>,
    val renderer: Provider<Renderer>
) : Factory<SurveyPresenter> {
    override fun get() = SurveyPresenter(liveSurveyRepository.get(), cacheRepository.get(), renderer)
}
