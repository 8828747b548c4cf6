/*
 * Assembles the home chat list as a LazyListScope builder. teamChatListContent captures its
 * arguments and returns a lambda that, when a lazy list runs it, emits items in a fixed order.
 * That order is an optional update banner, an optional notice, an optional secret folder row, at
 * most one security or permission banner, and then the pinned and recent sections, both rendered
 * by chatRows.
 */
package io.element.android.features.home.impl.components

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import io.element.android.features.home.impl.roomlist.RoomListContentState
import io.element.android.features.home.impl.roomlist.RoomListEvent
import io.element.android.features.home.impl.roomlist.TeamChatChatListSections
import io.element.android.libraries.designsystem.teamchat.TeamChatSwipeGroup
import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.collections.immutable.ImmutableSet

/**
 * This function is not composable itself. Nothing is emitted until the returned lambda runs inside
 * a LazyListScope, and it then uses the values captured at this call.
 */
internal fun teamChatListContent(
    updateBannerText: String?,
    noticeContent: (@Composable () -> Unit)?,
    showSecretFolder: Boolean,
    rooms: RoomListContentState.Rooms,
    sections: TeamChatChatListSections,
    onUpdateClick: () -> Unit,
    onSecretFolderClick: () -> Unit,
    securityBannerAction: () -> Unit,
    onBannerDismiss: (RoomListEvent) -> Unit,
    rowEventSink: (RoomListEvent) -> Unit,
    swipeGroup: TeamChatSwipeGroup,
    isCompactList: Boolean,
    onlineUserIds: ImmutableSet<UserId>,
    hideInvitesAvatars: Boolean,
    onRowClick: (io.element.android.features.home.impl.model.RoomListRoomSummary) -> Unit,
    onMoveToSecretFolder: (io.element.android.features.home.impl.model.RoomListRoomSummary) -> Unit = {},
): LazyListScope.() -> Unit = {
    if (updateBannerText != null) {
        // Fixed string keys keep these one-off items stable when the items around them appear or
        // disappear.
        item(key = "teamchat_update_banner", contentType = "teamchat_update_banner") {
            TeamChatUpdateBanner(text = updateBannerText, onClick = onUpdateClick)
        }
    }
    if (noticeContent != null) {
        item(key = "teamchat_list_notice", contentType = "teamchat_list_notice") {
            noticeContent()
        }
    }
    if (showSecretFolder) {
        item(key = "teamchat_secret_folder", contentType = "teamchat_secret_folder") {
            TeamChatSecretFolderRow(onClick = onSecretFolderClick)
        }
    }
    when (rooms.securityBannerState) {
        // A pending security state takes the slot with a single banner whose four callbacks all
        // run securityBannerAction. The other banners are considered only when the state is None.
        SecurityBannerState.KeyStorageDisabled,
        SecurityBannerState.RecoveryKeyConfirmation,
        -> item {
            SecurityBanner(
                state = rooms.securityBannerState,
                onSetUpRecoveryClick = securityBannerAction,
                onConfirmRecoveryKeyClick = securityBannerAction,
                onChoosePinClick = securityBannerAction,
                onUpdatePinClick = securityBannerAction,
                onDismiss = onBannerDismiss,
            )
        }
        // The first true condition wins, in the order full-screen intent, battery optimisation,
        // new notification sound; if none holds, no banner is added. Example: when the battery and
        // sound banners are both due, only the battery banner is shown.
        SecurityBannerState.None -> when {
            rooms.fullScreenIntentPermissionsState.shouldDisplayBanner ->
                item {
                    FullScreenIntentPermissionBanner(
                        state = rooms.fullScreenIntentPermissionsState,
                    )
                }
            rooms.batteryOptimizationState.shouldDisplayBanner ->
                item {
                    BatteryOptimizationBanner(state = rooms.batteryOptimizationState)
                }
            rooms.showNewNotificationSoundBanner ->
                item {
                    NewNotificationSoundBanner(onDismiss = onBannerDismiss)
                }
        }
    }
    val headerMode = sections.showHeaders
    val recent = sections.recent
    if (headerMode) {
        // With headers on, the pinned header is added even when sections.pinned is empty, whereas
        // the recent header below also requires at least one recent row.
        item(key = "teamchat_section_pinned", contentType = "teamchat_section_header") { pinnedSectionHeader() }
    }
    chatRows(
        sink = rowEventSink,
        swipeGroup = swipeGroup,
        compact = isCompactList,
        state = rooms,
        onlineUserIds = onlineUserIds,
        hideInvitesAvatars = hideInvitesAvatars,
        onRowClick = onRowClick,
        items = sections.pinned,
        onMoveToSecretFolder = onMoveToSecretFolder,
    )
    if (headerMode && recent.isNotEmpty()) {
        // Both headers share one contentType, so the lazy list can reuse a composed header for the
        // other.
        item(key = "teamchat_section_recent", contentType = "teamchat_section_header") { recentSectionHeader() }
    }
    chatRows(
        sink = rowEventSink,
        swipeGroup = swipeGroup,
        compact = isCompactList,
        state = rooms,
        onlineUserIds = onlineUserIds,
        hideInvitesAvatars = hideInvitesAvatars,
        onRowClick = onRowClick,
        items = recent,
        onMoveToSecretFolder = onMoveToSecretFolder,
    )
}
