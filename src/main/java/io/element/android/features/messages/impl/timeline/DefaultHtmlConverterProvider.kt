package io.element.android.features.messages.impl.timeline

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.textcomposer.mentions.MentionSpanProvider

/**
 * The room's converter of messages' HTML, which draws their mentions as pills through the [mentionSpanProvider];
 * the room graph hands it to the messages presenter. No member is asked of it in this tree.
 */
class DefaultHtmlConverterProvider(
    val mentionSpanProvider: MentionSpanProvider,
) {
    class MetroFactory(
        private val mentionSpanProvider: Provider<MentionSpanProvider>,
    ) : Factory<DefaultHtmlConverterProvider> {
        override fun invoke(): DefaultHtmlConverterProvider = newInstance(mentionSpanProvider.invoke())

        companion object {
            fun create(mentionSpanProvider: Provider<MentionSpanProvider>) = MetroFactory(mentionSpanProvider)

            fun newInstance(mentionSpanProvider: MentionSpanProvider) = DefaultHtmlConverterProvider(mentionSpanProvider)
        }
    }
}
