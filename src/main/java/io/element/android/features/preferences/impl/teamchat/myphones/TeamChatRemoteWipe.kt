package io.element.android.features.preferences.impl.teamchat.myphones

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper

/**
 * Erases this phone when another phone of the account asks for it ([TeamChatDeviceGuard]
 * checks the command first): the same erase as the panic PIN.
 */
class TeamChatRemoteWipe(private val panicWiper: DefaultPanicWiper) {
    fun wipe() = panicWiper.wipe()

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val panicWiper: Provider<out DefaultPanicWiper>,
    ) : Factory<TeamChatRemoteWipe> {
        override fun invoke(): TeamChatRemoteWipe = TeamChatRemoteWipe(panicWiper.invoke())
    }
}
