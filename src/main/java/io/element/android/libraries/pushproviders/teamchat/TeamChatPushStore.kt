package io.element.android.libraries.pushproviders.teamchat

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import android.content.Context
import androidx.core.content.edit
import io.element.android.libraries.di.annotations.ApplicationContext

/**
 * The push gateway topics this device listens on, one for each registered account, with the
 * account's client secret, and the id of the last frame received on each topic.
 */
class TeamChatPushStore(
    @ApplicationContext context: Context,
) {
    private val preferences = context.getSharedPreferences("teamchat_push", Context.MODE_PRIVATE)

    /** Topic to client secret, for every registered account. */
    fun getAllRegisteredTopics(): Map<String, String> = preferences.all
        .filterKeys { it.startsWith(TOPIC) }
        .map { (key, secret) -> key.removePrefix(TOPIC) to secret as String }
        .toMap()

    fun registerTopic(topic: String, clientSecret: String) = preferences.edit { putString(TOPIC + topic, clientSecret) }

    fun unregisterTopic(topic: String) = preferences.edit { remove(TOPIC + topic).remove(LAST_ID + topic) }

    fun getLastMessageId(topic: String): String? = preferences.getString(LAST_ID + topic, null)

    fun setLastMessageId(topic: String, id: String) = preferences.edit { putString(LAST_ID + topic, id) }

    private companion object {
        const val TOPIC = "topic."
        const val LAST_ID = "last_id."
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<TeamChatPushStore> {
        override fun invoke(): TeamChatPushStore = TeamChatPushStore(context.invoke())
    }
}
