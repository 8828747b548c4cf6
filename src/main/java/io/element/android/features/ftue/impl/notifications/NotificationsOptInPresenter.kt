package io.element.android.features.ftue.impl.notifications

import android.Manifest
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.permissions.api.PermissionsEvent
import io.element.android.libraries.permissions.api.PermissionsState
import io.element.android.libraries.permissions.impl.DefaultPermissionStateProvider
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

data class NotificationsOptInState(
    val notificationsPermissionState: PermissionsState,
    val eventSink: (NotificationsOptInEvent) -> Unit,
)

sealed interface NotificationsOptInEvent {
    /** "Allow": the system is asked for the permission (on Android 13 and later, where it is asked for). */
    data object ContinueClicked : NotificationsOptInEvent

    /** "Not now": the permission is kept as asked and refused, so the first run does not ask again. */
    data object NotNowClicked : NotificationsOptInEvent
}

/**
 * The notifications prompt's work: the app's permissions presenter asks the system for the permission and
 * keeps the answer; [callback] hears when the prompt is done.
 */
class NotificationsOptInPresenter(
    private val callback: NotificationsOptInNode.Callback,
    private val permissionsPresenterFactory: DefaultPermissionsPresenter.Factory,
    private val appCoroutineScope: CoroutineScope,
    private val permissionStateProvider: DefaultPermissionStateProvider,
    private val buildVersionSdkIntProvider: DefaultBuildVersionSdkIntProvider,
) : Presenter<NotificationsOptInState> {
    /** Makes the prompt's presenter for the node that tells [NotificationsOptInNode.Callback]. */
    fun interface Factory {
        fun create(callback: NotificationsOptInNode.Callback): NotificationsOptInPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(callback: NotificationsOptInNode.Callback): NotificationsOptInPresenter = delegateFactory.invoke(callback)
        }
    }

    /** Metro's factory: the graph passes the permissions presenter's factory, the app's scope, the permission state and the SDK level. */
    class MetroFactory(
        private val permissionsPresenterFactory: Provider<out DefaultPermissionsPresenter.Factory>,
        private val appCoroutineScope: Provider<out CoroutineScope>,
        private val permissionStateProvider: Provider<out DefaultPermissionStateProvider>,
        private val buildVersionSdkIntProvider: Provider<out DefaultBuildVersionSdkIntProvider>,
    ) {
        fun invoke(callback: NotificationsOptInNode.Callback): NotificationsOptInPresenter = NotificationsOptInPresenter(
            callback,
            permissionsPresenterFactory(),
            appCoroutineScope(),
            permissionStateProvider(),
            buildVersionSdkIntProvider(),
        )
    }

    @Composable
    override fun present(): NotificationsOptInState {
        val permissionsPresenter = remember { permissionsPresenterFactory.create(Manifest.permission.POST_NOTIFICATIONS) }
        val permissionsState = permissionsPresenter.present()
        var requested by remember { mutableStateOf(false) }
        // The system's answer is stored by the permissions presenter: the prompt is done once it is.
        LaunchedEffect(requested, permissionsState.permissionAlreadyAsked) {
            if (requested && permissionsState.permissionAlreadyAsked) callback.onNotificationsOptInFinished()
        }

        fun handleEvent(event: NotificationsOptInEvent) {
            when (event) {
                // Before Android 13 notifications need no permission; one already granted is not asked again.
                NotificationsOptInEvent.ContinueClicked -> if (buildVersionSdkIntProvider.get() < Build.VERSION_CODES.TIRAMISU || permissionsState.permissionGranted) {
                    callback.onNotificationsOptInFinished()
                } else {
                    requested = true
                    permissionsState.eventSink(PermissionsEvent.RequestPermissions)
                }
                NotificationsOptInEvent.NotNowClicked -> appCoroutineScope.launch {
                    permissionStateProvider.setPermissionAsked(Manifest.permission.POST_NOTIFICATIONS, true)
                    permissionStateProvider.setPermissionDenied(Manifest.permission.POST_NOTIFICATIONS, true)
                    callback.onNotificationsOptInFinished()
                }
            }
        }

        return NotificationsOptInState(permissionsState, ::handleEvent)
    }
}
