package io.element.android.libraries.teamchat.apps

/**
 * Progress of installing a work app.
 */
sealed interface TeamChatWorkAppProgress {
    /** Downloading the APK. [fraction] is the download progress, or null when unknown. */
    data class Downloading(val fraction: Float?) : TeamChatWorkAppProgress

    /** Verifying the downloaded APK. */
    data object Verifying : TeamChatWorkAppProgress

    /** Installing the APK. */
    data object Installing : TeamChatWorkAppProgress

    /** Blocked on the "Install unknown apps" permission. */
    data object NeedsPermission : TeamChatWorkAppProgress

    /** The install failed; [reason] says why. */
    data class Failed(val reason: TeamChatWorkAppFailure) : TeamChatWorkAppProgress
}
