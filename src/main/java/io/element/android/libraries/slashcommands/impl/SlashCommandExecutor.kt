package io.element.android.libraries.slashcommands.impl

import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.slashcommands.api.MessagePrefix

/** Carries out a parsed slash command in [room]. */
class CommandExecutor(
    private val room: JoinedRustRoom,
) {
    suspend fun execute(command: ParsedCommand): Result<Unit> = when (command) {
        is ParsedCommand.SendWithPrefix -> {
            val face = command.prefix.face()
            room.liveTimeline.sendMessage(if (command.message.isEmpty()) face else "$face ${command.message}", null, emptyList())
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
