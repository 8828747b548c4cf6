package io.element.android.features.leaveroom.impl

import android.content.Context
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.push.impl.notifications.conversations.DefaultNotificationConversationService
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatDisappearingMessages
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages

/** The leave-room presenter of [client] as the graph builds it, its chat deleter included. */
fun leaveRoomPresenter(context: Context, client: RustMatrixClient) = LeaveRoomPresenter(
    client,
    CoroutineDispatchers(),
    DefaultNotificationConversationService(context),
    TeamChatChatDeleter(
        client,
        DefaultTeamChatDeletedChats(context),
        DefaultTeamChatDisappearingMessages(context, DatabaseSessionStore(context)),
        DefaultTeamChatHiddenMessages(context),
        DefaultNotificationConversationService(context),
    ),
)
