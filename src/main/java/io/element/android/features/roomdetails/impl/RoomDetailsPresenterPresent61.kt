/*
 * Routes UI events from two screens through one callable object: room details events (kind 0) and
 * Tor connection settings events (kind 1). Each constructor fixes the kind and stores its
 * arguments in one shared set of fields. invoke casts those fields back to the types that kind
 * needs before it dispatches on the event. Room events mostly launch coroutines on the given scope
 * against the RoomDetailsPresenter's room, posting an error snackbar on failure. Tor events edit a
 * draft held in Compose state and gate a restart dialog on it; on confirmation they persist the
 * draft to shared preferences and end the process.
 */
package io.element.android.features.roomdetails.impl

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.teamchat.android.R
import io.element.android.features.leaveroom.api.LeaveRoomEvent
import io.element.android.features.leaveroom.impl.InternalLeaveRoomState
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorDownload
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorDraft
import io.element.android.features.preferences.impl.teamchat.tor.`TeamChatTorEvent$Apply`
import io.element.android.features.preferences.impl.teamchat.tor.`TeamChatTorEvent$ConfirmRestart`
import io.element.android.features.preferences.impl.teamchat.tor.`TeamChatTorEvent$DismissDialog`
import io.element.android.features.preferences.impl.teamchat.tor.`TeamChatTorEvent$DownloadTor`
import io.element.android.features.preferences.impl.teamchat.tor.`TeamChatTorEvent$OpenOrbot`
import io.element.android.features.preferences.impl.teamchat.tor.`TeamChatTorEvent$RemoveTorDownload`
import io.element.android.features.preferences.impl.teamchat.tor.`TeamChatTorEvent$SelectMode`
import io.element.android.features.preferences.impl.teamchat.tor.`TeamChatTorEvent$SetCustomHost`
import io.element.android.features.preferences.impl.teamchat.tor.`TeamChatTorEvent$SetCustomPort`
import io.element.android.features.preferences.impl.teamchat.tor.`TeamChatTorEvent$SetEnabled`
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorEvent
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorPresenter
import io.element.android.features.preferences.impl.teamchat.tor.load
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.matrix.api.timeline.ReceiptType
import io.element.android.libraries.teamchat.TeamChatNetworkPrivacy
import io.element.android.libraries.teamchat.TeamChatOrgPolicy
import io.element.android.libraries.teamchat.TeamChatProxySettings
import io.element.android.libraries.teamchat.TeamChatProxySettings.Mode
import io.element.android.libraries.teamchat.TeamChatTorPlugin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Event handler shared by the room details screen (kind 0) and the Tor settings screen (kind 1).
 * Both handlers reuse the same captured fields; their meaning depends on [kind].
 */
class RoomDetailsPresenterPresent61 : (Any) -> Unit {
    /**
     * Selects the branch in invoke: 0 for room details, any other value for Tor settings; the
     * constructors only ever set 0 or 1.
     */
    private val kind: Int
    /**
     * In kind 1 these fields carry Tor screen values: this one holds the TeamChatTorPresenter,
     * presenter the download job, snackbarDispatcher the download error, isEncrypted the progress,
     * isVerifiedOnly the downloaded plugin, isContentRestricted the restart-dialog flag, and the
     * two pending fields the saved settings and the draft.
     */
    private val leaveRoomState: Any
    private val presenter: Any
    private val scope: CoroutineScope
    private val snackbarDispatcher: Any
    /**
     * Kind 1 reuses these two booleans as builtInTorInUse and builtInTorAvailable.
     */
    private val canChangeVerifiedOnly: Boolean
    private val canChangeContentRestriction: Boolean
    private val isEncrypted: State<*>
    /**
     * In kind 0, a non-null value marks a verified-only change in flight and holds the requested
     * value; it is cleared when the request finishes, whether or not it succeeded.
     */
    private val pendingVerifiedOnly: MutableState<*>
    private val isVerifiedOnly: State<*>
    private val pendingContentRestriction: MutableState<*>
    private val isContentRestricted: State<*>

