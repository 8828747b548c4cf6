package io.element.android.libraries.pushstore.impl.clientsecret

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.SessionId
import java.util.UUID

/**
 * The secret that travels with each push of an account, so that a received push is told apart by
 * account without naming the account to the gateway. The secrets are kept in [store].
 */
class DefaultPushClientSecret(
    private val store: DataStorePushClientSecretStore,
) {
    /** The account's secret, made the first time it is asked for. */
    suspend fun getSecretForUser(userId: SessionId): String = store.getSecret(userId)
        ?: UUID.randomUUID().toString().also { store.storeSecret(userId, it) }

    suspend fun getUserIdFromSecret(clientSecret: String): SessionId? = store.getUserIdFromSecret(clientSecret)

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val store: Provider<out DataStorePushClientSecretStore>,
    ) : Factory<DefaultPushClientSecret> {
        override fun invoke(): DefaultPushClientSecret = DefaultPushClientSecret(store())
    }
}
