package io.element.android.features.messages.impl.utils

import android.content.Context
import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemImageContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemRedactedContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemStateContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemStickerContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTeamChatNoteContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTextBasedContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemPollContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVoiceContent

/** One line telling what a timeline item holds, as the action list and a reply quote it: a text's own words, a note's title, else the kind of media. */
class DefaultMessageSummaryFormatter(
    private val context: Context,
) {
    fun format(event: TimelineItem.Event): String = when (val content = event.content) {
        is TimelineItemTextBasedContent -> content.body
        is TimelineItemImageContent -> context.getString(R.string.common_image)
        is TimelineItemVideoContent -> context.getString(R.string.common_video)
        is TimelineItemVoiceContent -> context.getString(R.string.common_voice_message)
        is TimelineItemStickerContent -> context.getString(R.string.common_sticker)
        TimelineItemRedactedContent -> context.getString(R.string.teamchat_messages_removed)
        is TimelineItemTeamChatNoteContent -> content.title
        is TimelineItemStateContent -> content.body
        is TimelineItemPollContent -> content.state.question
        null -> ""
    }

    class MetroFactory(
        private val context: Provider<Context>,
    ) : Factory<DefaultMessageSummaryFormatter> {
        override fun invoke(): DefaultMessageSummaryFormatter = newInstance(context.invoke())

        companion object {
            fun newInstance(context: Context) = DefaultMessageSummaryFormatter(context)
        }
    }
}
