package io.element.android.libraries.pushproviders.teamchat

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.pushstore.impl.DefaultUserPushStoreFactory
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecret

/**
 * The registration of an account's pusher, over the build's facts, the push client secrets and the accounts' push
 * stores, as the graph builds it for [TeamChatPushProvider] (R8's `CommandParser.MetroFactory(buildMeta,
 * pushClientSecret, userPushStoreFactory, 19)` holder). No member is called yet: the gateway registration of signed-in
 * accounts is [TeamChatPushRegistration]'s.
 */
class TeamChatPusherSubscriber(
    @Suppress("unused") private val buildMeta: BuildMeta,
    @Suppress("unused") private val pushClientSecret: DefaultPushClientSecret,
    @Suppress("unused") private val userPushStoreFactory: DefaultUserPushStoreFactory,
) {
    class MetroFactory(
        private val buildMeta: Provider<out BuildMeta>,
        private val pushClientSecret: Provider<out DefaultPushClientSecret>,
        private val userPushStoreFactory: Provider<out DefaultUserPushStoreFactory>,
    ) : Factory<TeamChatPusherSubscriber> {
        override fun invoke(): TeamChatPusherSubscriber = TeamChatPusherSubscriber(buildMeta(), pushClientSecret(), userPushStoreFactory())
    }
}
