package io.element.android.libraries.mediaupload.impl

import android.net.Uri
import io.element.android.libraries.core.filesafety.TeamChatFileSafety
import io.element.android.libraries.core.filesafety.throwIfBlocked
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.TeamChatMessageExpiry
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.mediaupload.api.MediaOptimizationConfig
import io.element.android.libraries.mediaupload.api.MediaPreProcessor
import java.io.File
import kotlin.time.Duration
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/**
 * Sends media to [room]: each file is made ready by [preProcessor], checked by name and type ([TeamChatFileSafety]), uploaded, then
 * posted as an image, video, audio or file message with the optional caption, in the thread when [timelineMode] is one. With
 * [keepFailed] (the composer's direct send, which has no retry of its own), a refused upload or send leaves a failed item in the room's timeline.
 */
class DefaultMediaSender(
    private val preProcessor: MediaPreProcessor,
    private val room: JoinedRustRoom,
    private val timelineMode: Timeline.Mode,
    private val mediaOptimizationConfigProvider: DefaultMediaOptimizationConfigProvider,
) {
    suspend fun sendMedia(
        uri: Uri,
        mimeType: String,
        caption: String? = null,
        formattedCaption: String? = null,
        mediaOptimizationConfig: MediaOptimizationConfig? = null,
        inReplyTo: EventId? = null,
        keepFailed: Boolean = false,
        viewOnce: Boolean = false,
    ): Result<Unit> = runCatching {
        val config = mediaOptimizationConfig ?: mediaOptimizationConfigProvider.get()
        val info = preProcessor.process(uri, mimeType, deleteOriginal = false, mediaOptimizationConfig = config).getOrThrow()
        // View-once media is marked by the "once_" prefix of its file name.
        val fileName = (if (viewOnce) "once_" else "") + (uri.lastPathSegment ?: info.file.name)
        // A harmful kind of file is refused (TeamChatFileBlockedException) before it is uploaded.
        TeamChatFileSafety.check(fileName, info.mimeType).throwIfBlocked()
        fun content(url: String) = buildJsonObject {
            put("msgtype", msgTypeOf(info.mimeType))
            put("body", caption ?: fileName)
            put("filename", fileName)
            put("url", url)
            if (formattedCaption != null) {
                put("format", "org.matrix.custom.html")
                put("formatted_body", formattedCaption)
            }
            putJsonObject("info") {
                put("mimetype", info.mimeType)
                put("size", info.file.length())
            }
            val mode = timelineMode
            if (mode is Timeline.Mode.Thread || inReplyTo != null) {
                putJsonObject("m.relates_to") {
                    if (mode is Timeline.Mode.Thread) {
                        put("rel_type", "m.thread")
                        put("event_id", mode.threadRootId.value)
                    }
                    if (inReplyTo != null) putJsonObject("m.in_reply_to") { put("event_id", inReplyTo.value) }
                }
            }
            TeamChatMessageExpiry.outgoingExpiresAt(room.roomId)?.let { put(TeamChatMessageExpiry.CONTENT_KEY, it) }
        }
        runCatching {
            val url = room.baseRoom.client.uploadMedia(info.mimeType, info.file.readBytes()).getOrThrow()
            room.sendRaw("m.room.message", content(url).toString()).getOrThrow()
        }.onFailure { error ->
            // A refused upload or send stays in the timeline as a failed item that can be sent again.
            if (keepFailed) room.liveTimeline.keepFailed(content(Uri.fromFile(info.file).toString()).toString(), error) { sendMedia(uri, mimeType, caption, formattedCaption, mediaOptimizationConfig, inReplyTo, true, viewOnce) }
        }.getOrThrow()
    }

    /**
     * Sends the recorded [file] as a voice message named [filename] (audio marked as voice, with its [duration] and
     * [waveform]), an answer to [inReplyTo] if given.
     */
    suspend fun sendVoiceMessage(
        file: File, mimeType: String, waveform: List<Float>, duration: Duration, inReplyTo: EventId?, filename: String = file.name,
    ): Result<Unit> = runCatching {
        val url = room.baseRoom.client.uploadMedia(mimeType, file.readBytes()).getOrThrow()
        val content = buildJsonObject {
            put("msgtype", "m.audio")
            put("body", filename)
            put("filename", filename)
            put("url", url)
            putJsonObject("info") {
                put("mimetype", mimeType)
                put("size", file.length())
                put("duration", duration.inWholeMilliseconds)
            }
            putJsonObject("org.matrix.msc1767.audio") {
                put("duration", duration.inWholeMilliseconds)
                putJsonArray("waveform") { waveform.forEach { add((it * 1024).toInt()) } }
            }
            putJsonObject("org.matrix.msc3245.voice") {}
            val mode = timelineMode
            if (mode is Timeline.Mode.Thread || inReplyTo != null) {
                putJsonObject("m.relates_to") {
                    if (mode is Timeline.Mode.Thread) {
                        put("rel_type", "m.thread")
                        put("event_id", mode.threadRootId.value)
                    }
                    if (inReplyTo != null) putJsonObject("m.in_reply_to") { put("event_id", inReplyTo.value) }
                }
            }
            TeamChatMessageExpiry.outgoingExpiresAt(room.roomId)?.let { put(TeamChatMessageExpiry.CONTENT_KEY, it) }
        }
        room.sendRaw("m.room.message", content.toString()).getOrThrow()
    }

    /** Removes the files made ready for this sender's uploads. */
    fun cleanUp() = preProcessor.cleanUp()

    private fun msgTypeOf(mimeType: String): String = when {
        mimeType.startsWith("image/") -> "m.image"
        mimeType.startsWith("video/") -> "m.video"
        mimeType.startsWith("audio/") -> "m.audio"
        else -> "m.file"
    }
}
