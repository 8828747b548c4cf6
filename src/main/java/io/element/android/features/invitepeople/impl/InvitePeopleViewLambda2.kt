package io.element.android.features.invitepeople.impl

import androidx.compose.foundation.lazy.LazyListIntervalContent
import io.element.android.features.createroom.impl.addpeople.UserRow

/**
 * Kind 0 forwards search activity as OnSearchActiveChanged, and p1 must then be a Boolean. Any
 * other kind adds one lazy item built from state and needs a LazyListIntervalContent.
 */
class InvitePeopleViewLambda2(
    @JvmField val state: DefaultInvitePeopleState,
    @JvmField val kind: Int,
) : Function1<Any?, Any> {
    override fun invoke(p1: Any?): Any = when (kind) {
        0 -> {
            val it = p1 as Boolean
            state.eventSink.invoke(
                DefaultInvitePeopleEvent.OnSearchActiveChanged(it),
            )
            Unit
        }

        else -> {
            val lazyListIntervalContent = p1 as LazyListIntervalContent
            // The item R8 held in ListItemKt's Lambda20 (case 23, which no file declares): the picked people, each
            // dropped by a tap.
            lazyListIntervalContent.item {
                state.selectedUsers.forEach { user ->
                    UserRow(user, selected = true) { state.eventSink(DefaultInvitePeopleEvent.ToggleUser(user)) }
                }
            }
            Unit
        }
    }
}
