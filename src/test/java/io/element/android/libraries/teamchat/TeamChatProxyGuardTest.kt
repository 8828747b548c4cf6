/*
 * Checks the network-privacy proxy rules held in TeamChatNetworkPrivacy.mutableSettings. The first
 * test covers an OkHttp network interceptor that refuses connections not made through the chosen
 * proxy. The second covers the proxy selector and the proxy URL given to the Rust client. The
 * settings are one process-wide value, so tests set it directly and privacyOff restores the
 * defaults after each test.
 */
package io.element.android.libraries.teamchat

import io.element.android.libraries.teamchat.TeamChatProxySettings.Mode
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ServerSocket
import java.net.URI
import kotlin.concurrent.thread

class TeamChatProxyGuardTest {
    @After
    fun privacyOff() {
        TeamChatNetworkPrivacy.mutableSettings.value = TeamChatProxySettings()
    }

    /**
     * Answers one request with a fixed 200 "ok" on a background thread. If the server socket
     * closes with no client, accept throws and runCatching swallows the error.
     */
    private fun serveOnce(server: ServerSocket) = thread {
        runCatching {
            server.accept().use { socket ->
                socket.getInputStream().read(ByteArray(4096))
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".toByteArray())
            }
        }
    }

    @Test
    fun `with privacy on, a request that doesn't go through the proxy is refused`() {
        ServerSocket(0).use { server ->
            serveOnce(server)
            // A network interceptor sees the real connection, so it can tell whether that
            // connection went through a proxy.
            val client = OkHttpClient.Builder().addNetworkInterceptor(TeamChatProxyGuardInterceptor).build()
            val request = Request.Builder().url("http://localhost:${server.localPort}/").build()
            // With privacy off, the direct request goes through.
            assertEquals("ok", client.newCall(request).execute().use { it.body.string() })

            // With privacy on and a custom proxy, this client still connects directly, so the
            // interceptor throws an IOException instead of letting the request out.
            TeamChatNetworkPrivacy.mutableSettings.value = TeamChatProxySettings(true, Mode.CUSTOM, "localhost", 1080)
            serveOnce(server)
            try {
                client.newCall(request).execute().close()
                fail("an unproxied request went out")
            } catch (e: IOException) {
                assertTrue(e.message.orEmpty().contains("doesn't go through the chosen proxy"))
            }
        }
    }

    @Test
    fun `the selector hands out only the required proxy, and a blackhole without a usable one`() {
        val selector = TeamChatProxySelector(null)
        val uri = URI("https://server.example.org/")
        // With privacy off, the selector goes direct and there is no Rust proxy URL.
        assertEquals(listOf(Proxy.NO_PROXY), selector.select(uri))
        assertNull(TeamChatNetworkPrivacy.rustProxyUrl())

        // A custom proxy becomes a SOCKS proxy. In the URL the IPv6 host is bracketed and socks5h
        // sends name lookups to the proxy.
        TeamChatNetworkPrivacy.mutableSettings.value = TeamChatProxySettings(true, Mode.CUSTOM, "::1", 1080)
        val proxy = selector.select(uri).single()
        assertEquals(Proxy.Type.SOCKS, proxy.type())
        assertEquals(1080, (proxy.address() as InetSocketAddress).port)
        assertEquals("socks5h://[::1]:1080", TeamChatNetworkPrivacy.rustProxyUrl())

        // An empty host with port 0 is unusable, so the selector returns the blackhole endpoint
        // rather than going direct.
        TeamChatNetworkPrivacy.mutableSettings.value = TeamChatProxySettings(true, Mode.CUSTOM, "", 0)
        assertEquals(TeamChatProxyEndpoint.BLACKHOLE.port, (selector.select(uri).single().address() as InetSocketAddress).port)
    }
}
