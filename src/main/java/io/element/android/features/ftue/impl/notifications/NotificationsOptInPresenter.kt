package io.element.android.features.ftue.impl.notifications

import android.Manifest
import io.element.android.libraries.permissions.impl.DefaultPermissionStateProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The notifications prompt's work: the user's answer is kept, so the first run does not ask again. */
class NotificationsOptInPresenter(
    private val appCoroutineScope: CoroutineScope,
    private val permissionStateProvider: DefaultPermissionStateProvider,
) {
    fun onAnswered(granted: Boolean, done: () -> Unit) {
        appCoroutineScope.launch {
            permissionStateProvider.setPermissionAsked(Manifest.permission.POST_NOTIFICATIONS, true)
            permissionStateProvider.setPermissionDenied(Manifest.permission.POST_NOTIFICATIONS, !granted)
            done()
        }
    }
}
