package io.element.android.libraries.teamchat

import io.element.android.appconfig.TeamChatConfig
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.io.IOException
import java.io.InputStream
import java.net.Socket

/** Checks whether the proxy of the settings answers as a SOCKS5 server and opens a connection through it. */
object TeamChatProxyProber {
    /** The host and port asked for through the proxy: the app's own server, from its setting (null while none is set). */
    val target: Pair<String, Int>?
        get() = TeamChatConfig.primaryHomeserverUrl.toHttpUrlOrNull()?.let { it.host to it.port }

    fun probe(settings: TeamChatProxySettings): TeamChatTorStatus {
        if (!settings.enabled) return TeamChatTorStatus.Off
        val endpoint = settings.endpoint() ?: return TeamChatTorStatus.InvalidProxy
        Socket().use { socket ->
            val greeted = try {
                socket.connect(endpoint.socketAddress(), 3000)
                socket.soTimeout = 3000
                // Version 5, one method offered: no authentication.
                socket.getOutputStream().run { write(byteArrayOf(5, 1, 0)); flush() }
                val reply = socket.getInputStream().readFully(2)
                reply[0] == 5.toByte() && reply[1] == 0.toByte()
            } catch (e: IOException) {
                false
            }
            if (!greeted) return TeamChatTorStatus.NotRunning
            return try {
                socket.soTimeout = 20000
                val (host, port) = target ?: return TeamChatTorStatus.ServerUnreachable
                val name = host.toByteArray(Charsets.US_ASCII)
                // CONNECT to a domain name, so the proxy resolves it.
                val request = byteArrayOf(5, 1, 0, 3, name.size.toByte()) + name +
                    byteArrayOf((port shr 8).toByte(), port.toByte())
                socket.getOutputStream().run { write(request); flush() }
                val reply = socket.getInputStream().readFully(2)
                if (reply[0] == 5.toByte() && reply[1] == 0.toByte()) TeamChatTorStatus.Connected else TeamChatTorStatus.ServerUnreachable
            } catch (e: IOException) {
                TeamChatTorStatus.ServerUnreachable
            }
        }
    }

    private fun InputStream.readFully(count: Int): ByteArray {
        val bytes = ByteArray(count)
        var at = 0
        while (at < count) {
            val read = read(bytes, at, count - at)
            if (read < 0) throw IOException("Closed by the proxy")
            at += read
        }
        return bytes
    }
}
