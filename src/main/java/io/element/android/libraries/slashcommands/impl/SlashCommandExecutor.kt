package io.element.android.libraries.slashcommands.impl

import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.slashcommands.api.MessagePrefix
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider

/**
 * Carries out a parsed slash command in [room]. The room graph's factory (`CommandExecutor$MetroFactory`, classId 0)
 * also hands over the session's client and the app's strings; the commands written so far act on the room alone.
 */
class CommandExecutor(
    private val matrixClient: RustMatrixClient,
    private val room: JoinedRustRoom,
    private val stringProvider: AndroidStringProvider,
) {
    /** Carries out [command]; a message it sends goes into [timeline] (a thread's, from a thread). */
    suspend fun execute(command: ParsedCommand, timeline: Timeline): Result<Unit> = when (command) {
        is ParsedCommand.SendWithPrefix -> {
            val face = command.prefix.face()
            timeline.sendMessage(if (command.message.isEmpty()) face else "$face ${command.message}", null, emptyList())
        }
        is ParsedCommand.Invite -> room.inviteUserById(command.userId)
        is ParsedCommand.Unknown -> Result.failure(IllegalArgumentException("Unknown command ${command.command}"))
        ParsedCommand.NotACommand -> Result.failure(IllegalArgumentException("Not a command"))
    }

    private fun MessagePrefix.face(): String = when (this) {
        MessagePrefix.Shrug -> "¯\\_(ツ)_/¯"
        MessagePrefix.TableFlip -> "(╯°□°）╯︵ ┻━┻"
        MessagePrefix.Unflip -> "┬──┬ ノ( ゜-゜ノ)"
        MessagePrefix.Lenny -> "( ͡° ͜ʖ ͡°)"
    }
}
