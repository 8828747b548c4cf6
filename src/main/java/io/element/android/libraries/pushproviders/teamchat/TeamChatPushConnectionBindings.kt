package io.element.android.libraries.pushproviders.teamchat

/**
 * What [TeamChatPushConnectionService] takes from the application's graph: it sets the service's
 * push handler and push store; the start takes the registration of signed-in accounts.
 */
interface TeamChatPushConnectionBindings {
    fun inject(service: TeamChatPushConnectionService)

    fun teamChatPushRegistration(): TeamChatPushRegistration? = null
}
