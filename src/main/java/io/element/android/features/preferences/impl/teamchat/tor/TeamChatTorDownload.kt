/*
 * Holds a snapshot of a Tor download for display: presence, damage, version, size, progress, error
 * and removal flags.
 */
package io.element.android.features.preferences.impl.teamchat.tor

data class TeamChatTorDownload(
    val isDownloaded: Boolean,
    val isDamaged: Boolean,
    val version: String?,
    val sizeBytes: Long?,
    val progress: Int?,
    val error: Error?,
    val isDirect: Boolean,
    val canRemove: Boolean,
    val mustTurnOffFirst: Boolean,
) {
    enum class Error {
        FAILED,
        REJECTED,
        UNSUPPORTED,
    }
}
