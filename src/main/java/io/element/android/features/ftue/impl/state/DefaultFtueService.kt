package io.element.android.features.ftue.impl.state

import android.Manifest
import android.content.Context
import android.os.Build
import io.element.android.libraries.permissions.impl.DefaultPermissionStateProvider
import kotlinx.coroutines.flow.first

/** A step of the first run, in the order they are shown. */
enum class FtueStep { NotificationsOptIn, AnalyticsOptIn }

/**
 * Decides which first-run steps remain: the notifications prompt while the system has not granted them and the
 * user was not asked yet (on Android 13 and later, where they are asked for), the analytics prompt until answered.
 */
class DefaultFtueService(
    context: Context,
    private val permissionStateProvider: DefaultPermissionStateProvider,
) {
    private val prefs = context.getSharedPreferences("ftue", Context.MODE_PRIVATE)

    suspend fun nextStep(): FtueStep? = FtueStep.entries.firstOrNull { isNeeded(it) }

    fun onAnalyticsAnswered(accepted: Boolean) {
        prefs.edit().putBoolean(KEY_ANALYTICS_ANSWERED, true).putBoolean(KEY_ANALYTICS_ACCEPTED, accepted).apply()
    }

    private suspend fun isNeeded(step: FtueStep): Boolean = when (step) {
        FtueStep.NotificationsOptIn -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !permissionStateProvider.isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS) &&
            !permissionStateProvider.isPermissionAsked(Manifest.permission.POST_NOTIFICATIONS).first()
        FtueStep.AnalyticsOptIn -> !prefs.getBoolean(KEY_ANALYTICS_ANSWERED, false)
    }

    private companion object {
        const val KEY_ANALYTICS_ANSWERED = "analytics_answered"
        const val KEY_ANALYTICS_ACCEPTED = "analytics_accepted"
    }
}
