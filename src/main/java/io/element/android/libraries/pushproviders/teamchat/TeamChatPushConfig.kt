package io.element.android.libraries.pushproviders.teamchat

/**
 * The push gateway's settings. Its address is a setting: the app's start or a test points it at
 * its gateway (`ws://` or `wss://`); the code names no fixed address.
 */
object TeamChatPushConfig {
    @Volatile
    var gatewayUrl: String = ""
}
