package io.element.android.libraries.teamchat.apps

import kotlin.text.Regex
import kotlinx.serialization.json.Json

/** JSON codec config + the link regex used by the resolvers. */
object TeamChatWorkAppResolvers {
    /**
     * Unknown keys are ignored, so catalog documents carrying extra fields still decode instead of
     * failing.
     */
    val json = Json { ignoreUnknownKeys = true }

    // An `https://` URL token, ending at whitespace, quotes, angle brackets or a backslash.
    val LINK = Regex("""https://[^\s"'<>\\]+""")
}
