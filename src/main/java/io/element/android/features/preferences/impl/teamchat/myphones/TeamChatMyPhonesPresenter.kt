/*
 * Builds the My Phones screen state: it seeds the device list from the guard's per-session cache,
 * refreshes it through the guard, and pairs it with pending approval requests that it reads from
 * the security store and keeps collecting. The present function derives the sorted device rows and
 * the filtered requests. The event sink keeps one dialog target so that each two-step action
 * (password, erase, approve) acts on what was last shown. Sign-out goes through the device API,
 * while erase and approval answers go through the guard.
 */
package io.element.android.features.preferences.impl.teamchat.myphones

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.teamchat.devices.ApprovalRequest
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceSecurityStore
import io.element.android.libraries.teamchat.devices.DefaultTeamChatMyPhonesNavigation
import io.element.android.libraries.teamchat.devices.TeamChatDevice
import io.element.android.libraries.teamchat.devices.`TeamChatDeviceApi$WrongPasswordException`
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * The presenter keeps no state of its own. All screen state lives in remembered Compose state, so
 * it lasts only as long as the composition does.
 */
class TeamChatMyPhonesPresenter(
    private val client: RustMatrixClient,
    private val deviceGuard: TeamChatDeviceGuard,
    private val deviceApi: DefaultTeamChatDeviceApi,
    private val store: DefaultTeamChatDeviceSecurityStore,
    private val navigation: DefaultTeamChatMyPhonesNavigation,
) : Presenter<TeamChatMyPhonesState> {

    @Composable
    override fun present(): TeamChatMyPhonesState {
        // Events launched here are cancelled when the screen leaves composition, including a
        // sign-out or erase that is still running.
        val scope = rememberCoroutineScope()
        // Both ids are read once for each recomposition, and every lookup below is keyed by them.
        val currentDeviceId = client.deviceId.value
        val sessionId = client.sessionId.value

        // A null value means the devices have never been read for this session, which is different
        // from an empty list. The filter below relies on that difference.
        val devices = remember {
            mutableStateOf<List<TeamChatDevice>?>(deviceGuard.devicesCache[sessionId])
        }
        var isLoading by remember { mutableStateOf(true) }
        var hasLoadError by remember { mutableStateOf(false) }
        var dialog by remember { mutableStateOf<TeamChatMyPhonesDialog?>(null) }
        var message by remember { mutableStateOf<TeamChatMyPhonesMessage?>(null) }
        // The highlight is removed as it is read, so it appears only the first time the screen
        // opens for that session. The lock on the navigation object guards its shared map.
        val highlightedDeviceId = remember {
            synchronized(navigation) {
                navigation.highlights.remove(sessionId) as String?
            }
        }
        // Each store change re-queries the pending requests. distinctUntilChanged drops emissions
        // that produce an equal list, so unrelated store writes cause no recomposition.
        val approvalChanges = remember {
            store.changes
                .map { store.pendingApprovalRequests(sessionId, currentDeviceId) }
                .distinctUntilChanged()
        }
        // Approvals from the local store
        val approvalRequests: List<ApprovalRequest> by approvalChanges.collectAsState(
            initial = store.pendingApprovalRequests(sessionId, currentDeviceId),
        )

        // This runs once per composition lifetime and resets the flags. The actual read is started
        // by the sink's own effect.
        LaunchedEffect(Unit) {
            hasLoadError = false
            isLoading = true
        }

        val deviceList = devices.value ?: emptyList()
        val deviceItems = deviceList.map { device ->
            TeamChatMyPhoneItem(
                deviceId = device.deviceId,
                name = device.displayName,
                lastSeenTs = device.lastSeenTs,
                isVerified = device.isVerified,
                isThisPhone = device.deviceId == currentDeviceId,
            )
        }
        // The window is 86,400,000 ms, so a request 25 hours old is dropped. If devices are still
        // null, every recent request is kept. If the list was read and is empty, no request is
        // kept.
        val now = System.currentTimeMillis()
        // Keep requests from the last 24 hours; once devices are known, only those for a listed device
        val recentTightWindowRequests = approvalRequests.filter { request ->
            now - request.atMs <= 24L * 60L * 60L * 1000L &&
                (
                    devices.value == null ||
                        (deviceList.isNotEmpty() && deviceList.any { it.deviceId == request.deviceId })
                )
        }

        // Separate this phone from others
        val thisPhone = deviceItems.find { it.isThisPhone }
        // Verified devices come first, then the most recently seen. A missing lastSeenTs counts as
        // 0, so for example unverified devices seen at 500 and null are ordered 500 then null.
        val otherDevices = deviceItems.filter { !it.isThisPhone }
            .sortedWith(compareByDescending<TeamChatMyPhoneItem> { it.isVerified }.thenByDescending { it.lastSeenTs ?: 0L })

        // The sink is rebuilt on every recomposition, so each event sees the current device rows.
        val onEvent = presentEventSink(
            scope = scope,
            deviceItems = deviceItems,
            currentDeviceId = currentDeviceId,
            devices = devices,
            isLoading = { isLoading = it },
            hasLoadError = { hasLoadError = it },
            dialog = { dialog = it },
            message = { message = it },
        )

        // Only the filtered requests and the sorted other devices reach the UI, and this phone is
        // held apart in thisPhone.
        return TeamChatMyPhonesState(
            isLoading = isLoading,
            hasLoadError = hasLoadError,
            thisPhone = thisPhone,
            otherDevices = otherDevices.toImmutableList(),
            approvalRequests = recentTightWindowRequests.toImmutableList(),
            highlightedDeviceId = highlightedDeviceId,
            dialog = dialog,
            message = message,
            eventSink = onEvent,
        )
    }

    /**
     * The screen's events: each one reads the devices again, signs out, erases or answers a
     * request through the guard and the device API, and shows its outcome through the setters.
     * The device list is read once when the screen opens.
     */
    @Composable
    private fun presentEventSink(
        scope: CoroutineScope,
        deviceItems: List<TeamChatMyPhoneItem>,
        currentDeviceId: String,
        devices: MutableState<List<TeamChatDevice>?>,
        isLoading: (Boolean) -> Unit,
        hasLoadError: (Boolean) -> Unit,
        dialog: (TeamChatMyPhonesDialog?) -> Unit,
        message: (TeamChatMyPhonesMessage?) -> Unit,
    ): (TeamChatMyPhonesEvent) -> Unit {
        // What a confirm or password step acts on, held between its two events.
        val target = remember { mutableStateOf<TeamChatMyPhonesDialog?>(null) }
        // The shown dialog and the target are kept equal, so a confirm event acts only on the
        // dialog the user actually sees. DismissDialog clears both.
        fun show(next: TeamChatMyPhonesDialog?) {
            target.value = next
            dialog(next)
        }
        // If the read fails, the previous list stays on screen and only the error flag is set.
        suspend fun refresh() {
            isLoading(true)
            hasLoadError(false)
            val list = deviceGuard.checkDevices(client)
            if (list == null) hasLoadError(true) else devices.value = list
            isLoading(false)
        }
        LaunchedEffect(Unit) { refresh() }
        return { event ->
            when (event) {
                // Refresh is not guarded against overlap, so two taps start two reads.
                TeamChatMyPhonesEvent.Refresh -> scope.launch { refresh() }
                is TeamChatMyPhonesEvent.OpenDevice ->
                    deviceItems.firstOrNull { it.deviceId == event.deviceId && !it.isThisPhone }?.let { show(TeamChatMyPhonesDialog.DeviceActions(it)) }
                is TeamChatMyPhonesEvent.SignOut -> show(
                    TeamChatMyPhonesDialog.Password(listOf(event.deviceId), deviceItems.firstOrNull { it.deviceId == event.deviceId }?.name, false, false),
                )
                // If this phone is the only device, the list is empty and no dialog opens.
                TeamChatMyPhonesEvent.SignOutAllOthers -> deviceItems.filter { it.deviceId != currentDeviceId }.map { it.deviceId }
                    .takeIf { it.isNotEmpty() }?.let { show(TeamChatMyPhonesDialog.Password(it, null, false, false)) }
                is TeamChatMyPhonesEvent.SubmitPassword -> (target.value as? TeamChatMyPhonesDialog.Password)?.let { asked ->
                    show(asked.copy(isWorking = true, isWrongPassword = false))
                    // The device ids are copied into an ArrayList for the API call.
                    scope.launch {
                        deviceApi.deleteDevices(client.sessionId.value, ArrayList(asked.deviceIds), event.password)
                            .onSuccess {
                                // On success the dialog closes, and the list is read again so the
                                // removed devices disappear.
                                show(null)
                                message(TeamChatMyPhonesMessage.SignedOut)
                                refresh()
                            }.onFailure {
                                // The dialog is rebuilt from its state before submit, so its
                                // working flag returns to that earlier value and only the
                                // wrong-password flag is set.
                                if (it is `TeamChatDeviceApi$WrongPasswordException`) {
                                    show(asked.copy(isWrongPassword = true))
                                } else {
                                    show(null)
                                    message(TeamChatMyPhonesMessage.Error)
                                }
                            }
                    }
                }
                is TeamChatMyPhonesEvent.Erase -> deviceItems.firstOrNull { it.deviceId == event.deviceId }
                    ?.let { show(TeamChatMyPhonesDialog.ConfirmErase(it, false)) }
                // The event is ignored unless the current target is an erase confirmation, so a
                // stale or duplicate confirm does nothing.
                TeamChatMyPhonesEvent.ConfirmErase -> (target.value as? TeamChatMyPhonesDialog.ConfirmErase)?.let { asked ->
                    show(asked.copy(isWorking = true))
                    scope.launch {
                        // The dialog closes whatever the result is, and the outcome is reported
                        // only through the message.
                        val sent = deviceGuard.sendEraseCommand(client, asked.device.deviceId)
                        show(null)
                        message(if (sent.isSuccess) TeamChatMyPhonesMessage.EraseSent(asked.device.name) else TeamChatMyPhonesMessage.Error)
                    }
                }
                is TeamChatMyPhonesEvent.ApproveRequest -> show(TeamChatMyPhonesDialog.ConfirmApprove(event.request, false))
                // This works like the erase confirmation: approval runs only from a showing
                // ConfirmApprove dialog, which closes after the guard answers.
                TeamChatMyPhonesEvent.ConfirmApprove -> (target.value as? TeamChatMyPhonesDialog.ConfirmApprove)?.let { asked ->
                    show(asked.copy(isWorking = true))
                    scope.launch {
                        val answered = deviceGuard.answerApprovalRequest(client, asked.request, approved = true)
                        show(null)
                        message(if (answered.isSuccess) TeamChatMyPhonesMessage.Approved else TeamChatMyPhonesMessage.Error)
                    }
                }
                is TeamChatMyPhonesEvent.RejectRequest -> scope.launch {
                    deviceGuard.answerApprovalRequest(client, event.request, approved = false)
                        .onFailure { message(TeamChatMyPhonesMessage.Error) }
                }
                // Clearing through show also resets the target, so a later confirm event finds
                // nothing to act on.
                TeamChatMyPhonesEvent.DismissDialog -> show(null)
                // Clearing the message does not touch the dialog.
                TeamChatMyPhonesEvent.ClearMessage -> message(null)
            }
        }
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        private val client: Provider<out RustMatrixClient>,
        private val deviceGuard: Provider<out TeamChatDeviceGuard>,
        private val deviceApi: Provider<out DefaultTeamChatDeviceApi>,
        private val store: Provider<out DefaultTeamChatDeviceSecurityStore>,
        private val navigation: Provider<out DefaultTeamChatMyPhonesNavigation>,
    ) : Factory<TeamChatMyPhonesPresenter> {
        /**
         * Each call asks every provider again and returns a new presenter.
         */
        override fun invoke(): TeamChatMyPhonesPresenter = TeamChatMyPhonesPresenter(client(), deviceGuard(), deviceApi(), store(), navigation())
    }
}
