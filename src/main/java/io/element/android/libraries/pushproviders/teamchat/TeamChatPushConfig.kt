package io.element.android.libraries.pushproviders.teamchat

import io.element.android.appconfig.TeamChatConfig

/**
 * The push gateway's settings. Its address is a setting: unless a run or test points it at another
 * gateway, it is the app's own server (the homeserver setting, as the rest of the back end), over
 * `ws://` or `wss://`; the code names no fixed address.
 */
object TeamChatPushConfig {
    @Volatile
    var gatewayUrl: String = ""
        get() = field.ifEmpty { TeamChatConfig.primaryHomeserverUrl.replaceFirst(Regex("^http", RegexOption.IGNORE_CASE), "ws") }
}
