package io.element.android.libraries.teamchat

import android.content.Context
import android.os.Build
import java.io.File
import java.security.MessageDigest

/**
 * The built-in Tor's library, downloaded on demand into the app's no-backup folder
 * (`teamchat-tor`) beside the manifest it was published with ([TeamChatTorPluginManifest]).
 */
object TeamChatTorPlugin {
    /** The ABIs a Tor library is published for; a manifest's entries for others are skipped. */
    @JvmField
    val SUPPORTED_ABIS: Set<String> = setOf("arm64-v8a", "armeabi-v7a", "x86_64", "x86")

    /** A downloaded library that matches its manifest. */
    data class Local(val version: String, val library: File, val sizeBytes: Long)

    /**
     * The downloaded library of this phone's first supported ABI when the stored manifest reads
     * and the file's size and SHA-256 match its entry; null when nothing was downloaded or the
     * copy is damaged.
     */
    fun verifiedLibrary(context: Context): Local? {
        val directory = File(context.noBackupFilesDir, "teamchat-tor")
        val manifest = File(directory, "manifest.json").takeIf { it.isFile }
            ?.let { TeamChatTorPluginManifest.parse(it.readBytes()) } ?: return null
        val entry = Build.SUPPORTED_ABIS.firstNotNullOfOrNull { manifest.files[it] } ?: return null
        val library = File(directory, entry.file)
        if (!library.isFile || library.length() != entry.size) return null
        // At most 64 MiB (the manifest's limit), read at once.
        val sha256 = MessageDigest.getInstance("SHA-256").digest(library.readBytes()).joinToString("") { "%02x".format(it) }
        return Local(manifest.version, library, entry.size).takeIf { sha256 == entry.sha256 }
    }
}
