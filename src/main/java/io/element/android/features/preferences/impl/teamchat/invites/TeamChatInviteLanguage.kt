package io.element.android.features.preferences.impl.teamchat.invites

/**
 * The language an invite's share text is written in: [tag] is the language code matched against
 * the device's, [nativeName] its name in itself. Only English ships with the app's strings.
 */
enum class TeamChatInviteLanguage(@JvmField val tag: String, val nativeName: String) {
    En("en", "English"),
}
