package io.element.android.features.securityandprivacy.impl.root

import io.element.android.features.securityandprivacy.api.SecurityAndPrivacyPermissions
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.join.AllowRule
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.spaces.SpaceRoom
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * A room's security and privacy: the settings as the room holds them ([savedSettings]) and as the user edits them
 * ([editedSettings]), which Save applies; what the user may change; the spaces the access names and how a space is
 * picked for it; [isLoaded] once the room's listing in the room directory has been read, [isAdminAccount] when the
 * user is the organisation's admin account.
 */
data class SecurityAndPrivacyState(
    val savedSettings: SecurityAndPrivacySettings,
    val editedSettings: SecurityAndPrivacySettings,
    val homeserverName: String,
    val isLoaded: Boolean,
    val showEnableEncryptionConfirmation: Boolean,
    val isKnockEnabled: Boolean,
    val saveAction: AsyncAction<Unit>,
    val isSpace: Boolean,
    val permissions: SecurityAndPrivacyPermissions,
    val selectedSpaces: ImmutableList<SpaceRoom>,
    val spaceSelectionMode: SpaceSelectionMode,
    val isAdminAccount: Boolean,
    val eventSink: (SecurityAndPrivacyEvent) -> Unit,
) {
    val canBeSaved: Boolean get() = savedSettings != editedSettings
}

/** Who may join the room, who may read its history, whether it is encrypted, its address, and whether the room directory lists it. */
data class SecurityAndPrivacySettings(
    val roomAccess: SecurityAndPrivacyRoomAccess,
    val isEncrypted: Boolean,
    val historyVisibility: SecurityAndPrivacyHistoryVisibility,
    val address: String?,
    val isVisibleInRoomDirectory: AsyncData<Boolean>,
)

/** Who may join a room. */
sealed interface SecurityAndPrivacyRoomAccess {
    data object InviteOnly : SecurityAndPrivacyRoomAccess

    data object AskToJoin : SecurityAndPrivacyRoomAccess

    data object Anyone : SecurityAndPrivacyRoomAccess

    /** The members of the spaces [spaceIds]. */
    data class SpaceMember(val spaceIds: ImmutableList<RoomId>) : SecurityAndPrivacyRoomAccess

    /** The members of the spaces [spaceIds], and others who ask and are let in. */
    data class AskToJoinWithSpaceMember(val spaceIds: ImmutableList<RoomId>) : SecurityAndPrivacyRoomAccess

    fun spaceIds(): ImmutableList<RoomId> = when (this) {
        is SpaceMember -> spaceIds
        is AskToJoinWithSpaceMember -> spaceIds
        else -> persistentListOf()
    }

    /** The join rule that says this access. */
    fun joinRule(): JoinRule = when (this) {
        InviteOnly -> JoinRule.Invite
        AskToJoin -> JoinRule.Knock
        Anyone -> JoinRule.Public
        is SpaceMember -> JoinRule.Restricted(spaceIds.map { AllowRule.RoomMembership(it.value) })
        is AskToJoinWithSpaceMember -> JoinRule.KnockRestricted(spaceIds.map { AllowRule.RoomMembership(it.value) })
    }
}

/** Who may read the room's history: members since they were invited, all members, or anyone. */
enum class SecurityAndPrivacyHistoryVisibility {
    Invited,
    Shared,
    WorldReadable,
}

/** How a space is picked for a space members' access: none to pick, the user's one space, or on the authorized spaces screen. */
sealed interface SpaceSelectionMode {
    data object None : SpaceSelectionMode

    data class Single(val spaceId: RoomId) : SpaceSelectionMode

    data object Multiple : SpaceSelectionMode
}

sealed interface SecurityAndPrivacyEvent {
    data object Save : SecurityAndPrivacyEvent
    data class ChangeRoomAccess(val roomAccess: SecurityAndPrivacyRoomAccess) : SecurityAndPrivacyEvent
    data object ToggleEncryptionState : SecurityAndPrivacyEvent
    data object ToggleRoomVisibility : SecurityAndPrivacyEvent
    data object EditRoomAddress : SecurityAndPrivacyEvent
    data object CancelEnableEncryption : SecurityAndPrivacyEvent
    data object ConfirmEnableEncryption : SecurityAndPrivacyEvent
    data object DismissSaveError : SecurityAndPrivacyEvent
    data object Exit : SecurityAndPrivacyEvent
    data object DismissExitConfirmation : SecurityAndPrivacyEvent
    data object ManageAuthorizedSpaces : SecurityAndPrivacyEvent
    data object SelectSpaceMemberAccess : SecurityAndPrivacyEvent
    data object SelectAskToJoinWithSpaceMembersAccess : SecurityAndPrivacyEvent
}
