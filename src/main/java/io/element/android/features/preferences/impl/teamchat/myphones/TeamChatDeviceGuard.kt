package io.element.android.features.preferences.impl.teamchat.myphones

import app.teamchat.android.R
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.lockscreen.api.TeamChatLockScreenEvents
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.teamchat.TeamChatReceivedToDeviceMessage
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.teamchat.RustTeamChatToDeviceMessenger
import io.element.android.libraries.sessionstorage.api.observer.SessionListener
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.teamchat.devices.ApprovalRequest
import io.element.android.libraries.teamchat.devices.ApprovalResponse
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceSecurityStore
import io.element.android.libraries.teamchat.devices.DefaultTeamChatNewPhoneApproval
import io.element.android.libraries.teamchat.devices.TeamChatDevice
import io.element.android.libraries.teamchat.devices.TeamChatDeviceMessage
import io.element.android.libraries.teamchat.devices.TeamChatDeviceRules
import io.element.android.libraries.teamchat.devices.TeamChatNewPhoneApprovalMachine
import io.element.android.libraries.teamchat.devices.WrongPinAlert
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import timber.log.Timber
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * Guard of the account's phones.
 *
 * While a session is open, it periodically reads the list of devices of the
 * account, raises a security warning as soon as a new device signs in, and
 * handles the Team Chat device messages (wrong PIN alerts, approval requests
 * and responses, remote erase).
 *
 * [TeamChatDeviceMessage] and [TeamChatDeviceRules] live in `libraries/teamchat/devices`;
 * the to-device transport lives in [RustTeamChatToDeviceMessenger].
 */
