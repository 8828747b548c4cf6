/*
 * Wraps a one-argument callback as a no-argument one: invoke calls function with a constant chosen
 * by classId. Ids 0 and 2 to 9 pass an admin tool, 10 to 13 apps events, 14 to 19 broadcast
 * events, 20 to 23 catalog-editor events, and 24 to 28 plain numbers or booleans. Each instance
 * keeps its id fixed, so one class serves many click handlers that differ only in the value they
 * send.
 */
package io.element.android.features.preferences.impl.teamchat.admin

import io.element.android.features.poll.impl.create.`PollFormStateKt$$ExternalSyntheticLambda1`
import io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastEvent
import io.element.android.features.preferences.impl.teamchat.admin.catalog.`TeamChatCatalogEditorEvent$EditAndOpen`
import io.element.android.features.preferences.impl.teamchat.admin.catalog.`TeamChatCatalogEditorEvent$Retry`
import io.element.android.features.preferences.impl.teamchat.admin.catalog.`TeamChatCatalogEditorEvent$Save`

/* synthetic lambda */
class TeamChatAdminHubNodeKtExternalSyntheticLambda5(
    private val classId: Int,
    private val
    function: (Any?) -> Unit,
) : () -> Unit {
    /**
     * function takes Any?, so the id must match the argument type the wrapped handler expects; for
     * example id 3 suits a handler taking TeamChatAdminTool, while id 24 passes the Int -1.
     */
    override fun invoke() {
        return when (classId) {
            0 -> function(TeamChatAdminTool.Stats)
            1 -> function(true)
            2 -> function(TeamChatAdminTool.SecurityScore)
            3 -> function(TeamChatAdminTool.Invites)
            4 -> function(TeamChatAdminTool.Broadcast)
            5 -> function(TeamChatAdminTool.Welcome)
            6 -> function(TeamChatAdminTool.OrgSettings)
            7 -> function(TeamChatAdminTool.Catalog)
            8 -> function(TeamChatAdminTool.Apps)
            9 -> function(TeamChatAdminTool.Emergency)
            10 -> function(TeamChatAdminAppsEvent.ApplyPaste)
            11 -> function(TeamChatAdminAppsEvent.Done)
            12 -> function(TeamChatAdminAppsEvent.Remove)
            13 -> function(TeamChatAdminAppsEvent.CloseEditor)
            14 -> function(TeamChatBroadcastEvent.RetryFailed)
            15 -> function(TeamChatBroadcastEvent.NewMessage)
            16 -> function(TeamChatBroadcastEvent.NewMessage)
            17 -> function(TeamChatBroadcastEvent.Pause)
            18 -> function(TeamChatBroadcastEvent.Resume)
            19 -> function(TeamChatBroadcastEvent.NewMessage)
            // Ids 20 to 23 are catalog-editor events. Id 20 builds a fresh EditAndOpen event with
            // two callbacks on every call: a new empty category is added, then opened.
            20 -> function(`TeamChatCatalogEditorEvent$EditAndOpen`(`PollFormStateKt$$ExternalSyntheticLambda1`(16), `PollFormStateKt$$ExternalSyntheticLambda1`(17)))
            // Retry and Save are passed as their single INSTANCE, so these ids pass the same
            // object on every call, unlike id 20.
            21 -> function(`TeamChatCatalogEditorEvent$Retry`.INSTANCE)
            22 -> function(`TeamChatCatalogEditorEvent$Retry`.INSTANCE)
            23 -> function(`TeamChatCatalogEditorEvent$Save`.INSTANCE)
            // Ids 24 and 25 pass the Int values -1 and 1.
            24 -> function(-1)
            25 -> function(1)
            26 -> function(true)
            27 -> function(false)
            // Any id not listed, negative ones included, reaches the else branch below and passes
            // true, as ids 1 and 26 do.
            28 -> function(false)
            else -> function(true)
        }
    }
}
