package io.element.android.libraries.textcomposer.mentions

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser

/**
 * The maker of a room's mention pills, from the permalink parser, the pill text formatter and the session's pill
 * theme, as the room graph builds it for the HTML converter and the text pillification helper. No member is asked
 * of it in this tree.
 */
class MentionSpanProvider(
    val permalinkParser: DefaultPermalinkParser,
    val mentionSpanFormatter: DefaultMentionSpanFormatter,
    val mentionSpanTheme: MentionSpanTheme,
) {
    class MetroFactory(
        private val permalinkParser: Provider<DefaultPermalinkParser>,
        private val mentionSpanFormatter: Provider<DefaultMentionSpanFormatter>,
        private val mentionSpanTheme: Provider<MentionSpanTheme>,
    ) : Factory<MentionSpanProvider> {
        override fun invoke(): MentionSpanProvider = newInstance(permalinkParser.invoke(), mentionSpanFormatter.invoke(), mentionSpanTheme.invoke())

        companion object {
            fun create(
                permalinkParser: Provider<DefaultPermalinkParser>,
                mentionSpanFormatter: Provider<DefaultMentionSpanFormatter>,
                mentionSpanTheme: Provider<MentionSpanTheme>,
            ) = MetroFactory(permalinkParser, mentionSpanFormatter, mentionSpanTheme)

            fun newInstance(
                permalinkParser: DefaultPermalinkParser,
                mentionSpanFormatter: DefaultMentionSpanFormatter,
                mentionSpanTheme: MentionSpanTheme,
            ) = MentionSpanProvider(permalinkParser, mentionSpanFormatter, mentionSpanTheme)
        }
    }
}