class TeamChatDeviceGuard(
    private val appScope: CoroutineScope,
    private val sessionStore: DatabaseSessionStore,
    private val sessionObserver: DefaultSessionObserver,
    private val matrixClientProvider: MatrixClientProvider,
    private val deviceApi: DefaultTeamChatDeviceApi,
    private val store: DefaultTeamChatDeviceSecurityStore,
    private val messenger: RustTeamChatToDeviceMessenger,
    private val newPhoneApproval: DefaultTeamChatNewPhoneApproval,
    private val remoteWipe: TeamChatRemoteWipe,
    private val notifier: TeamChatDeviceAlertNotifier,
    private val foregroundStateService: DefaultAppForegroundStateService,
) {
    @Volatile
    private var started = false

    // Last device list read, per session, used to name the devices in alerts.
    val devicesCache = ConcurrentHashMap<String, List<TeamChatDevice>>()

    // In-memory (not persisted) time of the last wrong PIN alert shown per
    // sender phone, to break a storm of the same warning.
    private val shownWrongPinAlerts = ConcurrentHashMap<String, Long>()

    // One check per session at a time.
    private val checkMutexes = ConcurrentHashMap<String, Mutex>()

    // Rate limit of the wrong PIN alerts, its last time kept in the store.
    private val wrongPinLimiter =
        TeamChatWrongPinLimiter(
            store::lastWrongPinAlertMs,
            store::saveLastWrongPinAlertMs,
        )

    /**
     * Starts the guard; later calls do nothing.
     */
    @Synchronized
    fun start() {
        // Together with @Synchronized, this makes only the first call register the listener and
        // launch the collectors.
        if (started) return
        started = true
        // A new session starts its automatic approval if needed.
        sessionObserver.addListener(
            object : SessionListener {
                override suspend fun onSessionCreated(userId: String) {
                    // Launched in appScope so the listener returns at once. A failure is logged
                    // and does not reach the session observer.
                    appScope.launch {
                        runCatching {
                            newPhoneApproval.startAutomaticApprovalIfNeeded(userId)
                        }.onFailure {
                            Timber.w(
                                it,
                                "TeamChat: could not restart the automated approval in case of opening",
                            )
                        }
                    }
                }

                override suspend fun onSessionDeleted(userId: String, wasLastSession: Boolean) = Unit
            },
        )
        // Wrong PIN attempts on this phone are reported to the other phones of the account.
        appScope.launch {
            // A failure to report one attempt is logged, and later attempts are still collected.
            TeamChatLockScreenEvents.wrongPinAttempts.collect {
                runCatching { alertWrongPinAttempt(TeamChatWrongPinAttempt()) }.onFailure {
                    Timber.w(it, "TeamChat: wrong PIN alert not shown")
                }
            }
        }
        // Watch every logged-in session as long as it stays open.
        appScope.launch {
            sessionStore
                .sessionsFlow()
                .map { sessions ->
                    sessions.filter { it.isTokenValid }.map { it.userId }.toSet()
                }.distinctUntilChanged()
                .collectLatest { userIds ->
                    coroutineScope {
                        // coroutineScope keeps this collect step alive until all watches end, so
                        // they are cancelled together by the next emission.
                        for (userId in userIds) {
                            launch { watchSession(userId) }
                        }
                    }
                }
        }
    }

    private suspend fun watchSession(sessionId: String) {
        while (true) {
            // When the client is absent or shutting down, the loop polls again every 30 seconds.
            val client = (matrixClientProvider as MatrixSessionCache).getOrNull(SessionId(sessionId))
            if (client == null || client.isShuttingDown.get()) {
                // Session not open, closed or being shut down.
                delay(30.seconds)
                continue
            }
            // Client ready: watch the device messages and check the devices in the
            // session's scope, so that the watch ends with the session.
            val watchJob = client.sessionCoroutineScope.launch {
                coroutineScope {
                    launch {
                        client.teamChatToDeviceMessageFlow().collect { message ->
                            runCatching { handleMessage(client, message) }.onFailure {
                                Timber.w(it, "TeamChat: device watch message ignored")
                            }
                        }
                    }
                    // Check again each time the app comes back to the foreground.
                    launch {
                        foregroundStateService.isInForeground
                            .drop(1)
                            .filter { it }
                            .collect { checkDevices(client) }
                    }
                    // The first check of a watch waits 8 seconds, then checks repeat every 10
                    // minutes. A failed check is logged and does not stop the loop.
                    delay(FIRST_CHECK_DELAY)
                    runCatching { checkDevices(client) }.onFailure {
                        Timber.w(it, "TeamChat: initial device verification failed")
                    }
                    while (true) {
                        delay(CHECK_INTERVAL)
                        runCatching { checkDevices(client) }.onFailure {
                            Timber.w(it, "TeamChat: periodic device verification failed")
                        }
                    }
                }
            }
            try {
                watchJob.join()
            } finally {
                watchJob.cancel()
            }
            delay(WATCH_RETRY_DELAY)
        }
    }

    /**
     * Reads the device list, alerts on new sign-ins and returns the list.
     * Checks are serialized per session: two simultaneous checks of the same
     * account must not race.
     *
     * @return the device list, or `null` if the query failed.
     */
    suspend fun checkDevices(client: RustMatrixClient): List<TeamChatDevice>? {
        val sessionId = client.sessionId.value
        val ownDeviceId = client.deviceId.value
        // One Mutex per session, created on first use and kept. Checks of different sessions do
        // not block each other.
        val mutex = checkMutexes.getOrPut(sessionId) { Mutex() }
        return mutex.withLock {
            val devicesResult = deviceApi.listDevices(sessionId)
            devicesResult.exceptionOrNull()?.let { Timber.w(it, "TeamChat: could not read the devices") }
            // On failure the cache and the known ids are left unchanged and null is returned.
            val devices = devicesResult.getOrNull() ?: return@withLock null
            devicesCache[sessionId] = devices

            val knownIds = store.knownDeviceIds(sessionId, ownDeviceId)
            val diff = TeamChatDeviceRules.diff(knownIds, devices, ownDeviceId)
            // The new list of known ids is saved before deciding whether to warn. Devices first
            // seen while this phone's approval is pending are therefore recorded as known and are
            // not announced by a later check.
            store.saveKnownDeviceIds(sessionId, ownDeviceId, diff.knownDeviceIds)

            // No new sign-in warning while this phone's own approval is pending.
            val approvalOngoing =
                newPhoneApproval
                    .approvalState(sessionId, ownDeviceId) is TeamChatNewPhoneApprovalMachine.State.Pending
            // While this phone's own approval is Pending, every device in the list may look new,
            // so no sign-in warning is shown.
            if (!approvalOngoing) {
                for (newDevice in diff.newDevices) {
                    Timber.i("TeamChat: new sign-in on the account: ${newDevice.deviceId}")
                    notifier.showLoginAlert(sessionId, newDevice)
                }
            }
            devices
        }
    }

    suspend fun handleMessage(client: RustMatrixClient, message: TeamChatReceivedToDeviceMessage) {
        val sessionId = client.sessionId.value
        val ownDeviceId = client.deviceId.value
        val now = System.currentTimeMillis()
        // Each message type checks below that it comes from another phone of our own account.
        val teamChatMessage =
            TeamChatDeviceMessage(
                eventType = message.eventType,
                senderUserId = message.senderUserId.value,
                senderDeviceId = message.senderDeviceId,
                isEncrypted = message.isEncrypted,
                isSenderVerified = message.isSenderVerified,
                content = message.content,
            )
        when (message.eventType) {
            "app.teamchat.device.wrong_pin" -> {
                // A wrong PIN was entered on another phone of our account: show a
                // security alert. Only encrypted messages of our own account.
                val parsed =
                    if (message.eventType == "app.teamchat.device.wrong_pin" && message.isEncrypted && message.senderUserId.value == sessionId) {
                        val senderDeviceId = message.senderDeviceId
                        if (senderDeviceId == null || senderDeviceId == ownDeviceId) {
                            null
                        } else {
                            val json = TeamChatDeviceRules.parse(message.content)
                            val at = json?.let { TeamChatDeviceRules.long("at", it) }
                            if (at == null) {
                                null
                            } else {
                                // Accepted window: `at` may be up to 1 hour ahead of this phone's
                                // clock and up to 24 hours old. Example: with now = 100_000_000,
                                // `at` must lie between 13_600_000 and 103_600_000 inclusive.
                                if (at > now + MAX_FUTURE_SKEW_MILLIS || now - at > MAX_MESSAGE_AGE_MILLIS) {
                                    null
                                } else {
                                    WrongPinAlert(
                                        atMs = at,
                                        senderDeviceId = senderDeviceId,
                                        deviceName = json?.let { TeamChatDeviceRules.string("device_name", it) },
                                    )
                                }
                            }
                        }
                    } else {
                        null
                    }
                if (parsed == null) return

                // At most one alert per sender phone every 10 minutes.
                val lastAt = shownWrongPinAlerts[parsed.senderDeviceId]
                // The range starts at 0, so a negative gap (the clock moved back since the last
                // alert) never suppresses an alert. Example: lastAt = 1_000 and now = 601_000
                // gives a gap of 600_000, which is outside `0 until 600_000`, so the alert is
                // shown again.
                if (lastAt != null && now - lastAt in 0 until WRONG_PIN_ALERT_COOLDOWN_MILLIS) {
                    return
                }
                // The time is recorded before the notification is built, so a second message from
                // the same phone inside the cooldown returns early even if this alert is hidden by
                // the decoy mode. The map is in memory only, so it starts empty after every
                // restart.
                shownWrongPinAlerts[parsed.senderDeviceId] = now

                // The name from the last server list takes precedence over the name sent in the
                // message. If both are null or blank, the localized unknown-device label is used.
                val name =
                    devicesCache[sessionId]
                        ?.firstOrNull { it.deviceId == parsed.senderDeviceId }
                        ?.displayName ?: parsed.deviceName
                val cleanName = if (name.isNullOrBlank()) notifier.context.getString(R.string.teamchat_my_phones_unknown_device) else name
                // The "wrongpin:" prefix keeps this id apart from the approval alert of the same
                // device, which is keyed on the bare device id. A later wrong PIN alert from the
                // same phone replaces the earlier one.
                val id = notificationId(sessionId, "wrongpin:${parsed.senderDeviceId}")
                val builder =
                    notifier.baseBuilder(
                        sessionId,
                        notifier.context.getString(R.string.teamchat_my_phones_alert_wrong_pin_title),
                        notifier.context.getString(R.string.teamchat_my_phones_alert_wrong_pin_text, cleanName),
                    )
                builder.setContentIntent(
                    notifier.openMyPhonesIntent(
                        id,
                        TeamChatAppRoutes.MY_PHONES_ROUTE,
                        sessionId,
                        parsed.senderDeviceId,
                    ),
                )
                // Nothing is shown while the decoy mode is on screen.
                notifier.decoyMode.runWhenNotShown { notifier.notificationManager.notify(id, builder.build()) }
            }
            "app.teamchat.device.approval_request" -> {
                // A new phone of our account asks to be approved. Only from
                // another verified phone of our own account.
                val parsed =
                    if (message.eventType == "app.teamchat.device.approval_request" &&
                        TeamChatDeviceRules.isFromOwnVerifiedOtherDevice(
                            message = teamChatMessage,
                            ownUserId = sessionId,
                            ownDeviceId = ownDeviceId,
                        )
                    ) {
                        // A missing body, empty request id, missing target or missing time rejects
                        // the request. The time uses the same 1-hour-ahead and 24-hour-old window
                        // as wrong PIN alerts.
                        val json = TeamChatDeviceRules.parse(message.content)
                        val requestId = json?.let { TeamChatDeviceRules.string("request_id", it) }?.takeIf { it.isNotEmpty() }
                        val targetDeviceId = json?.let { TeamChatDeviceRules.string("device_id", it) }
                        val at = json?.let { TeamChatDeviceRules.long("at", it) }
                        val parsed =
                            when {
                                requestId == null -> null
                                targetDeviceId == null -> null
                                // Anti-impersonation: a phone may only ask for itself.
                                targetDeviceId != message.senderDeviceId -> null
                                at == null -> null
                                at > now + MAX_FUTURE_SKEW_MILLIS -> null
                                now - at > MAX_MESSAGE_AGE_MILLIS -> null
                                else ->
                                    ApprovalRequest(
                                        requestId = requestId,
                                        deviceId = targetDeviceId,
                                        deviceName = json?.let { TeamChatDeviceRules.string("device_name", it) },
                                        atMs = at,
                                    )
                            }
                        parsed
                    } else {
                        null
                    }
                if (parsed == null) return
                // The device must really be present on the
                // account, otherwise the request would be easily spoofed.
                val listedDevices = checkDevices(client) ?: return
                val device = listedDevices.firstOrNull { it.deviceId == parsed.deviceId } ?: return
                // The displayName read on the server beats the one in the message.
                val entry = parsed.copy(deviceName = device.displayName ?: parsed.deviceName)
                // Keep only the latest request per device, at most 10.
                val pending = store.pendingApprovalRequests(sessionId, ownDeviceId)
                // Any earlier request of the same device is dropped and the new one appended at
                // the end, so each device has at most one entry. `takeLast(10)` then drops the
                // oldest ones: with 10 other devices pending, the 11th entry pushes out the first.
                val updated = (pending.filterNot { it.deviceId == entry.deviceId } + entry).takeLast(10)
                store.saveRequests(sessionId, ownDeviceId, updated)
                val name = if (entry.deviceName.isNullOrBlank()) notifier.context.getString(R.string.teamchat_my_phones_unknown_device) else entry.deviceName
                val id = notificationId(sessionId, entry.deviceId)
                val builder =
                    notifier.baseBuilder(
                        sessionId,
                        notifier.context.getString(R.string.teamchat_my_phones_alert_approval_title, name),
                        notifier.context.getString(R.string.teamchat_my_phones_alert_approval_text),
                    )
                builder.setContentIntent(
                    notifier.openMyPhonesIntent(
                        id,
                        TeamChatAppRoutes.MY_PHONES_ROUTE,
                        sessionId,
                        entry.deviceId,
                    ),
                )
                notifier.decoyMode.runWhenNotShown { notifier.notificationManager.notify(id, builder.build()) }
            }
            "app.teamchat.device.approval_response" -> {
                // On the new phone: the answer of another of our own verified
                // phones to our approval request, addressed to this phone.
                val response =
                    if (message.eventType == "app.teamchat.device.approval_response" &&
                        TeamChatDeviceRules.isFromOwnVerifiedOtherDevice(
                            message = teamChatMessage,
                            ownUserId = sessionId,
                            ownDeviceId = ownDeviceId,
                        )
                    ) {
                        val json = TeamChatDeviceRules.parse(message.content)
                        val payloadTarget = json?.let { TeamChatDeviceRules.string("target_device_id", it) }
                        val requestId =
                            if (json != null && payloadTarget == ownDeviceId) {
                                TeamChatDeviceRules.string("request_id", json)?.takeIf { it.isNotEmpty() }
                            } else {
                                null
                            }
                        // Read only once the message is known to be meant for this phone.
                        val approved = if (requestId != null) json?.get("approved")?.jsonPrimitive?.booleanOrNull else null
                        if (requestId == null || approved == null) {
                            null
                        } else {
                            ApprovalResponse(
                                requestId,
                                message.senderDeviceId.orEmpty(),
                                approved,
                            )
                        }
                    } else {
                        null
                    }
                if (response == null) return
                // The state machine lives in `libraries/teamchat/devices`
                // (`TeamChatNewPhoneApprovalMachine`); the state is persisted by the approval.
                val stateBefore = newPhoneApproval.approvalState(sessionId, ownDeviceId)
                val stateAfter =
                    TeamChatNewPhoneApprovalMachine.reduce(
                        stateBefore,
                        TeamChatNewPhoneApprovalMachine.Event.ResponseReceived(response),
                    )
                // Approval state is saved only when the reducer changed it, so a repeated or
                // unrelated response does not write anything.
                if (stateAfter != stateBefore) {
                    Timber.i("TeamChat: this phone was approved by another phone")
                    newPhoneApproval.saveApprovalState(sessionId, ownDeviceId, stateAfter)
                }
            }
            "app.teamchat.device.erase" -> {
                val parsed =
                    if (message.eventType == "app.teamchat.device.erase" && TeamChatDeviceRules.isFromOwnVerifiedOtherDevice(
                            message = teamChatMessage,
                            ownUserId = sessionId,
                            ownDeviceId = ownDeviceId,
                        )
                    ) {
                        val json = TeamChatDeviceRules.parse(message.content)
                        val targetDeviceId = json?.let { TeamChatDeviceRules.string("target_device_id", it) }
                        // An empty nonce is treated the same as a missing one.
                        val nonce = json?.let { TeamChatDeviceRules.string("nonce", it) }?.takeIf { it.isNotEmpty() }
                        val issuedAt = json?.let { TeamChatDeviceRules.long("issued_at", it) }
                        when {
                            targetDeviceId == null -> null
                            nonce == null -> null
                            issuedAt == null -> null
                            issuedAt > now + MAX_FUTURE_SKEW_MILLIS -> null
                            // Erase commands stay valid for 7 days, longer than the 24 hours
                            // allowed for other messages, so an erase sent earlier is still
                            // accepted when that phone connects within that time. Anything older
                            // is refused.
                            now - issuedAt > MAX_ERASE_AGE_MILLIS -> null
                            // Only a command naming this exact device id erases this phone. Every
                            // other case falls through to the refusal below.
                            targetDeviceId != ownDeviceId -> null
                            else -> nonce
                        }
                    } else {
                        null
                    }
                if (parsed == null) {
                    // Invalid, stale or not meant for this phone: refused.
                    Timber.w("TeamChat: an erase command was refused")
                    return
                }
                Timber.w("TeamChat: erase asked by another phone of the account (${message.senderDeviceId})")
                remoteWipe.wipe()
            }
        }
    }

    /**
     * Asks another phone of the account ([targetDeviceId]) to erase itself.
     * Fails without sending anything when [targetDeviceId] is this phone.
     */
    suspend fun sendEraseCommand(
        client: RustMatrixClient,
        targetDeviceId: String,
    ): Result<Unit> {
        // Checked before anything is built, so no command is sent when the target is this phone.
        if (targetDeviceId == client.deviceId.value) {
            return Result.failure(IllegalArgumentException("Not this phone"))
        }
        val issuedAt = System.currentTimeMillis()
        // Each command carries a fresh random nonce together with its issue time. The receiving
        // side refuses it when either is missing.
        val nonce = UUID.randomUUID().toString()
        val content =
            buildJsonObject {
                put("target_device_id", targetDeviceId)
                put("issued_at", issuedAt)
                put("nonce", nonce)
            }.toString()
        return messenger.sendToOwnDevices(
            client = client,
            eventType = "app.teamchat.device.erase",
            deviceIds = listOf(targetDeviceId),
            content = content,
        )
    }

    /**
     * Sends the answer to an approval request to the requesting phone and,
     * once sent, removes the pending request and its alert from this phone.
     */
    suspend fun answerApprovalRequest(
        client: RustMatrixClient,
        request: ApprovalRequest,
        approved: Boolean,
    ): Result<Unit> {
        val content =
            buildJsonObject {
                put("request_id", request.requestId)
                put("target_device_id", request.deviceId)
                put("approved", approved)
            }.toString()
        return messenger
            .sendToOwnDevices(
                client = client,
                eventType = "app.teamchat.device.approval_response",
                deviceIds = listOf(request.deviceId),
                content = content,
            ).onSuccess {
                // Approved or refused, the request is settled: removed from the
                // pending list and its alert cancelled. A failed send changes nothing.
                store.removeApprovalRequest(client.sessionId.value, client.deviceId.value, request.deviceId)
                // Uses the same id as the alert posted for this request, which was keyed on the
                // session and the device id.
                notifier.notificationManager.cancel(notificationId(client.sessionId.value, request.deviceId))
            }
    }

    /** Reports a wrong PIN attempt of this phone through every open session. */
    private suspend fun alertWrongPinAttempt(attempt: TeamChatWrongPinAttempt) {
        val sessions =
            sessionStore
                .getAllSessions()
                .filter { it.isTokenValid }
        // The attempt is sent through each valid session in turn.
        sessions.forEach { session ->
            val sessionId = session.userId
            // Sessions without an open client are skipped, and the others are still notified.
            val client = (matrixClientProvider as MatrixSessionCache).getOrNull(SessionId(sessionId)) ?: return@forEach
            notifyWrongPinAttempt(
                client = client,
                attempt = attempt,
                route = TeamChatAppRoutes.LOCK_ROUTE,
                shouldSend = { true },
            ).onFailure {
                Timber.w(it, "TeamChat: wrong PIN attempt not reported")
            }
        }
    }

    /**
     * Sends [attempt] to the account's other phones through [client], unless [shouldSend] says no
     * or the limiter holds it back; [route] is the screen where the wrong PIN was entered.
     */
    private suspend fun notifyWrongPinAttempt(
        client: RustMatrixClient,
        attempt: TeamChatWrongPinAttempt,
        route: Int,
        shouldSend: () -> Boolean,
    ): Result<Unit> {
        val sessionId = client.sessionId.value
        val ownDeviceId = client.deviceId.value
        if (!shouldSend() || !wrongPinLimiter.tryAcquire(sessionId, attempt.atMs)) return Result.success(Unit)
        val devices = deviceApi.listDevices(sessionId).getOrElse { return Result.failure(it) }
        Timber.i("TeamChat: wrong PIN (route $route) reported to the other phones")
        return messenger.sendToOwnDevices(
            client = client,
            eventType = "app.teamchat.device.wrong_pin",
            deviceIds = devices.map { it.deviceId }.filter { it != ownDeviceId },
            content = TeamChatDeviceRules.wrongPinContent(attempt.atMs, devices.firstOrNull { it.deviceId == ownDeviceId }?.displayName),
        )
    }

    companion object {
        /** Frequency of device list reading. */
        private val CHECK_INTERVAL = 10.minutes

        /** Wait before the first check of a session being watched. */
        private val FIRST_CHECK_DELAY = 8.seconds

        /** Wait before watching a session again after its watch ended. */
        private val WATCH_RETRY_DELAY = 5.seconds

        /** How far in the future a message time may be (1 hour). */
        private const val MAX_FUTURE_SKEW_MILLIS = 3_600_000L

        /** Maximum age of a wrong PIN alert or approval request (24 hours). */
        private const val MAX_MESSAGE_AGE_MILLIS = 86_400_000L

        /** Maximum age of an erase command (7 days). */
        private const val MAX_ERASE_AGE_MILLIS = 604_800_000L

        /** Minimum time between two wrong PIN alerts of the same phone (10 minutes). */
        private const val WRONG_PIN_ALERT_COOLDOWN_MILLIS = 600_000L
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        private val appScope: Provider<out CoroutineScope>,
        private val sessionStore: Provider<out DatabaseSessionStore>,
        private val sessionObserver: Provider<out DefaultSessionObserver>,
        private val matrixClientProvider: Provider<out MatrixClientProvider>,
        private val deviceApi: Provider<out DefaultTeamChatDeviceApi>,
        private val store: Provider<out DefaultTeamChatDeviceSecurityStore>,
        private val messenger: Provider<out RustTeamChatToDeviceMessenger>,
        private val newPhoneApproval: Provider<out DefaultTeamChatNewPhoneApproval>,
        private val remoteWipe: Provider<out TeamChatRemoteWipe>,
        private val notifier: Provider<out TeamChatDeviceAlertNotifier>,
        private val foregroundStateService: Provider<out DefaultAppForegroundStateService>,
    ) : Factory<TeamChatDeviceGuard> {
        override fun invoke(): TeamChatDeviceGuard = TeamChatDeviceGuard(appScope(), sessionStore(), sessionObserver(), matrixClientProvider(), deviceApi(), store(), messenger(), newPhoneApproval(), remoteWipe(), notifier(), foregroundStateService())
    }
}
