package io.element.android.libraries.eventformatter.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider

/**
 * Tells a timeline event as text, over the membership, profile and state formatters. No file calls a member of it
 * yet, and the room graph builds it for nothing: the timeline's content factory does not take it (the first commit's
 * graph hands it to that factory).
 */
class DefaultTimelineEventFormatter(
    private val stringProvider: AndroidStringProvider,
    private val buildMeta: BuildMeta,
    private val roomMembershipContentFormatter: RoomMembershipContentFormatter,
    private val profileChangeContentFormatter: ProfileChangeContentFormatter,
    private val stateContentFormatter: StateContentFormatter,
) {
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
