/*
 * Reads the session's default notification mode twice, first for one-to-one rooms and then for
 * group rooms. From the two results run picks one of three outcomes: a read error, a muted
 * default, or success. quickFix writes ALL_MESSAGES over each default that reads as MUTE. It then
 * calls run, so the published state always comes from a fresh read rather than from what the
 * writes were expected to do.
 */
package io.element.android.libraries.push.impl.troubleshoot

import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTest
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState.Status
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Checks the account's default notification modes: while its direct chats or its group chats are muted by default,
 * their messages notify of nothing; the quick fix lets all their messages notify again. The graph builds it over the
 * account's client and the strings (R8's `ImageCompressor.MetroFactory(client, strings, 14)` holder in the test set).
 */
class NotificationModesTest(
    private val client: RustMatrixClient,
    private val stringProvider: AndroidStringProvider,
) : NotificationTroubleshootTest {
    /**
     * Sort key 20, between the permission test's 0 and the notification display test's 50.
     */
    override val order = 20

    private val mutableState = MutableStateFlow(stateOf(R.string.troubleshoot_notifications_test_modes_description, Status.Idle))
    override val state: StateFlow<NotificationTroubleshootTestState> = mutableState.asStateFlow()

    override suspend fun run(coroutineScope: CoroutineScope) {
        mutableState.value = stateOf(R.string.troubleshoot_notifications_test_modes_description, Status.InProgress)
        // Index 0 holds the one-to-one default and index 1 the group default; both stay Results,
        // so a failed read is kept instead of thrown.
        val modes = listOf(true, false).map { client.notificationSettingsService.getDefaultRoomNotificationMode(isOneToOne = it) }
        mutableState.value = when {
            // A failed read outranks a muted mode: a failed one-to-one read with a MUTE group
            // default gives the error text, marked not critical and with no quick-fix flag.
            modes.any { it.isFailure } -> stateOf(R.string.troubleshoot_notifications_test_modes_error, Status.Failure(isCritical = false))
            // Reached only when both reads succeeded; any MUTE, say ALL_MESSAGES for one-to-one
            // and MUTE for groups, gives the failure that offers quickFix.
            modes.any { it.getOrNull() == RoomNotificationMode.MUTE } ->
                stateOf(R.string.troubleshoot_notifications_test_modes_failure, Status.Failure(hasQuickFix = true))
            else -> stateOf(R.string.troubleshoot_notifications_test_modes_success, Status.Success)
        }
    }

    override suspend fun reset() {
        mutableState.value = stateOf(R.string.troubleshoot_notifications_test_modes_description, Status.Idle)
    }

    override suspend fun quickFix(coroutineScope: CoroutineScope) {
        // Each default is read again before writing, so only muted ones are changed; a failed read
        // gives null and leaves that default alone, and the write's result isn't checked.
        listOf(true, false).forEach { isOneToOne ->
            val service = client.notificationSettingsService
            if (service.getDefaultRoomNotificationMode(isOneToOne).getOrNull() == RoomNotificationMode.MUTE) {
                service.setDefaultRoomNotificationMode(isOneToOne, RoomNotificationMode.ALL_MESSAGES)
            }
        }
        // Rerunning reads both modes again, so the state shows what the writes actually left in
        // place.
        run(coroutineScope)
    }

    private fun stateOf(description: Int, status: Status) = NotificationTroubleshootTestState(
        name = stringProvider.getString(R.string.troubleshoot_notifications_test_modes_title),
        description = stringProvider.getString(description),
        status = status,
    )

    class MetroFactory(
        private val client: Provider<out RustMatrixClient>,
        private val stringProvider: Provider<out AndroidStringProvider>,
    ) : Factory<NotificationModesTest> {
        override fun invoke(): NotificationModesTest = NotificationModesTest(client(), stringProvider())
    }
}
