package io.element.android.libraries.teamchat

import java.util.concurrent.ConcurrentHashMap
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Process-wide claim map keyed by `"$chatId|$flavor"`, preventing concurrent destructive
 * work for the same chat within the same app process.
 *
 * Claims expire after [CLAIM_DURATION] so a settled deletion never blocks a future run of the
 * same key — claims are best-effort dedup, not a hard mutex.
 */
object TeamChatChatDeletionClaims {
  val CLAIM_DURATION = 10.toDuration(DurationUnit.MINUTES)
  val claimedAt = ConcurrentHashMap<String, Long>()

    fun claim(chatId: String, flavor: String, now: Long = System.currentTimeMillis()): Boolean {
        val key = "$chatId|$flavor"
        var claimed = false
        // compute runs atomically per key, so two racing callers can't both see the key as free.
        claimedAt.compute(key) { _, previous ->
            val stale = previous?.let { now - it > CLAIM_DURATION.inWholeMilliseconds } ?: true
            if (stale) {
            claimed = true
            now
            } else {
            previous
            }
        }
        return claimed
    }

    /**
     * Removes regardless of who claimed it, so only the caller whose claim returned true should
     * release.
     */
    fun release(chatId: String, flavor: String) {
        claimedAt.remove("$chatId|$flavor")
    }
}
