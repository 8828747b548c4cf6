package io.element.android.features.rolesandpermissions.impl.permissions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPowerLevelsValues
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.services.analytics.api.AnalyticsService
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Changing the minimum role of [room]'s actions: the members', the details' and the messages' (a space's rooms in
 * place of the messages), read from the room's power levels and saved into them at once. The [analyticsService] is
 * held as the graph gives it.
 */
class ChangeRoomPermissionsPresenter(
    internal val room: JoinedRustRoom,
    @Suppress("unused") private val analyticsService: AnalyticsService,
) : Presenter<ChangeRoomPermissionsState> {
    // The space flag is read once, so the sections stay fixed for the life of the presenter.
    private val itemsBySection: ImmutableMap<RoomPermissionsSection, ImmutableList<RoomPermissionType>> = run {
        val isSpace = room.baseRoom.info().isSpace
        RoomPermissionsSection.entries.filter { section ->
            when (section) {
                RoomPermissionsSection.MESSAGES_AND_CONTENT -> !isSpace
                RoomPermissionsSection.MANAGE_SPACE -> isSpace
                else -> true
            }
        }.associateWith { section ->
            when (section) {
                RoomPermissionsSection.MANAGE_MEMBERS -> persistentListOf(RoomPermissionType.INVITE, RoomPermissionType.KICK, RoomPermissionType.BAN)
                RoomPermissionsSection.ROOM_DETAILS -> persistentListOf(RoomPermissionType.ROOM_NAME, RoomPermissionType.ROOM_AVATAR, RoomPermissionType.ROOM_TOPIC)
                RoomPermissionsSection.MESSAGES_AND_CONTENT -> persistentListOf(RoomPermissionType.SEND_EVENTS, RoomPermissionType.REDACT_EVENTS)
                RoomPermissionsSection.MANAGE_SPACE -> persistentListOf(RoomPermissionType.SPACE_MANAGE_ROOMS)
            }
        }.toImmutableMap()
    }

    @Composable
    override fun present(): ChangeRoomPermissionsState {
        val scope = rememberCoroutineScope()
        var saved by remember { mutableStateOf<RoomPowerLevelsValues?>(null) }
        var current by remember { mutableStateOf<RoomPowerLevelsValues?>(null) }
        val saveAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        LaunchedEffect(Unit) {
            room.baseRoom.powerLevels().onSuccess { values ->
                saved = values
                current = values
            }
        }
        val ownPowerLevel by remember {
            room.baseRoom.roomInfoFlow.map { it.roomPowerLevels?.powerLevelOf(room.sessionId) ?: 0L }
        }.collectAsState(0L)

        return ChangeRoomPermissionsState(
            ownPowerLevel = ownPowerLevel,
            currentPermissions = current,
            itemsBySection = itemsBySection,
            hasChanges = current != saved,
            saveAction = saveAction.value,
        ) { event ->
            when (event) {
                is ChangeRoomPermissionsEvent.ChangeMinimumRoleForAction -> current = current?.withLevel(event.action, event.role.powerLevel)
                ChangeRoomPermissionsEvent.Save -> current?.let { values ->
                    scope.launch {
                        suspend {
                            room.updatePowerLevels(values).getOrThrow()
                            saved = values
                        }.runCatchingUpdatingState(saveAction)
                    }
                }
                ChangeRoomPermissionsEvent.ResetPendingActions -> saveAction.value = AsyncAction.Uninitialized
            }
        }
    }

    /** Metro's factory of the presenter, in the form a room graph calls: the room and analytics. */
    class MetroFactory(
        @JvmField val room: Provider<*>,
        @JvmField val analyticsService: Provider<*>,
    ) : dev.zacsweers.metro.internal.Factory<ChangeRoomPermissionsPresenter> {
        override fun invoke() = ChangeRoomPermissionsPresenter(room() as JoinedRustRoom, analyticsService() as AnalyticsService)
    }
}
