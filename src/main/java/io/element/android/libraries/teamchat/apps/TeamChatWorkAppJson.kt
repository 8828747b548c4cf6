/*
 * Converts work-app entries between their JSON form and TeamChatWorkApp values. listFromJson
 * decodes each element through fromJson and drops any entry whose decoding throws, so one bad
 * entry does not cost the rest of the list; listToJson encodes each app through toJson. A "type"
 * key inside the source object (play, server or web) decides which source fields are read and
 * written. The icon is an object holding either a path or an inline mime and data pair. The
 * forServer flag only decides whether the revision is written.
 */
package io.element.android.libraries.teamchat.apps

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/** The work-app JSON codec: an `apps` array of the org's back end to [TeamChatWorkApp]s and back. */
object TeamChatWorkAppJson {
    /** The apps of [array], skipping entries that are not well-formed apps; null for a null array. */
    fun listFromJson(array: JsonArray?): List<TeamChatWorkApp>? =
        array?.mapNotNull { runCatching { fromJson(it.jsonObject) }.getOrNull() }

    /** The apps as a JSON array; [forServer] leaves out the revisions, which the server keeps itself. */
    fun listToJson(apps: List<TeamChatWorkApp>, forServer: Boolean): JsonArray = buildJsonArray {
        // Apps are written in the order of the list given, so the order a caller holds is the
        // order the array gets.
        apps.forEach { add(toJson(it, forServer)) }
    }

    /**
     * Null when the key is absent or holds JSON null; a value that is an object or array throws,
     * because jsonPrimitive needs a primitive.
     */
    private fun JsonObject.string(key: String) = get(key)?.jsonPrimitive?.contentOrNull
    /**
     * An absent key gives an empty list; a value that is not an array, or an element that is not a
     * primitive, throws.
     */
    private fun JsonObject.strings(key: String) = get(key)?.jsonArray?.map { it.jsonPrimitive.content }.orEmpty()

    /**
     * Throws on a missing mandatory field (each !! and getValue), a non-numeric size or version
     * code, an unknown source type or a resolver that matches no Resolver name after uppercase().
     * listFromJson turns each such throw into a skipped entry. Missing optional fields fall back:
     * description and version name to empty, required to false, order and revision to 0. An icon
     * object without "path" must carry both "mime" and "data", or the entry is dropped.
     */
    private fun fromJson(obj: JsonObject): TeamChatWorkApp {
        val source = obj.getValue("source").jsonObject
        return TeamChatWorkApp(
            id = obj.string("id")!!,
            name = obj.string("name")!!,
            description = obj.string("description").orEmpty(),
            packageName = obj.string("package_name")!!,
            source = when (source.string("type")) {
                "play" -> TeamChatWorkApp.Source.Play(source.string("url")!!)
                "server" -> TeamChatWorkApp.Source.Server(
                    apkPath = source.string("apk_path")!!,
                    sha256 = source.string("sha256")!!,
                    size = source.getValue("size").jsonPrimitive.long,
                    versionCode = source.getValue("version_code").jsonPrimitive.long,
                    versionName = source.string("version_name").orEmpty(),
                    certSha256 = source.strings("cert_sha256"),
                )
                "web" -> TeamChatWorkApp.Source.Web(
                    resolver = TeamChatWorkApp.Resolver.valueOf(source.string("resolver")!!.uppercase()),
                    url = source.string("url")!!,
                    allowedHosts = source.strings("allowed_hosts"),
                    certSha256 = source.strings("cert_sha256"),
                    assetSuffix = source.string("asset_suffix"),
                    linkSuffix = source.string("link_suffix"),
                )
                else -> error("Unknown source")
            },
            required = obj["required"]?.jsonPrimitive?.booleanOrNull == true,
            icon = (obj["icon"] as? JsonObject)?.let { icon ->
                icon.string("path")?.let { TeamChatWorkApp.Icon.Path(it) }
                    ?: TeamChatWorkApp.Icon.Inline(icon.string("mime")!!, icon.string("data")!!)
            },
            order = obj["order"]?.jsonPrimitive?.intOrNull ?: 0,
            note = obj.string("note"),
            revision = obj["revision"]?.jsonPrimitive?.longOrNull ?: 0,
        )
    }

    /**
     * Uses the same keys that fromJson reads, so output from here decodes again. The resolver is
     * written as the lowercase enum name, which the uppercase() in fromJson maps back.
     */
    private fun toJson(app: TeamChatWorkApp, forServer: Boolean) = buildJsonObject {
        put("id", app.id)
        put("name", app.name)
        put("description", app.description)
        put("package_name", app.packageName)
        put("source", when (val source = app.source) {
            is TeamChatWorkApp.Source.Play -> buildJsonObject {
                put("type", "play")
                put("url", source.url)
            }
            is TeamChatWorkApp.Source.Server -> buildJsonObject {
                put("type", "server")
                put("apk_path", source.apkPath)
                put("sha256", source.sha256)
                put("size", source.size)
                put("version_code", source.versionCode)
                put("version_name", source.versionName)
                put("cert_sha256", JsonArray(source.certSha256.map(::JsonPrimitive)))
            }
            is TeamChatWorkApp.Source.Web -> buildJsonObject {
                put("type", "web")
                put("resolver", source.resolver.name.lowercase())
                put("url", source.url)
                put("allowed_hosts", JsonArray(source.allowedHosts.map(::JsonPrimitive)))
                put("cert_sha256", JsonArray(source.certSha256.map(::JsonPrimitive)))
                // Null suffixes, icon and note are left out rather than written as JSON null;
                // fromJson reads a missing key as null.
                source.assetSuffix?.let { put("asset_suffix", it) }
                source.linkSuffix?.let { put("link_suffix", it) }
            }
        })
        put("required", app.required)
        when (val icon = app.icon) {
            null -> Unit
            is TeamChatWorkApp.Icon.Path -> put("icon", buildJsonObject { put("path", icon.path) })
            is TeamChatWorkApp.Icon.Inline -> put("icon", buildJsonObject {
                put("mime", icon.mime)
                put("data", icon.data)
            })
        }
        put("order", app.order)
        app.note?.let { put("note", it) }
        // When writing for the server the revision is left out, so reading that JSON back through
        // fromJson gives revision 0.
        if (!forServer) put("revision", app.revision)
    }
}
