/*
 * Holds one suggested command with its optional parameters and description.
 */
package io.element.android.libraries.slashcommands.api

data class SlashCommandSuggestion(
    val command: String,
    val parameters: String?,
    val description: String,
)
