package io.element.android.libraries.slashcommands.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.slashcommands.api.MessagePrefix
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider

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

    /**
     * The room graph's factory: it hands over the session's client, the room and the app's strings; the commands
     * act on the room alone, so the executor is built from the room.
     */
    class MetroFactory(
        private val matrixClient: Provider<RustMatrixClient>,
        private val room: Provider<JoinedRustRoom>,
        private val stringProvider: Provider<AndroidStringProvider>,
    ) : Factory<CommandExecutor> {
        override fun invoke(): CommandExecutor = newInstance(room.invoke())

        companion object {
            fun create(
                matrixClient: Provider<RustMatrixClient>,
                room: Provider<JoinedRustRoom>,
                stringProvider: Provider<AndroidStringProvider>,
            ) = MetroFactory(matrixClient, room, stringProvider)

            fun newInstance(room: JoinedRustRoom) = CommandExecutor(room)
        }
    }
}
