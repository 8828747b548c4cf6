package io.element.android.libraries.teamchat

/** The home screen icon's shortcuts into the app. */
object TeamChatAppShortcut {
    /** Where a shortcut leads; [id] names it in the shortcut's id and its intent. */
    enum class Target(val id: String) {
        NEW_CHAT("new_chat"),
        SECURE_NOTES("secure_notes"),
    }
}
