package io.element.android.libraries.push.impl.notifications

/**
 * The ids of the notification actions; [io.element.android.libraries.push.impl.notifications.factories.PendingIntentFactory]
 * holds them for the actions it builds. The room pending intent, the only one built in the tree, needs none.
 */
class NotificationActionIds
