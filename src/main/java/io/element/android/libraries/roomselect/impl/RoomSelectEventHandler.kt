/*
 * Routes UI events for many screens through one callable that can serve as an event sink. Each
 * secondary constructor places one screen's states, presenter, scope or other inputs into the same
 * seven untyped slots and fixes a classId. invoke picks a branch by that id, casts the slots back
 * to the types that constructor stored, and acts on the event. Most branches change Compose state
 * synchronously and hand slow work to presenter methods launched in the stored scope, passing the
 * states so the presenter writes results back. In every branch except travel mode, an unlisted
 * event throws NoWhenBranchMatchedException.
 */
package io.element.android.libraries.roomselect.impl

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import io.element.android.features.invite.impl.declineandblock.DeclineAndBlockEvent
import io.element.android.features.invite.impl.declineandblock.DeclineAndBlockPresenter
import io.element.android.features.login.impl.changeserver.ChangeServerEvent
import io.element.android.features.login.impl.changeserver.ChangeServerState
import io.element.android.features.login.impl.login.LoginModeEvent
import io.element.android.features.login.impl.login.LoginModeState
import io.element.android.features.login.impl.screens.confirmaccountprovider.ConfirmAccountProviderEvent
import io.element.android.features.login.impl.screens.confirmaccountprovider.ConfirmAccountProviderPresenter
import io.element.android.features.login.impl.screens.onboarding.OnBoardingEvent
import io.element.android.features.login.impl.screens.onboarding.OnBoardingPresenter
import io.element.android.features.messages.impl.actionlist.ActionListEvent
import io.element.android.features.messages.impl.actionlist.ActionListState
import io.element.android.features.messages.impl.actionlist.DefaultActionListPresenter
import io.element.android.features.messages.impl.attachments.video.DefaultMediaOptimizationSelectorPresenter
import io.element.android.features.messages.impl.attachments.video.MediaOptimizationSelectorEvent
import io.element.android.features.preferences.impl.developer.DeveloperSettingsEvent
import io.element.android.features.preferences.impl.developer.DeveloperSettingsPresenter
import io.element.android.features.preferences.impl.teamchat.TeamChatChangePasswordEvent
import io.element.android.features.preferences.impl.teamchat.TeamChatChangePasswordPresenter
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatManagePeopleContent
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatManagePeopleDialog
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatManagePeopleEvent
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatManagePeoplePresenter
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatOrgAdminContent
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatOrgSettingsEvent
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatOrgSettingsPresenter
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatSaveStatus
import io.element.android.features.preferences.impl.teamchat.services.TeamChatOrderConfirmation
import io.element.android.features.preferences.impl.teamchat.services.TeamChatOrderStatus
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicesEvent
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicesPresenter
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.features.rageshake.api.detection.RageshakeDetectionEvent
import io.element.android.features.rageshake.impl.detection.RageshakeDetectionPresenter
import io.element.android.features.rageshake.api.preferences.RageshakePreferencesEvent
import io.element.android.features.rageshake.api.preferences.RageshakePreferencesState
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyEvent
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyPresenter
import io.element.android.features.securebackup.impl.tools.RecoveryKeyTools
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.core.uri.ensureProtocol
import io.element.android.features.login.impl.accountprovider.AccountProvider
import io.element.android.libraries.matrix.api.core.MatrixPatterns
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.ui.model.SelectRoomInfo
import io.element.android.libraries.preferences.api.store.VideoCompressionPreset
import io.element.android.libraries.teamchat.DefaultTeamChatPasswordChecker
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.libraries.teamchat.TeamChatOrderAnswer
import io.element.android.libraries.teamchat.TeamChatOrderSelection
import io.element.android.libraries.teamchat.TeamChatOrgSettings
import io.element.android.libraries.teamchat.TeamChatServerClock
import io.element.android.libraries.teamchat.TeamChatTravelModeMachine
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber
import java.security.MessageDigest
import java.util.regex.Pattern

/**
 * Event handler shared by several presenters; [classId] selects which screen's events are handled
 * and how the captured values are interpreted.
 */
