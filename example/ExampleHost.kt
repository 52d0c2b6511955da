// The host app's part: starts the stand-in API on localhost, starts the SDK against it under Robolectric,
// sends commands and prints what came back. Run it with: mvn -q test -Dtest=ExampleHost
package example

import android.app.Activity
import android.view.*
import android.widget.TextView
import app.renlera.di.Environment
import app.renlera.sdk.Renlera
import app.renlera.sdk.view.*
import commands.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.SurveyApiStub

/**
 * Runs the SDK end to end under Robolectric. It starts a SurveyApiStub server on localhost, starts
 * the SDK against the server's root URL, and then sends commands in batches through sendAndWait.
 * After each batch it prints the cache, the targeting results, the RenleraDebug log lines and the
 * requests the server recorded. sendAndWait and Renlera.send share the CommandQueue and both take
 * its monitor, so the polling never reads the list while commands are being added. The batches go
 * in a fixed order: init, targeting refresh and check, lifecycle, clear, a survey started by an
 * event and answered, a second event, actions and a group, and close.
 */
const val WORKSPACE_KEY = "ws-demo-key"

/** Starts the SDK against the stand-in at [apiUrl]. */
fun startSdk(apiUrl: String) = Renlera.start(RuntimeEnvironment.getApplication(), Environment(apiUrl, "example-token"))

/** Sends the commands and waits until the command processor has handled them all. */
fun sendAndWait(vararg commands: Any) {
    Renlera.send(*commands)
    val commandQueue = Renlera.component.commandQueueProvider.get()
    // Polls every 20 ms for up to 20 seconds. Past the deadline, check throws
    // IllegalStateException listing what is still queued, so a stalled processor fails the run
    // instead of hanging it.
    val deadline = System.currentTimeMillis() + 20_000
    while (synchronized(commandQueue) { commandQueue.queue.isNotEmpty() }) {
        check(System.currentTimeMillis() < deadline) { "Commands still queued: ${commandQueue.queue}" }
        Thread.sleep(20)
    }
}

/** The texts of the text views under [view], in order. */
fun texts(view: View?): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The texts that the started SurveyActivity shows, and those of a SurveyFragment shown in a plain activity. */
fun surveyScreenTexts(): Pair<List<String>, List<String>> {
    // Robolectric removes and returns the next recorded started-activity intent, or null if none
    // is left, and SurveyActivity is then built from that intent.
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    val activity = Robolectric.buildActivity(SurveyActivity::class.java, intent).setup().get()
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    // commitNow adds the fragment synchronously, so its views exist before the texts are read
    // below.
    host.fragmentManager.beginTransaction().add(android.R.id.content, SurveyFragment()).commitNow()
    return texts(activity.findViewById(android.R.id.content)) to texts(host.findViewById(android.R.id.content))
}

@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    @Test
    fun run() {
        val stub = SurveyApiStub()
        val server = stub.start()
        // url("/") gives the server's root with a trailing slash, which Retrofit's baseUrl
        // requires and to which AnswerUrlFactory appends "answers".
        startSdk(server.url("/").toString())
        val cache = Renlera.component.cacheRepositoryProvider.get()

        sendAndWait(AppCommand.InitCommand(WORKSPACE_KEY))
        println("Init: channel id ${cache.getChannelId()}, isCached() ${cache.isCached()}")
        val targetCache = Renlera.component.targetCacheRepositoryProvider.get()
        println("Targeting session start: ${targetCache.getSessionStart()}")

        sendAndWait(TargetingCommand.TargetingRefreshCommand, TargetingCommand.TargetingCheckCommand)
        // getRuleResults() can be null, and then nothing prints.
        targetCache.getRuleResults()?.results?.forEach { (surveyId, results) -> println("Rule results of $surveyId: $results") }
        sendAndWait(LifecycleCommand.StartLifecycleCommand, LifecycleCommand.StopLifecycleCommand)
        ShadowLog.getLogsForTag("RenleraDebug").forEach { println("logcat RenleraDebug:${it.msg}") }
        sendAndWait(TargetingCommand.TargetingClearCommand)
        println("After clear: rules ${targetCache.getRulesBySurvey()}, results ${targetCache.getRuleResults()}")

        sendAndWait(TargetingCommand.TargetingRefreshCommand, EventCommand.TrackEventCommand("signup_completed", emptyMap(), 1L))
        println("signup_completed started ${cache.getSurveyId()}, response session ${cache.getResponseSession()}")
        val (activityTexts, fragmentTexts) = surveyScreenTexts()
        println("SurveyActivity shows $activityTexts\nSurveyFragment shows $fragmentTexts")
        sendAndWait(SurveyCommand.SurveyAnswerCommand("Very easy"), SurveyCommand.SurveyAnswerCommand("Nothing"), SurveyCommand.SurveyEndCommand)
        // received lists every request the server got; only the responses and answers paths are
        // printed here.
        stub.received.filter { it.path == "responses" || it.path == "answers" }.forEach { println("Stand-in received $it") }
        sendAndWait(EventCommand.TrackEventCommand("subscription_cancelled", emptyMap(), 2L))
        println("subscription_cancelled started ${cache.getSurveyId() ?: "no survey"}")

        sendAndWait(
            ActionCommand.TrackActionCommand("plan_viewed", mapOf("plan" to "pro"), 3L), ActionCommand.TrackActionCommand("checkout", emptyMap(), 4L),
            ActionCommand.FlushActionCommand, ActionCommand.AssignGroupCommand("team-42", "Team 42", mapOf("seats" to "5"), 5L)
        )
        stub.received.filter { it.path == "events" || it.path == "groups" }.forEach { println("Stand-in received $it") }

        sendAndWait(AppCommand.CloseCommand)
        println("Close: isCached() ${cache.isCached()}")
        server.shutdown()
    }
}
