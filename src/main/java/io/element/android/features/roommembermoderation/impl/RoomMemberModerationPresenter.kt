/*
 * Keeps the member moderation state as remembered Compose state and turns
 * RoomMemberModerationEvents into changes to it. ShowActionsForUser picks a member and starts a
 * background check of whether the own user may kick them. KickUser, when allowed, runs the removal
 * and records its progress and result. Dismiss clears the pick. Coroutines run in the
 * composition's scope, so leaving the composition cancels a pending check or removal. A null
 * selected user is what closes the renderer's dialog.
 */
package io.element.android.features.roommembermoderation.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.roommembermoderation.api.RoomMemberModerationEvent
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.services.analytics.api.AnalyticsService
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The member moderation sheet of a room: for the member picked, whether the own user may remove them (the room's
 * power levels, read on [dispatchers]' io), and their removal. ([analyticsService] has no member left in this build.)
 */
class RoomMemberModerationPresenter(
    val room: JoinedRustRoom,
    private val dispatchers: CoroutineDispatchers,
    @Suppress("unused") private val analyticsService: AnalyticsService,
) : Presenter<InternalRoomMemberModerationState> {
    @Composable
    override fun present(): InternalRoomMemberModerationState {
        val scope = rememberCoroutineScope()
        // These values survive recomposition; each present call wraps them in a new state object.
        var selectedUser by remember { mutableStateOf<MatrixUser?>(null) }
        var canKick by remember { mutableStateOf(false) }
        var kickAction by remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        return InternalRoomMemberModerationState(selectedUser, canKick, kickAction) { event ->
            when (event) {
                is RoomMemberModerationEvent.ShowActionsForUser -> {
                    selectedUser = event.user
                    // Reset before the check, so the remove button stays hidden for the new member
                    // until the permission read answers.
                    canKick = false
                    kickAction = AsyncAction.Uninitialized
                    scope.launch {
                        // Gives false without reading power levels when the picked id equals
                        // room.sessionId. Otherwise the permissions are read on io and closed by
                        // use after canOwnUserKick, and a failed read becomes false through
                        // getOrDefault.
                        canKick = event.user.userId != room.sessionId && withContext(dispatchers.io) {
                            room.baseRoom.roomPermissions().map { permissions -> permissions.use { it.inner.canOwnUserKick() } }.getOrDefault(false)
                        }
                    }
                }
                RoomMemberModerationEvent.KickUser -> {
                    val user = selectedUser
                    // Ignored when no member is picked, without permission, or while a removal
                    // runs, so repeated taps start at most one removal at a time.
                    if (user != null && canKick && kickAction != AsyncAction.Loading) {
                        kickAction = AsyncAction.Loading
                        scope.launch {
                            // A success clears the member, which closes the dialog. A failure
                            // keeps the member, so the dialog can show the failure text.
                            kickAction = room.kickUser(user.userId, null).fold(
                                onSuccess = {
                                    selectedUser = null
                                    AsyncAction.Success(Unit)
                                },
                                onFailure = { AsyncAction.Failure(it) },
                            )
                        }
                    }
                }
                RoomMemberModerationEvent.Dismiss -> {
                    // canKick is left unchanged here, because the next ShowActionsForUser resets
                    // it before use.
                    selectedUser = null
                    kickAction = AsyncAction.Uninitialized
                }
            }
        }
    }

    /** Metro's factory of this binding, as the room graph creates it. */
    class MetroFactory(
        private val room: Provider<JoinedRustRoom>,
        private val dispatchers: Provider<CoroutineDispatchers>,
        private val analyticsService: Provider<out AnalyticsService>,
    ) : Factory<RoomMemberModerationPresenter> {
        override fun invoke() = RoomMemberModerationPresenter(room.invoke(), dispatchers.invoke(), analyticsService.invoke())
    }
}
