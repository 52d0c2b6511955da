// The host app's part: starts the stand-in API on localhost, starts the SDK against it under Robolectric,
// sends commands and prints what came back. Run it with: mvn -q test -Dtest=ExampleHost
package example

import app.renlera.di.Environment
import app.renlera.sdk.Renlera
import commands.AppCommand
import commands.LifecycleCommand
import commands.TargetingCommand
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog
import stubs.SurveyApiStub

const val WORKSPACE_KEY = "ws-demo-key"

/** Starts the SDK against the stand-in at [apiUrl]. */
fun startSdk(apiUrl: String) = Renlera.start(RuntimeEnvironment.getApplication(), Environment(apiUrl, "example-token"))

/** Sends the commands and waits until the command processor has handled them all. */
fun sendAndWait(vararg commands: Any) {
    Renlera.send(*commands)
    val commandQueue = Renlera.component.dispatcherProvider.get()
    val deadline = System.currentTimeMillis() + 20_000
    while (synchronized(commandQueue) { commandQueue.queue.isNotEmpty() }) {
        check(System.currentTimeMillis() < deadline) { "Commands still queued: ${commandQueue.queue}" }
        Thread.sleep(20)
    }
}

@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    @Test
    fun run() {
        val stub = SurveyApiStub()
        val server = stub.start()
        startSdk(server.url("/").toString())
        val cache = Renlera.component.contextProvider.get()

        sendAndWait(AppCommand.InitCommand(WORKSPACE_KEY))
        println("Init: channel id ${cache.getChannelId()}, isCached() ${cache.isCached()}")
        val targetCache = Renlera.component.contextFactoryProvider.get()
        println("Targeting session start: ${targetCache.getSessionStart()}")

        sendAndWait(TargetingCommand.TargetingRefreshCommand, TargetingCommand.TargetingCheckCommand)
        targetCache.getRuleResults()?.results?.forEach { (surveyId, results) -> println("Rule results of $surveyId: $results") }
        sendAndWait(LifecycleCommand.StartLifecycleCommand, LifecycleCommand.StopLifecycleCommand)
        ShadowLog.getLogsForTag("RenleraDebug").forEach { println("logcat RenleraDebug:${it.msg}") }
        sendAndWait(TargetingCommand.TargetingClearCommand)
        println("After clear: rules ${targetCache.getRulesBySurvey()}, results ${targetCache.getRuleResults()}")

        sendAndWait(AppCommand.CloseCommand)
        println("Close: isCached() ${cache.isCached()}")
        server.shutdown()
    }
}
