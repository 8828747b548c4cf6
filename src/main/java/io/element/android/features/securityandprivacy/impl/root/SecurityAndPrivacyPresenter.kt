package io.element.android.features.securityandprivacy.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.bumble.appyx.navmodel.backstack.operation.push
import dev.zacsweers.metro.Provider
import io.element.android.appconfig.TeamChatConfig
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.messages.impl.timeline.TimelinePresentEventHandler
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.features.securityandprivacy.api.SecurityAndPrivacyPermissions
import io.element.android.features.securityandprivacy.api.securityAndPrivacyPermissions
import io.element.android.features.securityandprivacy.impl.BackstackSecurityAndPrivacyNavigator
import io.element.android.features.securityandprivacy.impl.SecurityAndPrivacyFlowNode
import io.element.android.features.securityandprivacy.impl.manageauthorizedspaces.SpaceSelectionState
import io.element.android.features.securityandprivacy.impl.manageauthorizedspaces.SpaceSelectionStateHolder
import io.element.android.features.space.impl.root.SpaceViewKtExternalSyntheticLambda0
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.featureflag.api.FeatureFlags
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * A room's security and privacy (the security-and-privacy role, classId 10, of the first commit's merged
 * PollHistoryPresenter.kt): who may join the [room] (invited people, those who ask, anyone, or the members of spaces,
 * picked on the authorized spaces screen through [spaceSelectionStateHolder] when the user has several), whether it is
 * encrypted (turned on after a confirmation, never off) and whether the room directory lists it. Edits are kept until
 * Save applies the changed ones; leaving with unsaved edits asks first. Once saved or left, [navigator] closes the flow.
 * The edits are kept by the presenter, not the composition, which the screen leaves while the spaces are picked on
 * top of it; the picked spaces are applied when it shows again.
 */
