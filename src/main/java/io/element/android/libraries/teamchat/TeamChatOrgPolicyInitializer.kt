/*
 * Hooks TeamChatOrgPolicy into androidx.startup so its saved organisation settings are restored
 * once at startup.
 */
package io.element.android.libraries.teamchat

import android.content.Context

import androidx.startup.Initializer

/** Attaches [TeamChatOrgPolicy] during app startup. */
internal class TeamChatOrgPolicyInitializer : Initializer<Unit> {

    /**
     * Extra calls return early because attach skips work once preferences is set.
     */
    override fun create(context: Context) = TeamChatOrgPolicy.attach(context)

    /**
     * An empty list means no other initializer has to run before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
