/*
 * Called by androidx.startup with no dependencies, in a fixed order: the saved settings go into
 * the shared flow first, so the selector and the Tor thread started after it see them. The
 * selector is wrapped only if it isn't already a TeamChatProxySelector. A started flag keeps a
 * second call from launching another Tor thread.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import androidx.startup.Initializer
import java.net.ProxySelector
import timber.log.Timber

/**
 * All'avvio carica le impostazioni di privacy, installa il selettore di proxy
 * del processo e, se serve, fa partire il Tor integrato.
 */
class TeamChatNetworkPrivacyInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        val applicationContext = context.applicationContext
        // A failed read is logged and falls back to default settings instead of aborting start-up.
        val saved = runCatching { TeamChatNetworkPrivacy.read(applicationContext) }.getOrElse { error ->
            Timber.e(error, "TeamChat: could not read the connection privacy settings")
            TeamChatProxySettings()
        }
        TeamChatNetworkPrivacy.mutableSettings.value = saved

        // Holding the object's lock while checking the installed flag keeps the default selector
        // from being wrapped twice.
        synchronized(TeamChatNetworkPrivacy) {
            if (!TeamChatNetworkPrivacy.installed) {
                val current = ProxySelector.getDefault()
                if (current !is TeamChatProxySelector) {
                    ProxySelector.setDefault(TeamChatProxySelector(current))
                }
                TeamChatNetworkPrivacy.installed = true
            }
        }

        if (saved.enabled) Timber.i("TeamChat: connection through Tor is on (${saved.mode})")

        // Il Tor integrato parte una volta sola, su un thread demone.
        if (saved.enabled && saved.mode == TeamChatProxySettings.Mode.BUILT_IN) {
            // Only the caller that flips started from false to true inside the lock launches the
            // thread, so concurrent calls start at most one.
            val start = synchronized(TeamChatBuiltInTor) {
                if (!TeamChatBuiltInTor.started) {
                    TeamChatBuiltInTor.started = true
                    true
                } else {
                    false
                }
            }
            if (start) {
                val appGraphContext = applicationContext.applicationContext
                TeamChatBuiltInTor.mutableStatus.value = TeamChatBuiltInTor.Status(TeamChatBuiltInTor.Phase.STARTING)
                val launcher = TeamChatTorLauncher(appGraphContext)
                Thread(launcher, "TeamChatTor").also { it.isDaemon = true }.start()
            }
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
