/*
 * Three kinds of answer to an order option, each wrapping one string.
 */
package io.element.android.libraries.teamchat

sealed interface TeamChatOrderAnswer {
    data class Choice(val value: String) : TeamChatOrderAnswer

    data class Text(val text: String) : TeamChatOrderAnswer

    data class Other(val text: String) : TeamChatOrderAnswer
}
