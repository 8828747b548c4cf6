/*
 * Runs one of two jobs, picked by kind. Kind 0 waits for the control socket file, connects and
 * authenticates, feeds STATUS_CLIENT bootstrap events into TeamChatBuiltInTor, publishes the SOCKS
 * port and then reads the progress already reached. Any exception on that path closes the control
 * input and marks the engine FAILED. Every other kind deletes temp/notif below the given
 * directory.
 */
package io.element.android.libraries.teamchat

import java.io.File
import kotlinx.coroutines.flow.update
import net.freehaven.tor.control.RawEventListener
import timber.log.Timber

/**
 * Background work run on its own thread: either follows the built-in Tor
 * engine over its control socket [file], or erases the old notification
 * photos below the directory [file].
 */
class TeamChatBuiltInTorTask(private val file: File, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            KIND_FOLLOW_CONTROL_SOCKET -> {
                val mutableStatus = TeamChatBuiltInTor.mutableStatus
                var controlIn: java.io.FileInputStream? = null
                try
                {
                    // wait up to 30 seconds for the control socket to appear
                    val deadline = System.currentTimeMillis() + 30_000
                    // Polls every 100 ms. Past the 30 second deadline the IOException lands in the
                    // catch below, so a missing socket ends as FAILED rather than blocking
                    // forever.
                    while (!file.exists()) {
                        if (System.currentTimeMillis() > deadline) {
                            throw java.io.IOException("no control socket")
                        }
                        Thread.sleep(100)
                    }
                    val fd = org.torproject.jni.TorService.prepareFileDescriptor(file.absolutePath)
                    // The input stream is kept in controlIn only so the catch block can close it.
                    val conn = net.freehaven.tor.control.TorControlConnection(
                        java.io.FileInputStream(fd).also { controlIn = it },
                        java.io.FileOutputStream(fd),
                    )
                    conn.launchThread()
                    conn.authenticate(byteArrayOf())
                    // further bootstrap progress arrives as STATUS_CLIENT events
                    conn.rawEventListeners.add(
                        RawEventListener { _, data ->
                            TeamChatTorControlReplies.bootstrapProgress(data)
                                ?.let(TeamChatBuiltInTor::onProgress)
                        }
                    )
                    // The listener is registered before the subscription, so no event arrives
                    // before something handles it.
                    conn.setEvents(listOf("STATUS_CLIENT"))
                    // Group 1 of the first LISTENER match must parse as a port in 1..65535;
                    // otherwise the throw marks the engine FAILED.
                    val socksPort = conn.getInfo("net/listeners/socks")
                        ?.let { TeamChatTorControlReplies.LISTENER.find(it) }
                        ?.groupValues
                        ?.get(1)
                        ?.toIntOrNull()
                        ?.takeIf { it in 1..65535 }
                        ?: throw java.io.IOException("Tor reported no SOCKS port")
                    Timber.i("TeamChat: built-in Tor listens on 127.0.0.1:$socksPort")
                    // The port is published only while the phase is still STARTING or CONNECTED,
                    // so a status already moved elsewhere by finish keeps socksPort null.
                    mutableStatus.update {
                        if (it.isRunning) it.copy(socksPort = socksPort) else it
                    }
                    // the progress reached before the events were subscribed
                    TeamChatTorControlReplies.bootstrapProgress(conn.getInfo("status/bootstrap-phase"))
                        ?.let(TeamChatBuiltInTor::onProgress)
                } catch (e: Exception) {
                    Timber.e(e, "TeamChat: could not follow built-in Tor")
                    // runCatching keeps a failing close from skipping the FAILED update below,
                    // which is applied whatever the current phase is.
                    runCatching { controlIn?.close() }
                    mutableStatus.update {
                        it.copy(phase = TeamChatBuiltInTor.Phase.FAILED, socksPort = null)
                    }
                }
            }

            // erases the old notification photos under temp/notif
            else -> runCatching { File(file, "temp/notif").deleteRecursively() }
                .onFailure { Timber.w(it, "TeamChat: could not erase the old photos of the notifications") }
        }
    }

    companion object {
        /**
         * Only this value selects the control-socket branch.
         */
        const val KIND_FOLLOW_CONTROL_SOCKET = 0
    }
}
