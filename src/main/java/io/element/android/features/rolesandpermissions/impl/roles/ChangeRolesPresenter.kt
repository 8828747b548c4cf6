package io.element.android.features.rolesandpermissions.impl.roles

import androidx.compose.foundation.text.input.TextFieldState
import dev.zacsweers.metro.Provider
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.theme.components.SearchBarResultState
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.services.analytics.api.AnalyticsService
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope

/**
 * The change-roles screen's presenter factories: the app's presenter is the first commit's merged PollHistoryPresenter
 * in its change-roles role (classId 7): who in the room holds the role, the joined members searched, those with the
 * role picked; Save gives the newly picked the role and takes it from the unpicked, in the session's scope.
 */
object ChangeRolesPresenter {
    fun interface Factory {
        fun create(role: RoomMember.Role): Presenter<ChangeRolesState>

        /** The node factory's form, over the providers its [delegateFactory] holds. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(role: RoomMember.Role) = delegateFactory.create(role)
        }
    }

    /**
     * Metro's factory in the plain form: the room, the membership observer, the analytics and the session's scope. It
     * builds the app's presenter, the merged PollHistoryPresenter in its change-roles role.
     */
    class MetroFactory(
        @JvmField val room: Provider<*>,
        @JvmField val membershipObserver: Provider<*>,
        @JvmField val analyticsService: Provider<*>,
        @JvmField val sessionCoroutineScope: Provider<*>,
    ) {
        @Suppress("UNCHECKED_CAST")
        fun create(role: RoomMember.Role) = PollHistoryPresenter(
            role,
            room() as JoinedRustRoom,
            membershipObserver() as RoomMembershipObserver,
            analyticsService() as AnalyticsService,
            sessionCoroutineScope() as CoroutineScope,
        ) as Presenter<ChangeRolesState>
    }
}

/** The role a member holds in the room: the room's creators are admins where the room says so, else their power level's. */
internal fun RoomInfo.roleOf(userId: UserId): RoomMember.Role {
    if (privilegedCreatorRole && userId in creators) return RoomMember.Role.Admin
    val level = roomPowerLevels?.powerLevelOf(userId) ?: 0L
    return RoomMember.Role.entries.first { level >= it.powerLevel }
}

/**
 * The members shown for [role] (narrowed by [query], the search being active while its field is; none found when it
 * keeps none), those picked to hold it, and how the save went; [canChangeMemberRole] tells whose role the user may change: their own, and that of
 * members of a lower role.
 */
data class ChangeRolesState(
    val role: RoomMember.Role,
    val query: TextFieldState,
    val isSearchActive: Boolean,
    val searchResults: SearchBarResultState<ImmutableList<RoomMember>>,
    val selectedUsers: ImmutableList<RoomMember>,
    val hasPendingChanges: Boolean,
    val saveState: AsyncAction<Unit>,
    val canChangeMemberRole: (UserId) -> Boolean,
    val eventSink: (ChangeRolesEvent) -> Unit,
)

sealed interface ChangeRolesEvent {
    data object ToggleSearchActive : ChangeRolesEvent

    data class UserSelectionToggled(val member: RoomMember) : ChangeRolesEvent

    data object Save : ChangeRolesEvent
}
