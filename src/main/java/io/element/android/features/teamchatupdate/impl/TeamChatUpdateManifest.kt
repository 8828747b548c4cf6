package io.element.android.features.teamchatupdate.impl

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import java.io.File
import java.security.MessageDigest

/**
 * One update file (update.json and its beta/debug variants): the version it offers, the oldest
 * version still allowed to run, and an APK per ABI ("universal" for any device).
 */
@Serializable
data class TeamChatUpdateManifest(
    val versionCode: Long,
    val versionName: String,
    val minVersionCode: Long? = null,
    val apks: Map<String, TeamChatUpdateApk> = emptyMap(),
) {
    /** Why this file cannot be trusted as an update offer, or null when it can. */
    fun insanityReason(installedVersionCode: Long): String? = when {
        versionCode <= 0 -> "versionCode $versionCode"
        versionName.isBlank() -> "no versionName"
        apks.isEmpty() -> "no APK"
        apks.values.any { !SHA256_HEX.matches(it.sha256) } -> "an APK without a SHA-256 checksum"
        // A required version that the file itself does not offer would block the app for good.
        minVersionCode != null && minVersionCode > versionCode && minVersionCode > installedVersionCode / 10L ->
            "requires $minVersionCode but offers $versionCode"
        else -> null
    }
}

private val SHA256_HEX = Regex("[0-9a-fA-F]{64}")

/** Extra keys in an update file do not fail decoding. */
@Suppress("UNCHECKED_CAST")
internal val updateJson = Json(builderAction = `TeamChatUpdateManifestKt$$ExternalSyntheticLambda0`(4) as JsonBuilder.() -> Unit)

/** The SHA-256 of the file's content, as lowercase hex. */
@Suppress("UNCHECKED_CAST")
fun File.sha256Hex(): String {
    val digest = MessageDigest.getInstance("SHA-256")
    inputStream().use { input ->
        val buffer = ByteArray(64 * 1024)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            digest.update(buffer, 0, read)
        }
    }
    return digest.digest().joinToString("", transform = `TeamChatUpdateManifestKt$$ExternalSyntheticLambda0`(0) as (Byte) -> CharSequence)
}
