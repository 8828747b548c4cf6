package io.element.android.libraries.permissions.impl

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.permissions.api.PermissionsEvent
import io.element.android.libraries.permissions.api.PermissionsState
import kotlinx.coroutines.launch

/**
 * One runtime permission: asked of the system while it may still ask; once the user denied it the
 * system asks no more, so a request shows the dialog that leads to the app's system settings.
 */
class DefaultPermissionsPresenter(
    private val permission: String,
    private val permissionStateProvider: DefaultPermissionStateProvider,
) : Presenter<PermissionsState> {
    fun interface Factory {
        fun create(permission: String): DefaultPermissionsPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(permission: String): DefaultPermissionsPresenter = delegateFactory.invoke(permission)
        }
    }

    class MetroFactory(
        private val permissionStateProvider: Provider<DefaultPermissionStateProvider>,
    ) {
        fun invoke(permission: String): DefaultPermissionsPresenter = newInstance(permission, permissionStateProvider.invoke())

        companion object {
            fun create(permissionStateProvider: Provider<DefaultPermissionStateProvider>) = MetroFactory(permissionStateProvider)

            fun newInstance(permission: String, permissionStateProvider: DefaultPermissionStateProvider) =
                DefaultPermissionsPresenter(permission, permissionStateProvider)
        }
    }

    @Composable
    override fun present(): PermissionsState {
        val context = LocalContext.current
        val coroutineScope = rememberCoroutineScope()
        var isGranted by remember { mutableStateOf(permissionStateProvider.isPermissionGranted(permission)) }
        val isAsked by remember { permissionStateProvider.isPermissionAsked(permission) }.collectAsState(false)
        val isDenied by remember { permissionStateProvider.isPermissionDenied(permission) }.collectAsState(false)
        var showDialog by remember { mutableStateOf(false) }
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            isGranted = granted
            coroutineScope.launch {
                permissionStateProvider.setPermissionAsked(permission, true)
                permissionStateProvider.setPermissionDenied(permission, !granted)
            }
        }
        return PermissionsState(permission, isGranted, isAsked, isDenied, showDialog) { event ->
            when (event) {
                PermissionsEvent.RequestPermissions -> when {
                    isGranted -> Unit
                    isDenied -> showDialog = true
                    else -> launcher.launch(permission)
                }
                PermissionsEvent.CloseDialog -> showDialog = false
                PermissionsEvent.OpenSystemSettingAndCloseDialog -> {
                    showDialog = false
                    context.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                }
            }
        }
    }
}
