package io.element.android.features.teamchatupdate.impl

/**
 * The single slot that [TeamChatWorkAppStatusReceiver] hands the system's install results to: the work-app id, the
 * package installer session (null when unknown) and whether the app was installed.
 */
object TeamChatWorkAppInstallReceiver {
    @JvmField
    @Volatile
    var listener: ((String, Int?, Boolean) -> Unit)? = null
}