class SecurityAndPrivacyPresenter(
    val navigator: BackstackSecurityAndPrivacyNavigator,
    private val spaceSelectionStateHolder: SpaceSelectionStateHolder,
    private val client: RustMatrixClient,
    private val room: JoinedRustRoom,
    private val featureFlagService: DefaultFeatureFlagService,
) : Presenter<SecurityAndPrivacyState> {
    // Each edit; null while the field is as saved.
    private val editedRoomAccess = mutableStateOf<SecurityAndPrivacyRoomAccess?>(null)
    private val editedIsEncrypted = mutableStateOf<Boolean?>(null)
    private val editedRoomVisibility = mutableStateOf<AsyncData<Boolean>?>(null)

    // Whether the spaces being picked are for the ask-to-join access; null while none are being picked.
    private var pendingSelectionIsAskToJoin: Boolean? = null

    fun interface Factory {
        fun create(navigator: BackstackSecurityAndPrivacyNavigator): Presenter<SecurityAndPrivacyState>

        /** The node factory's form, over the providers its [delegateFactory] holds. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(navigator: BackstackSecurityAndPrivacyNavigator) = delegateFactory.create(navigator)
        }
    }

    @Composable
    override fun present(): SecurityAndPrivacyState {
        val scope = rememberCoroutineScope()
        // Knock is treated as disabled until the flag flow emits.
        val isKnockEnabled by remember { featureFlagService.isFeatureEnabledFlow(FeatureFlags.Knock) }.collectAsState(false)
        val saveAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val serverName = remember { client.userIdServerName() }
        val roomInfo = room.roomInfoFlow.collectAsState()
        val roomVisibility = remember { mutableStateOf<AsyncData<Boolean>>(AsyncData.Uninitialized) }
        LaunchedEffect(Unit) {
            roomVisibility.value = room.getRoomVisibility().fold({ AsyncData.Success(it) }, { AsyncData.Failure(it) })
        }
        val savedSettings = remember { derivedStateOf(SpaceViewKtExternalSyntheticLambda0(serverName, roomInfo, roomVisibility, 21) as () -> SecurityAndPrivacySettings) }
        val showEncryptionConfirmation = remember(savedSettings.value.isEncrypted) { mutableStateOf(false) }
        // The address and the history visibility are not edited here.
        val editedSettings = savedSettings.value.let { saved ->
            saved.copy(
                roomAccess = editedRoomAccess.value ?: saved.roomAccess,
                isEncrypted = editedIsEncrypted.value ?: saved.isEncrypted,
                isVisibleInRoomDirectory = editedRoomVisibility.value ?: saved.isVisibleInRoomDirectory,
            )
        }
        val spaceSelection by spaceSelectionStateHolder.state.collectAsState()
        LaunchedEffect(spaceSelection) { applySpaceSelection(spaceSelection) }
        val joinedSpaces by remember { client.spaceService.joinedSpaces }.collectAsState(emptyList())
        val selectedSpaces = joinedSpaces.filter { it.roomId in editedSettings.roomAccess.spaceIds() }.toImmutableList()
        // The spaces one may pick: the user's own, and those the room's access already names.
        val candidateSpaceIds = (joinedSpaces.map { it.roomId } + savedSettings.value.roomAccess.spaceIds()).distinct()
        val spaceSelectionMode = when (candidateSpaceIds.size) {
            0 -> SpaceSelectionMode.None
            1 -> SpaceSelectionMode.Single(candidateSpaceIds.single())
            else -> SpaceSelectionMode.Multiple
        }
        val permissions by produceState(SecurityAndPrivacyPermissions.DEFAULT, roomInfo.value) {
            value = room.baseRoom.roomPermissions().getOrNull()?.use { it.securityAndPrivacyPermissions() } ?: SecurityAndPrivacyPermissions.DEFAULT
        }
        // Only a successful action (saved, or left) completes the flow.
        LaunchedEffect(saveAction.value is AsyncAction.Success<*>) {
            if (saveAction.value is AsyncAction.Success<*>) navigator.callback.onDone()
        }

        // A new sink whenever what it reads changes, so that no screen keeps one reading the values of an older state.
        val eventSink = remember(editedSettings, savedSettings.value, showEncryptionConfirmation, spaceSelectionMode) {
            val saved = savedSettings.value
            TimelinePresentEventHandler.SecurityAndPrivacyHandler(
                this, scope, saveAction, roomVisibility, saved, Edited(editedRoomAccess) { saved.roomAccess }, mutableStateOf(editedSettings),
                Edited(editedIsEncrypted) { saved.isEncrypted }, showEncryptionConfirmation, saveAction,
                Edited(editedRoomVisibility) { saved.isVisibleInRoomDirectory }, mutableStateOf(spaceSelectionMode),
            )
        }
        return SecurityAndPrivacyState(
            savedSettings = savedSettings.value,
            editedSettings = editedSettings,
            homeserverName = serverName,
            isLoaded = roomVisibility.value.let { it is AsyncData.Success || it is AsyncData.Failure },
            showEnableEncryptionConfirmation = showEncryptionConfirmation.value,
            isKnockEnabled = isKnockEnabled,
            saveAction = saveAction.value,
            isSpace = roomInfo.value.isSpace,
            permissions = permissions,
            selectedSpaces = selectedSpaces,
            spaceSelectionMode = spaceSelectionMode,
            isAdminAccount = TeamChatConfig.isAdminAccount(client.sessionId),
            eventSink = eventSink,
        )
    }

    /** The authorized spaces screen, opened for the access being edited ([roomAccess]). */
    @Suppress("UNUSED_PARAMETER")
    fun manageAuthorizedSpaces(roomAccess: MutableState<SecurityAndPrivacyRoomAccess>, editedSettings: State<SecurityAndPrivacySettings>) =
        handleMultipleSelection(roomAccess.value, roomAccess.value is SecurityAndPrivacyRoomAccess.AskToJoinWithSpaceMember)

    /** The space members' access, with the spaces [spaceSelectionMode] offers. */
    @Suppress("UNUSED_PARAMETER")
    fun selectSpaceMemberAccess(roomAccess: MutableState<SecurityAndPrivacyRoomAccess>, spaceSelectionMode: State<*>, editedSettings: State<SecurityAndPrivacySettings>) =
        selectSpaceAccess(spaceSelectionMode.value as SpaceSelectionMode, roomAccess, false)

    /** The ask-to-join access for the members of the spaces [spaceSelectionMode] offers. */
    @Suppress("UNUSED_PARAMETER")
    fun selectAskToJoinWithSpaceMembersAccess(roomAccess: MutableState<SecurityAndPrivacyRoomAccess>, spaceSelectionMode: State<*>, editedSettings: State<SecurityAndPrivacySettings>) =
        selectSpaceAccess(spaceSelectionMode.value as SpaceSelectionMode, roomAccess, true)

    /** A space members' access: the user's one space is taken at once; with several, they are picked on their screen. */
    private fun selectSpaceAccess(mode: SpaceSelectionMode, roomAccess: MutableState<SecurityAndPrivacyRoomAccess>, isAskToJoin: Boolean) {
        when (mode) {
            SpaceSelectionMode.None -> Unit
            is SpaceSelectionMode.Single -> roomAccess.value = listOf(mode.spaceId).toImmutableList().let {
                if (isAskToJoin) SecurityAndPrivacyRoomAccess.AskToJoinWithSpaceMember(it) else SecurityAndPrivacyRoomAccess.SpaceMember(it)
            }
            SpaceSelectionMode.Multiple -> handleMultipleSelection(roomAccess.value, isAskToJoin)
        }
    }

    /**
     * Seeds the selection holder with the spaces [roomAccess] names and opens the authorized spaces screen; once that
     * screen is done, [applySpaceSelection] applies the picked spaces (the ask-to-join mode is kept).
     */
    fun handleMultipleSelection(roomAccess: SecurityAndPrivacyRoomAccess, isAskToJoin: Boolean) {
        // The holder is seeded before the push so the screen opens with the current selection.
        spaceSelectionStateHolder._state.update {
            it.copy(selectedSpaceIds = roomAccess.spaceIds(), completion = SpaceSelectionState.Completion.Initial)
        }
        pendingSelectionIsAskToJoin = isAskToJoin
        navigator.backStack.push(SecurityAndPrivacyFlowNode.NavTarget.ManageAuthorizedSpaces)
    }

    /** Applies a pick the authorized spaces screen is done with; a cancelled one changes nothing. */
    private fun applySpaceSelection(selection: SpaceSelectionState) {
        val isAskToJoin = pendingSelectionIsAskToJoin ?: return
        if (selection.completion == SpaceSelectionState.Completion.Initial) return
        pendingSelectionIsAskToJoin = null
        if (selection.completion == SpaceSelectionState.Completion.Completed) {
            editedRoomAccess.value = if (isAskToJoin) {
                SecurityAndPrivacyRoomAccess.AskToJoinWithSpaceMember(selection.selectedSpaceIds)
            } else {
                SecurityAndPrivacyRoomAccess.SpaceMember(selection.selectedSpaceIds)
            }
        }
    }

    /** Applies the settings of [edited] that differ from [saved], telling how it went through [saveAction]. */
    suspend fun save(
        saveAction: MutableState<AsyncAction<Unit>>,
        saved: SecurityAndPrivacySettings,
        edited: SecurityAndPrivacySettings,
        roomVisibility: MutableState<AsyncData<Boolean>>,
    ) {
        saveAction.value = AsyncAction.Loading
        val visibility = edited.isVisibleInRoomDirectory
        val results = listOfNotNull(
            if (edited.roomAccess != saved.roomAccess) room.updateJoinRule(edited.roomAccess.joinRule()) else null,
            // Encryption can only be turned on.
            if (edited.isEncrypted && !saved.isEncrypted) room.enableEncryption() else null,
            if (visibility is AsyncData.Success && visibility != saved.isVisibleInRoomDirectory) {
                room.updateRoomVisibility(visibility.data).onSuccess { roomVisibility.value = visibility }
            } else {
                null
            },
        )
        saveAction.value = results.firstNotNullOfOrNull { it.exceptionOrNull() }?.let { AsyncAction.Failure(it) } ?: AsyncAction.Success(Unit)
    }

    /**
     * Metro's factory in the plain form: the selection holder, the client, the room, the feature flags and the session's
     * enterprise service, handed on to the merged PollHistoryPresenter's security-and-privacy role (10); the navigator
     * comes with each screen.
     */
    class MetroFactory(
        @JvmField val spaceSelectionStateHolder: Provider<*>,
        @JvmField val client: Provider<*>,
        @JvmField val room: Provider<*>,
        @JvmField val featureFlagService: Provider<*>,
        @JvmField val enterpriseService: Provider<*>,
    ) {
        @Suppress("UNCHECKED_CAST")
        fun create(navigator: BackstackSecurityAndPrivacyNavigator) = PollHistoryPresenter(
            navigator,
            spaceSelectionStateHolder() as SpaceSelectionStateHolder,
            client() as RustMatrixClient,
            room() as JoinedRustRoom,
            featureFlagService() as DefaultFeatureFlagService,
            enterpriseService() as DefaultSessionEnterpriseService,
        ) as Presenter<SecurityAndPrivacyState>
    }
}

/** An edited value as the event handler reads and writes it: the edit, or the saved value while none was made. */
private class Edited<T : Any>(private val edit: MutableState<T?>, private val saved: () -> T) : MutableState<T> {
    override var value: T
        get() = edit.value ?: saved()
        set(value) {
            edit.value = value
        }

    override fun component1(): T = value

    override fun component2(): (T) -> Unit = { value = it }
}
