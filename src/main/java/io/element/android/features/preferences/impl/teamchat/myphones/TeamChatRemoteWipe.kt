package io.element.android.features.preferences.impl.teamchat.myphones

import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper

/**
 * Erases this phone when another phone of the account asks for it ([TeamChatDeviceGuard]
 * checks the command first): the same erase as the panic PIN.
 */
class TeamChatRemoteWipe(private val panicWiper: DefaultPanicWiper) {
    fun wipe() = panicWiper.wipe()
}
