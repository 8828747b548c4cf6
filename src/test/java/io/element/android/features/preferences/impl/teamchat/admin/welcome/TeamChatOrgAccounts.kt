package io.element.android.features.preferences.impl.teamchat.admin.welcome

import android.content.Context
import io.element.android.appconfig.TeamChatConfig
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.runBlocking

/**
 * The org's admin and a newcomer, signed up through the app on the org's chat server (their sessions reach the org
 * server), with the admin's direct chat that the newcomer joined.
 */
class TeamChatOrgAccounts(context: Context, server: TeamChatOrgServer) {
    val accounts = StandInAccounts(context, server.baseUrl)
    val admin = runBlocking { accounts.signUp("admin", admin = true) }
    val member = runBlocking { accounts.signUp("member") }
    val orgApi = DefaultTeamChatOrgApi(accounts.store)
    val dm: RoomId = runBlocking {
        TeamChatConfig.primaryHomeserverUrl = server.baseUrl
        admin.createDM(member.sessionId, true).getOrThrow().also { member.joinRoom(it).getOrThrow() }
    }
}
