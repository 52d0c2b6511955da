/*
 * Implements service-level interactors on top of the repositories. DisplayService decides whether
 * an event should start a survey, based on the targeting results. EventSyncService queues tracked
 * events and flushes them through the event repository. The remaining services only hold their
 * dependencies. DisplayService needs TriggerHandler.check to have stored results first; until then
 * every start call returns without showing anything.
 */
package app.renlera.services

import app.queue.IdentityTask
import app.renlera.sdk.core.RenleraCore
import app.renlera.sdk.http.HeadersInterceptor
import app.renlera.sdk.presenter.ResponsePresenter
import app.renlera.sdk.repository.*
import app.renlera.sdk.repository.cache.TargetCacheRepository
import dagger.internal.*
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import survey.StartSurveyInteractor
import tracking.*

class CoreService(val renleraCore: Provider<RenleraCore>)

/** Starts the first survey of the cached config whose event came and whose stored rule results are all true. */
class DisplayService(
    val configRepository: ConfigRepository, val cacheRepository: CacheRepository, val targetCacheRepository: TargetCacheRepository,
    val dataStoreRepository: DataStoreRepository, val campaignRepository: CampaignRepository, val headersInterceptor: HeadersInterceptor,
    val identityTask: IdentityTask, val responsePresenter: ResponsePresenter, val answerRepository: AnswerRepository,
    val dispatcher: CoroutineDispatcher
) : StartSurveyInteractor {
    // Wraps the name in a one-item list and never forces the start.
    override suspend fun start(name: String, properties: Map<String, String>, timestamp: Long) = start(listOf(name), false, timestamp)

    override suspend fun start(events: List<String>, force: Boolean, timestamp: Long?) {
        // Without force, a survey already in progress blocks a new one. Force skips only this
        // check, not the targeting one.
        if (!force && cacheRepository.getSurveyId() != null) return
        // With no results (check has not run, or refresh or clear dropped them), nothing can be
        // chosen.
        val results = targetCacheRepository.getRuleResults()?.results ?: return
        // Config order breaks ties: firstOrNull takes the earliest survey that matches.
        val survey = cacheRepository.getTargetingConfig()?.surveys?.firstOrNull {
            // A survey with no entry in results gives null, which is not true, so it is skipped. A
            // survey with an empty rule map qualifies, because all() over nothing is true.
            // Example: with results {s1: {r1: true, r2: false}, s2: {}}, events [open], and both
            // surveys triggered by open, s2 is picked.
            it.event in events && results[it.id]?.values?.all { passed -> passed } == true
        } ?: return
        // Only the survey id and name go to the presenter.
        responsePresenter.start(survey.id, survey.name)
    }
}

class EventSyncService(
    val cacheRepository: CacheRepository, val dataStoreRepository: DataStoreRepository, val answerRepository: AnswerRepository,
    val eventRepository: EventRepository
) : TrackingEventInteractor, TrackingEventSendingInteractor {
    override suspend fun track(name: String, properties: Map<String, String>, timestamp: Long) =
        eventRepository.store(name, properties, timestamp)

    /**
     * All queued events go in one request. See EventRepositoryImpl.flush for what happens on
     * failure.
     */
    override suspend fun flush() = eventRepository.flush()
}

class AnswerSyncService(
    val answerRepository: AnswerRepository, val dataStoreRepository: DataStoreRepository, val dispatcher: CoroutineDispatcher,
    val cacheRepository: CacheRepository
)

class LogSyncService(
    val logRepository: LogRepository, val cacheRepository: CacheRepository, val dataStoreRepository: DataStoreRepository,
    val dispatcher: CoroutineDispatcher
)

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class CoreServiceFactory(val renleraCore: Provider<RenleraCore>) : Factory<CoreService> {
    /**
     * Passes the Provider itself, so CoreService resolves the core only when it asks for it.
     */
    override fun get() = CoreService(renleraCore)
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class DisplayServiceFactory(
    val configRepository: Provider<ConfigRepository>, val cacheRepository: Provider<CacheRepository>,
    val targetCacheRepository: Provider<TargetCacheRepository>, val dataStoreRepository: Provider<DataStoreRepository>,
    val campaignRepository: Provider<CampaignRepository>, val headersInterceptor: Provider<HeadersInterceptor>,
    val identityTask: Provider<IdentityTask>, val responsePresenter: Provider<ResponsePresenter>,
    val answerRepository: Provider<AnswerRepository>, val dispatcher: Provider<CoroutineDispatcher>
) : Factory<DisplayService> {
    /**
     * Resolves all ten Providers on every get(), so each call builds a new service.
     */
    override fun get() = DisplayService(
        configRepository.get(), cacheRepository.get(), targetCacheRepository.get(), dataStoreRepository.get(), campaignRepository.get(),
        headersInterceptor.get(), identityTask.get(), responsePresenter.get(), answerRepository.get(), dispatcher.get()
    )
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class EventSyncServiceFactory(
    val cacheRepository: Provider<CacheRepository>, val dataStoreRepository: Provider<DataStoreRepository>,
    val answerRepository: Provider<AnswerRepository>, val eventRepository: Provider<EventRepository>
) : Factory<EventSyncService> {
    override fun get() = EventSyncService(cacheRepository.get(), dataStoreRepository.get(), answerRepository.get(), eventRepository.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class AnswerSyncServiceFactory(
    val answerRepository: Provider<AnswerRepository>, val dataStoreRepository: Provider<DataStoreRepository>,
    val dispatcher: Provider<CoroutineDispatcher>, val cacheRepository: Provider<CacheRepository>
) : Factory<AnswerSyncService> {
    override fun get() = AnswerSyncService(answerRepository.get(), dataStoreRepository.get(), dispatcher.get(), cacheRepository.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class LogSyncServiceFactory(
    val logRepository: Provider<LogRepository>, val cacheRepository: Provider<CacheRepository>,
    val dataStoreRepository: Provider<DataStoreRepository>, val dispatcher: Provider<CoroutineDispatcher>
) : Factory<LogSyncService> {
    override fun get() = LogSyncService(logRepository.get(), cacheRepository.get(), dataStoreRepository.get(), dispatcher.get())
}
