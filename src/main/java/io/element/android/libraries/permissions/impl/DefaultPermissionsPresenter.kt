/*
 * Builds a PermissionsState on each composition. The grant is read from the system, the asked and
 * denied flags come from the store's flows, and a request goes to the system's permission
 * launcher, whose result updates the grant and writes both flags back. Factory gives callers one
 * presenter per permission string, and MetroFactory resolves the store and actions from the graph
 * on each create. The state's eventSink routes the view's three events: request, close the dialog,
 * or open the settings.
 */
package io.element.android.libraries.permissions.impl

import android.content.pm.PackageManager
import androidx.activity.compose.LocalActivity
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
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LifecycleResumeEffect
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.permissions.api.PermissionsEvent
import io.element.android.libraries.permissions.api.PermissionsState
import io.element.android.libraries.permissions.impl.action.AndroidPermissionActions
import kotlinx.coroutines.launch

/**
 * One runtime permission: asked of the system while it may still ask; once the user denied it the
 * system asks no more, so a request shows the dialog that leads to the app's system settings. What was asked and
 * denied is kept in [permissionsStore]; [permissionActions] opens the settings.
 */
class DefaultPermissionsPresenter(
    private val permission: String,
    private val permissionsStore: DefaultPermissionsStore,
    private val permissionActions: AndroidPermissionActions,
) : Presenter<PermissionsState> {
    /**
     * Callers supply only the permission; Impl forwards it to MetroFactory, which adds the graph's
     * store and actions.
     */
    fun interface Factory {
        fun create(permission: String): DefaultPermissionsPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(permission: String): DefaultPermissionsPresenter = delegateFactory.invoke(permission)
        }
    }

    class MetroFactory(
        private val permissionsStore: Provider<out DefaultPermissionsStore>,
        private val permissionActions: Provider<out AndroidPermissionActions>,
    ) {
        fun invoke(permission: String): DefaultPermissionsPresenter =
            newInstance(permission, permissionsStore.invoke(), permissionActions.invoke())

        companion object {
            fun create(
                permissionsStore: Provider<out DefaultPermissionsStore>,
                permissionActions: Provider<out AndroidPermissionActions>,
            ) = MetroFactory(permissionsStore, permissionActions)

            fun newInstance(permission: String, permissionsStore: DefaultPermissionsStore, permissionActions: AndroidPermissionActions) =
                DefaultPermissionsPresenter(permission, permissionsStore, permissionActions)
        }
    }

    @Composable
    override fun present(): PermissionsState {
        val context = LocalContext.current
        val activity = LocalActivity.current
        val coroutineScope = rememberCoroutineScope()
        // Seeded from the system on first composition. It is re-read on each resume and set by the
        // launcher's result, because a grant given in the settings reaches the app only when it
        // comes back.
        var isGranted by remember {
            mutableStateOf(ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
        }
        // Both flows read false until the store first emits, so an event sent before then treats a
        // denied permission as not denied and goes to the launcher.
        val isAsked by remember { permissionsStore.isPermissionAsked(permission) }.collectAsState(false)
        val isDenied by remember { permissionsStore.isPermissionDenied(permission) }.collectAsState(false)
        // Runs on each resume. If the user granted the permission in the settings, the stored
        // denied flag is cleared, so a later revoke leads back to the system prompt instead of the
        // dialog.
        LifecycleResumeEffect(permission) {
            isGranted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
            if (isGranted && isDenied) {
                coroutineScope.launch { permissionsStore.setPermissionDenied(permission, false) }
            }
            onPauseOrDispose {}
        }
        var showDialog by remember { mutableStateOf(false) }
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            isGranted = granted
            // Denied for good when the user refused and the system would give no rationale; with
            // no activity it also counts as denied for good. For example, after a first refusal
            // the rationale is true, so this gives false and the next request asks again; after a
            // second refusal the rationale is false, so this gives true.
            val deniedForGood = !granted &&
                (activity?.let { !ActivityCompat.shouldShowRequestPermissionRationale(it, permission) } ?: true)
            // One coroutine writes asked before denied, so the two writes land in that order.
            coroutineScope.launch {
                permissionsStore.setPermissionAsked(permission, true)
                permissionsStore.setPermissionDenied(permission, deniedForGood)
            }
        }
        return PermissionsState(permission, isGranted, isAsked, isDenied, showDialog) { event ->
            when (event) {
                // When denied for good the system would refuse without asking, so the dialog
                // pointing to the settings is shown instead.
                PermissionsEvent.RequestPermissions -> when {
                    isGranted -> Unit
                    isDenied -> showDialog = true
                    else -> launcher.launch(permission)
                }
                PermissionsEvent.CloseDialog -> showDialog = false
                // The dialog is hidden before the app leaves for the settings, so it is gone when
                // the user returns and the resume effect re-reads the grant.
                PermissionsEvent.OpenSystemSettingAndCloseDialog -> {
                    showDialog = false
                    permissionActions.openSettings()
                }
            }
        }
    }
}
