package io.element.android.features.call.impl.utils

/**
 * The address of the call web app that the call server serves: a setting (the app's start or a
 * test points it at its server); the code names no fixed address.
 */
object TeamChatCallConfig {
    @Volatile
    var callAppUrl: String = ""
}
