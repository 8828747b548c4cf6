package io.element.android.features.home.impl.roomlist

import io.element.android.features.home.impl.components.SecurityBannerState
import io.element.android.features.home.impl.filters.RoomListFiltersState
import io.element.android.libraries.fullscreenintent.api.FullScreenIntentPermissionsState
import io.element.android.libraries.push.api.battery.BatteryOptimizationState
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.spacefilters.SpaceFiltersState
import io.element.android.features.leaveroom.impl.InternalLeaveRoomState
import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.persistentSetOf

/** The home screen's room list: its content, its filters and the leave-room flow over it. */
data class RoomListState(
    val contentState: RoomListContentState,
    val filtersState: RoomListFiltersState,
    val leaveRoomState: InternalLeaveRoomState,
    val eventSink: (RoomListEvent) -> Unit,
    val spaceFiltersState: SpaceFiltersState = SpaceFiltersState.Disabled,
    /** The invite whose decline menu is open, if any. */
    val declineInviteMenu: RoomListRoomSummary? = null,
)

sealed interface RoomListContentState {
    /** The session has not synced its rooms yet. */
    data object Skeleton : RoomListContentState

    /** Synced, and the user is in no room and invited to none. */
    data object Empty : RoomListContentState

    /**
     * The rows, most recent activity first; invites among them. [hideInvitesAvatars] is the
     * account's media preview setting, [isCompactList] the appearance setting; the banners the
     * list shows over the rows (at most one of them).
     */
    data class Rooms(
        val summaries: ImmutableList<RoomListRoomSummary>,
        val hideInvitesAvatars: Boolean = false,
        val isCompactList: Boolean = false,
        val securityBannerState: SecurityBannerState = SecurityBannerState.None,
        val fullScreenIntentPermissionsState: FullScreenIntentPermissionsState = FullScreenIntentPermissionsState(true, false) {},
        val batteryOptimizationState: BatteryOptimizationState = BatteryOptimizationState(false) {},
        val showNewNotificationSoundBanner: Boolean = false,
        /** Invites the user has already seen in the list. */
        val seenRoomInvites: ImmutableSet<RoomId> = persistentSetOf(),
    ) : RoomListContentState
}

/** What the room list's rows ask for. */
sealed interface RoomListEvent {
    data class AcceptInvite(val roomListRoomSummary: RoomListRoomSummary) : RoomListEvent

    data class MarkAsRead(val roomId: RoomId) : RoomListEvent

    data class LeaveRoom(val roomId: RoomId, val needsConfirmation: Boolean) : RoomListEvent

    data class MarkAsUnread(val roomId: RoomId) : RoomListEvent

    data class SetRoomIsMuted(val roomId: RoomId, val isMuted: Boolean) : RoomListEvent

    data class SetRoomIsFavorite(val roomId: RoomId, val isFavorite: Boolean) : RoomListEvent

    /** An invite row's decline: the menu offering to decline, or to decline and block the inviter. */
    data class ShowDeclineInviteMenu(val roomListRoomSummary: RoomListRoomSummary) : RoomListEvent

    data object HideDeclineInviteMenu : RoomListEvent

    /** The home search field's text: a non-blank one lists the rooms it finds instead. */
    data class UpdateSearchQuery(val query: String) : RoomListEvent

    /** The security banner's close button. */
    data object DismissBanner : RoomListEvent

    data object DismissNewNotificationSoundBanner : RoomListEvent
}
