package io.element.android.libraries.matrix.api.timeline.item.event

import io.element.android.libraries.matrix.api.core.UserId

/** [userId]'s read receipt on an event, given at [timestamp] (ms). */
data class Receipt(
    val userId: UserId,
    val timestamp: Long,
)
