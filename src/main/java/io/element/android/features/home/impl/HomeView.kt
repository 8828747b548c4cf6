package io.element.android.features.home.impl

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.home.impl.components.RoomListContentView
import io.element.android.features.home.impl.components.SecurityBannerState
import io.element.android.features.home.impl.roomlist.RoomListContentState
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.roomlist.RoomListEvent
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.theme.components.FloatingActionButton
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.designsystem.utils.snackbar.rememberSnackbarHostState
import io.element.android.libraries.matrix.api.room.RoomMember
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.collections.immutable.toImmutableList

/** How a room of the home list was chosen: a tap on its row opens it. */
object ContextMenu {
    enum class Result {
        Open,
    }
}

/**
 * The home screen: the tab the navigation bar selects; on Chats a search field over the room list,
 * under [stateContent] (the node's banners and prompts); the other tabs draw [content].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeView(
    homeState: HomeState,
    onRoomClick: (RoomListRoomSummary, ContextMenu.Result) -> Unit,
    onSettingsClick: () -> Unit,
    onSetUpRecoveryClick: () -> Unit,
    onConfirmRecoveryKeyClick: () -> Unit,
    onCreateRoomClick: () -> Unit,
    onHomeViewAction: () -> Unit,
    onRoomSettingsClick: (Long?) -> Unit,
    onActivityAction: (String?) -> Unit,
    onReportRoomClick: (RoomMember) -> Unit,
    onDeclineInviteAndBlockUser: (Any?) -> Unit,
    navigationContent: @Composable () -> Unit,
    modifier: Modifier,
    stateContent: @Composable () -> Unit,
    onOpenSecretFolder: () -> Unit,
    onMoveToSecretFolder: (String?) -> Unit,
    onTorSettingsClick: () -> Unit,
    onOpenNotesTab: () -> Unit,
    onNodeAction: () -> Unit,
    content: @Composable (PaddingValues) -> Unit,
) {
    val roomListQuery = rememberTextFieldState()
    // The search over everything is not in the tree; its field stays empty for the secret word check.
    val globalQuery = rememberTextFieldState()
    SecretWordEffect(roomListQuery, globalQuery, homeState, onOpenSecretFolder)
    val roomListState = homeState.roomListState
    LaunchedEffect(roomListQuery) {
        snapshotFlow { roomListQuery.text.toString() }.collect { roomListState.eventSink(RoomListEvent.UpdateSearchQuery(it)) }
    }
    val currentItem = homeState.currentHomeNavigationBarItem
    // An invite's decline menu leads to declining it, where its sender can be blocked.
    roomListState.declineInviteMenu?.let { invite ->
        ConfirmationDialog(
            title = stringResource(R.string.teamchat_home_decline_invite_title, invite.name ?: invite.roomId.value),
            content = stringResource(R.string.teamchat_home_decline_invite_text),
            submitText = stringResource(R.string.teamchat_home_decline_invite_next),
            onSubmitClick = {
                roomListState.eventSink(RoomListEvent.HideDeclineInviteMenu)
                onDeclineInviteAndBlockUser(invite)
            },
            onDismiss = { roomListState.eventSink(RoomListEvent.HideDeclineInviteMenu) },
        )
    }
    HomeScaffold(
        state = homeState,
        onSettingsClick = onSettingsClick,
        onCreateRoomClick = onCreateRoomClick,
        modifier = modifier,
    ) { padding ->
        if (currentItem != HomeNavigationBarItem.Chats) {
            content(padding)
            return@HomeScaffold
        }
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            stateContent()
            OutlinedTextField(
                state = roomListQuery,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                placeholder = { Text(stringResource(R.string.teamchat_home_search_placeholder)) },
                leadingIcon = { Icon(imageVector = CompoundIcons.Search(), contentDescription = null) },
            )
            val folder = homeState.secretFolder
            RoomListContentView(
                // The chats in the secret folder are listed only there.
                state = (roomListState.contentState as? RoomListContentState.Rooms)
                    ?.let { rooms -> rooms.copy(summaries = rooms.summaries.filter { it.roomId !in folder.roomIds }.toImmutableList()) }
                    ?: roomListState.contentState,
                filtersState = roomListState.filtersState,
                spaceFiltersState = roomListState.spaceFiltersState,
                lazyListState = rememberLazyListState(),
                hasSpaces = false,
                onItemEvent = roomListState.eventSink,
                onCreateClick = onCreateRoomClick,
                onSearchClick = {},
                onRoomSelected = { onRoomClick(it, ContextMenu.Result.Open) },
                onFiltersClick = {},
                // The list's foot scrolls clear of the new chat button (which else lies over the last row's swipe
                // actions), as the first commit's notes list pads its foot under its button (96 dp).
                padding = PaddingValues(bottom = 96.dp),
                searchQuery = roomListQuery.text.toString(),
                onClearSearch = { roomListQuery.edit { replace(0, length, "") } },
                hasFilters = roomListState.filtersState.selectedFilters().isNotEmpty(),
                onDismissSearch = { roomListQuery.edit { replace(0, length, "") } },
                isExpanded = false,
                selectedIds = persistentSetOf(),
                securityBannerAction = {
                    val rooms = roomListState.contentState as? RoomListContentState.Rooms
                    if (rooms?.securityBannerState == SecurityBannerState.KeyStorageDisabled) onSetUpRecoveryClick() else onConfirmRecoveryKeyClick()
                },
                // The folder's row shows while it holds chats, unless it is hidden behind its secret word.
                showSecretFolder = folder.roomIds.isNotEmpty() && !folder.isRowHidden,
                onSecretFolderClick = onOpenSecretFolder,
                onMoveToSecretFolder = { onMoveToSecretFolder(it.roomId.value) },
            )
        }
    }
}

/**
 * The home screen's frame: the top bar with the tab's title and the settings button, the bar of the tabs
 * ([DefaultHomeEntryPoint.visibleEntries]), the new chat button on Chats, the snackbar of the state's message,
 * and [content], the shown tab.
 * The parameters are in the order [HomeViewLambda19] passes them; the frame draws nothing for action3 to action11.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScaffold(
    state: HomeState,
    onSettingsClick: () -> Unit,
    onCreateRoomClick: () -> Unit,
    action3: (HapticFeedbackType) -> Unit = {},
    action4: () -> Unit = {},
    action5: () -> Unit = {},
    action6: () -> Unit = {},
    action7: (HapticFeedbackType) -> Unit = {},
    action8: () -> Unit = {},
    action9: () -> Unit = {},
    modifier: Modifier,
    action10: () -> Unit = {},
    action11: () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit,
) {
    val currentItem = state.currentHomeNavigationBarItem
    // The bar's tabs, as the entry point lists them (a new list each call): made once.
    val barItems = remember { DefaultHomeEntryPoint.visibleEntries().filterIsInstance<HomeNavigationBarItem>() }
    val snackbarHostState = rememberSnackbarHostState(snackbarMessage = state.snackbarMessage)
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(currentItem.titleRes())) },
                actions = {
                    IconButton(onClick = onSettingsClick) {
                        Icon(imageVector = CompoundIcons.User(), contentDescription = stringResource(R.string.common_settings))
                    }
                },
            )
        },
        bottomBar = {
            NavigationBar {
                barItems.forEach { item ->
                    NavigationBarItem(
                        selected = item == currentItem,
                        // Chats goes back to the chats, or there clears the space picked to narrow them.
                        onClick = { if (item == HomeNavigationBarItem.Chats) HomeViewLambda12(state, 0)() else state.eventSink(HomeEvent.SelectHomeNavigationBarItem(item)) },
                        icon = { Icon(imageVector = item.icon(), contentDescription = null) },
                        label = { Text(stringResource(item.titleRes())) },
                    )
                }
            }
        },
        floatingActionButton = {
            if (currentItem == HomeNavigationBarItem.Chats) {
                FloatingActionButton(onClick = onCreateRoomClick) {
                    Icon(imageVector = CompoundIcons.Plus(), contentDescription = stringResource(R.string.action_start_chat))
                }
            }
        },
        snackbarHost = { HomeViewLambda16(snackbarHostState, 0)() },
        content = content,
    )
}

private fun HomeNavigationBarItem.titleRes() = when (this) {
    HomeNavigationBarItem.Chats -> R.string.teamchat_home_tab_chats
    HomeNavigationBarItem.Calls -> R.string.teamchat_calls_title
    HomeNavigationBarItem.Notes -> R.string.teamchat_home_tab_notes
    HomeNavigationBarItem.Spaces -> R.string.teamchat_home_tab_spaces
}

@Composable
private fun HomeNavigationBarItem.icon(): ImageVector = when (this) {
    HomeNavigationBarItem.Chats -> ImageVector.vectorResource(R.drawable.ic_compound_chat)
    HomeNavigationBarItem.Calls -> ImageVector.vectorResource(R.drawable.ic_compound_voice_call)
    HomeNavigationBarItem.Notes -> CompoundIcons.Edit()
    HomeNavigationBarItem.Spaces -> ImageVector.vectorResource(R.drawable.ic_compound_space)
}
