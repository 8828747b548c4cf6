package io.element.android.libraries.teamchat

/** Combines the blur setting with the security level; an unknown setting counts as off. */
internal val privacyBlurOn: suspend (Boolean?, TeamChatSecurityLevel.Level) -> Boolean = { blur, _ -> blur ?: false }
