/*
 * Holds the queue that Renlera.send fills and the command processor drains;
 * CommandQueueFactory.get() builds a new, empty CommandQueue on each call.
 */
package app.command

import dagger.internal.*
import java.util.*
import javax.inject.*

/** The commands waiting for CommandProcessor; guarded by this object's monitor. */
@Singleton
class CommandQueue @Inject constructor() {
    val queue: Queue<Any> = LinkedList()
}

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
class CommandQueueFactory : Factory<CommandQueue> {
    override fun get(): CommandQueue = CommandQueue()

    object InstanceHolder {
        val INSTANCE = CommandQueueFactory()
    }
}
