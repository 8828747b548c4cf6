/*
 * Holds the proxy form with the port as text, converts it to settings, compares routes, and
 * rejects an enabled custom draft lacking an endpoint.
 */
package io.element.android.features.preferences.impl.teamchat.tor

import io.element.android.libraries.teamchat.TeamChatProxySettings

data class TeamChatTorDraft(
    val enabled: Boolean,
    val mode: TeamChatProxySettings.Mode,
    val customHost: String,
    val customPort: String,
) {
    /**
     * Both fields are trimmed, and a blank or non-numeric port becomes 0: " 8080 " gives 8080,
     * "abc" gives 0.
     */
    fun customSettings(): TeamChatProxySettings {
        return TeamChatProxySettings(
            enabled = enabled,
            mode = mode,
            customHost = customHost.trim(),
            customPort = customPort.trim().toIntOrNull() ?: 0,
        )
    }

    /**
     * Two disabled routes match whatever their mode or endpoint.
     */
    fun sameRouteAs(settings: TeamChatProxySettings): Boolean {
        return enabled == settings.enabled && (!enabled ||
            mode == settings.mode && customSettings().endpoint() == settings.endpoint())
    }

    /**
     * Returns null only for an enabled custom draft whose endpoint() is null.
     */
    fun toSettings(): TeamChatProxySettings? {
        val settings = customSettings()
        return when {
            // A disabled draft keeps no unusable custom endpoint.
            !enabled && settings.copy(mode = TeamChatProxySettings.Mode.CUSTOM).endpoint() == null ->
                settings.copy(customHost = "", customPort = 0)
            enabled &&
                mode == TeamChatProxySettings.Mode.CUSTOM &&
                settings.endpoint() == null -> null
            else -> settings
        }
    }
}