@Suppress("UNCHECKED_CAST")
class RoomSelectEventHandler(
    private val classId: Int,
    private val selectedRooms: MutableState<*>,
    private val dataSource: Any?,
    private val coroutineScope: Any?,
    private val blockedRooms: Any?,
    private val isSearchActive: Any?,
    private val note: Any?
) : Function1<Any, Unit> {

    // The trailing marker only distinguishes this overload from the decline-and-block one.
    constructor(
        state: MutableState<*>,
        presenter: SecureBackupEnterRecoveryKeyPresenter,
        scope: CoroutineScope,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>,
        marker: Byte
    ) : this(13, state, presenter, scope, state1, state2, state3)

    /**
     * Decline-and-block wiring, classId 1: state becomes the decline action, state1 the report
     * reason, state2 the block-user flag and state3 the report-room flag, matching the slot order
     * that branch 1 reads.
     */
    constructor(
        state: MutableState<*>,
        presenter: DeclineAndBlockPresenter,
        scope: CoroutineScope,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>
    ) : this(1, state, presenter, scope, state1, state2, state3)

    /**
     * Media optimization wiring, classId 5, with no presenter or scope. state goes to
     * selectedRooms (image optimization) and state1 to blockedRooms (estimation source). The float
     * state goes to the coroutineScope slot (sent-video fraction), state3 to isSearchActive,
     * state4 to note (video preset) and state5 to dataSource (preset dialog flag).
     */
    constructor(
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableFloatState,
        state3: MutableState<*>,
        state4: MutableState<*>,
        state5: MutableState<*>
    ) : this(5, state, state5, state2, state1, state3, state4)

    /**
     * Action list wiring, classId 4: the presenter is stored in blockedRooms and state3 in
     * dataSource, unlike most constructors, and branch 4 reads only state as the target, the
     * presenter and the scope.
     */
    constructor(
        state: MutableState<*>,
        presenter: DefaultActionListPresenter,
        scope: CoroutineScope,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>
    ) : this(4, state, state3, scope, presenter, state1, state2)

    /**
     * Change-password wiring, classId 7: state, state1, state2 and state3 become the current
     * password, new password, confirmation and change action, in that order.
     */
    constructor(
        presenter: TeamChatChangePasswordPresenter,
        scope: CoroutineScope,
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>
    ) : this(7, state, presenter, scope, state1, state2, state3)

    /**
     * Developer settings wiring, classId 6: state, state1, state2 and state3 become the
     * clear-cache action, mark-all-as-read action, push-rules action and color-picker flag.
     */
    constructor(
        presenter: DeveloperSettingsPresenter,
        scope: CoroutineScope,
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>
    ) : this(6, state, presenter, scope, state1, state2, state3)

    /**
     * Confirm-account-provider wiring, classId 2, with no scope: the ChangeServerState sits in the
     * coroutineScope slot and the LoginModeState in note, while state2, state3 and state4 become
     * user input, login hint and homeserver URL.
     */
    constructor(
        state: ChangeServerState,
        state1: LoginModeState,
        state2: MutableState<*>,
        presenter: ConfirmAccountProviderPresenter,
        state3: MutableState<*>,
        state4: MutableState<*>
    ) : this(2, state2, presenter, state, state3, state4, state1)

    /**
     * Services wiring, classId 10, callable only within the module: state, state1, state2 and
     * state3 become the order selection, order status, open picker id and pending confirmation.
     */
    internal constructor(
        presenter: TeamChatServicesPresenter,
        scope: CoroutineScope,
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>
    ) : this(10, state, presenter, scope, state1, state2, state3)

    /**
     * Rageshake detection wiring, classId 12: the preferences state goes to note, and state1,
     * state2 and state3 become the dialog flag, the started flag and the state passed to
     * screenshot processing.
     */
    constructor(
        state: RageshakePreferencesState,
        state1: MutableState<*>,
        state2: MutableState<*>,
        presenter: RageshakeDetectionPresenter,
        scope: CoroutineScope,
        state3: MutableState<*>
    ) : this(12, state1, presenter, scope, state2, state3, state)

    /**
     * Room selection wiring, classId 0, the only layout whose slot names match their contents:
     * state is the selection, state1 the blocked map, state2 the search flag and state3 the note.
     */
    constructor(
        scope: CoroutineScope,
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        source: RoomSelectSearchDataSource,
        state3: MutableState<*>
    ) : this(0, state, source, scope, state1, state2, state3)

    /**
     * Organisation settings wiring, classId 9: the int state, used as reload counter, is moved to
     * note and state3, the content, to isSearchActive, so the call order differs from the
     * parameter order.
     */
    constructor(
        scope: CoroutineScope,
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableIntState,
        state3: MutableState<*>,
        presenter: TeamChatOrgSettingsPresenter
    ) : this(9, state, presenter, scope, state1, state3, state2)

    /**
     * Manage-people wiring, classId 8: state is the search query, state2 the dialog, state3 the
     * people content, and the int state state1 is the reload counter stored in note.
     */
    constructor(
        scope: CoroutineScope,
        state: MutableState<*>,
        state1: MutableIntState,
        presenter: TeamChatManagePeoplePresenter,
        state2: MutableState<*>,
        state3: MutableState<*>
    ) : this(8, state, presenter, scope, state2, state3, state1)

    /**
     * Onboarding wiring, classId 3: the AccountProvider goes to dataSource, the LoginModeState to
     * isSearchActive and the presenter to note, while state1 gates version clicks and state2
     * receives the unlocked flag.
     */
    constructor(
        scope: CoroutineScope,
        state: LoginModeState,
        presenter: OnBoardingPresenter,
        generic: AccountProvider,
        state1: MutableState<*>,
        state2: MutableState<*>
    ) : this(3, state1, generic, scope, state2, state, presenter)

    /**
     * Travel-mode wiring, classId 11: the string s is the user id kept in dataSource, state holds
     * the machine step, and the read-only states state1 and state2 supply the Int and Boolean
     * facts for the reducer.
     */
    constructor(
        scope: CoroutineScope,
        presenter: PollHistoryPresenter,
        s: String,
        state: MutableState<*>,
        state1: State<*>,
        state2: State<*>
    ) : this(11, state, s, scope, state1, state2, presenter)

    /**
     * Runs synchronously for each event. Object events are tested with == and data events with is.
     * Casts to generic state types are unchecked, so a wrong type argument only fails where the
     * value is used; an input of the wrong event class fails at once with ClassCastException.
     */
    override fun invoke(input: Any): Unit {

        // Ids 0 to 12 have their own branch; 13 from the marker constructor, and any other value,
        // fall to the recovery-key branch.
        when (classId) {

            0 -> {
                // --- Room selection ---
                val event = input as RoomSelectEvent
                val scope = coroutineScope as CoroutineScope
                val selected = selectedRooms as MutableState<PersistentList<SelectRoomInfo>>
                val blocked = blockedRooms as State<PersistentMap<RoomId, *>>
                val searchActive = isSearchActive as MutableState<Boolean>
                val source = dataSource as RoomSelectSearchDataSource
                val noteState = note as MutableState<String>
                if (event is RoomSelectEvent.ToggleSelectedRoom) {
                    // Membership is matched by room id, not object equality, so a room whose other
                    // info changed still toggles off.
                    val index = selected.value.indexOfFirst { it.roomId == event.room.roomId }
                    // Three outcomes: a selected room is removed even if it is now blocked, an
                    // unselected blocked room leaves the list unchanged, and any other room is
                    // appended. For example, selection [A] plus toggling unblocked B gives [A, B],
                    // and toggling A then gives [B].
                    selected.value = if (index >= 0) {
                        // removeAt and add on a persistent list return a new list, and assigning
                        // that new list is what updates the state.
                        selected.value.removeAt(index)
                    } else if (blocked.value.containsKey(event.room.roomId)) {
                        selected.value
                    } else {
                        selected.value.add(event.room)
                    }
                } else if (event == RoomSelectEvent.ToggleSearchActive) {
                    searchActive.value = !searchActive.value
                } else if (event is RoomSelectEvent.UpdateVisibleRange) {
                    // The range update runs in the scope, so invoke returns before the data source
                    // has handled it.
                    scope.launch { source.updateVisibleRange(event.range) }
                } else if (event is RoomSelectEvent.UpdateNote) {
                    // Notes over 2000 characters are cut, so a 2500-character note keeps its first
                    // 2000, while shorter text is stored unchanged.
                    noteState.value = event.note.take(2000)
                } else {
                    // Any event subtype not tested above ends here and throws.
                    throw NoWhenBranchMatchedException()
                }
            }
            1 -> {
                // --- Decline and block ---
                val event = input as DeclineAndBlockEvent
                val declineAction = selectedRooms as MutableState<AsyncAction<Unit>>
                val presenter = dataSource as DeclineAndBlockPresenter
                val scope = coroutineScope as CoroutineScope
                val reportReason = blockedRooms as MutableState<String>
                val blockUser = isSearchActive as MutableState<Boolean>
                val reportRoom = note as MutableState<Boolean>
                if (event == DeclineAndBlockEvent.ClearDeclineAction) {
                    // Resetting to Uninitialized drops any result shown for the last decline.
                    declineAction.value = AsyncAction.Uninitialized
                } else if (event == DeclineAndBlockEvent.Decline) {
                    // The three options are read before launching, so the decline uses the values
                    // present at the event even if toggles arrive before the coroutine runs.
                    val reason = reportReason.value
                    val shouldBlockUser = blockUser.value
                    val shouldReportRoom = reportRoom.value
                    scope.launch {
                        // The presenter receives the action state itself and writes progress and
                        // result into it.
                        presenter.decline(declineAction, shouldBlockUser, shouldReportRoom, reason)
                    }
                } else if (event == DeclineAndBlockEvent.ToggleBlockUser) {
                    blockUser.value = !blockUser.value
                } else if (event == DeclineAndBlockEvent.ToggleReportRoom) {
                    reportRoom.value = !reportRoom.value
                } else if (event is DeclineAndBlockEvent.UpdateReportReason) {
                    reportReason.value = event.reason
                } else {
                    throw NoWhenBranchMatchedException()
                }
            }
            2 -> {
                // --- Confirm account provider ---
                val event = input as ConfirmAccountProviderEvent
                val changeServerEventSink = (coroutineScope as ChangeServerState).eventSink
                val loginModeState = note as LoginModeState
                val userInput = selectedRooms as MutableState<String>
                val presenter = dataSource as ConfirmAccountProviderPresenter
                val loginHint = blockedRooms as MutableState<String?>
                val homeserverUrl = isSearchActive as MutableState<String?>
                if (event is ConfirmAccountProviderEvent.UserInputChanged) {
                    // Typing only stores the raw text; nothing is trimmed or checked until
                    // Continue.
                    userInput.value = event.accountProvider
                } else if (event is ConfirmAccountProviderEvent.Continue) {
                    // The trimmed text is also written back to the field, so the field shows the
                    // value actually used.
                    val trimmed = event.accountProvider.trim()
                    userInput.value = trimmed
                    val isUserId = MatrixPatterns.isUserId(trimmed)
                    // A full user id carries the homeserver after the first ':'
                    val homeserver = if (isUserId) trimmed.substringAfter(":") else trimmed
                    val hint = "mxid:$trimmed"
                    // A login hint is set only for a user id outside account creation; a bare
                    // server name, or any input during account creation, sets it to null.
                    loginHint.value = if (isUserId && !presenter.params.isAccountCreation) {
                        hint
                    } else {
                        null
                    }
                    // The same ensureProtocol result is stored as the homeserver URL and sent to
                    // the change-server sink, which receives the server switch.
                    homeserverUrl.value = homeserver.ensureProtocol()
                    changeServerEventSink(ChangeServerEvent.ChangeServer(AccountProvider(homeserver.ensureProtocol())))
                } else if (event == ConfirmAccountProviderEvent.ClearError) {
                    // Both sinks receive ClearError, so an error held in either the login-mode or
                    // the change-server state is cleared.
                    loginModeState.eventSink(LoginModeEvent.ClearError)
                    changeServerEventSink(ChangeServerEvent.ClearError)
                } else {
                    throw NoWhenBranchMatchedException()
                }
            }
            3 -> {
                // --- Onboarding ---
                val event = input as OnBoardingEvent
                val scope = coroutineScope as CoroutineScope
                val loginModeState = isSearchActive as LoginModeState
                val presenter = note as OnBoardingPresenter
                val accountProvider = dataSource as AccountProvider
                val versionClickEnabled = selectedRooms as State<Boolean>
                val unlocked = blockedRooms as MutableState<Boolean>
                if (event is OnBoardingEvent.OnSignIn) {
                    // Sign-in runs in the scope with the current login mode state and the account
                    // provider fixed when this handler was built.
                    scope.launch { presenter.signIn(event, loginModeState, accountProvider) }
                } else if (event == OnBoardingEvent.ClearError) {
                    loginModeState.eventSink(LoginModeEvent.ClearError)
                } else if (event == OnBoardingEvent.OnVersionClick) {
                    // Because && stops early, presenter.unlock() is not called while version
                    // clicks are disabled. The flag is set only when unlock returns true and is
                    // never set back to false here.
                    if (versionClickEnabled.value && presenter.unlock()) {
                        unlocked.value = true
                    }
                } else {
                    throw NoWhenBranchMatchedException()
                }
            }
            4 -> {
                // --- Action list ---
                val event = input as ActionListEvent
                val target = selectedRooms as MutableState<ActionListState.Target>
                val presenter = blockedRooms as DefaultActionListPresenter
                val scope = coroutineScope as CoroutineScope
                if (event == ActionListEvent.Clear) {
                    // Clear resets the target to None immediately.
                    target.value = ActionListState.Target.None
                } else if (event is ActionListEvent.ComputeForMessage) {
                    // The target changes only when computeForMessage returns inside the coroutine,
                    // and until then the previous target stays visible.
                    val timelineItem = event.event
                    val userEventPermissions = event.userEventPermissions
                    // The two options and the items stand in no input of this build's action list.
                    scope.launch { target.value = presenter.computeForMessage(timelineItem, userEventPermissions) }
                } else {
                    throw NoWhenBranchMatchedException()
                }
            }
            5 -> {
                // --- Media optimization selector ---
                val event = input as MediaOptimizationSelectorEvent
                val imageOptimization = selectedRooms as MutableState<AsyncData<Boolean>>
                val estimationSource = blockedRooms as MutableState<*>
                val sentVideoFraction = coroutineScope as MutableFloatState
                val estimationInput = isSearchActive as MutableState<*>
                val videoPreset = note as MutableState<AsyncData<VideoCompressionPreset>>
                val showVideoPresetDialog = dataSource as MutableState<Boolean>
                if (event is MediaOptimizationSelectorEvent.SelectImageOptimization) {
                    // Image optimization is stored directly as a success, with no checks.
                    imageOptimization.value = AsyncData.Success(event.enabled)
                } else if (event is MediaOptimizationSelectorEvent.SelectVideoPreset) {
                    // Estimations are recomputed from the three current states on each selection,
                    // and a null result is treated as estimations not being available.
                    val estimations = DefaultMediaOptimizationSelectorPresenter.currentSentVideoSizeEstimations(
                        estimationSource,
                        sentVideoFraction,
                        estimationInput
                    ).dataOrNull()
                    // Every failure path only logs, leaving the preset and the dialog flag
                    // unchanged, so the dialog stays open.
                    if (estimations != null) {
                        val estimation = estimations.firstOrNull { it.preset == event.preset }
                        if (estimation == null) {
                            Timber.e("Selected video preset ${event.preset} is not available in the estimations")
                        } else if (!estimation.canUpload) {
                            Timber.w("Selected video preset ${event.preset} exceeds max upload size")
                        } else {
                            // Only a preset that is listed and can be uploaded is stored, and only
                            // then is the preset dialog closed.
                            videoPreset.value = AsyncData.Success(event.preset)
                            showVideoPresetDialog.value = false
                        }
                    } else {
                        Timber.e("Video size estimations are not available")
                    }
                } else if (event is MediaOptimizationSelectorEvent.SetSentVideoFraction) {
                    val fraction = event.fraction
                    // NaN becomes 1.0 and every other value is clamped to [0.001, 1.0]: 0 gives
                    // 0.001, 1.5 gives 1.0, 0.3 is kept, and negative infinity gives 0.001.
                    sentVideoFraction.floatValue = if (!fraction.isNaN()) fraction.coerceIn(0.001f, 1.0f) else 1.0f
                } else {
                    throw NoWhenBranchMatchedException()
                }
            }
            6 -> {
                // --- Developer settings ---
                val event = input as DeveloperSettingsEvent
                val presenter = dataSource as DeveloperSettingsPresenter
                val scope = coroutineScope as CoroutineScope
                val clearCacheAction = selectedRooms as MutableState<AsyncAction<Unit>>
                val markAllAsReadAction = blockedRooms as MutableState<AsyncAction<Unit>>
                val pushRulesAction = isSearchActive as MutableState<AsyncAction<*>>
                val showColorPicker = note as MutableState<Boolean>
                // One Uninitialized value serves both dismiss events below.
                val uninitialized = AsyncAction.Uninitialized
                if (event == DeveloperSettingsEvent.ClearCache) {
                    // Long-running developer actions run in the scope, and each presenter call
                    // receives the state it is meant to update.
                    scope.launch { presenter.clearCache(clearCacheAction) }
                } else if (event is DeveloperSettingsEvent.ChangeBrandColor) {
                    scope.launch { presenter.changeBrandColor(showColorPicker, event) }
                } else if (event is DeveloperSettingsEvent.SetShowColorPicker) {
                    showColorPicker.value = event.show
                } else if (event == DeveloperSettingsEvent.VacuumStores) {
                    scope.launch { presenter.vacuumStores() }
                } else if (event is DeveloperSettingsEvent.MarkAllRoomsAsRead) {
                    if (event.needsConfirmation) {
                        // With needsConfirmation the action only moves to ConfirmingNoParams for a
                        // dialog, and a later MarkAllRoomsAsRead without confirmation does the
                        // work.
                        markAllAsReadAction.value = AsyncAction.ConfirmingNoParams
                    } else {
                        scope.launch { presenter.markAllRoomsAsRead(markAllAsReadAction) }
                    }
                } else if (event == DeveloperSettingsEvent.DismissMarkAllRoomsAsReadConfirmation) {
                    // Dismissing the confirmation returns the action to Uninitialized without
                    // marking anything.
                    markAllAsReadAction.value = uninitialized
                } else if (event == DeveloperSettingsEvent.OpenPushRules) {
                    scope.launch { presenter.openPushRules(pushRulesAction) }
                } else if (event == DeveloperSettingsEvent.DismissPushRulesError) {
                    pushRulesAction.value = uninitialized
                } else {
                    throw NoWhenBranchMatchedException()
                }
            }
            7 -> {
                // --- Change password ---
                val event = input as TeamChatChangePasswordEvent
                val presenter = dataSource as TeamChatChangePasswordPresenter
                val scope = coroutineScope as CoroutineScope
                val currentPassword = selectedRooms as MutableState<String>
                val newPassword = blockedRooms as MutableState<String>
                val confirmation = isSearchActive as MutableState<String>
                val changeAction = note as MutableState<AsyncAction<Unit>>
                if (event is TeamChatChangePasswordEvent.SetCurrentPassword) {
                    currentPassword.value = event.value
                } else if (event is TeamChatChangePasswordEvent.SetNewPassword) {
                    newPassword.value = event.value
                } else if (event is TeamChatChangePasswordEvent.SetConfirmation) {
                    confirmation.value = event.value
                } else if (event is TeamChatChangePasswordEvent.ClearError) {
                    changeAction.value = AsyncAction.Uninitialized
                } else if (event is TeamChatChangePasswordEvent.Submit) {
                    // Submission goes ahead only if the checker allows the new password for this
                    // session id. A refused password changes no state here: nothing is launched
                    // and changeAction keeps its value.
                    if ((presenter.passwordChecker as DefaultTeamChatPasswordChecker)
                            .check(newPassword.value, presenter.sessionId as String)
                            .isAllowed
                    ) {
                        // The presenter receives the two field states rather than their text, so
                        // it reads them when it runs.
                        scope.launch { presenter.changePassword(changeAction, currentPassword, newPassword) }
                    }
                } else {
                    throw NoWhenBranchMatchedException()
                }
            }
            8 -> {
                // --- Manage people ---
                val event = input as TeamChatManagePeopleEvent
                val scope = coroutineScope as CoroutineScope
                val query = selectedRooms as MutableState<String>
                val reloadTrigger = note as MutableIntState
                val presenter = dataSource as TeamChatManagePeoplePresenter
                val dialog = blockedRooms as MutableState<TeamChatManagePeopleDialog?>
                val people = isSearchActive as MutableState<TeamChatManagePeopleContent>
                if (event is TeamChatManagePeopleEvent.Search) {
                    // Search queries are cut to 64 characters.
                    query.value = event.query.take(64)
                } else if (event == TeamChatManagePeopleEvent.Retry) {
                    // Retry only increments the counter, for example from 3 to 4, and starts no
                    // load itself.
                    reloadTrigger.intValue++
                } else if (event is TeamChatManagePeopleEvent.Select) {
                    // Handling the selected user and the dialog it leads to is left to the
                    // presenter.
                    presenter.select(dialog, event.user)
                } else if (event == TeamChatManagePeopleEvent.DismissDialog) {
                    // A running operation cannot be dismissed
                    if (dialog.value !is TeamChatManagePeopleDialog.Working) {
                        dialog.value = null
                    }
                } else if (event == TeamChatManagePeopleEvent.RequestLock) {
                    // A lock request counts only while a ConfirmLock dialog is shown, and with any
                    // other dialog or none it is ignored. The PIN step then carries a null
                    // temporary password.
                    val confirmLock = dialog.value as? TeamChatManagePeopleDialog.ConfirmLock
                    val user = confirmLock?.user
                    if (user != null) {
                        dialog.value = TeamChatManagePeopleDialog.AwaitingPin(user, null)
                    }
                } else if (event is TeamChatManagePeopleEvent.RequestUnlock) {
                    // Unlock counts only while an Unlock dialog is shown. The temporary password
                    // is validated first, and a rejected one leads to a WeakPassword failure
                    // dialog instead of the PIN step.
                    val unlock = dialog.value as? TeamChatManagePeopleDialog.Unlock
                    val user = unlock?.user
                    if (user != null) {
                        val temporaryPassword = event.temporaryPassword
                        dialog.value = if (TeamChatServerClock.isValidTemporaryPassword(temporaryPassword)) {
                            TeamChatManagePeopleDialog.AwaitingPin(user, temporaryPassword)
                        } else {
                            TeamChatManagePeopleDialog.Failed(TeamChatManagePeopleDialog.Failed.Reason.WeakPassword)
                        }
                    }
                } else if (event == TeamChatManagePeopleEvent.PinConfirmed) {
                    // PIN confirmation acts only on an AwaitingPin dialog, and every other dialog
                    // state ignores it.
                    val awaitingPin = dialog.value as? TeamChatManagePeopleDialog.AwaitingPin
                    if (awaitingPin != null) {
                        // User and temporary password are read out before the dialog becomes
                        // Working, which carries neither.
                        val user = awaitingPin.user
                        val temporaryPassword = awaitingPin.temporaryPassword
                        // Working is set before the launch, so DismissDialog is refused until the
                        // presenter replaces it.
                        dialog.value = TeamChatManagePeopleDialog.Working
                        scope.launch { presenter.changeLockState(temporaryPassword, user, people, dialog) }
                    }
                } else {
                    throw NoWhenBranchMatchedException()
                }
            }
            9 -> {
                // --- Organisation settings ---
                val event = input as TeamChatOrgSettingsEvent
                val scope = coroutineScope as CoroutineScope
                val settings = selectedRooms as MutableState<TeamChatOrgSettings>
                val saveStatus = blockedRooms as MutableState<TeamChatSaveStatus>
                val reloadTrigger = note as MutableIntState
                val content = isSearchActive as MutableState<TeamChatOrgAdminContent>
                val presenter = dataSource as TeamChatOrgSettingsPresenter
                if (event is TeamChatOrgSettingsEvent.Edit) {
                    // Each edit replaces the settings and resets the save status to Idle, so an
                    // earlier status does not remain beside changed settings.
                    settings.value = event.settings
                    saveStatus.value = TeamChatSaveStatus.Idle
                } else if (event is TeamChatOrgSettingsEvent.Retry) {
                    // Retry bumps the reload counter, as on the people screen.
                    reloadTrigger.intValue++
                } else if (event is TeamChatOrgSettingsEvent.Save) {
                    // Saving requires loaded content and no save in progress, so a second Save
                    // during a running one is ignored.
                    if (saveStatus.value != TeamChatSaveStatus.Saving &&
                        content.value is TeamChatOrgAdminContent.Loaded
                    ) {
                        // Setting Saving before the launch is what keeps the guard above closed
                        // during the save. The settings are read now, so edits made afterwards are
                        // not part of this save.
                        saveStatus.value = TeamChatSaveStatus.Saving
                        val toSave = settings.value
                        scope.launch { presenter.save(toSave, content, settings, saveStatus) }
                    }
                } else {
                    throw NoWhenBranchMatchedException()
                }
            }
            10 -> {
                // --- Services ---
                val event = input as TeamChatServicesEvent
                val presenter = dataSource as TeamChatServicesPresenter
                val scope = coroutineScope as CoroutineScope
                val selection = selectedRooms as MutableState<TeamChatOrderSelection?>
                val orderStatus = blockedRooms as MutableState<TeamChatOrderStatus>
                val openPicker = isSearchActive as MutableState<String?>
                val confirmation = note as MutableState<TeamChatOrderConfirmation?>
                if (event is TeamChatServicesEvent.OpenItem) {
                    // Opening an item starts with no answers and resets the order status.
                    selection.value = TeamChatOrderSelection(event.item, emptyMap())
                    orderStatus.value = TeamChatOrderStatus.Idle
                } else if (event == TeamChatServicesEvent.CloseItem) {
                    // Closing clears the selection, open picker and pending confirmation together,
                    // and leaves the order status unchanged.
                    selection.value = null
                    openPicker.value = null
                    confirmation.value = null
                } else if (event is TeamChatServicesEvent.Answer) {
                    val current = selection.value
                    // With no open item the selection stays null, and an optionId the item does
                    // not list leaves the selection unchanged.
                    selection.value = if (current != null) {
                        val optionId = event.optionId
                        val item = current.item
                        val option = item.options.firstOrNull { it.id == optionId }
                        if (option != null) {
                            // Drop answers the option does not accept and cap free text
                            val accepted = when (val answer = event.answer) {
                                is TeamChatOrderAnswer.Choice ->
                                    if (option.freeText || !option.choices.contains(answer.value)) null else answer
                                is TeamChatOrderAnswer.Other ->
                                    if (option.allowOther) TeamChatOrderAnswer.Other(answer.text.take(200)) else null
                                is TeamChatOrderAnswer.Text ->
                                    if (option.freeText) TeamChatOrderAnswer.Text(answer.text.take(200)) else null
                            }
                            // A rejected answer removes any earlier answer for that option rather
                            // than keeping it. For example, picking a value outside a choice
                            // option's list, or any Choice on a free-text option, clears that
                            // option's answer.
                            val answers = if (accepted == null) {
                                current.answers - optionId
                            } else {
                                current.answers + (optionId to accepted)
                            }
                            // The result is a new selection with the same item and the updated
                            // answer map.
                            TeamChatOrderSelection(item, answers)
                        } else {
                            current
                        }
                    } else {
                        null
                    }
                    // The picker closes only if it belongs to the answered option, and this check
                    // runs even when no item is open.
                    if (event.optionId == openPicker.value) {
                        openPicker.value = null
                    }
                } else if (event is TeamChatServicesEvent.OpenPicker) {
                    openPicker.value = event.optionId
                } else if (event == TeamChatServicesEvent.ClosePicker) {
                    openPicker.value = null
                } else if (event == TeamChatServicesEvent.Order) {
                    // Ordering does nothing unless an item is open and its selection reports
                    // complete.
                    val complete = selection.value?.takeIf { it.isComplete }
                    if (complete != null) {
                        val reference = presenter.newReference() as String
                        val texts = presenter.texts
                        val title = texts.title
                        val request = texts.request
                        val item = complete.item
                        // Each option in the item's order gives one detail, and options for which
                        // valueOf returns null are skipped.
                        val details = item.options.mapNotNull { option ->
                            val answerText = complete.valueOf(option) ?: return@mapNotNull null
                            val prefix = option.prefix?.takeIf { it.isNotBlank() }
                            // A non-blank prefix wins. Otherwise Text answers get the option
                            // label, and other answers appear alone. For example, prefix "Size"
                            // gives "Size Large", and a Text answer under label "Note" gives
                            // "Note: no sugar".
                            if (prefix != null) {
                                "$prefix $answerText"
                            } else if (complete.answers[option.id] is TeamChatOrderAnswer.Text) {
                                "${option.label}: $answerText"
                            } else {
                                answerText
                            }
                        }
                        // Parts are joined with a spaced middle dot, so item "Coffee" with the
                        // details above gives "Coffee · Size Large · Note: no sugar", and with no
                        // details the summary is just the item name.
                        val summary = (listOf(item.name) + details).joinToString(" \u00b7 ")
                        // title is a format string taking the reference first and the summary
                        // second, and the request text follows on its own line.
                        val message = title.format(reference, summary) + "\n" + request
                        // Order only prepares a confirmation with a new reference and sends
                        // nothing until SendToAdmin.
                        confirmation.value = TeamChatOrderConfirmation(reference, message)
                        orderStatus.value = TeamChatOrderStatus.Idle
                    }
                } else if (event == TeamChatServicesEvent.DismissConfirmation) {
                    // The confirmation cannot be dismissed while it is being sent.
                    if (orderStatus.value != TeamChatOrderStatus.Preparing) {
                        confirmation.value = null
                    }
                } else if (event == TeamChatServicesEvent.SendToAdmin) {
                    val pending = confirmation.value
                    // Sending requires a pending confirmation and no send in progress. Preparing
                    // is set before the launch, so repeated SendToAdmin events are ignored, and
                    // the presenter receives the status, confirmation and selection states to
                    // update.
                    if (pending != null && orderStatus.value != TeamChatOrderStatus.Preparing) {
                        orderStatus.value = TeamChatOrderStatus.Preparing
                        scope.launch { presenter.sendToAdmin(pending, orderStatus, confirmation, selection) }
                    }
                } else {
                    throw NoWhenBranchMatchedException()
                }
            }
            11 -> {
                // --- Travel mode ---
                val event = input as TeamChatTravelModeMachine.Event
                val scope = coroutineScope as CoroutineScope
                val presenter = note as PollHistoryPresenter
                val userId = dataSource as String
                val step = selectedRooms as MutableState<TeamChatTravelModeMachine.Step>
                val firstFact = blockedRooms as State<Int>
                val secondFact = isSearchActive as State<Boolean>
                // previous is kept so that the side effects below fire only on entering a step,
                // not on every event that leaves the machine in it.
                val previous = step.value
                // The reducer computes the next step from the current step, the event and the two
                // facts read now.
                val next = TeamChatTravelModeMachine.reduce(
                    previous,
                    event,
                    TeamChatTravelModeMachine.Facts(firstFact.value, secondFact.value)
                )
                step.value = next
                // Entering TurningOn launches turnOn with the step and fact states, so the
                // presenter can move the step on later.
                if (next is TeamChatTravelModeMachine.Step.TurningOn &&
                    previous !is TeamChatTravelModeMachine.Step.TurningOn
                ) {
                    scope.launch { presenter.turnOn(userId, next, step, firstFact, secondFact) }
                } else if (next == TeamChatTravelModeMachine.Step.TurningOff &&
                    previous != TeamChatTravelModeMachine.Step.TurningOff
                ) {
                    // Turning off runs synchronously on the calling thread, inside a lock on the
                    // travel-mode object, so these updates do not interleave with other code
                    // locking the same object.
                    val travelMode = presenter.sessionCoroutineScope as DefaultTeamChatTravelMode
                    synchronized(travelMode) {
                        // Stored entries are keyed by the hex SHA-256 of the user id
                        val key = MessageDigest.getInstance("SHA-256")
                            .digest(userId.toByteArray(Charsets.UTF_8))
                            .joinToString("") { "%02x".format(it) }
                        // The stored entry is cleared, then the user is removed from the state map
                        // and the key from the unreadable set, and deleteKeyIfUnused runs only
                        // after those removals.
                        travelMode.storage.write(key, null)
                        travelMode.mutableStates.value = (travelMode.mutableStates.value as Map<UserId, *>) - UserId(userId)
                        travelMode.unreadableKeys.value = (travelMode.unreadableKeys.value as Set<String>) - key
                        travelMode.deleteKeyIfUnused()
                    }
                    // After the cleanup the machine receives TurnedOff at once, so the step leaves
                    // TurningOff within this same call; step.value here is the next step set
                    // above.
                    step.value = TeamChatTravelModeMachine.reduce(
                        step.value,
                        TeamChatTravelModeMachine.Event.TurnedOff,
                        TeamChatTravelModeMachine.Facts(firstFact.value, secondFact.value)
                    )
                }
            }
            12 -> {
                // --- Rageshake detection ---
                val event = input as RageshakeDetectionEvent
                val preferencesState = note as RageshakePreferencesState
                val showDialog = selectedRooms as MutableState<Boolean>
                val isStarted = blockedRooms as MutableState<Boolean>
                val presenter = dataSource as RageshakeDetectionPresenter
                val scope = coroutineScope as CoroutineScope
                val screenshot = isSearchActive as MutableState<Boolean>
                if (event == RageshakeDetectionEvent.Disable) {
                    // Disable turns the preference off through its own sink and hides the dialog,
                    // whereas Dismiss below only hides it.
                    preferencesState.eventSink(RageshakePreferencesEvent.SetIsEnabled(false))
                    showDialog.value = false
                } else if (event == RageshakeDetectionEvent.StartDetection) {
                    // Start and stop only set the flag.
                    isStarted.value = true
                } else if (event == RageshakeDetectionEvent.StopDetection) {
                    isStarted.value = false
                } else if (event is RageshakeDetectionEvent.ProcessScreenshot) {
                    val imageResult = event.imageResult
                    // Screenshot processing runs in the scope and receives the screenshot state
                    // and the dialog flag to update.
                    scope.launch { presenter.processScreenshot(imageResult, screenshot, showDialog) }
                } else if (event == RageshakeDetectionEvent.Dismiss) {
                    showDialog.value = false
                } else {
                    throw NoWhenBranchMatchedException()
                }
            }
            else -> {
                // --- Enter recovery key ---
                val event = input as SecureBackupEnterRecoveryKeyEvent
                val submitAction = selectedRooms as MutableState<AsyncAction<Unit>>
                val presenter = dataSource as SecureBackupEnterRecoveryKeyPresenter
                val scope = coroutineScope as CoroutineScope
                val recoveryKey = blockedRooms as MutableState<String>
                val scannedRecoveryKey = isSearchActive as MutableState<String?>
                val showKey = note as MutableState<Boolean>
                if (event == SecureBackupEnterRecoveryKeyEvent.ClearDialog) {
                    // Clearing the dialog resets the submit action, dropping any result shown.
                    submitAction.value = AsyncAction.Uninitialized
                } else if (event is SecureBackupEnterRecoveryKeyEvent.OnRecoveryKeyChange) {
                    // A valid key pasted into an empty field is stored without whitespace
                    recoveryKey.value = if (recoveryKey.value.isEmpty() &&
                        RecoveryKeyTools.isRecoveryKeyFormatValid(event.recoveryKey)
                    ) {
                        // Whitespace is stripped only when the field was empty and the whole new
                        // value is a valid key, as with a paste, so a pasted key with spaces is
                        // stored without them.
                        Pattern.compile("\\s+").matcher(event.recoveryKey).replaceAll("")
                    } else {
                        // Every other change, including edits to a non-empty field, is stored
                        // exactly as given.
                        event.recoveryKey
                    }
                } else if (event is SecureBackupEnterRecoveryKeyEvent.OnRecoveryKeyScanned) {
                    // A scanned key is held apart from the field, with all whitespace removed,
                    // until it is used or discarded.
                    scannedRecoveryKey.value = Pattern.compile("\\s+").matcher(event.recoveryKey).replaceAll("")
                } else if (event == SecureBackupEnterRecoveryKeyEvent.UseScannedRecoveryKey) {
                    val scanned = scannedRecoveryKey.value
                    if (scanned != null) {
                        // The pending scan is cleared and copied into the field before submitting,
                        // and the local value, not the state, is what gets submitted.
                        scannedRecoveryKey.value = null
                        recoveryKey.value = scanned
                        scope.launch { presenter.submitRecoveryKey(submitAction, scanned) }
                    }
                } else if (event == SecureBackupEnterRecoveryKeyEvent.DiscardScannedRecoveryKey) {
                    scannedRecoveryKey.value = null
                } else if (event == SecureBackupEnterRecoveryKeyEvent.Submit) {
                    // The key is read before the launch, so the submitted value is the one present
                    // at the event.
                    val key = recoveryKey.value
                    scope.launch { presenter.submitRecoveryKey(submitAction, key) }
                } else if (event is SecureBackupEnterRecoveryKeyEvent.ChangeRecoveryKeyFieldContentsVisibility) {
                    // Visibility simply follows the event's flag.
                    showKey.value = event.visible
                } else {
                    throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
