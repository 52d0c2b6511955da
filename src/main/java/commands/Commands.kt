/*
 * Sealed command families, each grouping related requests by area: app start and stop, events,
 * survey steps, targeting, actions and lifecycle. Commands with data are data classes, so they
 * compare by value. Commands without data are singleton objects, so they compare by identity.
 * Timestamps are plain Long values. ActionTest expects them to reach posted JSON unchanged as
 * numeric "timestamp" fields.
 */
package commands

sealed class AppCommand {
    /**
     * Value equality lets a queued InitCommand match a freshly built one. InitCloseTest relies on
     * this when it checks the head of the queue.
     */
    data class InitCommand(val config: String) : AppCommand()
    object CloseCommand : AppCommand()
}

sealed class EventCommand {
    data class TrackEventCommand(val name: String, val properties: Map<String, String>, val timestamp: Long) : EventCommand()
    data class SendEventsCommand(val events: String) : EventCommand()
}

sealed class SurveyCommand {
    data class SurveyStartCommand(val surveyId: String, val surveyName: String) : SurveyCommand()
    data class SurveyAnswerCommand(val answer: String) : SurveyCommand()
    object SurveyEndCommand : SurveyCommand()
}

sealed class TargetingCommand {
    object TargetingCheckCommand : TargetingCommand()
    object TargetingRefreshCommand : TargetingCommand()
    object TargetingClearCommand : TargetingCommand()
}

sealed class ActionCommand {
    data class TrackActionCommand(val name: String, val properties: Map<String, String>, val timestamp: Long) : ActionCommand()
    data class AssignGroupCommand(
        val groupId: String, val groupName: String, val properties: Map<String, String>, val timestamp: Long
    ) : ActionCommand()
    object FlushActionCommand : ActionCommand()
}

sealed class LifecycleCommand {
    object StartLifecycleCommand : LifecycleCommand()
    object StopLifecycleCommand : LifecycleCommand()
}
