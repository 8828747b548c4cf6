package io.element.android.libraries.teamchat

import android.content.Context
import java.net.Proxy
import java.net.ProxySelector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import timber.log.Timber

/**
 * Le impostazioni di privacy della connessione Team Chat: quando sono accese,
 * il traffico dell'app passa per un proxy SOCKS (Tor).
 */
object TeamChatNetworkPrivacy {
    val mutableSettings = MutableStateFlow(TeamChatProxySettings())
    val settings: StateFlow<TeamChatProxySettings> = mutableSettings.asStateFlow()

    /**
     * Collega il client OkHttp al selettore di proxy, al guardiano delle
     * richieste e al pinning TLS.
     */
    fun applyTo(builder: OkHttpClient.Builder) {
        // Reuses the process-wide selector if the initializer already installed it. Otherwise it
        // wraps the current default, so this client still follows the privacy settings.
        val selector = ProxySelector.getDefault() as? TeamChatProxySelector
            ?: TeamChatProxySelector(ProxySelector.getDefault())
        builder.proxySelector(selector)
        builder.addNetworkInterceptor(TeamChatProxyGuardInterceptor)
        TeamChatTlsPinning.applyTo(builder)
    }

    fun isEnabled(): Boolean = settings.value.enabled

    /**
     * Il proxy SOCKS da usare quando la privacy è accesa. Senza un endpoint
     * valido si usa BLACKHOLE, così nessuna connessione esce senza proxy.
     */
    @JvmStatic
    fun requiredProxy(): Proxy? {
        val current = settings.value
        if (!current.enabled) return null
        // With privacy on but no valid endpoint, BLACKHOLE is used, so no connection goes out
        // directly.
        val endpoint = current.endpoint() ?: TeamChatProxyEndpoint.BLACKHOLE
        val proxies = TeamChatProxyEndpoint.proxies
        // The shared map is guarded by its own lock, and getOrPut creates one Proxy per endpoint,
        // so repeated calls return the same instance.
        return synchronized(proxies) {
            proxies.getOrPut(endpoint) {
                Proxy(Proxy.Type.SOCKS, endpoint.socketAddress())
            }
        }
    }

    /**
     * L'indirizzo del proxy da dare al traffico Rust, o null se la privacy è
     * spenta.
     */
    fun rustProxyUrl(): String? {
        val current = settings.value
        if (!current.enabled) return null
        val endpoint = current.endpoint() ?: TeamChatProxyEndpoint.BLACKHOLE
        // `socks5h://` fa risolvere i nomi al server SOCKS invece che in locale.
        // Gli indirizzi IPv6 vanno tra parentesi quadre.
        val host = if (':' in endpoint.host) "[${endpoint.host}]" else endpoint.host
        return "socks5h://$host:${endpoint.port}"
    }

    /**
     * Con il Tor integrato, aspetta che la sua porta SOCKS sia pronta; se non
     * lo diventa in tempo lo segnala nel log.
     */
    suspend fun awaitProxyReady(timeoutMillis: Long) {
        val current = settings.value
        // Only built-in mode waits; with privacy off or an external proxy this returns at once. A
        // timeout is only logged, and the caller carries on.
        if (!current.enabled || current.mode != TeamChatProxySettings.Mode.BUILT_IN) return
        if (TeamChatBuiltInTor.awaitSocksPort(timeoutMillis) == null) {
            Timber.w("TeamChat: built-in Tor is not ready, the client can't connect")
        }
    }

    /**
     * Written under the object's lock by the initializer. It is volatile so reads outside the lock
     * see the latest value.
     */
    @Volatile
    var installed = false

    /**
     * Vero se Orbot è installato sul dispositivo.
     */
    fun isOrbotInstalled(context: Context): Boolean =
        runCatching {
            // getPackageInfo throws when the package is absent, so a failure means it is not
            // installed.
            context.packageManager.getPackageInfo("org.torproject.android", 0)
        }.isSuccess

    /**
     * The probe runs on the IO dispatcher, so a caller on the main thread is not blocked.
     */
    suspend fun probe(settings: TeamChatProxySettings): TeamChatTorStatus =
        withContext(Dispatchers.IO) { TeamChatProxyProber.probe(settings) }

    fun read(context: Context): TeamChatProxySettings =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).run {
            TeamChatProxySettings(
                enabled = getBoolean("enabled", false),
                mode = TeamChatProxySettings.Mode.entries.firstOrNull {
                    it.storageValue == getString("mode", null)
                } ?: TeamChatProxySettings.Mode.BUILT_IN,
                customHost = getString("custom_host", null).orEmpty(),
                customPort = getInt("custom_port", 0),
            )
        }

    private const val PREFS = "teamchat_network_privacy"
}
