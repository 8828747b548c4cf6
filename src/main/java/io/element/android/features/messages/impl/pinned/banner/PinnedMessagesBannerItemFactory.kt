/*
 * Turns one pinned timeline item into the banner's item, working on the computation dispatcher.
 * The content type is picked in a single when expression. Plain text, notices and emotes pass
 * their body through. Files, audio, stickers, polls and most images and videos go through the
 * formatter's prefixWith, which gives a bold kind label, then ": ", then the caption. Voice,
 * location, redacted and undecryptable messages get a fixed string instead. The result is null
 * when there is nothing the banner could show or link to. Strings come from the formatter's own
 * provider, so labels and prefixes share one source. MetroFactory builds an instance from the
 * graph's providers.
 */
package io.element.android.features.messages.impl.pinned.banner

import androidx.compose.ui.text.AnnotatedString
import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.AudioMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.EmoteMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.FileMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.ImageMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.LocationMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.NoticeMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.OtherMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.PollContent
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails
import io.element.android.libraries.matrix.api.timeline.item.event.RedactedContent
import io.element.android.libraries.matrix.api.timeline.item.event.StickerContent
import io.element.android.libraries.matrix.api.timeline.item.event.TextMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.UnableToDecryptContent
import io.element.android.libraries.matrix.api.timeline.item.event.UnknownContent
import io.element.android.libraries.matrix.api.timeline.item.event.VideoMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.VoiceMessageType
import io.element.android.libraries.push.impl.notifications.isTeamChatViewOnce
import kotlinx.coroutines.withContext

/**
 * Makes the pinned messages banner's item of a pinned event, off the main thread: its text, or its kind and caption for
 * media, stickers and polls (view-once media only by their kind); null for what is not an event with an id, or an
 * event of unknown kind.
 */
class PinnedMessagesBannerItemFactory(
    private val dispatchers: CoroutineDispatchers,
    private val formatter: PinnedMessagesBannerFormatter,
) {
    /**
     * The caller suspends while the work runs on the computation dispatcher. The result is null in
     * three cases: a non-event item, an event without an id, or UnknownContent.
     */
    suspend fun create(item: MatrixTimelineItem): PinnedMessagesBannerItem? = withContext(dispatchers.computation) {
        // Only Event items have content to show; any other timeline item gives null.
        val event = (item as? MatrixTimelineItem.Event)?.event ?: return@withContext null
        // The banner item must carry an EventId, so an event that has none is skipped rather than
        // shown.
        val eventId = event.eventId ?: return@withContext null
        // The strings come from the formatter's provider, so this factory needs no provider of its
        // own.
        val strings = formatter.stringProvider
        // The type is CharSequence because branches return either String or AnnotatedString. An
        // emote from a sender with the Ready display name "Ann" and body "waves" gives "* Ann
        // waves". When the profile is not Ready, the sender's id value takes the name's place.
        val text: CharSequence = when (val content = event.content) {
            is UnknownContent -> return@withContext null
            is MessageContent -> when (val type = content.type) {
                is EmoteMessageType -> "* " + ((event.senderProfile as? ProfileDetails.Ready)?.displayName ?: event.sender.value) + " " + type.body
                is TextMessageType -> type.body
                is NoticeMessageType -> type.body
                is OtherMessageType -> type.body
                is VideoMessageType -> if (type.isTeamChatViewOnce()) {
                    // A view-once video is shown only by its kind string, so its body never
                    // reaches the banner.
                    strings.getString(R.string.teamchat_preview_view_once_video)
                } else {
                    // A body of "clip.mp4" becomes the bold video label, then ": clip.mp4".
                    formatter.prefixWith(R.string.common_video, type.body)
                }
                is ImageMessageType -> if (type.isTeamChatViewOnce()) {
                    // As with video, a view-once image shows only its kind string and hides its
                    // body.
                    strings.getString(R.string.teamchat_preview_view_once_photo)
                } else {
                    // The same prefix pattern as video, using the image label.
                    formatter.prefixWith(R.string.common_image, type.body)
                }
                is FileMessageType -> formatter.prefixWith(R.string.common_file, type.body)
                is AudioMessageType -> formatter.prefixWith(R.string.common_audio, type.body)
                is VoiceMessageType -> strings.getString(R.string.common_voice_message)
                is LocationMessageType -> strings.getString(R.string.common_unsupported_event)
            }
            is StickerContent -> formatter.prefixWith(R.string.common_sticker, content.filename)
            // UnableToDecryptContent is matched as an object by equality, not with is.
            UnableToDecryptContent -> strings.getString(R.string.common_waiting_for_decryption_key)
            is PollContent -> formatter.prefixWith(R.string.a11y_poll, content.question)
            // RedactedContent is also an object match; it gives the removed-message string.
            RedactedContent -> strings.getString(R.string.common_message_removed)
            else -> strings.getString(R.string.common_unsupported_event)
        }
        // An AnnotatedString keeps its bold span. A plain String is wrapped with no styles.
        PinnedMessagesBannerItem(eventId, text as? AnnotatedString ?: AnnotatedString(text.toString()))
    }

    /** Metro's factory with the room graph's values: the dispatchers and the banner's formatter. */
    class MetroFactory(
        private val dispatchers: Provider<out CoroutineDispatchers>,
        private val formatter: Provider<out PinnedMessagesBannerFormatter>,
    ) : Factory<PinnedMessagesBannerItemFactory> {
        /**
         * Each invoke asks both providers again and builds a new factory, so any sharing of
         * instances is up to the providers.
         */
        override fun invoke(): PinnedMessagesBannerItemFactory = newInstance(dispatchers.invoke(), formatter.invoke())

        companion object {
            // create only wraps the providers; nothing is resolved until invoke.
            fun create(dispatchers: Provider<out CoroutineDispatchers>, formatter: Provider<out PinnedMessagesBannerFormatter>) =
                MetroFactory(dispatchers, formatter)

            // newInstance builds directly from ready values and skips the providers.
            fun newInstance(dispatchers: CoroutineDispatchers, formatter: PinnedMessagesBannerFormatter) =
                PinnedMessagesBannerItemFactory(dispatchers, formatter)
        }
    }
}
