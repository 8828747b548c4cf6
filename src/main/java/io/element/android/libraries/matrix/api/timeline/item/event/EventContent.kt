/*
 * A timeline event's content as a sealed tree: messages carry a MessageType, state changes an
 * OtherState, and redacted, undecryptable and unknown events get their own cases. MessageType
 * gives every message kind a body, and the attachment kinds also share a nullable filename through
 * MessageTypeWithAttachment, so code can read either without matching each case.
 */
package io.element.android.libraries.matrix.api.timeline.item.event

import io.element.android.libraries.matrix.api.core.EventId

sealed interface EventContent

data class MessageContent(
    val body: String,
    val inReplyTo: EventId?,
    val isEdited: Boolean,
    val type: MessageType,
) : EventContent

/**
 * Content removed by a redaction; none of it remains.
 */
data object RedactedContent : EventContent

data class StateContent(val stateKey: String, val content: OtherState) : EventContent

data class UnknownContent(val eventType: String) : EventContent

/**
 * The event came encrypted and could not be decrypted, so it has no content.
 */
data object UnableToDecryptContent : EventContent

sealed interface OtherState {
    data class RoomMembership(val userId: String, val membership: String) : OtherState
    data class RoomName(val name: String?) : OtherState
    data class RoomTopic(val topic: String?) : OtherState
    data class Custom(val eventType: String) : OtherState
}

sealed interface MessageType {
    val body: String
}

sealed interface MessageTypeWithAttachment : MessageType {
    val filename: String?
}

data class TextMessageType(override val body: String, val formatted: String?) : MessageType

data class NoticeMessageType(override val body: String, val formatted: String?) : MessageType

data class EmoteMessageType(override val body: String, val formatted: String?) : MessageType

data class ImageMessageType(override val filename: String?, override val body: String, val url: String?) : MessageTypeWithAttachment

data class VideoMessageType(override val filename: String?, override val body: String, val url: String?) : MessageTypeWithAttachment

data class VoiceMessageType(override val filename: String?, override val body: String, val url: String?) : MessageTypeWithAttachment

data class AudioMessageType(override val filename: String?, override val body: String, val url: String?) : MessageTypeWithAttachment

data class FileMessageType(override val filename: String?, override val body: String, val url: String?) : MessageTypeWithAttachment

/**
 * geoUri is a geo: URI.
 */
data class LocationMessageType(override val body: String, val geoUri: String) : MessageType

/**
 * Any other msgtype, kept by its name alongside its body.
 */
data class OtherMessageType(val msgType: String, override val body: String) : MessageType
