package io.element.android.libraries.pushproviders.teamchat

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecret
import io.element.android.libraries.sessionstorage.api.observer.SessionListener
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import timber.log.Timber
import java.util.UUID

/**
 * Registers each account that signs in on the push gateway: the account gets a topic of its own,
 * kept with its push client secret, and the connection service is started, which opens a socket
 * for every registered topic. A signed-out account's topic is dropped and the service follows.
 */
class TeamChatPushRegistration(
    @ApplicationContext private val context: Context,
    private val pushStore: TeamChatPushStore,
    private val pushClientSecret: DefaultPushClientSecret,
    private val sessionObserver: DefaultSessionObserver,
) : SessionListener {
    /** Follows sign-ins and sign-outs from now on, and starts the service for the accounts already registered. */
    fun start() {
        sessionObserver.addListener(this)
        if (pushStore.getAllRegisteredTopics().isNotEmpty()) startService()
    }

    override suspend fun onSessionCreated(userId: String) {
        val secret = pushClientSecret.getSecretForUser(SessionId(userId))
        if (secret !in pushStore.getAllRegisteredTopics().values) pushStore.registerTopic(UUID.randomUUID().toString(), secret)
        startService()
    }

    override suspend fun onSessionDeleted(userId: String, wasLastSession: Boolean) {
        val secret = pushClientSecret.getSecretForUser(SessionId(userId))
        pushStore.getAllRegisteredTopics().filterValues { it == secret }.keys.forEach(pushStore::unregisterTopic)
        startService()
    }

    /** The service reconciles its sockets with the registered topics, and stops when there are none. */
    private fun startService() {
        runCatching { ContextCompat.startForegroundService(context, Intent(context, TeamChatPushConnectionService::class.java)) }
            .onFailure { Timber.w(it, "TeamChat push: could not start the connection service") }
    }
}
