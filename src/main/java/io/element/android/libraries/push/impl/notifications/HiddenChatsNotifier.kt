package io.element.android.libraries.push.impl.notifications

import android.content.Context
import io.element.android.libraries.push.impl.notifications.channels.NotificationChannels
import io.element.android.libraries.push.impl.notifications.factories.PendingIntentFactory
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats

/**
 * The notification drawer's notifier of the hidden chats, as the DI graph builds it for [DefaultNotificationDrawerManager]
 * (its twelfth value, `TeamChatIntroController$MetroFactory` case 7): the app's context, the channels, the displayer, the
 * pending intents and the hidden chats. The drawer manager calls no member of it yet.
 */
class HiddenChatsNotifier(
    private val context: Context,
    private val notificationChannels: NotificationChannels,
    private val notificationDisplayer: DefaultNotificationDisplayer,
    private val pendingIntentFactory: PendingIntentFactory,
    private val hiddenChats: DefaultTeamChatHiddenChats,
)
