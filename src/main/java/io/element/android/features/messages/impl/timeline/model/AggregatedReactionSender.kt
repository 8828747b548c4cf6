package io.element.android.features.messages.impl.timeline.model

import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.MatrixUser

/**
 * Who sent a reaction, when ([timestamp], told as [sentTime]; null where the timeline doesn't tell), and their profile
 * in the room once known ([user]).
 */
data class AggregatedReactionSender(
    val senderId: UserId,
    val timestamp: Long?,
    val sentTime: String?,
    val user: MatrixUser? = null,
)
