package io.element.android.libraries.teamchat

/** Names of the app's own stored settings. */
object TeamChatSessionKeys {
    /** The private preferences file of the media download settings and the downloaded media. */
    const val PREFERENCES_FILE = "teamchat_media_downloads"
}
