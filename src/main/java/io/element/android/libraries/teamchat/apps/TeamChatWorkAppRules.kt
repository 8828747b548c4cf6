package io.element.android.libraries.teamchat.apps

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okio.ByteString.Companion.decodeBase64

/** The rules a work-app entry must pass before it is kept, shown or installed. */
object TeamChatWorkAppRules {
    /** The first thing wrong with an entry. */
    enum class Problem { ID, NAME, PACKAGE_NAME, SOURCE, ICON }

    /** The largest inline icon, in decoded bytes. */
    const val MAX_ICON_BYTES = 256 * 1024

    private val PACKAGE_NAME = Regex("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+")
    private val SHA256 = Regex("[0-9A-Fa-f]{64}")
    private val ICON_TYPES = setOf("image/png", "image/webp")

    /** Whether [host] is one of [hosts], compared without case. */
    fun isHostAllowed(host: String, hosts: List<String>): Boolean = hosts.any { it.equals(host, ignoreCase = true) }

    /** The first problem of [app], or null when it passes. */
    fun problem(app: TeamChatWorkApp): Problem? = when {
        app.id.isBlank() -> Problem.ID
        app.name.isBlank() -> Problem.NAME
        !PACKAGE_NAME.matches(app.packageName) -> Problem.PACKAGE_NAME
        !isSourceValid(app.source) -> Problem.SOURCE
        !isIconValid(app.icon) -> Problem.ICON
        else -> null
    }

    private fun isDigest(value: String) = SHA256.matches(value.replace(":", ""))

    private fun isSourceValid(source: TeamChatWorkApp.Source): Boolean = when (source) {
        is TeamChatWorkApp.Source.Play -> source.url.toHttpUrlOrNull()?.isHttps == true
        // A server APK is only taken with its hash, its size and at least one signing certificate pin.
        is TeamChatWorkApp.Source.Server -> source.apkPath.isNotBlank() && isDigest(source.sha256) && source.size > 0 &&
            source.certSha256.isNotEmpty() && source.certSha256.all(::isDigest)
        is TeamChatWorkApp.Source.Web -> source.url.toHttpUrlOrNull()?.let { it.isHttps && isHostAllowed(it.host, source.allowedHosts) } == true &&
            source.certSha256.all(::isDigest)
    }

    private fun isIconValid(icon: TeamChatWorkApp.Icon?): Boolean = when (icon) {
        null -> true
        is TeamChatWorkApp.Icon.Path -> icon.path.isNotBlank()
        is TeamChatWorkApp.Icon.Inline -> icon.mime in ICON_TYPES && icon.data.decodeBase64()?.size in 1..MAX_ICON_BYTES
    }
}
