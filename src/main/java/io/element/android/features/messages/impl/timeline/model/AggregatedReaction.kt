package io.element.android.features.messages.impl.timeline.model

import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.collections.immutable.ImmutableList

/** One reaction [key] to a message with its [senders]; highlighted when the user ([currentUserId]) is among them. */
data class AggregatedReaction(
    val currentUserId: UserId,
    val key: String,
    val senders: ImmutableList<AggregatedReactionSender>,
) {
    val isHighlighted: Boolean get() = senders.any { it.senderId == currentUserId }
}
