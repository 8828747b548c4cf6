package io.element.android.features.rageshake.impl.teamchat

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.collections.ArrayDeque
import timber.log.Timber

/**
 * Process-wide in-memory ring buffer of recent log lines, fed by a Timber tree.
 *
 * Stores only `priority + timestamp + tag + truncated message`. Throwables are reduced to a class
 * name; stack traces never enter the buffer.
 *
 * Lines are run through [TeamChatPiiScrubber] when a snapshot is taken.
 */
class TeamChatLogBuffer : Timber.Tree() {

    companion object {
        /**
         * Upper bound on retained lines. Once it is reached, each new line evicts the oldest one.
         */
        private const val MAX_ENTRIES = 200

        /**
         * Process-wide singleton, created lazily.
         */
        val instance: TeamChatLogBuffer by lazy { TeamChatLogBuffer() }
    }

    /**
     * @property priority Log priority (Log.INFO, Log.ERROR, ...).
     * @property ts epoch millis at log time
     * @property tag     Truncated tag; not scrubbed.
     * @property message First line of the message, truncated.
     * @property error   Optional class name of the attached Throwable; message is dropped.
     */
    class Entry(
        val priority: Int,
        val ts: Long,
        val tag: String?,
        val message: String,
        val error: String?,
    )

    /**
     * Wall-clock millis are kept raw and formatted only when a snapshot is taken.
     */
    private val clock: () -> Long = System::currentTimeMillis
    private val entries: ArrayDeque<Entry> = ArrayDeque(MAX_ENTRIES)
    /**
     * SimpleDateFormat is not thread-safe, so every format call below locks on this instance.
     */
    private val timeFormat = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US)

    /**
     * VERBOSE and DEBUG lines never reach the buffer.
     */
    override fun isLoggable(priority: Int): Boolean = priority >= Log.INFO

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Keep the first line only.
        // Cap message length so a runaway caller can't blow heap via the buffer.
        val firstLine = message.lineSequence().firstOrNull().orEmpty().take(2000)
        // Tags are cut to 40 chars. For example, the message "Failed\nat x.y" is stored as
        // "Failed".
        val entry = Entry(
            ts = clock(),
            priority = priority,
            tag = tag?.take(40),
            message = firstLine,
            error = t?.let { it::class.java.name },
        )
        synchronized(entries) {
            // Eviction and append happen under one lock, so size never exceeds MAX_ENTRIES even
            // with concurrent loggers.
            if (entries.size >= MAX_ENTRIES) entries.removeFirst()
            entries.addLast(entry)
        }
    }

    /** Snapshot of the current buffer in chronological order. Safe to call from any thread. */
    fun snapshot(): List<String> {
        // Copy under the lock, then format and scrub outside it, so logging threads are not
        // blocked by scrubbing.
        val copy = synchronized(entries) { entries.toList() }
        return copy.map { e ->
            val ts = synchronized(timeFormat) { timeFormat.format(Date(e.ts)) }
            // e.message is trimmed for length at capture time and scrubbed here.
            // Attached Throwable is reduced to its class name — never the stack trace.
            val bodyLine = buildString {
                append(e.message)
                // Example: message "Sync failed" with an IOException becomes "Sync failed
                // (java.io.IOException)".
                if (e.error != null) append(" (").append(e.error).append(')')
            }
            val pri = e.priority.toAndroidLogLetter()
            // A null tag is printed as "-" so the line layout stays fixed.
            val tagOut = e.tag ?: "-"
            "$ts $pri/$tagOut: ${TeamChatPiiScrubber.scrubLine(line = bodyLine)}"
        }
    }

    /**
     * Unknown priority values map to '?' instead of failing.
     */
    private fun Int.toAndroidLogLetter(): Char = when (this) {
        Log.VERBOSE -> 'V'
        Log.DEBUG -> 'D'
        Log.INFO -> 'I'
        Log.WARN -> 'W'
        Log.ERROR -> 'E'
        Log.ASSERT -> 'A'
        else -> '?'
    }
}
