package io.element.android.libraries.slashcommands.impl

import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.slashcommands.api.MessagePrefix

/** What a typed message asks for: a message to send as it is, or a slash command. */
sealed interface ParsedCommand {
    /** Not a command: the text is sent as typed. */
    data object NotACommand : ParsedCommand

    /** The message sent after the [prefix]'s face. */
    data class SendWithPrefix(val prefix: MessagePrefix, val message: String) : ParsedCommand

    /** Invites [userId] into the room. */
    data class Invite(val userId: UserId) : ParsedCommand

    /** A command this app doesn't know, or one given without what it needs. */
    data class Unknown(val command: String) : ParsedCommand
}

/**
 * Reads slash commands from the composer's text: `/shrug`, `/tableflip`, `/unflip` and `/lenny` put their face before
 * the rest of the message, `/invite @user:server` invites someone. Text starting with `//` is no command.
 */
class CommandParser {
    fun parse(text: String): ParsedCommand {
        if (!text.startsWith("/") || text.startsWith("//")) return ParsedCommand.NotACommand
        val command = text.substringBefore(' ').lowercase()
        val rest = text.substringAfter(' ', "").trim()
        prefixes[command]?.let { return ParsedCommand.SendWithPrefix(it, rest) }
        return when (command) {
            "/invite" -> rest.takeIf { it.startsWith("@") && ':' in it && ' ' !in it }?.let { ParsedCommand.Invite(UserId(it)) }
                ?: ParsedCommand.Unknown(command)
            else -> ParsedCommand.Unknown(command)
        }
    }

    private companion object {
        val prefixes = mapOf(
            "/shrug" to MessagePrefix.Shrug,
            "/tableflip" to MessagePrefix.TableFlip,
            "/unflip" to MessagePrefix.Unflip,
            "/lenny" to MessagePrefix.Lenny,
        )
    }
}
