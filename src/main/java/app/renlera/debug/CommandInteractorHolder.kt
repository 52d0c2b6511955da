/*
 * Holds an injected CommandProcessor so it can be reached through a single injectable object.
 */
package app.renlera.debug

import app.command.CommandProcessor
import javax.inject.Inject

class CommandInteractorHolder @Inject constructor(
    val commandInteractor: CommandProcessor
)
