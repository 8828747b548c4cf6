package io.element.android.libraries.teamchat

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

/**
 * Tracks the Tor engine that runs inside our own process: its phase,
 * its bootstrap progress and the local SOCKS port it listens on.
 */
object TeamChatBuiltInTor {
    /**
     * Only STARTING and CONNECTED count as running; every other phase drops progress reports.
     */
    enum class Phase { NOT_STARTED, NOT_DOWNLOADED, DAMAGED, STARTING, CONNECTED, FAILED }

    data class Status(
        val phase: Phase = Phase.NOT_STARTED,
        /** Bootstrap progress, in 0..100. */
        val progress: Int = 0,
        /** The port on which Tor answers locally on its SOCKS interface. */
        val socksPort: Int? = null,
    ) {
        /**
         * Was the start of the engine initiated?
         *
         * (not whether it has already built a circuit: "STARTING" or "CONNECTED")
         */
        val isRunning: Boolean
            get() = phase == Phase.STARTING || phase == Phase.CONNECTED
    }

    /**
     * Writable so that the background task can set the SOCKS port and the FAILED phase directly.
     */
    val mutableStatus = MutableStateFlow(Status())

    /** The status of the engine for the observation of the UI. */
    val status: StateFlow<Status> = mutableStatus.asStateFlow()

    /** Whether the engine has been started. */
    @Volatile
    var started: Boolean = false

    /**
     * Waits (limited in time), until the engine has made the SOCKS port
     * known - null, if the engine remains silent.
     */
    suspend fun awaitSocksPort(timeoutMillis: Long): Int? = withTimeoutOrNull(timeoutMillis) { status.first { it.socksPort != null } }?.socksPort

    /** Updates the bootstrap progress; ignored unless the engine is running. */
    fun onProgress(percent: Int) {
        mutableStatus.update {
            // A late progress event after finish() is ignored, so it cannot bring a stopped engine
            // back to life.
            if (it.isRunning) {
                it.copy(
                    phase = if (percent >= 100) Phase.CONNECTED else it.phase,
                    progress = percent,
                )
            } else {
                it
            }
        }
    }

    /** Moves to the given phase and forgets the SOCKS port. */
    fun finish(phase: Phase, reason: String) {
        Timber.w("TeamChat: built-in Tor is not running: $reason")
        // Clearing the port means awaitSocksPort never hands out the port of an engine that is no
        // longer running.
        mutableStatus.update { it.copy(phase = phase, socksPort = null) }
    }
}
