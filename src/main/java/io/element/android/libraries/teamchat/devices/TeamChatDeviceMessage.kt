package io.element.android.libraries.teamchat.devices

/**
 * One event with its sender and encryption state.
 */
public data class TeamChatDeviceMessage(
    /** Matrix event type, e.g. `m.room.message`. */
    val eventType: String,
    /** The event's sender. */
    val senderUserId: String,
    /** The event's sending device id, if known. */
    val senderDeviceId: String?,
    /** true = the event was encrypted. */
    val isEncrypted: Boolean,
    /** Cross-signing trust of the sending device. */
    val isSenderVerified: Boolean,
    /** The event content. */
    val content: String,
)
