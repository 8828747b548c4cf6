package io.element.android.features.messages.impl.voicemessages.timeline

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import dev.zacsweers.metro.Provider
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVoiceContent
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.voiceplayer.api.VoiceMessageState
import io.element.android.libraries.voiceplayer.impl.DefaultVoiceMessagePresenterFactory

/** The player of a voice message in the timeline: the room's one player for that message, wherever it shows. */
class VoiceMessagePresenter(
    private val voiceMessagePresenterFactory: DefaultVoiceMessagePresenterFactory,
    private val content: TimelineItemVoiceContent,
) : Presenter<VoiceMessageState> {
    fun interface Factory {
        fun create(content: TimelineItemVoiceContent): VoiceMessagePresenter

        /** The graph's form, over the room's voice message presenter factory. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(content: TimelineItemVoiceContent) = delegateFactory.get(content)
        }
    }

    @Composable
    override fun present(): VoiceMessageState {
        val presenter = remember(content) {
            voiceMessagePresenterFactory.createVoiceMessagePresenter(
                eventId = content.eventId?.value ?: content.mediaSource.url,
                mediaSource = content.mediaSource,
                mimeType = content.mimeType,
                filename = content.body,
                durationMs = content.duration?.inWholeMilliseconds,
            )
        }
        return presenter.present()
    }

    /** Metro's factory of this assisted binding: the presenter factory comes from the graph, the content from the timeline. */
    class MetroFactory(
        private val voiceMessagePresenterFactory: Provider<DefaultVoiceMessagePresenterFactory>,
    ) {
        fun get(content: TimelineItemVoiceContent) = VoiceMessagePresenter(voiceMessagePresenterFactory.invoke(), content)
    }
}
