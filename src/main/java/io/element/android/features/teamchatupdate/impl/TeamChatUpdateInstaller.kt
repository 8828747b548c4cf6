package io.element.android.features.teamchatupdate.impl

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import timber.log.Timber
import java.io.File

/**
 * Hands a verified update APK to the system package installer. The installer reports the
 * session's status to [TeamChatUpdateStatusReceiver], which asks the user to confirm when needed.
 * The graph also gives it the update notifier (R8's `SendQueues` #29 holds the pair), which no
 * step here calls yet.
 */
class TeamChatUpdateInstaller(
    private val context: Context,
    @Suppress("unused") private val notifier: TeamChatUpdateNotifier = TeamChatUpdateNotifier(context),
) {
    /** Returns whether the installer accepted the APK. */
    fun install(file: File, versionName: String, isManualCheck: Boolean): Boolean {
        val installer = context.packageManager.packageInstaller
        var createdSession: Int? = null
        return try {
            val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL).apply {
                setAppPackageName(context.packageName)
                // A background update goes in without asking where Android lets the app update
                // itself; a manual one always shows the installer's confirmation.
                if (!isManualCheck && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED)
                }
            }
            val sessionId = installer.createSession(params)
            createdSession = sessionId
            installer.openSession(sessionId).use { session ->
                file.inputStream().use { input ->
                    session.openWrite("update.apk", 0, file.length()).use { out ->
                        input.copyTo(out)
                        session.fsync(out)
                    }
                }
                val status = Intent(context, TeamChatUpdateStatusReceiver::class.java).putExtra("version_name", versionName)
                // The system fills the status extras into this intent, so it has to be mutable.
                session.commit(
                    PendingIntent.getBroadcast(context, sessionId, status, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE).intentSender
                )
            }
            true
        } catch (failed: Exception) {
            createdSession?.let { runCatching { installer.abandonSession(it) } }
            Timber.w(failed, "TeamChat: the package installer refused the update")
            false
        }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val notifier: Provider<out TeamChatUpdateNotifier>,
    ) : Factory<TeamChatUpdateInstaller> {
        override fun invoke(): TeamChatUpdateInstaller = TeamChatUpdateInstaller(context(), notifier())
    }
}
