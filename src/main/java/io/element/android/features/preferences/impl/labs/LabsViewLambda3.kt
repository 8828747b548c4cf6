/*
 * Implements one shared one-argument function that picks its body by classId, casts captured and
 * the argument p1 to the types that body needs, and runs it. Most bodies take a value from a UI
 * callback, wrap it in the matching event and pass it to a screen state's eventSink, which links
 * widgets to their presenters. The other bodies build lazy list items, check a runtime permission,
 * trim a gallery selection, close a stopped pinned timeline, register dispose and pause callbacks,
 * resume pending app installs, read a power level, or move the secure backup state machine on from
 * CreatingKey. The object keeps no state besides classId and captured, so the caller that builds
 * it must pair each classId with the captured type that body casts to, or the cast throws
 * ClassCastException.
 */
package io.element.android.features.preferences.impl.labs

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.core.content.ContextCompat
import io.element.android.features.messages.impl.attachments.gallery.TeamChatGallerySelection
import io.element.android.features.messages.impl.pinned.DefaultPinnedEventsTimelineProvider
import io.element.android.features.messages.impl.pinned.list.PinnedMessagesListNode
import io.element.android.features.messages.impl.timeline.TimelinePresenter
import io.element.android.features.lockscreen.impl.settings.`LockScreenSettingsEvent$SetShuffleKeypad`
import io.element.android.features.lockscreen.impl.settings.LockScreenSettingsState
import io.element.android.features.poll.impl.create.CreatePollEvent.SetQuestion
import io.element.android.features.poll.impl.create.CreatePollState
import io.element.android.features.poll.impl.history.PollHistoryEvent
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.features.poll.impl.history.PollHistoryState
import io.element.android.features.poll.impl.history.model.PollHistoryFilter
import io.element.android.features.preferences.impl.location.LocationSettingsEvent
import io.element.android.features.preferences.impl.location.LocationSettingsState
import io.element.android.features.preferences.impl.notifications.edit.EditDefaultNotificationSettingState
import io.element.android.features.preferences.impl.notifications.edit.EditDefaultNotificationSettingStateEvent
import io.element.android.features.preferences.impl.teamchat.admin.security.TeamChatSecurityScorePresenter
import io.element.android.features.preferences.impl.teamchat.admin.security.securityScore
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner.Report
import io.element.android.features.preferences.impl.teamchat.securitylevel.`TeamChatSecurityLevelEvent$SetWatermark`
import io.element.android.features.preferences.impl.teamchat.securitylevel.TeamChatSecurityLevelState
import io.element.android.features.preferences.impl.teamchat.updates.`TeamChatAppUpdatesEvent$SetBetaUpdates`
import io.element.android.features.preferences.impl.teamchat.updates.TeamChatAppUpdatesState
import io.element.android.features.preferences.impl.teamchat.workapps.TeamChatInstallAppsPresenter
import io.element.android.features.reportroom.impl.ReportRoomEvent
import io.element.android.features.reportroom.impl.ReportRoomState
import io.element.android.features.rolesandpermissions.impl.permissions.ChangeRoomPermissionsSection
import io.element.android.features.rolesandpermissions.impl.permissions.ChangeRoomPermissionsState
import io.element.android.features.rolesandpermissions.impl.root.RolesAndPermissionsEvent
import io.element.android.features.rolesandpermissions.impl.root.RolesAndPermissionsState
import io.element.android.features.roomdetails.impl.members.RoomMemberListEvent
import io.element.android.features.roomdetails.impl.members.RoomMemberListNode
import io.element.android.features.roomdetails.impl.members.RoomMemberListState
import io.element.android.features.roomdetails.impl.members.SelectedSection
import io.element.android.features.roomdetails.impl.teamchat.safetynumber.TeamChatSafetyNumberEvent
import io.element.android.features.roomdetails.impl.teamchat.safetynumber.TeamChatSafetyNumberState
import io.element.android.features.roomdirectory.impl.root.RoomDirectoryEvent
import io.element.android.features.roomdirectory.impl.root.RoomDirectoryState
import io.element.android.features.roommembermoderation.impl.RoomMemberModerationPresenter
import io.element.android.features.securebackup.impl.reset.root.`ResetIdentityRootEvent$UpdateTypedWord`
import io.element.android.features.securebackup.impl.reset.root.ResetIdentityRootState
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupStateMachine.Event.SdkError
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupStateMachine.Event.SdkHasCreatedKey
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupStateMachine.State.CreatingKey
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupStateMachine.State.Error
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupStateMachine.State.KeyCreated
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatWorkAppInstaller
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.impl.timeline.RustTimeline
import io.element.android.libraries.matrix.ui.model.getBestName
import io.element.android.libraries.teamchat.TeamChatAdmin
import io.element.android.libraries.teamchat.TeamChatSecurityRow
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppInstaller
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppProgress
import io.element.android.libraries.teamchat.apps.TeamChatWorkApps
import java.util.ArrayList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Shared one-argument function; [classId] selects which lambda body runs against [captured]. */
class LabsViewLambda3(private val classId:Int, private val captured:Any?) : Function1<Any?, Any?> {
    /**
     * The result type depends on the branch: side-effect bodies return Unit, and the others return
     * a Boolean, Long, Int, selection, report, effect result or machine state, which the caller
     * must cast back.
     */
    override fun invoke(p1: Any?): Any? {
        // Ids 0 to 28 each have their own body, and every other value falls to the last branch,
        // which expects an SdkHasCreatedKey.
        when (classId) {
            0 -> {
                val state = captured as LabsState
                // The list's scope (R8: its internal LazyListIntervalContent): one item a feature, keyed by the feature's key.
                val it = p1 as LazyListScope
                // Each pair is split into the feature and its enabled flag. Keys must be unique
                // across the list, because lazy lists reject duplicate keys at composition.
                it.items(state.features, key = { feature -> feature.first.key }) { (feature, enabled) -> LabsFeatureRow(state, feature, enabled) }
                return Unit
            }
            1 -> {
                val context = captured as android.content.Context
                val it = p1 as String
                // A result of 0 is PackageManager.PERMISSION_GRANTED, so this is true only for a
                // granted permission, and a denied one gives false.
                return ContextCompat.checkSelfPermission(context, it) == 0
            }
            2 -> {
                val allowedKeys = captured as Set<String>
                val selection = p1 as TeamChatGallerySelection
                // Keeps the original order and drops any key missing from allowedKeys. For
                // example, keys [a, b, c] with allowed {a, c} gives [a, c].
                val retained = selection.keys.filterTo(ArrayList()) { it in allowedKeys }
                // When nothing was dropped, the same instance comes back, so an unchanged
                // selection does not look like a new value. In the example above, size 2 differs
                // from 3, so a new selection is built with the old maxItems.
                if (retained.size == selection.keys.size) return selection
                return TeamChatGallerySelection(retained, selection.maxItems)
            }
            3 -> {
                val provider = captured as DefaultPinnedEventsTimelineProvider
                val cause = p1 as Throwable
                // The cause is not read. Only a timeline held as data in the provider's flow is
                // closed, and when the flow holds no data this returns without doing anything.
                val stoppedTimeline = provider.timelineStateFlow.value.dataOrNull() as RustTimeline?
                if (stoppedTimeline == null) return Unit
                with(stoppedTimeline) { close() }
                return Unit
            }
            4 -> {
                val list = captured as PinnedMessagesListNode
                val user = p1 as MatrixUser
                // Only the member's userId is passed on, and the navigation itself belongs to the
                // node's callback.
                list.callback.navigateToRoomMemberDetails(user.userId)
                return Unit
            }
            5 -> {
                val timelinePresenter = captured as TimelinePresenter
                val scope = p1 as DisposableEffectScope
                // The returned object is what the effect runs when it is disposed: the timeline goes back to the room's live one.
                return scope.onDispose { timelinePresenter.timelineController.closeDetachedTimeline() }
            }
            6 -> {
                // The holder's flow (R8: a Retrofit's callAdapterFactories) is cleared when the job ends.
                val flow = captured as MutableStateFlow<Any?>
                val e = p1 as Throwable
                // The flow is reset to null whatever the throwable was, so readers see an empty
                // value after the job ends.
                flow.value = null
                return Unit
            }
            7 -> {
                val createPollState = captured as CreatePollState
                val it = p1 as String
                // Every text change sends the whole current string as the question, not a diff.
                createPollState.eventSink(SetQuestion(it))
                return Unit
            }
            8 -> {
                val state = captured as PollHistoryState
                val it = p1 as PollHistoryFilter
                // The chosen filter goes to the presenter, which decides which polls to show.
                state.eventSink(PollHistoryEvent.SelectFilter(it))
                return Unit
            }
            9 -> {
                val state = captured as LocationSettingsState
                val it = p1 as Int
                // The distance value from the control is forwarded without any change or range
                // check here.
                state.eventSink(LocationSettingsEvent.SetLiveLocationMinimumDistanceUpdate(it))
                return Unit
            }
            10 -> {
                val notificationSettingState = captured as EditDefaultNotificationSettingState
                val it = p1 as RoomNotificationMode
                // The chosen notification mode becomes the default through the state's event sink.
                notificationSettingState.eventSink(EditDefaultNotificationSettingStateEvent.SetNotificationMode(it))
                return Unit
            }
            11 -> {
                val lockScreenSettingsState = captured as LockScreenSettingsState
                val it = p1 as Boolean
                // The switch's new checked value is sent directly, so true asks for a shuffled
                // keypad.
                lockScreenSettingsState.eventSink(`LockScreenSettingsEvent$SetShuffleKeypad`(it))
                return Unit
            }
            12 -> {
                val presenter = captured as TeamChatSecurityScorePresenter
                val row = p1 as TeamChatSecurityRow
                // The score comes from the row's status together with the presenter's admin
                // version code. When securityScore returns null, the fixed fallback 5 is returned.
                return securityScore(row.status, presenter.adminVersionCode) ?: 5
            }
            13 -> {
                val originalThrowable = captured as Throwable
                val loadedReport = p1 as Report
                // Every field of the loaded report is kept except stale. Stale is false only when
                // the original error was NotAvailableException, so an error such as an IOException
                // marks the report stale.
                return loadedReport.copy(
                    stale = originalThrowable !is TeamChatAdmin.NotAvailableException,
                )
            }
            14 -> {
                val teamChatSecurityLevelState = captured as TeamChatSecurityLevelState
                val it = p1 as Boolean
                // The watermark switch value is forwarded as a SetWatermark event.
                teamChatSecurityLevelState.eventSink(`TeamChatSecurityLevelEvent$SetWatermark`(it))
                return Unit
            }
            15 -> {
                val teamChatAppUpdatesState = captured as TeamChatAppUpdatesState
                val it = p1 as Boolean
                // The beta updates switch value is forwarded as a SetBetaUpdates event.
                teamChatAppUpdatesState.eventSink(`TeamChatAppUpdatesEvent$SetBetaUpdates`(it))
                return Unit
            }
            16 -> {
                // The work apps' presenter (R8 merged it into RootPresenter: its two fields hold the apps and the installer).
                val presenter = captured as TeamChatInstallAppsPresenter
                val lifecycleScope = p1 as LifecycleResumePauseEffectScope
                (presenter.workApps as TeamChatWorkApps).refreshInstalled()
                val appInstaller = presenter.installer as TeamChatWorkAppInstaller
                val installer = appInstaller as DefaultTeamChatWorkAppInstaller
                val progress = installer.progress.value
                // Only packages whose recorded progress is Installing are candidates for a resume,
                // and the map is read once, before the loop.
                for (packageName in progress.filterValues { it == TeamChatWorkAppProgress.Installing }.keys) {
                    // A package that already has an active job is skipped, so a resume never
                    // starts a second job for the same package.
                    if (installer.jobs[packageName]?.isActive == true) continue
                    // The stored session id can be null when none was saved, and it is passed to
                    // resume as it is.
                    val sessionId = installer.sessionIds[packageName] as Int?
                    installer.appScope.launch { installer.resume(packageName, sessionId) }
                }
                // The returned object is the callback the resume/pause effect uses on pause: nothing is left to do then.
                return lifecycleScope.onPauseOrDispose { }
            }
            17 -> {
                val state = captured as ReportRoomState
                val it = p1 as String
                // Each edit of the reason field sends the whole text to the report state.
                state.eventSink(ReportRoomEvent.UpdateReason(it))
                return Unit
            }
            18 -> {
                // The room permissions role's own power level (R8 merged that presenter into PollHistoryPresenter).
                val presenter = captured as PollHistoryPresenter
                val info = p1 as RoomInfo
                // When the room info has no power levels, the result is 0L. Otherwise it is the
                // level held by the session's own user id.
                return info.roomPowerLevels?.powerLevelOf((presenter.room as JoinedRustRoom).sessionId) ?: 0L
            }
            19 -> {
                val changeState = captured as ChangeRoomPermissionsState
                // The list's scope (R8: its internal LazyListIntervalContent).
                val it = p1 as LazyListScope
                // Sections are added in the map's iteration order, and each section becomes one
                // unkeyed lazy item that holds all of its entries.
                changeState.itemsBySection.forEach { (section, items) ->
                    it.item { ChangeRoomPermissionsSection(section, items, changeState) }
                }
                return Unit
            }
            20 -> {
                val presenter = captured as PollHistoryPresenter
                val it = p1 as io.element.android.libraries.matrix.api.room.RoomMember.Role
                // True only when the given role equals the presenter's sendPollResponseAction (the change-roles role's role).
                return it == presenter.sendPollResponseAction
            }
            21 -> {
                val rolesState = captured as RolesAndPermissionsState
                // The argument is not read, and any call cancels the pending action.
                rolesState.eventSink(RolesAndPermissionsEvent.CancelPendingAction)
                return Unit
            }
            22 -> {
                val memberListNode = captured as RoomMemberListNode
                val user = p1 as MatrixUser
                // Nothing happens when the member has no avatar URL. Otherwise the preview opens
                // with the member's best display name and that URL.
                user.avatarUrl?.let { memberListNode.callback.navigateToAvatarPreview(user.getBestName(), it) }
                return Unit
            }
            23 -> {
                val memberListState = captured as RoomMemberListState
                val it = p1 as SelectedSection
                // The tapped section is forwarded so that the member list can switch what it
                // shows.
                memberListState.eventSink(RoomMemberListEvent.ChangeSelectedSection(it))
                return Unit
            }
            24 -> {
                val safetyState = captured as TeamChatSafetyNumberState
                val it = p1 as String
                // The scanned text is passed on unchanged, and comparing it is left to the safety
                // number presenter.
                safetyState.eventSink(TeamChatSafetyNumberEvent.OnScan(it))
                return Unit
            }
            25 -> {
                val state = captured as RoomDirectoryState
                val it = p1 as String
                // Each query change triggers a Search event carrying the full text.
                state.eventSink(RoomDirectoryEvent.Search(it))
                return Unit
            }
            26 -> {
                val presenter = captured as RoomMemberModerationPresenter
                val info = p1 as RoomInfo
                // The own user's power level in the room's power levels (R8: a powerLevelOf helper no file holds).
                return info.roomPowerLevels?.powerLevelOf(presenter.room.sessionId) ?: 0L
            }
            27 -> {
                val state = captured as ResetIdentityRootState
                val it = p1 as String
                // The word the user has typed so far is sent, and checking it is left to the reset
                // identity state.
                state.eventSink(`ResetIdentityRootEvent$UpdateTypedWord`(it))
                return Unit
            }
            28 -> {
                val errorEvent = captured as SdkError
                @Suppress("UNUSED_VARIABLE") val it = p1 as CreatingKey
                // The argument is only checked to be CreatingKey, so an SDK error received in that
                // state produces an Error that carries the event's exception.
                return Error(errorEvent.exception)
            }
            else -> {
                val keyCreatedEvent = captured as SdkHasCreatedKey
                @Suppress("UNUSED_VARIABLE") val it = p1 as CreatingKey
                // A key created while in CreatingKey moves the machine to KeyCreated with the
                // event's key, and any other current state fails the cast.
                return KeyCreated(keyCreatedEvent.key)
            }
        }
    }
}
