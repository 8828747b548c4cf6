package io.element.android.libraries.teamchat.apps

import kotlin.text.Regex
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** JSON codec config + the link regex used by the resolvers. */
object TeamChatWorkAppResolvers {
    /**
     * Unknown keys are ignored, so catalog documents carrying extra fields still decode instead of
     * failing.
     */
    val json = Json { ignoreUnknownKeys = true }

    // An `https://` URL token, ending at whitespace, quotes, angle brackets or a backslash.
    val LINK = Regex("""https://[^\s"'<>\\]+""")

    /** The `url` and optional `sha256` of a JSON_URL answer; null when it has no url. */
    fun parseJsonUrl(body: String): Pair<String, String?>? {
        val obj = runCatching { json.parseToJsonElement(body) as? JsonObject }.getOrNull() ?: return null
        val url = (obj["url"] as? JsonPrimitive)?.takeIf { it.isString }?.content ?: return null
        return url to (obj["sha256"] as? JsonPrimitive)?.takeIf { it.isString }?.content
    }

    /** The download URL of the release asset whose name ends in [assetSuffix]. */
    fun parseGithubRelease(body: String, assetSuffix: String): String? {
        val assets = runCatching { (json.parseToJsonElement(body) as? JsonObject)?.get("assets") as? JsonArray }.getOrNull()
        return assets.orEmpty().filterIsInstance<JsonObject>().firstOrNull {
            (it["name"] as? JsonPrimitive)?.content?.endsWith(assetSuffix) == true
        }?.let { (it["browser_download_url"] as? JsonPrimitive)?.content }
    }

    /** The first [LINK] in [body] ending in [linkSuffix] whose host is one of [allowedHosts]. */
    fun parseRegex(body: String, linkSuffix: String, allowedHosts: List<String>): String? =
        LINK.findAll(body).map { it.value }.firstOrNull { link ->
            link.endsWith(linkSuffix) && link.toHttpUrlOrNull()?.let { TeamChatWorkAppRules.isHostAllowed(it.host, allowedHosts) } == true
        }
}
