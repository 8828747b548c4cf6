/*
 * Stand-in for the device's audio output (the media player's decoder and speaker), which the host lacks. It
 * "plays" a file in real time: its length is read from the file's WAV header (the format the voice recorder writes)
 * when it has one, its position runs on the clock while it plays, and it ends at the length. A file it can't read
 * the length of has none and ends as soon as it plays.
 */
package io.element.android.stubs.speaker

import java.io.File
import java.io.RandomAccessFile

class StandInAudioOutput {
    /** The length of the file set, in milliseconds; null when it can't be read. */
    var duration: Long? = null
        private set

    private var positionMs = 0L
    private var playingSince: Long? = null
    private var started = false

    @Synchronized
    fun setDataSource(path: String) {
        duration = wavDuration(File(path))
        positionMs = 0
        playingSince = null
        started = false
    }

    @Synchronized
    fun start() {
        started = true
        if (playingSince == null) playingSince = System.currentTimeMillis()
    }

    @Synchronized
    fun pause() {
        positionMs = currentPosition()
        playingSince = null
    }

    @Synchronized
    fun seekTo(positionMs: Long) {
        val playing = playingSince != null
        this.positionMs = positionMs.coerceIn(0, duration ?: 0)
        playingSince = if (playing) System.currentTimeMillis() else null
    }

    @Synchronized
    fun isPlaying(): Boolean = playingSince != null && !isEnded()

    @Synchronized
    fun isEnded(): Boolean = started && currentPosition() >= (duration ?: 0)

    @Synchronized
    fun currentPosition(): Long {
        val since = playingSince ?: return positionMs
        return (positionMs + System.currentTimeMillis() - since).coerceAtMost(duration ?: 0)
    }

    @Synchronized
    fun release() {
        duration = null
        positionMs = 0
        playingSince = null
        started = false
    }

    private fun wavDuration(file: File): Long? = runCatching {
        RandomAccessFile(file, "r").use { raf ->
            val header = ByteArray(44)
            raf.readFully(header)
            if (String(header, 0, 4) != "RIFF" || String(header, 8, 4) != "WAVE") return null
            fun int(at: Int) = (header[at].toInt() and 0xff) or ((header[at + 1].toInt() and 0xff) shl 8) or
                ((header[at + 2].toInt() and 0xff) shl 16) or ((header[at + 3].toInt() and 0xff) shl 24)
            val byteRate = int(28)
            if (byteRate <= 0) null else (file.length() - 44) * 1000 / byteRate
        }
    }.getOrNull()
}
