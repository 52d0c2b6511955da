/*
 * Keeps the SDK's global state: start stores the context and builds the AppComponent, and send
 * queues commands and then triggers processing. component is lateinit, so calling send before
 * start throws UninitializedPropertyAccessException.
 */
package app.renlera.sdk

import android.content.Context
import app.renlera.di.*
import app.renlera.sdk.target.TargetModule

/** The host app's entry: start the SDK once, then send it commands. */
object Renlera {
    var context: Context? = null
    lateinit var component: AppComponent

    fun start(context: Context, environment: Environment) {
        this.context = context
        component = AppComponent(IdentityModule(this), EnvironmentModule(environment), TargetModule(), DatabaseModule())
    }

    /** Queues the commands and has the command processor drain the queue in the background. */
    fun send(vararg commands: Any) {
        val commandQueue = component.commandQueueProvider.get()
        // The lock is released before processQueue runs, so the processor can take the same
        // monitor.
        synchronized(commandQueue) { commandQueue.queue.addAll(commands) }
        component.commandInteractorHolder.commandInteractor.processQueue()
    }
}
