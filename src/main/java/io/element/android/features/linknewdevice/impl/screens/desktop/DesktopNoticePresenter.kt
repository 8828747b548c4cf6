package io.element.android.features.linknewdevice.impl.screens.desktop

import android.Manifest
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.permissions.api.PermissionsEvent
import io.element.android.libraries.permissions.api.PermissionsState
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter

sealed interface DesktopNoticeEvent {
    /** The user is ready to scan the computer's code. */
    data object Submit : DesktopNoticeEvent
}

data class DesktopNoticeState(
    /** The camera may be used and the user is ready: the scan opens. */
    val canContinue: Boolean,
    val cameraPermissionState: PermissionsState,
    val eventSink: (DesktopNoticeEvent) -> Unit,
)

/** How to show the sign-in code on the computer; going on asks for the camera, then the scan opens. */
class DesktopNoticePresenter(
    permissionsPresenterFactory: DefaultPermissionsPresenter.Factory,
) : Presenter<DesktopNoticeState> {
    private val cameraPermissionPresenter = permissionsPresenterFactory.create(Manifest.permission.CAMERA)

    @Composable
    override fun present(): DesktopNoticeState {
        val permissionsState = cameraPermissionPresenter.present()
        var submitted by remember { mutableStateOf(false) }
        return DesktopNoticeState(submitted && permissionsState.permissionGranted, permissionsState) {
            submitted = true
            if (!permissionsState.permissionGranted) permissionsState.eventSink(PermissionsEvent.RequestPermissions)
        }
    }

    class MetroFactory(
        private val permissionsPresenterFactory: Provider<*>,
    ) : Factory<DesktopNoticePresenter> {
        override fun invoke(): DesktopNoticePresenter = DesktopNoticePresenter(permissionsPresenterFactory() as DefaultPermissionsPresenter.Factory)
    }
}
