package io.element.android.features.preferences.impl.teamchat.admin.apps

import io.element.android.libraries.teamchat.apps.TeamChatWorkApp
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppRules
import kotlinx.serialization.json.Json

/**
 * A flat, raw-input draft of a [TeamChatWorkApp]. All source fields are user-entered strings.
 */
data class TeamChatWorkAppDraft(
    val id: String = "",
    val name: String = "",
    val description: String = "",
    val packageName: String = "",
    val required: Boolean = false,
    val note: String = "",
    /** Sort hint. */
    val order: Int,
    val icon: TeamChatWorkApp.Icon? = null,

    // Source
    val sourceKind: TeamChatWorkAppSourceKind = TeamChatWorkAppSourceKind.WEB_APP,
    val resolver: TeamChatWorkApp.Resolver = TeamChatWorkApp.Resolver.DIRECT,
    val url: String = "",
    val allowedHosts: String = "",
    val certs: String = "",
    val assetSuffix: String = "",
    val linkSuffix: String = "",
    val apkPath: String = "",
    val sha256: String = "",
    val size: String = "",
    val versionCode: String = "",
    val versionName: String = "",
) {
    /** Outcome of evaluating a [TeamChatWorkAppDraft]. */
    sealed interface Result {
        /** The draft is valid; [app] is the typed app. */
        data class Valid(val app: TeamChatWorkApp) : Result

        /** The draft is invalid; [problem] is the validation failure. */
        data class Invalid(val problem: TeamChatWorkAppRules.Problem) : Result
    }

    /**
     * lines() treats newline, comma and space alike, so "a, b\nc" yields [a, b, c]. The empty
     * piece between ", " is dropped, and trimming removes the leftover "\r" from Windows line
     * endings. Blank input gives an empty list.
     */
    companion object {
        /**
         * Unknown keys are skipped instead of making decoding throw a SerializationException, so
         * JSON carrying fields this draft does not model still decodes.
         */
        val json = Json { ignoreUnknownKeys = true }

        /** Split user input on newlines, commas or spaces into trimmed, non-blank lines. */
        fun lines(s: String): List<String> =
            s.split('\n', ',', ' ').map(String::trim).filter(String::isNotEmpty)
    }
}
