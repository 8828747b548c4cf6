package io.element.android.libraries.eventformatter.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.matrix.api.timeline.item.event.EventTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.OtherState
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails
import io.element.android.libraries.matrix.api.timeline.item.event.StateContent
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider

/**
 * Tells a timeline event as text, over the membership, profile and state formatters: the timeline's content factory
 * reads it for changes of the room's state.
 */
class DefaultTimelineEventFormatter(
    private val stringProvider: AndroidStringProvider,
    private val buildMeta: BuildMeta,
    private val roomMembershipContentFormatter: RoomMembershipContentFormatter,
    private val profileChangeContentFormatter: ProfileChangeContentFormatter,
    private val stateContentFormatter: StateContentFormatter,
) {
    /** The line of [event]'s row when it changes the room's state, its sender named by their display name (else id); null otherwise. */
    fun format(event: EventTimelineItem): String? {
        val state = (event.content as? StateContent)?.content ?: return null
        val senderName = (event.senderProfile as? ProfileDetails.Ready)?.displayName ?: event.sender.value
        return when (state) {
            is OtherState.RoomMembership -> roomMembershipContentFormatter.format(state, event.sender.value, senderName)
            else -> stateContentFormatter.format(state, senderName)
        }
    }

    class MetroFactory(
        private val stringProvider: Provider<AndroidStringProvider>,
        private val buildMeta: Provider<BuildMeta>,
        private val roomMembershipContentFormatter: Provider<RoomMembershipContentFormatter>,
        private val profileChangeContentFormatter: Provider<ProfileChangeContentFormatter>,
        private val stateContentFormatter: Provider<StateContentFormatter>,
    ) : Factory<DefaultTimelineEventFormatter> {
        override fun invoke() = DefaultTimelineEventFormatter(
            stringProvider(), buildMeta(), roomMembershipContentFormatter(), profileChangeContentFormatter(), stateContentFormatter(),
        )
    }
}
