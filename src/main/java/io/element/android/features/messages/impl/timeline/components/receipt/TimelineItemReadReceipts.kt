package io.element.android.features.messages.impl.timeline.components.receipt

import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/** The read receipts standing on a message (the members whose latest read it is), newest first. */
data class TimelineItemReadReceipts(
    val receipts: ImmutableList<ReadReceiptData> = persistentListOf(),
)

/** [userId] read up to the message at [timestamp] (ms); [displayName] and [avatarUrl] are the member's in the room. */
data class ReadReceiptData(
    val userId: UserId,
    val displayName: String?,
    val avatarUrl: String?,
    val timestamp: Long,
)
