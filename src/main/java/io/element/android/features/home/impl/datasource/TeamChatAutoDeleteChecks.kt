package io.element.android.features.home.impl.datasource

/**
 * Groups the input types used when checking rooms for auto-delete.
 */
internal class TeamChatAutoDeleteChecks {
    /** A room to check, with the timestamp of its persisted notice ([noticeAt]), if any. */
    data class Check(val roomId: String, val noticeAt: Long?)
}
