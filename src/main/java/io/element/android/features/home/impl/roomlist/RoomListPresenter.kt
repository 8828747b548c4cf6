package io.element.android.features.home.impl.roomlist

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.home.impl.model.RoomListRoomSummary
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.features.home.impl.filters.RoomListFiltersPresenter
import io.element.android.features.home.impl.components.SecurityBannerState
import io.element.android.features.home.impl.datasource.RoomListDataSource
import io.element.android.features.home.impl.search.RoomListSearchEvent
import io.element.android.features.home.impl.search.RoomListSearchPresenter
import io.element.android.features.invite.api.InviteData
import io.element.android.features.invite.api.acceptdecline.AcceptDeclineInviteEvent
import io.element.android.features.invite.impl.acceptdecline.AcceptDeclineInvitePresenter
import io.element.android.features.leaveroom.api.LeaveRoomEvent
import io.element.android.features.leaveroom.impl.LeaveRoomPresenter
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.teamChatCompactListKey
import io.element.android.libraries.push.api.battery.BatteryOptimizationState
import io.element.android.libraries.fullscreenintent.api.FullScreenIntentPermissionsState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import io.element.android.libraries.matrix.api.sync.SyncState
import io.element.android.libraries.matrix.api.timeline.ReceiptType
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.media.RustMediaPreviewService
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

/**
 * The home room list: the session's rooms and invites as the sync last saw them, but for those travel mode takes
 * off the phone while it is on, with the rows' actions (accept an invite through the invite answers, as a space's
 * rooms do, mark read, leave through the leave-room flow).
 */
