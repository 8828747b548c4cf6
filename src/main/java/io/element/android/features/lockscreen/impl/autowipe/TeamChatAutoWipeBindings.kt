package io.element.android.features.lockscreen.impl.autowipe

/** What [TeamChatAutoWipeInitializer] takes from the application's graph: the auto-erase guard. */
interface TeamChatAutoWipeBindings {
    fun teamChatAutoWipeGuard(): TeamChatAutoWipeGuard
}
