/*
 * Immutable snapshot of the emergency screen, with the rule that decides whether a start may be
 * requested.
 */
package io.element.android.features.preferences.impl.teamchat.admin.emergency

data class TeamChatEmergencyState(
    val content: TeamChatEmergencyContent,
    val lockAccounts: Boolean,
    val typedPhrase: String,
    val phrase: String,
    val dialog: TeamChatEmergencyDialog?,
    @JvmField val eventSink: (TeamChatEmergencyEvent) -> Unit,
) {
    /** True only when the typed phrase matches (ignoring case and extra whitespace). */
    val canStart: Boolean
        get() {
            // For example, typed "  shut   it DOWN " becomes "shut it DOWN", which matches the
            // phrase "Shut it down". A blank phrase, or a status that has not loaded, still gives
            // false.
            val typed = typedPhrase.trim().replace("\\s+".toRegex(), " ")
            return phrase.isNotBlank() &&
                typed.equals(phrase.trim(), ignoreCase = true) &&
                content is TeamChatEmergencyContent.Loaded
        }
}
