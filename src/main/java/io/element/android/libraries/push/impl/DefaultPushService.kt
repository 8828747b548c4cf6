package io.element.android.libraries.push.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.push.api.history.PushHistoryItem
import io.element.android.libraries.push.impl.impl.PushDatabaseImpl
import io.element.android.libraries.push.impl.push.DefaultPushHandler
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushStore
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecret
import io.element.android.libraries.push.impl.pushgateway.PushGatewayNotifyRequest
import io.element.android.libraries.push.impl.test.DefaultTestPush
import io.element.android.libraries.pushproviders.api.Config
import kotlinx.coroutines.flow.Flow
import okhttp3.OkHttpClient

/**
 * The app's push, as its screens see it: the provider an account receives its pushes through (the
 * TeamChat gateway, once the account's topic is registered) and the history of received pushes.
 */
class DefaultPushService(
    private val pushStore: TeamChatPushStore,
    private val pushClientSecret: DefaultPushClientSecret,
    private val pushDatabase: PushDatabaseImpl,
) {
    private val defaultTestPush by lazy { DefaultTestPush(PushGatewayNotifyRequest(OkHttpClient())) }

    /** The provider of [sessionId]'s pushes, or null while the account has no topic on the gateway. */
    suspend fun getCurrentPushProviderName(sessionId: SessionId): String? =
        DefaultPushHandler.PROVIDER_INFO.takeIf { pushClientSecret.getSecretForUser(sessionId) in pushStore.getAllRegisteredTopics().values }

    /**
     * Sends the troubleshooting's test push to the gateway topic [sessionId]'s pushes come through, to come back
     * through the push handling; false when the account has no topic or the gateway refused it.
     */
    suspend fun testPush(sessionId: SessionId): Boolean {
        val secret = pushClientSecret.getSecretForUser(sessionId)
        val topic = pushStore.getAllRegisteredTopics().entries.firstOrNull { it.value == secret }?.key ?: return false
        return defaultTestPush.execute(Config(topic))
    }

    fun pushHistoryItemsFlow(): Flow<List<PushHistoryItem>> = pushDatabase.selectAllFlow()

    fun resetPushHistory() = pushDatabase.removeAll()

    class MetroFactory(
        private val pushStore: Provider<TeamChatPushStore>,
        private val pushClientSecret: Provider<DefaultPushClientSecret>,
        private val pushDatabase: Provider<PushDatabaseImpl>,
    ) : Factory<DefaultPushService> {
        override fun invoke(): DefaultPushService = newInstance(pushStore.invoke(), pushClientSecret.invoke(), pushDatabase.invoke())

        companion object {
            fun create(
                pushStore: Provider<TeamChatPushStore>,
                pushClientSecret: Provider<DefaultPushClientSecret>,
                pushDatabase: Provider<PushDatabaseImpl>,
            ) = MetroFactory(pushStore, pushClientSecret, pushDatabase)

            fun newInstance(pushStore: TeamChatPushStore, pushClientSecret: DefaultPushClientSecret, pushDatabase: PushDatabaseImpl) =
                DefaultPushService(pushStore, pushClientSecret, pushDatabase)
        }
    }
}