class RoomListPresenter(
    private val client: RustMatrixClient,
    private val leaveRoomPresenter: LeaveRoomPresenter,
    private val roomListDataSource: RoomListDataSource,
    private val searchPresenter: RoomListSearchPresenter,
    private val filtersPresenter: RoomListFiltersPresenter,
    private val appPreferencesStore: DefaultAppPreferencesStore,
    private val mediaPreviewService: RustMediaPreviewService,
    private val batteryOptimizationPresenter: Presenter<BatteryOptimizationState>,
    private val fullScreenIntentPermissionsPresenter: Presenter<FullScreenIntentPermissionsState>,
    private val travelMode: DefaultTeamChatTravelMode,
    private val acceptDeclineInvitePresenter: AcceptDeclineInvitePresenter,
) : Presenter<RoomListState> {
    @Composable
    override fun present(): RoomListState {
        val scope = rememberCoroutineScope()
        var declineInviteMenu by remember { mutableStateOf<RoomListRoomSummary?>(null) }
        val leaveRoomState = leaveRoomPresenter.present()
        val acceptDeclineInviteState = acceptDeclineInvitePresenter.present()
        val filtersState = filtersPresenter.present()
        val syncState by client.syncService.syncState.collectAsState()
        @Suppress("UNCHECKED_CAST")
        val summaries by remember {
            combine(roomListDataSource.allRooms, travelMode.hiddenRoomIdsFlow(client.sessionId) as Flow<Set<RoomId>>) { rooms, hidden ->
                rooms.filter { it.roomId !in hidden }
            }
        }.collectAsState(emptyList())
        val searchState = searchPresenter.present()
        val batteryOptimizationState = batteryOptimizationPresenter.present()
        val fullScreenIntentPermissionsState = fullScreenIntentPermissionsPresenter.present()
        val recoveryState by client.encryptionService.recoveryStateStateFlow.collectAsState()
        var securityBannerDismissed by rememberSaveable { mutableStateOf(false) }
        val securityBannerState = when {
            securityBannerDismissed -> SecurityBannerState.None
            recoveryState == RecoveryState.DISABLED -> SecurityBannerState.KeyStorageDisabled
            recoveryState == RecoveryState.INCOMPLETE -> SecurityBannerState.RecoveryKeyConfirmation
            else -> SecurityBannerState.None
        }
        val isCompactList by remember { appPreferencesStore.store.data.map { it[teamChatCompactListKey] ?: false } }.collectAsState(initial = false)
        val hideInvitesAvatars by produceState(false) { value = mediaPreviewService.hideInviteAvatars().getOrDefault(false) }
        val selectedFilters = filtersState.selectedFilters()
        val contentState = when {
            // With filters on, the rows that match them all; none may match.
            // A search shows the rooms it finds in place of the list.
            searchState.query.isNotBlank() -> RoomListContentState.Rooms(
                searchState.results,
                hideInvitesAvatars = hideInvitesAvatars,
                isCompactList = isCompactList,
            )
            summaries.isNotEmpty() -> RoomListContentState.Rooms(
                summaries.filter { summary -> selectedFilters.all { it.matches(summary) } }.toImmutableList(),
                hideInvitesAvatars = hideInvitesAvatars,
                isCompactList = isCompactList,
                securityBannerState = securityBannerState,
                fullScreenIntentPermissionsState = fullScreenIntentPermissionsState,
                batteryOptimizationState = batteryOptimizationState,
            )
            syncState == SyncState.Running -> RoomListContentState.Empty
            else -> RoomListContentState.Skeleton
        }

        fun handleEvent(event: RoomListEvent) {
            when (event) {
                is RoomListEvent.AcceptInvite -> with(event.roomListRoomSummary) {
                    acceptDeclineInviteState.eventSink(AcceptDeclineInviteEvent.AcceptInvite(InviteData(roomId, name ?: roomId.value, isDm)))
                }
                is RoomListEvent.MarkAsRead -> scope.launch {
                    client.getJoinedRoom(event.roomId)?.use {
                        it.baseRoom.setUnreadFlag(false)
                        it.markAsRead(ReceiptType.READ)
                    }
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
                is RoomListEvent.UpdateSearchQuery -> searchState.eventSink(RoomListSearchEvent.QueryChanged(event.query))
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

    /**
     * The graph's factory: its 19 providers in the graph's order. The presenter is made from the client, the leave-room
     * presenter, the data source, the filters and search presenters, the app preferences, the account's media preview
     * service, the battery optimisation and full-screen intent banners' presenters, the travel mode and the invite answers;
     * the home presenter reads [hiddenChats] for the secret folder. The rest feed what the list does not show yet: the
     * no-op analytics and cold start watcher, the seen invites (no row marks or shows an invite seen), the announcements
     * (no member, none for the notification sound banner), the feature flags (none about the list), the recovery keys
     * kept on this phone (the security banner follows the account's recovery state) and the last seen (no row shows
     * whether a direct chat's other member is online).
     */
    class MetroFactory(
        @JvmField val client: Provider<*>,
        @JvmField val leaveRoomPresenter: Provider<*>,
        @JvmField val roomListDataSource: Provider<*>,
        @JvmField val filtersPresenter: Provider<*>,
        @JvmField val searchPresenter: Provider<*>,
        @JvmField val analyticsService: Provider<*>,
        @JvmField val acceptDeclineInvitePresenter: Provider<*>,
        @JvmField val fullScreenIntentPermissionsPresenter: Provider<*>,
        @JvmField val batteryOptimizationPresenter: Provider<*>,
        @JvmField val seenInvitesStore: Provider<*>,
        @JvmField val announcementService: Provider<*>,
        @JvmField val analyticsColdStartWatcher: Provider<*>,
        @JvmField val mediaPreviewService: Provider<*>,
        @JvmField val featureFlagService: Provider<*>,
        @JvmField val recoveryKeyStore: Provider<*>,
        @JvmField val hiddenChats: Provider<*>,
        @JvmField val lastSeen: Provider<*>,
        @JvmField val appPreferencesStore: Provider<*>,
        @JvmField val travelMode: Provider<*>,
    ) : Factory<RoomListPresenter> {
        override fun invoke(): RoomListPresenter = RoomListPresenter(
            client() as RustMatrixClient,
            leaveRoomPresenter() as LeaveRoomPresenter,
            roomListDataSource() as RoomListDataSource,
            searchPresenter() as RoomListSearchPresenter,
            filtersPresenter() as RoomListFiltersPresenter,
            appPreferencesStore() as DefaultAppPreferencesStore,
            mediaPreviewService() as RustMediaPreviewService,
            @Suppress("UNCHECKED_CAST") (batteryOptimizationPresenter() as Presenter<BatteryOptimizationState>),
            @Suppress("UNCHECKED_CAST") (fullScreenIntentPermissionsPresenter() as Presenter<FullScreenIntentPermissionsState>),
            travelMode() as DefaultTeamChatTravelMode,
            acceptDeclineInvitePresenter() as AcceptDeclineInvitePresenter,
        )
    }
}
