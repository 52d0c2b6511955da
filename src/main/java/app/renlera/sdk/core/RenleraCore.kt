/*
 * Gathers the SDK's core collaborators into one RenleraCore: command intake, initialization,
 * sessions, responses, display, the event and identity tasks, syncing of answers, events and logs,
 * time, dispatching, caching and triggers. RenleraCoreFactory builds it by resolving every
 * provider in constructor order. CoreTask and CorePresenter reach the core only through a
 * Provider<RenleraCore>, which is how objects that RenleraCore itself depends on can point back to
 * it.
 */
package app.renlera.sdk.core

import app.command.CommandQueue
import app.queue.*
import app.renlera.sdk.helper.TimeProvider
import app.renlera.sdk.init.Initializer
import app.renlera.sdk.presenter.ResponsePresenter
import app.renlera.sdk.repository.CacheRepository
import app.renlera.sdk.session.SessionManager
import app.renlera.sdk.trigger.TriggerHandler
import app.renlera.services.*
import dagger.internal.*
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Building a RenleraCore builds EventTask and IdentityTask first, since both are constructor
 * arguments.
 */
class RenleraCore(
    val commandQueue: CommandQueue, val initializer: Initializer, val sessionManager: SessionManager,
    val responsePresenter: ResponsePresenter, val displayService: DisplayService, val eventTask: EventTask, val identityTask: IdentityTask,
    val answerSyncService: AnswerSyncService, val eventSyncService: EventSyncService, val logSyncService: LogSyncService,
    val timeProvider: TimeProvider, val dispatcher: CoroutineDispatcher, val cacheRepository: CacheRepository,
    val triggerHandler: TriggerHandler
)

/**
 * The Singleton marker is metadata; this factory keeps no instance, and each get() creates a new
 * core with freshly resolved dependencies.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
class RenleraCoreFactory(
    val commandQueue: Provider<CommandQueue>, val initializer: Provider<Initializer>, val sessionManager: Provider<SessionManager>,
    val responsePresenter: Provider<ResponsePresenter>, val displayService: Provider<DisplayService>, val eventTask: Provider<EventTask>,
    val identityTask: Provider<IdentityTask>, val answerSyncService: Provider<AnswerSyncService>,
    val eventSyncService: Provider<EventSyncService>, val logSyncService: Provider<LogSyncService>,
    val timeProvider: Provider<TimeProvider>, val dispatcher: Provider<CoroutineDispatcher>, val cacheRepository: Provider<CacheRepository>,
    val triggerHandler: Provider<TriggerHandler>
) : Factory<RenleraCore> {
    override fun get() = RenleraCore(
        commandQueue.get(), initializer.get(), sessionManager.get(), responsePresenter.get(), displayService.get(), eventTask.get(),
        identityTask.get(), answerSyncService.get(), eventSyncService.get(), logSyncService.get(), timeProvider.get(), dispatcher.get(),
        cacheRepository.get(), triggerHandler.get()
    )
}
