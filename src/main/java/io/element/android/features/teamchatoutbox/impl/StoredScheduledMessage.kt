/*
 * Describes one scheduled room message as a serializable record: its text, optional HTML,
 * mentions, reply target, send and creation times, and failure state.
 */
package io.element.android.features.teamchatoutbox.impl

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent from stored data and still decode; sendAt and createdAt have
 * no unit fixed here.
 */
@Serializable
internal data class StoredScheduledMessage(
    val id: String,
    val roomId: String,
    val body: String,
    val htmlBody: String? = null,
    val mentions: List<String> = emptyList(),
    val replyToEventId: String? = null,
    val sendAt: Long,
    val createdAt: Long,
    val failed: Boolean = false,
    val pendingTransactionId: String? = null,
)
