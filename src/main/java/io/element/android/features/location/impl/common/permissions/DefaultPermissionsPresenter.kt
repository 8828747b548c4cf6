package io.element.android.features.location.impl.common.permissions

import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import io.element.android.libraries.architecture.Presenter

/** Which of the location permissions asked for the app holds, and the request for them. */
data class PermissionsState(
    val permissions: Permissions,
    val eventSink: (PermissionsEvent) -> Unit,
) {
    enum class Permissions {
        AllGranted,
        SomeGranted,
        NoneGranted,
    }

    /** A place can be read (a coarse one at least). */
    val isAnyGranted: Boolean get() = permissions != Permissions.NoneGranted
}

sealed interface PermissionsEvent {
    /** Asks the system for the permissions not held yet. */
    data object RequestPermissions : PermissionsEvent
}

/** The location permissions [permissions] (fine and coarse location): held or not, asked of the system on request. */
class DefaultPermissionsPresenter(
    private val permissions: List<String>,
) : Presenter<PermissionsState> {
    fun interface Factory {
        fun create(permissions: List<String>): DefaultPermissionsPresenter

        class Impl : Factory {
            override fun create(permissions: List<String>): DefaultPermissionsPresenter = DefaultPermissionsPresenter(permissions)
        }
    }

    @Composable
    override fun present(): PermissionsState {
        val context = LocalContext.current
        fun held() = permissions.filter { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        var granted by remember { mutableStateOf(held()) }
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted = held() }
        return PermissionsState(
            permissions = when (granted.size) {
                permissions.size -> PermissionsState.Permissions.AllGranted
                0 -> PermissionsState.Permissions.NoneGranted
                else -> PermissionsState.Permissions.SomeGranted
            },
        ) { event ->
            when (event) {
                PermissionsEvent.RequestPermissions -> (permissions - granted.toSet()).takeIf { it.isNotEmpty() }?.let { launcher.launch(it.toTypedArray()) }
            }
        }
    }
}
