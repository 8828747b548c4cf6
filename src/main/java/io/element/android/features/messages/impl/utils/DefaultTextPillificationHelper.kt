package io.element.android.features.messages.impl.utils

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkBuilder
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.textcomposer.mentions.MentionSpanProvider

/**
 * The helper that turns the links to users and rooms in a message's text (see [TextPillificationHelperKt]'s
 * `MATRIX_URI_REGEX`) into mention pills, from the room's [MentionSpanProvider], the permalink parser and builder, as
 * the room graph and the slash command factories build it. No member is asked of it in this tree.
 */
class DefaultTextPillificationHelper(
    val mentionSpanProvider: MentionSpanProvider,
    val permalinkParser: DefaultPermalinkParser,
    val permalinkBuilder: DefaultPermalinkBuilder,
) {
    /** Metro's factory of this binding, as the room graph creates it. */
    class MetroFactory(
        private val mentionSpanProvider: Provider<out MentionSpanProvider>,
        private val permalinkParser: Provider<out DefaultPermalinkParser>,
        private val permalinkBuilder: Provider<out DefaultPermalinkBuilder>,
    ) : Factory<DefaultTextPillificationHelper> {
        override fun invoke(): DefaultTextPillificationHelper =
            DefaultTextPillificationHelper(mentionSpanProvider.invoke(), permalinkParser.invoke(), permalinkBuilder.invoke())
    }
}
