package io.element.android.libraries.push.impl.notifications

import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.call.api.TeamChatCallKind
import io.element.android.features.call.api.TeamChatCallRecord
import io.element.android.features.call.impl.history.DefaultTeamChatCallHistory
import io.element.android.features.call.impl.history.TeamChatCallHistoryRules
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.push.impl.notifications.factories.DefaultNotificationCreator
import io.element.android.libraries.push.impl.notifications.model.NotifiableMessageEvent
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider

/**
 * Turns a call that nobody answered into the event its notification shows ("Missed call" in the call's room, from its
 * caller) and puts it in the account's call history as missed.
 */
class DefaultCallNotificationEventResolver(
    private val stringProvider: AndroidStringProvider,
    private val matrixClientProvider: MatrixClientProvider,
    private val callHistory: DefaultTeamChatCallHistory,
) {
    suspend fun resolveMissedCall(
        sessionId: SessionId,
        roomId: RoomId,
        eventId: EventId,
        callerId: UserId,
        timestamp: Long,
        isAudio: Boolean,
    ): Result<NotifiableMessageEvent> = runCatching {
        val client = matrixClientProvider.getOrRestore(sessionId).getOrThrow()
        val info = (client.getJoinedRoom(roomId) ?: error("$loggerTag: not joined to $roomId")).info()
        callHistory.update(sessionId) {
            TeamChatCallHistoryRules.upsert(
                it, TeamChatCallRecord(eventId.value, roomId.value, TeamChatCallKind.Missed, isAudio, timestamp, callerId.value),
            )
        }
        buildNotifiableMessageEvent(
            sessionId = sessionId,
            senderId = callerId,
            roomId = roomId,
            eventId = eventId,
            noisy = true,
            timestamp = timestamp,
            senderDisambiguatedDisplayName = info.name.takeIf { info.isDirect },
            body = stringProvider.getString(if (isAudio) R.string.teamchat_calls_missed else R.string.teamchat_calls_missed_video),
            roomName = info.name,
            roomIsDirect = info.isDirect,
            roomAvatarPath = info.avatarUrl,
            senderAvatarUrl = null,
            eventType = DefaultNotificationCreator.MISSED_CALL_TYPE,
        )
    }

    /** Metro's factory of this binding, as the DI graph creates it; the app's foreground state isn't read. */
    class MetroFactory(
        private val stringProvider: Provider<out AndroidStringProvider>,
        @Suppress("unused") private val appForegroundStateService: Provider<out DefaultAppForegroundStateService>,
        private val matrixClientProvider: Provider<out MatrixClientProvider>,
        private val callHistory: Provider<out DefaultTeamChatCallHistory>,
    ) : Factory<DefaultCallNotificationEventResolver> {
        override fun invoke(): DefaultCallNotificationEventResolver =
            DefaultCallNotificationEventResolver(stringProvider(), matrixClientProvider(), callHistory())
    }
}
