package io.element.android.libraries.push.impl.push

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.push.impl.notifications.DefaultNotifiableEventResolver
import io.element.android.libraries.push.impl.notifications.DefaultNotificationResultProcessor
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecret
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import timber.log.Timber

/**
 * Handles a received push: [data] holds the gateway's `message` (the homeserver's notification,
 * with the pushed event and room ids) and the `clientSecret` of the account it is for. The event is
 * resolved in that account's room and the result shown as a notification.
 */
class DefaultPushHandler(
    private val pushClientSecret: DefaultPushClientSecret,
    private val notifiableEventResolver: DefaultNotifiableEventResolver,
    private val notificationResultProcessor: DefaultNotificationResultProcessor,
) {
    /** Returns whether a notification was shown. */
    suspend fun handle(data: Map<String, String>, pushGateway: String): Boolean {
        val sessionId = data["clientSecret"]?.let(pushClientSecret::getUserIdFromSecret)
            ?: return false.also { Timber.w("Push: no account for the client secret") }
        val message = runCatching { Json.parseToJsonElement(data["message"].orEmpty()).jsonObject }.getOrNull() ?: return false
        val notification = message["notification"] as? JsonObject ?: message
        fun str(key: String) = notification[key]?.jsonPrimitive?.contentOrNull
        val roomId = str("room_id")?.let(::RoomId) ?: return false
        val eventId = str("event_id")?.let(::EventId) ?: return false
        return notificationResultProcessor.emit(notifiableEventResolver.resolveEvent(sessionId, roomId, eventId, noisy = str("prio") != "low"))
    }

    class MetroFactory(
        private val pushClientSecret: Provider<DefaultPushClientSecret>,
        private val notifiableEventResolver: Provider<DefaultNotifiableEventResolver>,
        private val notificationResultProcessor: Provider<DefaultNotificationResultProcessor>,
    ) : Factory<DefaultPushHandler> {
        override fun invoke(): DefaultPushHandler = newInstance(pushClientSecret.invoke(), notifiableEventResolver.invoke(), notificationResultProcessor.invoke())

        companion object {
            fun create(
                pushClientSecret: Provider<DefaultPushClientSecret>,
                notifiableEventResolver: Provider<DefaultNotifiableEventResolver>,
                notificationResultProcessor: Provider<DefaultNotificationResultProcessor>,
            ) = MetroFactory(pushClientSecret, notifiableEventResolver, notificationResultProcessor)

            fun newInstance(
                pushClientSecret: DefaultPushClientSecret,
                notifiableEventResolver: DefaultNotifiableEventResolver,
                notificationResultProcessor: DefaultNotificationResultProcessor,
            ) = DefaultPushHandler(pushClientSecret, notifiableEventResolver, notificationResultProcessor)
        }
    }
}