    /**
     * Room details constructor; the verified-only and restriction flags are stored as read-only
     * State, because invoke writes only the pending states.
     */
    constructor(
        leaveRoomState: InternalLeaveRoomState,
        presenter: RoomDetailsPresenter,
        scope: CoroutineScope,
        snackbarDispatcher: SnackbarDispatcher,
        canChangeVerifiedOnly: Boolean,
        canChangeContentRestriction: Boolean,
        isEncrypted: State<*>,
        pendingVerifiedOnly: MutableState<*>,
        isVerifiedOnly: MutableState<*>,
        pendingContentRestriction: MutableState<*>,
        isContentRestricted: MutableState<*>,
    ) {
        this.kind = 0
        this.leaveRoomState = leaveRoomState
        this.presenter = presenter
        this.scope = scope
        this.snackbarDispatcher = snackbarDispatcher
        this.canChangeVerifiedOnly = canChangeVerifiedOnly
        this.canChangeContentRestriction = canChangeContentRestriction
        this.isEncrypted = isEncrypted
        this.pendingVerifiedOnly = pendingVerifiedOnly
        this.isVerifiedOnly = isVerifiedOnly
        this.pendingContentRestriction = pendingContentRestriction
        this.isContentRestricted = isContentRestricted
    }

    /**
     * Tor settings constructor; the argument order differs from the field order, so each argument
     * goes to the field that the kind 1 branch of invoke casts it back from.
     */
    constructor(
        presenter: TeamChatTorPresenter,
        builtInTorInUse: Boolean,
        scope: CoroutineScope,
        builtInTorAvailable: Boolean,
        proxySettings: MutableState<*>,
        draft: MutableState<*>,
        downloadJob: MutableState<*>,
        downloadError: MutableState<*>,
        downloadProgress: MutableState<*>,
        torDownloaded: MutableState<*>,
        showRestartDialog: MutableState<*>,
    ) {
        this.kind = 1
        this.leaveRoomState = presenter
        this.canChangeVerifiedOnly = builtInTorInUse
        this.scope = scope
        this.canChangeContentRestriction = builtInTorAvailable
        this.pendingVerifiedOnly = proxySettings
        this.pendingContentRestriction = draft
        this.presenter = downloadJob
        this.snackbarDispatcher = downloadError
        this.isEncrypted = downloadProgress
        this.isVerifiedOnly = torDownloaded
        this.isContentRestricted = showRestartDialog
    }

