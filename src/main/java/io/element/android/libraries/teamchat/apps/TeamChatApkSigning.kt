package io.element.android.libraries.teamchat.apps

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import java.io.File
import java.security.MessageDigest

/** The package inside the APK [file] with its signing certificates; null when it can't be read. */
fun PackageManager.archivePackageInfo(file: File): PackageInfo? {
    val flags = if (Build.VERSION.SDK_INT >= 28) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES
    // The int form stands for PackageInfoFlags.of(flags) on API 33 and later.
    @Suppress("DEPRECATION")
    return runCatching { getPackageArchiveInfo(file.path, flags) }.getOrNull()
}

/** The lower-case hex SHA-256 digests of the current signers and of the signing history. */
fun PackageInfo.certificateDigests(): Pair<Set<String>, Set<String>> {
    fun digest(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
    if (Build.VERSION.SDK_INT >= 28) {
        val info = signingInfo ?: return Pair(emptySet(), emptySet())
        if (info.hasMultipleSigners()) {
            return Pair(info.apkContentsSigners.orEmpty().map { digest(it.toByteArray()) }.toSet(), emptySet())
        }
        // The last entry of the history is the current signer.
        val history = info.signingCertificateHistory.orEmpty().map { digest(it.toByteArray()) }
        return Pair(setOfNotNull(history.lastOrNull()), history.toSet())
    }
    @Suppress("DEPRECATION")
    return Pair(signatures.orEmpty().map { digest(it.toByteArray()) }.toSet(), emptySet())
}

/**
 * Whether the signers match the [pins] (hex, with or without colons): every current signer is pinned,
 * or a single signer's rotation history holds a pinned one.
 */
fun certificatesMatch(signers: Set<String>, history: Set<String>, pins: List<String>): Boolean {
    val pinned = pins.map { it.replace(":", "").lowercase() }.toSet()
    if (signers.isEmpty() || pinned.isEmpty()) return false
    return pinned.containsAll(signers) || (signers.size == 1 && history.any { it in pinned })
}
