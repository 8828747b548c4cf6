package io.element.android.features.userprofile.impl.root

import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.features.startchat.impl.DefaultStartDMAction
import io.element.android.features.userprofile.api.UserProfileState
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.teamchat.TeamChatLastSeen

/**
 * The user profile's presenter factories: the app's presenter is the first commit's merged PollHistoryPresenter in its
 * user-profile role (classId 11): the user's name and picture, how far they are verified, the direct chat with them
 * (opened, or made and opened), and whether this account blocked them (a block or an unblock is confirmed first).
 */
object UserProfilePresenter {
    fun interface Factory {
        fun create(userId: UserId): Presenter<UserProfileState>

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(userId: UserId): Presenter<UserProfileState> = delegateFactory.invoke(userId)
        }
    }

    /**
     * Metro's factory in the form the graph calls: the client, the start-DM action, the session's enterprise
     * service and the last-seen presence, handed on to the merged PollHistoryPresenter's user-profile role (11).
     */
    class MetroFactory(
        private val client: dev.zacsweers.metro.Provider<RustMatrixClient>,
        private val startDMAction: dev.zacsweers.metro.Provider<*>,
        private val enterpriseService: dev.zacsweers.metro.Provider<*>,
        private val lastSeen: dev.zacsweers.metro.Provider<*>,
    ) {
        @Suppress("UNCHECKED_CAST")
        fun invoke(userId: UserId): Presenter<UserProfileState> = PollHistoryPresenter(
            userId.value, client.invoke(), startDMAction.invoke() as DefaultStartDMAction,
            enterpriseService.invoke() as DefaultSessionEnterpriseService, lastSeen.invoke() as TeamChatLastSeen,
        ) as Presenter<UserProfileState>
    }
}
