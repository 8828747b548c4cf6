package io.element.android.libraries.eventformatter.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider

/**
 * Tells a room's latest event as the room list's line, over the membership, profile and state formatters, with the
 * session's nicknames. No file calls a member of it yet: the graph passes it to the room list's summary factory.
 */
class DefaultRoomLatestEventFormatter(
    private val stringProvider: AndroidStringProvider,
    private val roomMembershipContentFormatter: RoomMembershipContentFormatter,
    private val profileChangeContentFormatter: ProfileChangeContentFormatter,
    private val stateContentFormatter: StateContentFormatter,
    private val permalinkParser: DefaultPermalinkParser,
    private val nicknames: DefaultTeamChatNicknames,
) {
    class MetroFactory(
        private val stringProvider: Provider<AndroidStringProvider>,
        private val roomMembershipContentFormatter: Provider<RoomMembershipContentFormatter>,
        private val profileChangeContentFormatter: Provider<ProfileChangeContentFormatter>,
        private val stateContentFormatter: Provider<StateContentFormatter>,
        private val permalinkParser: Provider<DefaultPermalinkParser>,
        private val nicknames: Provider<DefaultTeamChatNicknames>,
    ) : Factory<DefaultRoomLatestEventFormatter> {
        override fun invoke() = DefaultRoomLatestEventFormatter(
            stringProvider(), roomMembershipContentFormatter(), profileChangeContentFormatter(), stateContentFormatter(),
            permalinkParser(), nicknames(),
        )
    }
}
