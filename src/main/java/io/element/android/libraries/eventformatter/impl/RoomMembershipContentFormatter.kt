package io.element.android.libraries.eventformatter.impl

import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.timeline.item.event.OtherState
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider

/**
 * Tells a membership change as text, for the session's client (which tells the user apart from others): the timeline
 * formatter calls it; the graph passes it to the latest-event formatter too.
 */
class RoomMembershipContentFormatter(
    private val matrixClient: RustMatrixClient,
    private val stringProvider: AndroidStringProvider,
) {
    /**
     * [membership] as [senderId] (named [senderName]) made it: the member named as the sender when it is theirs, else
     * by id; null for a membership told by no line (a ban, a knock).
     */
    fun format(membership: OtherState.RoomMembership, senderId: String, senderName: String): String? {
        val own = membership.userId == senderId
        val memberName = if (own) senderName else membership.userId
        return when (membership.membership) {
            "join" -> stringProvider.getString(R.string.teamchat_timeline_state_joined, memberName)
            "leave" -> if (own) {
                stringProvider.getString(R.string.teamchat_timeline_state_left, memberName)
            } else {
                stringProvider.getString(R.string.teamchat_timeline_state_removed, senderName, memberName)
            }
            "invite" -> stringProvider.getString(R.string.teamchat_timeline_state_invited, senderName, memberName)
            else -> null
        }
    }

    class MetroFactory(
        private val matrixClient: Provider<RustMatrixClient>,
        private val stringProvider: Provider<AndroidStringProvider>,
    ) : Factory<RoomMembershipContentFormatter> {
        override fun invoke() = RoomMembershipContentFormatter(matrixClient(), stringProvider())
    }
}
