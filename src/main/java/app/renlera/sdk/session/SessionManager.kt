/*
 * Drives one survey response from start to end for the close and identity interactors. start hands
 * the survey to the response presenter. addAnswer stores each answer under the cached survey and
 * response ids. end sends the stored answers and then clears the survey from the cache, so calls
 * are expected in the order start, addAnswer, end. close clears the survey and marks the cache
 * closed.
 */
package app.renlera.sdk.session

import app.renlera.sdk.http.HeadersInterceptor
import app.renlera.sdk.presenter.ResponsePresenter
import app.renlera.sdk.repository.*
import app.renlera.sdk.repository.cache.TargetCacheRepository
import close.CloseInteractor
import dagger.internal.*
import javax.inject.Provider
import tracking.IdentityInteractor

class SessionManager(
    val responsePresenter: ResponsePresenter, val cacheRepository: CacheRepository, val headersInterceptor: HeadersInterceptor,
    val targetCacheRepository: TargetCacheRepository, val dataStoreRepository: DataStoreRepository, val answerRepository: AnswerRepository
) : CloseInteractor, IdentityInteractor {
    override fun close() = cacheRepository.close()

    /**
     * The presenter is the one that creates and caches the response. SessionManager itself writes
     * no session state here.
     */
    override suspend fun start(surveyId: String, surveyName: String) = responsePresenter.start(surveyId, surveyName)

    /** Stores the answer for the response in progress; without one there is nothing to store it for. */
    override suspend fun addAnswer(answer: String) {
        val session = cacheRepository.getResponseSession() ?: return
        // The answer is only written locally. Nothing is sent until end().
        answerRepository.store(cacheRepository.getSurveyId()!!, session.responseId, answer)
    }

    override suspend fun end() {
        // send runs before endSurvey because endSurvey nulls the session whose responseId selects
        // the answers to post. If send throws, endSurvey is not reached and the survey stays
        // cached.
        cacheRepository.getResponseSession()?.let { answerRepository.send(it.responseId) }
        cacheRepository.endSurvey()
    }
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class SessionManagerFactory(
    val responsePresenter: Provider<ResponsePresenter>, val cacheRepository: Provider<CacheRepository>,
    val headersInterceptor: Provider<HeadersInterceptor>, val targetCacheRepository: Provider<TargetCacheRepository>,
    val dataStoreRepository: Provider<DataStoreRepository>, val answerRepository: Provider<AnswerRepository>
) : Factory<SessionManager> {
    /**
     * Every Provider is resolved at once, so each get() gives a manager bound to the instances
     * current at that moment.
     */
    override fun get() = SessionManager(
        responsePresenter.get(), cacheRepository.get(), headersInterceptor.get(), targetCacheRepository.get(), dataStoreRepository.get(),
        answerRepository.get()
    )
}
