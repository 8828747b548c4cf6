package io.element.android.features.securityandprivacy.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.coroutines.launch

/** Who may join the [room] (its join rule) and its address; a new choice of who may join is set at once. */
class SecurityAndPrivacyPresenter(
    private val room: JoinedRustRoom,
) : Presenter<SecurityAndPrivacyState> {
    fun interface Factory {
        fun create(): SecurityAndPrivacyPresenter

        /** The node factory's form, over the providers its [delegateFactory] holds. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create() = delegateFactory.invoke()
        }
    }

    @Composable
    override fun present(): SecurityAndPrivacyState {
        val scope = rememberCoroutineScope()
        val info by room.roomInfoFlow.collectAsState()
        val saveAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val roomAccess = when (info.joinRule) {
            JoinRule.Public -> SecurityAndPrivacyRoomAccess.Anyone
            JoinRule.Knock, is JoinRule.KnockRestricted -> SecurityAndPrivacyRoomAccess.AskToJoin
            else -> SecurityAndPrivacyRoomAccess.InviteOnly
        }

        fun handleEvent(event: SecurityAndPrivacyEvent) {
            when (event) {
                is SecurityAndPrivacyEvent.ChangeRoomAccess -> scope.launch {
                    suspend { room.updateJoinRule(event.roomAccess.joinRule).getOrThrow() }.runCatchingUpdatingState(saveAction)
                }
            }
        }
        return SecurityAndPrivacyState(roomAccess, info.canonicalAlias?.value, saveAction.value, ::handleEvent)
    }

    /** Metro's factory in the plain form: the room's provider. */
    class MetroFactory(
        @JvmField val room: Provider<*>,
    ) : dev.zacsweers.metro.internal.Factory<SecurityAndPrivacyPresenter> {
        override fun invoke() = SecurityAndPrivacyPresenter(room() as JoinedRustRoom)
    }
}

/** Who may join the room, its address, and how the last change of who may join went. */
data class SecurityAndPrivacyState(
    val roomAccess: SecurityAndPrivacyRoomAccess,
    val address: String?,
    val saveAction: AsyncAction<Unit>,
    val eventSink: (SecurityAndPrivacyEvent) -> Unit,
)

/** Who may join a room, with the join rule that says it. */
enum class SecurityAndPrivacyRoomAccess(val joinRule: String) {
    InviteOnly("invite"),
    AskToJoin("knock"),
    Anyone("public"),
}

sealed interface SecurityAndPrivacyEvent {
    data class ChangeRoomAccess(val roomAccess: SecurityAndPrivacyRoomAccess) : SecurityAndPrivacyEvent
}
