package io.element.android.features.preferences.impl.teamchat.admin.broadcast

import android.net.Uri

import io.element.android.libraries.matrix.api.core.UserId

/**
 * State for the bulk-message dialog: the loaded people, the composed text with an
 * optional photo, and the recipients (a chosen subset, or everyone).
 */
data class TeamChatBroadcastState(
    val people: TeamChatBroadcastPeople,
    val text: String,
    /** Optional photo sent along with the text. */
    val photo: Uri?,
    val everyone: Boolean,
    val selected: Set<UserId>,
    val showConfirm: Boolean,
    /** True while the photo is being prepared before sending. */
    val isPreparing: Boolean,
    /** Live broadcast progress, or null if there is none. */
    val progress: TeamChatBroadcastProgress?,
    @JvmField val eventSink: (TeamChatBroadcastEvent) -> Unit,
) {
    /** Targets for the next send: every loaded person when [everyone], else the selection. */
    val recipients: List<UserId>
        get() {
            // Any state other than Loaded yields no recipients, which also keeps canSend false.
            val all = (people as? TeamChatBroadcastPeople.Loaded)?.people.orEmpty()
                .map { UserId(it.userId) }
            // Filtering the loaded list drops selected ids that are no longer among the loaded
            // people, and keeps the loaded order.
            return if (everyone) all else all.filter { it in selected }
        }

    /**
     * Whether the text may be sent. Blocked while a photo is still being prepared ([isPreparing])
     * and while a broadcast is already in flight ([progress] unfinished).
     */
    val canSend: Boolean
        get() {
            // A null progress or a null job counts as not in flight; only a job present and
            // unfinished blocks sending.
            val inFlight = progress?.job?.isFinished == false
            return text.isNotBlank() && recipients.isNotEmpty() && !isPreparing && !inFlight
        }
}
