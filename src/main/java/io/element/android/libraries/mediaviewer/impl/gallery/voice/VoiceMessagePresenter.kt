package io.element.android.libraries.mediaviewer.impl.gallery.voice

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.mediaviewer.impl.model.MediaItem
import io.element.android.libraries.voiceplayer.api.VoiceMessageState
import io.element.android.libraries.voiceplayer.impl.DefaultVoiceMessagePresenterFactory

/** The player of a voice message in the media gallery: the same player the timeline shows for that message. */
class VoiceMessagePresenter(
    private val voiceMessagePresenterFactory: DefaultVoiceMessagePresenterFactory,
    private val item: MediaItem.Voice,
) : Presenter<VoiceMessageState> {
    fun interface Factory {
        fun create(item: MediaItem.Voice): VoiceMessagePresenter

        /** The graph's form, over the room's voice message presenter factory. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(item: MediaItem.Voice) = delegateFactory.get(item)
        }
    }

    @Composable
    override fun present(): VoiceMessageState {
        val presenter = remember(item) {
            voiceMessagePresenterFactory.createVoiceMessagePresenter(
                eventId = item.id?.value ?: item.mediaSource.url,
                mediaSource = item.mediaSource,
                mimeType = item.info.mimeType,
                filename = item.info.filename,
                durationMs = item.duration,
            )
        }
        return presenter.present()
    }

    /** Metro's factory of this assisted binding: the presenter factory comes from the graph, the item from the gallery. */
    class MetroFactory(
        private val voiceMessagePresenterFactory: Provider<DefaultVoiceMessagePresenterFactory>,
    ) {
        fun get(item: MediaItem.Voice) = VoiceMessagePresenter(voiceMessagePresenterFactory.invoke(), item)
    }
}
