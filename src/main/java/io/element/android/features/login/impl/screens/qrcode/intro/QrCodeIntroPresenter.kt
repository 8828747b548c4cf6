package io.element.android.features.login.impl.screens.qrcode.intro

import android.Manifest
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.permissions.api.PermissionsEvent
import io.element.android.libraries.permissions.api.PermissionsState
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter

data class QrCodeIntroState(
    val appName: String,
    /** The camera may be used and the user chose to go on: the screen then opens the scan. */
    val canContinue: Boolean,
    val cameraPermissionState: PermissionsState,
    val eventSink: (`QrCodeIntroEvent$Continue`) -> Unit,
)

/**
 * The QR code sign-in's intro: how to show the code on the other device, then, once the camera may be used (it is
 * asked for on going on), on to the scan.
 */
class QrCodeIntroPresenter(
    private val buildMeta: BuildMeta,
    permissionsPresenterFactory: DefaultPermissionsPresenter.Factory,
) : Presenter<QrCodeIntroState> {
    private val cameraPermissionPresenter = permissionsPresenterFactory.create(Manifest.permission.CAMERA)

    @Composable
    override fun present(): QrCodeIntroState {
        val permissionsState = cameraPermissionPresenter.present()
        var continueRequested by remember { mutableStateOf(false) }
        return QrCodeIntroState(buildMeta.applicationName, continueRequested && permissionsState.permissionGranted, permissionsState) {
            continueRequested = true
            if (!permissionsState.permissionGranted) permissionsState.eventSink(PermissionsEvent.RequestPermissions)
        }
    }

    class MetroFactory(
        private val buildMeta: Provider<out BuildMeta>,
        private val permissionsPresenterFactory: Provider<out DefaultPermissionsPresenter.Factory>,
    ) : Factory<QrCodeIntroPresenter> {
        override fun invoke(): QrCodeIntroPresenter = QrCodeIntroPresenter(buildMeta(), permissionsPresenterFactory())
    }
}
