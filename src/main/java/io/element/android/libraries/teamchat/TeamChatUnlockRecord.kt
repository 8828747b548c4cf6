/*
 * Gives unlock records value semantics: two records are equal when all three fields match, and
 * hashCode mixes the same fields, so records behave consistently as set members or map keys.
 */
package io.element.android.libraries.teamchat

/** A recorded unlock: wall-clock time, elapsed realtime and boot count. */
internal class TeamChatUnlockRecord(
    @JvmField val wallClockMillis: Long,
    @JvmField val elapsedRealtimeMillis: Long,
    @JvmField val bootCount: Int?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TeamChatUnlockRecord) return false

        if (wallClockMillis != other.wallClockMillis) return false
        if (elapsedRealtimeMillis != other.elapsedRealtimeMillis) return false
        // Two null boot counts compare equal, while null never equals a recorded count.
        if (bootCount != other.bootCount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = wallClockMillis.hashCode()
        result = 31 * result + elapsedRealtimeMillis.hashCode()
        // A null boot count contributes 0, keeping the hash consistent with equals.
        result = 31 * result + (bootCount?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TeamChatUnlockRecord(wallClockMillis=$wallClockMillis, elapsedRealtimeMillis=$elapsedRealtimeMillis, bootCount=$bootCount)"
    }
}
