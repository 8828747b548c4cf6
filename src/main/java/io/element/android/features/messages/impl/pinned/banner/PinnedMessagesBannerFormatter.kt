package io.element.android.features.messages.impl.pinned.banner

import androidx.annotation.StringRes
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider

/** Words the pinned messages banner's items: a media or poll is told by its kind before its text. */
class PinnedMessagesBannerFormatter(
    val stringProvider: AndroidStringProvider,
    val permalinkParser: DefaultPermalinkParser,
) {
    /** [text] after the kind [prefix] names, the kind in bold. */
    fun prefixWith(@StringRes prefix: Int, text: String): AnnotatedString = buildAnnotatedString {
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(stringProvider.getString(prefix)) }
        append(": ")
        append(text)
    }

    /** Metro's factory with the room graph's values: the strings and the link parser. */
    class MetroFactory(
        private val stringProvider: Provider<out AndroidStringProvider>,
        private val permalinkParser: Provider<out DefaultPermalinkParser>,
    ) : Factory<PinnedMessagesBannerFormatter> {
        override fun invoke(): PinnedMessagesBannerFormatter = newInstance(stringProvider.invoke(), permalinkParser.invoke())

        companion object {
            fun create(stringProvider: Provider<out AndroidStringProvider>, permalinkParser: Provider<out DefaultPermalinkParser>) =
                MetroFactory(stringProvider, permalinkParser)

            fun newInstance(stringProvider: AndroidStringProvider, permalinkParser: DefaultPermalinkParser) =
                PinnedMessagesBannerFormatter(stringProvider, permalinkParser)
        }
    }
}
