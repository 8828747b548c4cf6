/*
 * Decides whether the app may post notifications and, when it may not, offers quickFix to open the
 * system settings. run publishes its verdict straight away, with no in-progress step between the
 * previous state and the result. quickFix hands the user to the settings and then runs the same
 * check again. All states share one title and differ only in description and status.
 */
package io.element.android.libraries.push.impl.troubleshoot

import android.Manifest
import android.os.Build
import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.permissions.impl.DefaultPermissionStateProvider
import io.element.android.libraries.permissions.impl.action.AndroidPermissionActions
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTest
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState.Status
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Checks that the app may post notifications: from Android 13 on, only once the user allowed them; the quick fix
 * opens the app's page of the system settings. The graph builds it over the permission state, the SDK level, the
 * permission actions and the strings (R8's `LoginModePresenter.MetroFactory(..., 9)` holder in the test set).
 */
class NotificationPermissionTest(
    private val permissionStateProvider: DefaultPermissionStateProvider,
    private val sdkIntProvider: DefaultBuildVersionSdkIntProvider,
    private val permissionActions: AndroidPermissionActions,
    private val stringProvider: AndroidStringProvider,
) : NotificationTroubleshootTest {
    /**
     * Sort key 0, the lowest of the troubleshooting tests here.
     */
    override val order = 0

    private val mutableState = MutableStateFlow(stateOf(R.string.troubleshoot_notifications_test_permission_description, Status.Idle))
    override val state: StateFlow<NotificationTroubleshootTestState> = mutableState.asStateFlow()

    override suspend fun run(coroutineScope: CoroutineScope) {
        // The || short-circuits, so below TIRAMISU (API 33) the permission state is never asked:
        // SDK 32 always passes, while SDK 33 with POST_NOTIFICATIONS not granted fails.
        val granted = sdkIntProvider.get() < Build.VERSION_CODES.TIRAMISU ||
            permissionStateProvider.isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS)
        // Unlike the loopback and provider tests, no InProgress state is published before the
        // result.
        mutableState.value = if (granted) {
            stateOf(R.string.troubleshoot_notifications_test_permission_success, Status.Success)
        } else {
            // Marking the failure with hasQuickFix is what makes quickFix available for this test.
            stateOf(R.string.troubleshoot_notifications_test_permission_failure, Status.Failure(hasQuickFix = true))
        }
    }

    override suspend fun reset() {
        mutableState.value = stateOf(R.string.troubleshoot_notifications_test_permission_description, Status.Idle)
    }

    override suspend fun quickFix(coroutineScope: CoroutineScope) {
        // run follows right after openSettings and checks whatever grant is in place at that
        // moment.
        permissionActions.openSettings()
        run(coroutineScope)
    }

    /**
     * Takes a string resource id and resolves both the title and the description through the
     * string provider each time.
     */
    private fun stateOf(description: Int, status: Status) = NotificationTroubleshootTestState(
        name = stringProvider.getString(R.string.troubleshoot_notifications_test_permission_title),
        description = stringProvider.getString(description),
        status = status,
    )

    class MetroFactory(
        private val permissionStateProvider: Provider<out DefaultPermissionStateProvider>,
        private val sdkIntProvider: Provider<out DefaultBuildVersionSdkIntProvider>,
        private val permissionActions: Provider<out AndroidPermissionActions>,
        private val stringProvider: Provider<out AndroidStringProvider>,
    ) : Factory<NotificationPermissionTest> {
        // Pulls one value from each provider per invoke, in constructor order.
        override fun invoke(): NotificationPermissionTest =
            NotificationPermissionTest(permissionStateProvider(), sdkIntProvider(), permissionActions(), stringProvider())
    }
}
