package io.element.android.features.preferences.impl.teamchat.myphones

/**
 * The screens a device alert leads to. A notification's route is also the slot of its pending
 * intent (request code = notification id * 4 + route), see [TeamChatDeviceAlertNotifier.openMyPhonesIntent].
 */
object TeamChatAppRoutes {
    /** The lock screen, where a wrong PIN is entered. */
    const val LOCK_ROUTE = 0

    /** The device list (the alert's body). */
    const val MY_PHONES_ROUTE = 1
}
