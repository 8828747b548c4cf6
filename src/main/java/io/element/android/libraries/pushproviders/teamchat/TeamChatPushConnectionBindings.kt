package io.element.android.libraries.pushproviders.teamchat

/**
 * What [TeamChatPushConnectionService] takes from the application's graph: it sets the service's
 * push handler and push store.
 */
interface TeamChatPushConnectionBindings {
    fun inject(service: TeamChatPushConnectionService)
}
