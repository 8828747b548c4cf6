/*
 * Counts the room's joined admins and moderators. It collects the room info and member flows,
 * groups the joined members by `roleOf`, and returns the two counts with an event sink that does
 * nothing. A member refresh is requested once when `present` enters composition.
 */
package io.element.android.features.rolesandpermissions.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.rolesandpermissions.impl.roles.roleOf
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.api.room.roomMembers
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom

/** The [room]'s roles at a glance: how many of its joined members are admins and moderators. */
class RolesAndPermissionsPresenter(
    private val room: JoinedRustRoom,
) : Presenter<RolesAndPermissionsState> {
    @Composable
    override fun present(): RolesAndPermissionsState {
        val roomInfo by room.roomInfoFlow.collectAsState()
        val membersState by room.membersStateFlow.collectAsState()
        // Keyed on Unit, the refresh runs once per entry into composition, unlike the roles list,
        // which refreshes on every info change.
        LaunchedEffect(Unit) { room.updateMembers() }
        // For example, joined members at levels 100, 50 and 50 give Admin 1 and Moderator 2;
        // members with the User role are counted but never returned.
        val roles = membersState.roomMembers().orEmpty()
            .filter { it.membership == RoomMembershipState.JOIN }
            .groupingBy { roomInfo.roleOf(it.userId) }
            .eachCount()
        // A role that no joined member holds is missing from the map, so its count falls back to
        // 0.
        return RolesAndPermissionsState(
            adminCount = roles[RoomMember.Role.Admin] ?: 0,
            moderatorCount = roles[RoomMember.Role.Moderator] ?: 0,
            // No action of this screen waits for a confirmation: there is nothing to cancel.
            eventSink = { event -> when (event) { RolesAndPermissionsEvent.CancelPendingAction -> Unit } },
        )
    }

    /** Metro's factory in the plain form: the room's provider. */
    class MetroFactory(@JvmField val room: Provider<*>) : Factory<RolesAndPermissionsPresenter> {
        /**
         * Each invoke builds a new presenter from the provider's room, cast to `JoinedRustRoom`.
         */
        override fun invoke() = RolesAndPermissionsPresenter(room() as JoinedRustRoom)
    }
}

/**
 * Built anew on each `present` call, this holds the two counts and the sink that the node reads.
 */
data class RolesAndPermissionsState(
    val adminCount: Int,
    val moderatorCount: Int,
    val eventSink: (RolesAndPermissionsEvent) -> Unit,
)

/**
 * CancelPendingAction is the only event this screen defines.
 */
sealed interface RolesAndPermissionsEvent {
    data object CancelPendingAction : RolesAndPermissionsEvent
}
