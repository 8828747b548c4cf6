package io.element.android.features.space.impl.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.room.StateEventType
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom

/** What the own user may change of a space: its details, its members' roles, and who may join it. */
data class SpaceSettingsPermissions(
    val canEditDetails: Boolean,
    val canChangeRoles: Boolean,
    val canChangeSecurityAndPrivacy: Boolean,
)

/** A space's settings: its name and topic, and what the own user may change of it. */
data class SpaceSettingsState(
    val name: String?,
    val topic: String?,
    val permissions: SpaceSettingsPermissions,
)

/** The settings of the space [room]: its details as the room info tells them, the own user's rights from its power levels. */
class SpaceSettingsPresenter(
    private val room: JoinedRustRoom,
) : Presenter<SpaceSettingsState> {
    @Composable
    override fun present(): SpaceSettingsState {
        val info by room.baseRoom.roomInfoFlow.collectAsState()
        val permissions by produceState(SpaceSettingsPermissions(false, false, false), info) {
            room.baseRoom.roomPermissions().onSuccess { permissions ->
                permissions.use {
                    value = SpaceSettingsPermissions(
                        canEditDetails = it.canOwnUserSendState(StateEventType.RoomName) || it.canOwnUserSendState(StateEventType.RoomTopic),
                        canChangeRoles = it.canOwnUserSendState(StateEventType.RoomPowerLevels),
                        canChangeSecurityAndPrivacy = it.canOwnUserSendState(StateEventType.RoomJoinRules),
                    )
                }
            }
        }
        return SpaceSettingsState(name = info.name, topic = info.topic, permissions = permissions)
    }

    /** Metro's factory of the presenter: the space's joined room. */
    class MetroFactory(
        @JvmField val room: Provider<*>,
    ) : dev.zacsweers.metro.internal.Factory<SpaceSettingsPresenter> {
        override fun invoke() = SpaceSettingsPresenter(room() as JoinedRustRoom)
    }
}
