package io.element.android.features.preferences.impl.teamchat.admin.org

import android.content.Context
import android.content.SharedPreferences

/** What the org guard's start ([TeamChatOrgGuardInitializer]) takes from the application's graph. */
interface TeamChatBindings {
    fun teamChatOrgGuard(): TeamChatOrgGuard?
}

/** The org guard's own store: the last app status written per account. */
internal fun createPrefs(context: Context): SharedPreferences =
    context.getSharedPreferences("teamchat_org_guard", Context.MODE_PRIVATE)
