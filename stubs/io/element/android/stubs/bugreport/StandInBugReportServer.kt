/*
 * STAND-IN: the bug report server (it can't be had here). A small server on a free loopback port of this machine
 * that takes the app's bug reports, a multipart form POSTed to [submitUrl], and keeps each one as it came: its text
 * fields and its files (gzipped files unpacked). Tests and runs point the app's setting
 * (`BugReportConfig.url`) at [submitUrl].
 */
package io.element.android.stubs.bugreport

import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.zip.GZIPInputStream

class StandInBugReportServer : Closeable {
    /** One report as it came: its text fields, and its files by file name. */
    class Report(val fields: Map<String, String>, val files: Map<String, ByteArray>)

    private val received = mutableListOf<Report>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        server.createContext("/") { exchange ->
            exchange.use {
                val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")
                val status = if (exchange.requestMethod == "POST" && exchange.requestURI.path == SUBMIT_PATH && !boundary.isNullOrEmpty()) {
                    val report = parse(exchange.requestBody.readBytes(), boundary)
                    synchronized(received) { received += report }
                    200
                } else {
                    404
                }
                val body = "{}".toByteArray()
                exchange.sendResponseHeaders(status, body.size.toLong())
                exchange.responseBody.write(body)
            }
        }
        server.start()
    }

    val submitUrl: String get() = "http://${server.address.hostString}:${server.address.port}$SUBMIT_PATH"

    /** Every report received, in order. */
    val reports: List<Report> get() = synchronized(received) { received.toList() }

    override fun close() = server.stop(0)

    private fun parse(body: ByteArray, boundary: String): Report {
        // ISO-8859-1 keeps each byte as one char, so file contents come back unchanged.
        val text = String(body, Charsets.ISO_8859_1)
        val fields = LinkedHashMap<String, String>()
        val files = LinkedHashMap<String, ByteArray>()
        text.split("--$boundary").drop(1).filterNot { it.startsWith("--") }.forEach { part ->
            val headers = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: return@forEach
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            when {
                fileName == null -> fields[name] = content.decodeToString()
                fileName.endsWith(".gz") -> files[fileName.removeSuffix(".gz")] = GZIPInputStream(content.inputStream()).readBytes()
                else -> files[fileName] = content
            }
        }
        return Report(fields, files)
    }

    private companion object {
        const val SUBMIT_PATH = "/bugreports/submit"
    }
}
