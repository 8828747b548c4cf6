/*
 * Pairs a catalog item with answers keyed by option id, and reports whether every option is
 * covered.
 */
package io.element.android.libraries.teamchat

data class TeamChatOrderSelection(
    val item: TeamChatCatalog.Item,
    val answers: Map<String, TeamChatOrderAnswer>,
) {
    /**
     * A blank option passes only if it is both optional and free-text, since && binds before ||.
     */
    val isComplete: Boolean
        get() = item.options.all { valueOf(it) != null || !it.required && it.freeText }

    /**
     * Choices come back unchanged, while text answers are cut to 200 characters and then cleaned.
     */
    fun valueOf(option: TeamChatCatalog.Option): String? =
        when (val answer = answers[option.id]) {
            is TeamChatOrderAnswer.Choice -> answer.value
            is TeamChatOrderAnswer.Other -> TeamChatCatalogRules.cleanLine(
                maxLength = 200,
                line = answer.text.take(200),
            )
            is TeamChatOrderAnswer.Text -> TeamChatCatalogRules.cleanLine(
                maxLength = 200,
                line = answer.text.take(200),
            )

            null -> null
        }
}
