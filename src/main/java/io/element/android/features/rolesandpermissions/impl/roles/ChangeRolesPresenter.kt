package io.element.android.features.rolesandpermissions.impl.roles

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.features.space.impl.root.SpaceViewKtExternalSyntheticLambda0
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.theme.components.SearchBarResultState
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.api.room.getBestName
import io.element.android.libraries.matrix.api.room.roomMembers
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.services.analytics.api.AnalyticsService
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Who in the [room] holds [role] (the change-roles role, classId 7, of the first commit's merged
 * PollHistoryPresenter.kt): the joined members, searched, those with the role picked; Save gives the newly picked
 * the role and takes it from the unpicked (they become members), in the session's [sessionCoroutineScope] so it ends
 * even when the screen closes. The [membershipObserver] and [analyticsService] are held as the graph gives them (the
 * build kept none of their calls).
 */
class ChangeRolesPresenter(
    internal val role: RoomMember.Role,
    private val room: JoinedRustRoom,
    @Suppress("unused") private val membershipObserver: RoomMembershipObserver,
    @Suppress("unused") private val analyticsService: AnalyticsService,
    private val sessionCoroutineScope: CoroutineScope,
) : Presenter<ChangeRolesState> {
    fun interface Factory {
        fun create(role: RoomMember.Role): Presenter<ChangeRolesState>

        /** The node factory's form, over the providers its [delegateFactory] holds. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(role: RoomMember.Role) = delegateFactory.create(role)
        }
    }

    @Composable
    override fun present(): ChangeRolesState {
        val roomInfo by room.roomInfoFlow.collectAsState()
        val membersState by room.membersStateFlow.collectAsState()
        LaunchedEffect(Unit) { room.updateMembers() }
        val query = rememberTextFieldState()
        val queryText = query.text.toString().trim()
        val isSearchActiveState = rememberSaveable { mutableStateOf(false) }
        var isSearchActive by isSearchActiveState
        var saveState by remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val members = membersState.roomMembers().orEmpty().filter { it.membership == RoomMembershipState.JOIN }
        val usersWithRole = members.filter { roomInfo.roleOf(it.userId) == role }.map { it.userId }.toSet()
        // Null until the user picks: the members holding the role are picked.
        var picked by remember { mutableStateOf<Set<UserId>?>(null) }
        val selectedUsers = picked ?: usersWithRole
        val shown = rememberUpdatedState(members.filter { queryText.isEmpty() || it.getBestName().contains(queryText, ignoreCase = true) || it.userId.value.contains(queryText) }.toImmutableList())
        // The first commit's rule: results first, none found only while searching with a query, else the initial state.
        val searchResults = remember { derivedStateOf(SpaceViewKtExternalSyntheticLambda0(query, shown, isSearchActiveState, 22) as () -> SearchBarResultState<ImmutableList<RoomMember>>) }

        fun handleEvent(event: ChangeRolesEvent) {
            when (event) {
                ChangeRolesEvent.ToggleSearchActive -> isSearchActive = !isSearchActive
                is ChangeRolesEvent.UserSelectionToggled -> picked = event.member.userId.let { id -> if (id in selectedUsers) selectedUsers - id else selectedUsers + id }
                ChangeRolesEvent.Save -> sessionCoroutineScope.launch {
                    saveState = AsyncAction.Loading
                    val changes = (selectedUsers - usersWithRole).map { it to role } + (usersWithRole - selectedUsers).map { it to RoomMember.Role.User }
                    saveState = changes.firstNotNullOfOrNull { (userId, newRole) -> room.updateUserRole(userId, newRole).exceptionOrNull() }
                        ?.let { AsyncAction.Failure(it) } ?: AsyncAction.Success(Unit)
                }
            }
        }
        val ownLevel = roomInfo.roleOf(room.sessionId).powerLevel
        return ChangeRolesState(
            role = role,
            query = query,
            isSearchActive = isSearchActive,
            searchResults = searchResults.value,
            selectedUsers = members.filter { it.userId in selectedUsers }.toImmutableList(),
            hasPendingChanges = selectedUsers != usersWithRole,
            saveState = saveState,
            canChangeMemberRole = { userId -> userId == room.sessionId || roomInfo.roleOf(userId).powerLevel < ownLevel },
            eventSink = ::handleEvent,
        )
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
