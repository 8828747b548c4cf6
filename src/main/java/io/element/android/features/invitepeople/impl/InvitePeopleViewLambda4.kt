/*
 * Turns a kind number into a no-argument callback that sends one event to the state. Kind 0
 * dismisses the unknown-users modal, kind 3 removes unknown users, kind 4 clears the error, and
 * kinds 1 and 2 and any other kind send invites.
 */
package io.element.android.features.invitepeople.impl

import io.element.android.features.invitepeople.api.InvitePeopleEvent

class InvitePeopleViewLambda4(
    @JvmField val state: DefaultInvitePeopleState,
    @JvmField val kind: Int,
) : Function0<Any> {
    override fun invoke(): Any = when (kind) {
        0 -> {
            state.eventSink.invoke(
                DefaultInvitePeopleEvent.DismissUnknownUsersModal,
            )
            Unit
        }

        // Kind 1 is the Finish button's click in InvitePeopleViewLambda0.
        1 -> {
            state.eventSink.invoke(InvitePeopleEvent.SendInvites)
            Unit
        }

        2 -> {
            state.eventSink.invoke(InvitePeopleEvent.SendInvites)
            Unit
        }

        3 -> {
            state.eventSink.invoke(
                DefaultInvitePeopleEvent.RemoveUnknownUsers,
            )
            Unit
        }

        4 -> {
            state.eventSink.invoke(InvitePeopleEvent.ClearError)
            Unit
        }

        else -> {
            state.eventSink.invoke(InvitePeopleEvent.SendInvites)
            Unit
        }
    }
}
