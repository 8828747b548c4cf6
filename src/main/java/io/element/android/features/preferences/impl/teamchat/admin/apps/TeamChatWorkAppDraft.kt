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
    // The app form's fields that no typed app holds yet (the editor's icon address, version floors, plugin id).
    val iconUrl: String = "",
    val minAppVersion: String = "",
    val runtimeVersion: String = "",
    val pluginId: String = "",
) {
    /** Outcome of evaluating a [TeamChatWorkAppDraft]. */
    sealed interface Result {
        /** The draft is valid; [app] is the typed app. */
        data class Valid(val app: TeamChatWorkApp) : Result

        /** The draft is invalid; [problem] is the validation failure. */
        data class Invalid(val problem: TeamChatWorkAppRules.Problem) : Result
    }

    /** The typed app this draft describes, or the first rule it breaks. */
    fun toResult(): Result {
        val source = when (sourceKind) {
            TeamChatWorkAppSourceKind.SYNAPSE_APP -> TeamChatWorkApp.Source.Server(
                apkPath = apkPath.trim(),
                sha256 = sha256.trim(),
                size = size.trim().toLongOrNull() ?: return Result.Invalid(TeamChatWorkAppRules.Problem.SOURCE),
                versionCode = versionCode.trim().toLongOrNull() ?: return Result.Invalid(TeamChatWorkAppRules.Problem.SOURCE),
                versionName = versionName.trim(),
                certSha256 = lines(certs),
            )
            TeamChatWorkAppSourceKind.PLAY_APP -> TeamChatWorkApp.Source.Play(url.trim())
            TeamChatWorkAppSourceKind.WEB_APP -> TeamChatWorkApp.Source.Web(
                resolver = resolver,
                url = url.trim(),
                allowedHosts = lines(allowedHosts),
                certSha256 = lines(certs),
                assetSuffix = assetSuffix.trim().ifEmpty { null },
                linkSuffix = linkSuffix.trim().ifEmpty { null },
            )
        }
        val app = TeamChatWorkApp(id.trim(), name.trim(), description.trim(), packageName.trim(), source, required, icon, order, note.trim().ifEmpty { null })
        return TeamChatWorkAppRules.problem(app)?.let { Result.Invalid(it) } ?: Result.Valid(app)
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

        /** The draft that edits [app], its lists written one per line. */
        fun of(app: TeamChatWorkApp): TeamChatWorkAppDraft {
            val draft = TeamChatWorkAppDraft(
                id = app.id, name = app.name, description = app.description, packageName = app.packageName,
                required = app.required, note = app.note.orEmpty(), order = app.order, icon = app.icon,
            )
            return when (val source = app.source) {
                is TeamChatWorkApp.Source.Play -> draft.copy(sourceKind = TeamChatWorkAppSourceKind.PLAY_APP, url = source.url)
                is TeamChatWorkApp.Source.Server -> draft.copy(
                    sourceKind = TeamChatWorkAppSourceKind.SYNAPSE_APP, apkPath = source.apkPath, sha256 = source.sha256,
                    size = source.size.toString(), versionCode = source.versionCode.toString(), versionName = source.versionName,
                    certs = source.certSha256.joinToString("\n"),
                )
                is TeamChatWorkApp.Source.Web -> draft.copy(
                    sourceKind = TeamChatWorkAppSourceKind.WEB_APP, resolver = source.resolver, url = source.url,
                    allowedHosts = source.allowedHosts.joinToString("\n"), certs = source.certSha256.joinToString("\n"),
                    assetSuffix = source.assetSuffix.orEmpty(), linkSuffix = source.linkSuffix.orEmpty(),
                )
            }
        }
    }
}
