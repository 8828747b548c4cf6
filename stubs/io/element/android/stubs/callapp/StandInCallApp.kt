/*
 * Stand-in for the call web app that the call server serves (it can't be had here): a plain local
 * page on a free loopback port. The page asks the app to join once loaded ({"action":"ready"}),
 * answers the app's join with {"action":"joined","participants":N} (the room's callers, this one
 * among them, kept by this server) and its hang-up with {"action":"hungup"}. A host without a web
 * engine (Robolectric) runs the page's part through [Page], which does what the page's script does.
 */
package io.element.android.stubs.callapp

import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import org.json.JSONObject

class StandInCallApp : Closeable {
    private val callers = HashMap<String, MutableSet<String>>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        server.createContext("/") { exchange ->
            exchange.use {
                val query = query(exchange.requestURI)
                val body = when (exchange.requestURI.path) {
                    "/join" -> synchronized(callers) {
                        callers.getOrPut(query["roomId"].orEmpty()) { mutableSetOf() }.add(query["userId"].orEmpty())
                        callers.getValue(query["roomId"].orEmpty()).size.toString()
                    }
                    "/leave" -> synchronized(callers) { callers[query["roomId"]]?.remove(query["userId"]); "" }
                    else -> PAGE
                }.toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            }
        }
        server.start()
    }

    val baseUrl: String get() = "http://${server.address.hostString}:${server.address.port}/"

    override fun close() = server.stop(0)

    /** The page loaded at [url], for a host that runs no script: what it sends once loaded, and its answer to a script the app runs in it. */
    class Page(private val url: String) {
        private val query = query(URI(url))

        fun onLoad(): String = JSONObject().put("action", "ready").toString()

        fun run(script: String): String? {
            val message = JSONObject(script.substringAfter("receive(").substringBeforeLast(")"))
            val params = "?roomId=${URLEncoder.encode(query["roomId"], "UTF-8")}&userId=${URLEncoder.encode(query["userId"], "UTF-8")}"
            return when (message.optString("action")) {
                "join" -> JSONObject().put("action", "joined").put("participants", URL(URL(url), "/join$params").readText().toInt()).toString()
                "hangup" -> URL(URL(url), "/leave$params").readText().let { JSONObject().put("action", "hungup").toString() }
                else -> null
            }
        }
    }

    private companion object {
        fun query(uri: URI): Map<String, String> = uri.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

        val PAGE = """
            <!doctype html>
            <html><body><p id="status">Call</p><script>
            var params = location.search;
            function send(message) { TeamChatCall.postMessage(JSON.stringify(message)); }
            window.teamChatCall = { receive: function (message) {
              if (message.action === 'join') {
                fetch('/join' + params).then(function (r) { return r.text(); })
                  .then(function (n) { document.getElementById('status').textContent = 'In call'; send({ action: 'joined', participants: Number(n) }); });
              } else if (message.action === 'hangup') {
                fetch('/leave' + params).then(function () { send({ action: 'hungup' }); });
              }
            } };
            send({ action: 'ready' });
            </script></body></html>
        """.trimIndent()
    }
}