    /**
     * The generic casts are unchecked, so a state built with the wrong value type fails only
     * later, where its value is read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(event: Any) {
        when (kind) {
            0 -> {
                // Throws ClassCastException if an event that is not a room event reaches a kind 0
                // handler.
                event as RoomDetailsEvent
                val leaveState = leaveRoomState as InternalLeaveRoomState
                val roomPresenter = presenter as RoomDetailsPresenter
                val dispatcher = snackbarDispatcher as SnackbarDispatcher
                when (event) {
                    is RoomDetailsEvent.LeaveRoom -> {
                        // Forwards the room id string and the confirmation flag to the leave-room
                        // flow; this handler does no leaving itself.
                        leaveState.eventSink(LeaveRoomEvent.LeaveRoom(roomPresenter.room.baseRoom.roomId.value, event.needsConfirmation))
                    }
                    RoomDetailsEvent.MuteNotification -> {
                        // Runs on the presenter's IO dispatcher, as does unmute below, which
                        // passes null as the mode instead of a named one.
                        scope.launch(roomPresenter.dispatchers.io) { roomPresenter.room.baseRoom.setNotificationMode(RoomNotificationMode.MUTE) }
                    }
                    RoomDetailsEvent.UnmuteNotification -> {
                        scope.launch(roomPresenter.dispatchers.io) { roomPresenter.room.baseRoom.setNotificationMode(null) }
                    }
                    is RoomDetailsEvent.SetFavorite -> {
                        scope.launch { roomPresenter.room.baseRoom.setIsFavorite(event.isFavorite) }
                    }
                    is RoomDetailsEvent.CopyToClipboard -> {
                        roomPresenter.clipboardHelper.copyPlainText(event.text)
                        // The confirmation snackbar is posted right after the copy call, without
                        // checking its outcome.
                        dispatcher.post(SnackbarMessage(R.string.common_copied_to_clipboard))
                    }
                    is RoomDetailsEvent.MarkAsRead -> {
                        // Both calls share one coroutine, so the unread flag is cleared before the
                        // read receipt is sent.
                        scope.launch {
                            roomPresenter.room.baseRoom.setUnreadFlag(false)
                            roomPresenter.room.markAsRead(ReceiptType.READ)
                        }
                    }
                    is RoomDetailsEvent.MarkAsUnread -> {
                        scope.launch { roomPresenter.room.baseRoom.setUnreadFlag(true) }
                    }
                    is RoomDetailsEvent.SetDisappearingMessages -> {
                        scope.launch {
                            // Waits for the presenter's refresh job before reading the room; a
                            // null job skips the wait.
                            roomPresenter.refreshed?.join()
                            val room = roomPresenter.room
                            val result = roomPresenter.disappearingMessages.setLifetime(room.sessionId.value, room.roomId, event.duration)
                            // Only failure is reported; success shows nothing here.
                            if (result.isFailure) dispatcher.post(SnackbarMessage(R.string.common_error))
                        }
                    }
                    is RoomDetailsEvent.SetVerifiedOnly -> {
                        val pending = pendingVerifiedOnly as MutableState<Boolean?>
                        // Ignored when the change is not permitted, a request is already pending,
                        // or the value already matches. Example: if isVerifiedOnly is true and
                        // pending is null, enabled=true does nothing, while enabled=false sets
                        // pending to false and launches the request.
                        if (canChangeVerifiedOnly && pending.value == null && event.enabled != (isVerifiedOnly.value as Boolean)) {
                            // Set before launching, so a second event that arrives during the
                            // request is rejected by the pending check.
                            pending.value = event.enabled
                            scope.launch {
                                roomPresenter.refreshed?.join()
                                val room = roomPresenter.room
                                val result = roomPresenter.verifiedOnlyChats.setVerifiedOnly(room.sessionId, room.roomId, event.enabled)
                                if (result.isFailure) dispatcher.post(SnackbarMessage(R.string.common_error))
                                // Cleared after success and after a reported failure alike, which
                                // reopens the guard.
                                pending.value = null
                            }
                        }
                    }
                    is RoomDetailsEvent.SetContentRestricted -> {
                        val pending = pendingContentRestriction as MutableState<Boolean?>
                        // Same guard as verified-only: permission, no request in flight, and a
                        // real change of value.
                        if (canChangeContentRestriction && pending.value == null && event.enabled != (isContentRestricted.value as Boolean)) {
                            pending.value = event.enabled
                            scope.launch {
                                roomPresenter.refreshed?.join()
                                val room = roomPresenter.room
                                // Unlike the verified-only call, this one passes the plain string
                                // values of the session and room ids.
                                val result = roomPresenter.contentRestriction.setRestricted(room.sessionId.value, room.roomId.value, event.enabled)
                                if (result.isFailure) dispatcher.post(SnackbarMessage(R.string.common_error))
                                pending.value = null
                            }
                        }
                    }
                }
            }
            else -> {
                // Throws ClassCastException if an event that is not a Tor event reaches this
                // branch.
                event as TeamChatTorEvent
                val torPresenter = leaveRoomState as TeamChatTorPresenter
                val context = torPresenter.context
                val downloadJob = presenter as MutableState<Job?>
                val downloadError = snackbarDispatcher as MutableState<Any?>
                val downloadProgress = isEncrypted as MutableState<Int>
                val torDownloaded = isVerifiedOnly as MutableState<*>
                val showRestartDialog = isContentRestricted as MutableState<Boolean>
                val proxySettings = pendingVerifiedOnly as State<TeamChatProxySettings>
                val draft = pendingContentRestriction as MutableState<TeamChatTorDraft>
                // Both booleans are fixed at construction, so a later change in Tor availability
                // is seen only by a new handler instance.
                val builtInTorInUse = canChangeVerifiedOnly
                val builtInTorAvailable = canChangeContentRestriction
                when (event) {
                    is `TeamChatTorEvent$SetEnabled` -> {
                        // The organisation may forbid switching Tor off once it is on
                        if (TeamChatOrgPolicy.settings.value.allowTurningOffTor || !proxySettings.value.enabled || event.enabled) {
                            // The check reads the saved settings, not the draft. When the policy
                            // forbids turning Tor off and Tor is saved as on, enabled=false is
                            // dropped. An enabling event, or any event while Tor is saved as off,
                            // always reaches the draft.
                            draft.value = draft.value.copy(enabled = event.enabled)
                        }
                    }
                    is `TeamChatTorEvent$SelectMode` -> {
                        // Only the draft changes here; nothing is saved until ConfirmRestart.
                        draft.value = draft.value.copy(mode = event.mode)
                    }
                    is `TeamChatTorEvent$SetCustomHost` -> {
                        // Keeps at most the first 253 characters; longer input is cut, not
                        // rejected.
                        draft.value = draft.value.copy(customHost = event.host.take(253))
                    }
                    is `TeamChatTorEvent$SetCustomPort` -> {
                        // Strips non-digits, then keeps at most five characters; for example
                        // "80a81" becomes "8081" and "1234567" becomes "12345". The numeric range
                        // is not checked here.
                        draft.value = draft.value.copy(customPort = event.port.filter { it.isDigit() }.take(5))
                    }
                    `TeamChatTorEvent$OpenOrbot`.INSTANCE -> {
                        // A null launch intent means the package is not installed or has no
                        // launcher entry, and leads straight to the install fallbacks.
                        val launchIntent = context.packageManager.getLaunchIntentForPackage("org.torproject.android")
                        val opened = if (launchIntent == null) {
                            false
                        } else {
                            // Ask Orbot to start its service before bringing it to the front
                            try {
                                context.sendBroadcast(
                                    Intent("org.torproject.android.intent.action.START")
                                        .setPackage("org.torproject.android")
                                        .putExtra("org.torproject.android.intent.extra.PACKAGE_NAME", context.packageName)
                                )
                            } catch (e: Throwable) {
                            }
                            // Counts as opened only if startActivity does not throw;
                            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                            // non-activity context.
                            runCatching { context.startActivity(launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }.isSuccess
                        }
                        // A failed launch also lands here, so an app that is installed but cannot
                        // be opened sends the user to the install pages as well.
                        if (!opened) {
                            // Orbot is missing: offer to install it from the store, then from the web
                            val intents = listOf(
                                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.torproject.android")),
                                Intent(Intent.ACTION_VIEW, Uri.parse("https://guardianproject.info/apps/org.torproject.android/")),
                            )
                            // Tries the store link first and the web page second, stopping at the
                            // first one that starts; if neither has a handler, both failures are
                            // only logged.
                            for (intent in intents) {
                                try {
                                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                                    return
                                } catch (e: ActivityNotFoundException) {
                                    Timber.w(e, "TeamChat: could not open ${intent.data?.scheme}")
                                }
                            }
                            // Ends invoke whether or not a fallback opened.
                            return
                        }
                    }
                    `TeamChatTorEvent$DownloadTor`.INSTANCE -> {
                        val job = downloadJob.value
                        // A new download starts only when none is active, so repeated taps do not
                        // stack jobs; a finished or cancelled job is replaced.
                        if (job == null || !job.isActive) {
                            // Error and progress are reset before the new job starts, so the
                            // screen does not keep showing the previous attempt's result.
                            downloadError.value = null
                            downloadProgress.value = 0
                            // This build holds no Tor downloader: the download is told unsupported.
                            downloadJob.value = scope.launch { downloadError.value = TeamChatTorDownload.Error.UNSUPPORTED }
                        }
                    }
                    `TeamChatTorEvent$RemoveTorDownload`.INSTANCE -> {
                        if (!builtInTorInUse) {
                            val job = downloadJob.value
                            if (job == null || !job.isActive) {
                                // Runs only when built-in Tor is not in use and no download is
                                // active; it passes the downloaded-plugin state for load to
                                // update, with repair = true.
                                scope.launch { load(context, torDownloaded as MutableState<TeamChatTorPlugin.Local?>, repair = true) }
                            }
                        }
                    }
                    `TeamChatTorEvent$Apply`.INSTANCE -> {
                        // The dialog opens only when the draft changes the route from the saved
                        // settings, converts to valid settings, and is not an enabled built-in
                        // mode while built-in Tor is unavailable. Example: a draft that is enabled
                        // in BUILT_IN mode with builtInTorAvailable false opens no dialog; the
                        // same draft in another mode opens it.
                        val current = draft.value
                        if (!current.sameRouteAs(proxySettings.value) && current.toSettings() != null &&
                            (!current.enabled || current.mode != Mode.BUILT_IN || builtInTorAvailable)
                        ) {
                            showRestartDialog.value = true
                        }
                    }
                    `TeamChatTorEvent$DismissDialog`.INSTANCE -> {
                        // Closes the dialog and keeps the draft, so Apply can open it again.
                        showRestartDialog.value = false
                    }
                    `TeamChatTorEvent$ConfirmRestart`.INSTANCE -> {
                        // Hidden first, so the dialog is gone even when the checks below reject
                        // the save.
                        showRestartDialog.value = false
                        // Repeats the Apply conditions, because the draft or the saved settings
                        // may have changed while the dialog was open.
                        val current = draft.value
                        if (!current.sameRouteAs(proxySettings.value) && current.toSettings() != null &&
                            (!current.enabled || current.mode != Mode.BUILT_IN || builtInTorAvailable)
                        ) {
                            draft.value.toSettings()?.let { settings ->
                                val enabled = settings.enabled
                                // Reads the stored on/off flag; if that read throws, it falls back
                                // to the in-memory settings value.
                                val nowOn = runCatching { TeamChatNetworkPrivacy.read(context).enabled }
                                    .getOrDefault(TeamChatNetworkPrivacy.settings.value.enabled)
                                // Enforces the organisation rule again at save time, against the
                                // stored state: when Tor is on now and the draft turns it off, the
                                // save is refused and nothing is written.
                                val saved = if (!TeamChatOrgPolicy.settings.value.allowTurningOffTor && nowOn && !enabled) {
                                    Timber.w("TeamChat: turning off Tor is not allowed by the organisation")
                                    false
                                } else {
                                    runCatching {
                                        // commit writes synchronously and returns whether it
                                        // succeeded, and that result becomes saved; an exception
                                        // also yields false. The host is trimmed only here, at
                                        // save time.
                                        context.getSharedPreferences("teamchat_network_privacy", Context.MODE_PRIVATE).edit()
                                            .putBoolean("enabled", enabled)
                                            .putString("mode", settings.mode.storageValue)
                                            .putString("custom_host", settings.customHost.trim())
                                            .putInt("custom_port", settings.customPort)
                                            .commit()
                                    }.onFailure {
                                        Timber.e(it, "TeamChat: could not save the connection privacy settings")
                                    }.getOrDefault(false)
                                }
                                if (saved) {
                                    // Relaunch intent for this app with CLEAR_TASK, so the
                                    // relaunched app starts in a fresh task; the intent is null if
                                    // the package has no launcher entry, and the process exits
                                    // anyway.
                                    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                                        ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    Timber.i("TeamChat: restarting to apply the connection privacy setting")
                                    if (intent != null) {
                                        try {
                                            context.startActivity(intent)
                                        } catch (e: Throwable) {
                                        }
                                    }
                                    // The proxy is only picked up on a fresh process
                                    Runtime.getRuntime().exit(0)
                                } else {
                                    // Without a successful save the process keeps running and the
                                    // draft stays unsaved.
                                    Timber.e("TeamChat: the connection privacy setting was not saved, not restarting")
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
