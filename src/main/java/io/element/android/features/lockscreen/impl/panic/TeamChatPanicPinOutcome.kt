package io.element.android.features.lockscreen.impl.panic

/**
 * What entering the panic PIN does. The order matters: the handler and the settings dropdown
 * pick by ordinal (0 erases the app, 1 shows the decoy).
 */
enum class TeamChatPanicPinOutcome {
    ERASE,
    DECOY,
}
