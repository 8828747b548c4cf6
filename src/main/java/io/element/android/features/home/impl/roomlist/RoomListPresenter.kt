package io.element.android.features.home.impl.roomlist

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import io.element.android.features.home.impl.model.RoomListRoomSummary
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.features.home.impl.filters.RoomListFiltersPresenter
import io.element.android.features.home.impl.components.SecurityBannerState
import io.element.android.features.home.impl.datasource.RoomListDataSource
import io.element.android.features.home.impl.search.RoomListSearchDataSource
import io.element.android.features.leaveroom.api.LeaveRoomEvent
import io.element.android.features.leaveroom.impl.LeaveRoomPresenter
import io.element.android.libraries.architecture.Presenter
import io.element.android.features.preferences.impl.moderation.DefaultMediaPreviewConfigStateStore
import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.teamChatCompactListKey
import kotlinx.coroutines.flow.map
import io.element.android.libraries.matrix.api.sync.SyncState
import io.element.android.libraries.matrix.api.timeline.ReceiptType
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

/**
 * The home room list: the session's rooms and invites as the sync last saw them, with the rows'
 * actions (accept an invite, mark read, leave through the leave-room flow).
 */
class RoomListPresenter(
    private val client: RustMatrixClient,
    private val leaveRoomPresenter: LeaveRoomPresenter,
    private val roomListDataSource: RoomListDataSource,
    private val searchDataSource: RoomListSearchDataSource,
    private val filtersPresenter: RoomListFiltersPresenter,
    private val appPreferencesStore: DefaultAppPreferencesStore,
    private val mediaPreviewConfigStore: DefaultMediaPreviewConfigStateStore,
) : Presenter<RoomListState> {
    @Composable
    override fun present(): RoomListState {
        val scope = rememberCoroutineScope()
        var declineInviteMenu by remember { mutableStateOf<RoomListRoomSummary?>(null) }
        val leaveRoomState = leaveRoomPresenter.present()
        val filtersState = filtersPresenter.present()
        val syncState by client.syncService.syncState.collectAsState()
        val summaries by roomListDataSource.allRooms.collectAsState(persistentListOf())
        var searchQuery by remember { mutableStateOf("") }
        val searchResults by searchDataSource.roomSummaries.collectAsState(persistentListOf())
        val recoveryState by client.encryptionService.recoveryStateStateFlow.collectAsState()
        var securityBannerDismissed by rememberSaveable { mutableStateOf(false) }
        val securityBannerState = when {
            securityBannerDismissed -> SecurityBannerState.None
            recoveryState == RecoveryState.DISABLED -> SecurityBannerState.KeyStorageDisabled
            recoveryState == RecoveryState.INCOMPLETE -> SecurityBannerState.RecoveryKeyConfirmation
            else -> SecurityBannerState.None
        }
        val isCompactList by remember { appPreferencesStore.store.data.map { it[teamChatCompactListKey] ?: false } }.collectAsState(initial = false)
        val hideInvitesAvatars by produceState(false) { value = mediaPreviewConfigStore.hideInviteAvatars() }
        val selectedFilters = filtersState.selectedFilters()
        val contentState = when {
            // With filters on, the rows that match them all; none may match.
            // A search shows the rooms it finds in place of the list.
            searchQuery.isNotBlank() -> RoomListContentState.Rooms(
                searchResults,
                hideInvitesAvatars = hideInvitesAvatars,
                isCompactList = isCompactList,
            )
            summaries.isNotEmpty() -> RoomListContentState.Rooms(
                summaries.filter { summary -> selectedFilters.all { it.matches(summary) } }.toImmutableList(),
                hideInvitesAvatars = hideInvitesAvatars,
                isCompactList = isCompactList,
                securityBannerState = securityBannerState,
            )
            syncState == SyncState.Running -> RoomListContentState.Empty
            else -> RoomListContentState.Skeleton
        }

        fun handleEvent(event: RoomListEvent) {
            when (event) {
                is RoomListEvent.AcceptInvite -> scope.launch { client.joinRoom(event.roomListRoomSummary.roomId) }
                is RoomListEvent.MarkAsRead -> scope.launch {
                    client.getRoom(event.roomId)?.use { it.markAsRead(ReceiptType.READ) }
                }
                is RoomListEvent.MarkAsUnread -> scope.launch {
                    client.getJoinedRoom(event.roomId)?.use { it.baseRoom.setUnreadFlag(true) }
                }
                is RoomListEvent.SetRoomIsMuted -> scope.launch {
                    client.getJoinedRoom(event.roomId)?.use { it.baseRoom.setNotificationMode(if (event.isMuted) RoomNotificationMode.MUTE else null) }
                }
                is RoomListEvent.SetRoomIsFavorite -> scope.launch {
                    client.getJoinedRoom(event.roomId)?.use { it.baseRoom.setIsFavorite(event.isFavorite) }
                }
                is RoomListEvent.ShowDeclineInviteMenu -> declineInviteMenu = event.roomListRoomSummary
                RoomListEvent.HideDeclineInviteMenu -> declineInviteMenu = null
                RoomListEvent.DismissBanner -> securityBannerDismissed = true
                // No state here shows the notification sound banner.
                RoomListEvent.DismissNewNotificationSoundBanner -> Unit
                is RoomListEvent.UpdateSearchQuery -> {
                    searchQuery = event.query
                    searchDataSource.setSearchQuery(event.query)
                }
                is RoomListEvent.LeaveRoom -> leaveRoomState.eventSink(
                    LeaveRoomEvent.LeaveRoom(event.roomId.value, event.needsConfirmation)
                )
            }
        }

        return RoomListState(
            contentState = contentState,
            filtersState = filtersState,
            leaveRoomState = leaveRoomState,
            eventSink = ::handleEvent,
            declineInviteMenu = declineInviteMenu,
        )
    }
}
