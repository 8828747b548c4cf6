/*
 * Passes one callback value to the state's event sink. Id 0 casts it to InviteData for
 * AcceptInvite, and any other id casts it to String as the knock message.
 */
package io.element.android.features.joinroom.impl

import io.element.android.features.invite.api.InviteData

internal class JoinRoomEventForwarder(
    private val state: JoinRoomState,
    private val classId: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (classId) {
            0 -> state.eventSink(JoinRoomEvent.AcceptInvite(value as InviteData))
            else -> state.eventSink(JoinRoomEvent.UpdateKnockMessage(value as String))
        }
    }
}
