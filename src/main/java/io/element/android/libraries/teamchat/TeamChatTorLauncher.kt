/*
 * Starts the Tor service; if that throws, it records the FAILED phase with the exception's class
 * name and stops, and otherwise follows the engine.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import android.content.Intent
import org.torproject.jni.TorService
import java.io.File

/** Starts the built-in Tor engine's service, then follows the engine over its control socket. */
class TeamChatTorLauncher(private val context: Context) : Runnable {
    override fun run() {
        try {
            context.startService(Intent(context, TorService::class.java))
        } catch (e: Exception) {
            TeamChatBuiltInTor.finish(TeamChatBuiltInTor.Phase.FAILED, "could not start: ${e.javaClass.simpleName}")
            return
        }
        // The control socket lies under data in the service's private folder.
        val controlSocket = File(context.getDir("TorService", Context.MODE_PRIVATE), "data/ControlSocket")
        TeamChatBuiltInTorTask(controlSocket, TeamChatBuiltInTorTask.KIND_FOLLOW_CONTROL_SOCKET).run()
    }
}
