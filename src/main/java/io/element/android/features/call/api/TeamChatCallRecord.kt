/*
 * Holds one stored call entry, where callerId and durationSeconds stay null unless given.
 */
package io.element.android.features.call.api

data class TeamChatCallRecord(
    val id: String,
    val roomId: String,
    val kind: TeamChatCallKind,
    val isAudio: Boolean,
    val timestampMillis: Long,
    val callerId: String? = null,
    val durationSeconds: Long? = null,
)
