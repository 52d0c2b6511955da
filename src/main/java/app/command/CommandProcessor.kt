/*
 * Drains a shared command queue on a background coroutine, handing each command to the injected
 * interactor that matches its type. Each processQueue call launches a new coroutine on the IO
 * dispatcher, and one Mutex lets only one drain loop run at a time. Each command is peeked,
 * handled, and only then polled, so it stays at the head of the queue while it runs. The cache
 * flag is read once per command, and when it is true it skips most commands that record or send
 * data.
 */
package app.command

import app.renlera.sdk.repository.CacheRepository
import close.CloseInteractor
import commands.ActionCommand
import commands.AppCommand
import commands.EventCommand
import commands.LifecycleCommand
import commands.SurveyCommand
import commands.TargetingCommand
import app.renlera.debug.DebugLogger
import initialization.InitInteractor
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import log.Logger
import logging.ScreenLogger
import app.renlera.debug.DebugSettings
import survey.StartSurveyInteractor
import targeting.TargetingCheckRulesInteractor
import targeting.TargetingRefreshInteractor
import tracking.GroupAssignationInteractor
import tracking.IdentityInteractor
import tracking.TrackingEventInteractor
import tracking.TrackingEventSendingInteractor

/**
 * As a singleton, one instance and so one mutex is shared by every caller, which is what keeps
 * drain loops from overlapping.
 */
@Singleton
class CommandProcessor @Inject constructor(
    private val cmdQueue: CommandQueue,
    private val initInteractor: InitInteractor,
    private val closeInteractor: CloseInteractor,
    private val startSurveyInteractor: StartSurveyInteractor,
    private val identityInteractor: IdentityInteractor,
    private val targetingCheckRulesInteractor: TargetingCheckRulesInteractor,
    private val targetingRefreshInteractor: TargetingRefreshInteractor,
    private val trackingEventInteractor: TrackingEventInteractor,
    private val trackingEventSendingInteractor: TrackingEventSendingInteractor,
    private val groupAssignationInteractor: GroupAssignationInteractor,
    private val logger: Logger,
    private val renleraLog: ScreenLogger,
    private val cacheRepository: CacheRepository,
    private val debugInteractor: DebugLogger
) {

    /**
     * Held for the whole drain, including the delays, so a second processQueue call suspends until
     * the first has emptied the queue. By then it usually finds nothing left to do.
     */
    private val mutex = Mutex()

    /**
     * Returns at once because the work is launched. The scope is not kept, so nothing here can
     * cancel or await the launched job.
     */
    fun processQueue() {
        CoroutineScope(Dispatchers.IO).launch {
            mutex.withLock {
                Logger.log(logger, "Command : starting queue processing ...")

                // The queue is guarded by its own monitor; the command is only removed once handled
                while (synchronized(cmdQueue) { cmdQueue.queue.isNotEmpty() }) {
                    // The emptiness check and the peek take the lock separately, so the queue is
                    // not locked while the command runs.
                    val command = synchronized(cmdQueue) { cmdQueue.queue.peek() }

                    renleraLog.log("Command", "cmd ${command?.javaClass?.canonicalName}")

                    // Read before dispatch, so a cache change made while one command is handled
                    // only affects the next command.
                    val isCached = cacheRepository.isCached()
                    when (command) {
                        is AppCommand.InitCommand -> {
                            // The 2000 ms suspension happens while the mutex is held, so every
                            // queued command waits behind the init.
                            delay(2000)
                            initInteractor.init(command.config)
                        }

                        is AppCommand.CloseCommand -> {
                            closeInteractor.close()
                        }

                        is EventCommand.TrackEventCommand -> {
                            // A survey starts only when the cache flag is false and the debug flag
                            // is set. Otherwise the event is dropped, but it is still polled
                            // below.
                            if (!isCached && DebugSettings.enabled.get()) startSurveyInteractor.start(
                                command.name,
                                command.properties,
                                command.timestamp
                            )
                        }

                        is EventCommand.SendEventsCommand -> {
                            // The batch is passed wrapped as a one-element list, after a 1000 ms
                            // suspension that also blocks the rest of the queue.
                            delay(1000)
                            if (!isCached && DebugSettings.enabled.get()) startSurveyInteractor.start(
                                listOf(command.events),
                                true,
                                null
                            )
                        }

                        is SurveyCommand.SurveyStartCommand -> {
                            // Start and end run whatever the cache flag says. Only the answer in
                            // between is skipped when cached.
                            identityInteractor.start(command.surveyId, command.surveyName)
                        }

                        is SurveyCommand.SurveyAnswerCommand -> {
                            if (!isCached) identityInteractor.addAnswer(command.answer)
                        }

                        is SurveyCommand.SurveyEndCommand -> {
                            identityInteractor.end()
                        }

                        is TargetingCommand.TargetingCheckCommand -> {
                            if (!isCached) targetingCheckRulesInteractor.check()
                        }

                        is TargetingCommand.TargetingRefreshCommand -> {
                            if (!isCached) targetingRefreshInteractor.refresh()
                        }

                        is TargetingCommand.TargetingClearCommand -> {
                            if (!isCached) targetingRefreshInteractor.clear()
                        }

                        is ActionCommand.TrackActionCommand -> {
                            if (!isCached) trackingEventInteractor.track(
                                command.name,
                                command.properties,
                                command.timestamp
                            )
                        }

                        is ActionCommand.AssignGroupCommand -> {
                            if (!isCached) groupAssignationInteractor.assign(
                                command.groupId,
                                command.groupName,
                                command.properties,
                                command.timestamp
                            )
                        }

                        is ActionCommand.FlushActionCommand -> {
                            if (!isCached) trackingEventSendingInteractor.flush()
                        }

                        is LifecycleCommand.StartLifecycleCommand -> {
                            // Lifecycle commands only emit debug logs here.
                            debugInteractor.logSessionDebug()
                        }

                        is LifecycleCommand.StopLifecycleCommand -> {
                            debugInteractor.logTargetingRulesDebug()
                        }

                        else -> {
                            // Unknown command types are logged and then polled like the others, so
                            // they cannot stall the loop.
                            Logger.log(
                                logger, "Command : command ${command!!::class} not implemented"
                            )
                        }
                    }
                    // If a handler throws, this poll is skipped and withLock releases the mutex.
                    // The failed command stays at the head, so the next processQueue call handles
                    // it again first.
                    synchronized(cmdQueue) { cmdQueue.queue.poll() }
                }

                // Reached only once the queue is seen empty. Commands added after that check wait
                // for the next processQueue call.
                Logger.log(logger, "Command : ending queue processing")
            }
        }
    }

}
