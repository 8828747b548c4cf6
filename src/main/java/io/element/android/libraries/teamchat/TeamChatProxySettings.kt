/*
 * Holds a proxy choice and turns it into a SOCKS endpoint. Built-in uses the port from the
 * built-in Tor's current status, Orbot uses a fixed local port, and custom uses the configured
 * host and port once they pass validation. A null endpoint means there is no usable proxy.
 */
package io.element.android.libraries.teamchat

data class TeamChatProxySettings(
    val enabled: Boolean = false,
    val mode: Mode = Mode.BUILT_IN,
    val customHost: String = "",
    val customPort: Int = 0,
) {
    @Suppress("ReturnCount")
    fun endpoint(
        builtInSocksPort: Int? = TeamChatBuiltInTor.mutableStatus.value.socksPort,
    ): TeamChatProxyEndpoint? = when (mode) {
        // Null while the built-in Tor reports no SOCKS port.
        Mode.BUILT_IN -> builtInSocksPort?.let { TeamChatProxyEndpoint(host = "127.0.0.1", port = it) }
        Mode.ORBOT -> TeamChatProxyEndpoint(host = "127.0.0.1", port = ORBOT_SOCKS_PORT)
        Mode.CUSTOM -> customHost
            .trim()
            .removePrefix("[")
            .removeSuffix("]")
            .let {
                // Brackets are stripped first, so "[::1]" with port 1080 passes the IPv6 check as
                // "::1". Port 0, which is the default, or an empty host yields null.
                val ok = customPort in 1..65535 && (
                    TeamChatProxyEndpoint.IPV4.matches(it) ||
                        (it.contains(':') && TeamChatProxyEndpoint.IPV6.matches(it)) ||
                        TeamChatProxyEndpoint.HOST_NAME.matches(it)
                    ) && it.isNotEmpty()
                if (ok) TeamChatProxyEndpoint(it, customPort) else null
            }
    }

    enum class Mode {
        BUILT_IN,
        ORBOT,
        CUSTOM;

        /**
         * Lowercase enum name, e.g. "built_in".
         */
        val storageValue: String get() = name.lowercase()
    }

    private companion object {
        const val ORBOT_SOCKS_PORT = 9050
    }
}
