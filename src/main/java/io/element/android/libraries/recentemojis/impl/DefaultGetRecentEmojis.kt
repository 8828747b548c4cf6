/*
 * Reads the recently picked emojis from account data and pairs each with its entry from the emoji
 * picker's data. MetroFactory builds it from three providers, and its companion offers create and
 * newInstance for the graph.
 */
package io.element.android.libraries.recentemojis.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.emoji.impl.DefaultEmojibaseProvider
import io.element.android.libraries.emoji.impl.picker.Emoji
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.withContext

/**
 * The emojis the user picked last, most recent first, read from the account's data; each with the variants the
 * emoji picker's data gives it (an emoji the data lacks keeps none).
 */
class DefaultGetRecentEmojis(
    private val client: RustMatrixClient,
    private val dispatchers: CoroutineDispatchers,
    private val emojibaseProvider: DefaultEmojibaseProvider,
) {
    suspend operator fun invoke(): Result<List<Emoji>> = withContext(dispatchers.io) {
        // A failure to read the account data is returned unchanged; the block below runs only on
        // success.
        client.getAccountData(RecentEmojis.EVENT_TYPE).map { content ->
            val recent = RecentEmojis.read(content)
            // Only emojis that appear in the recent list are kept, keyed by their unicode, so the
            // step below does one map read per recent emoji.
            val known = emojibaseProvider.emojibaseStore.categories.asSequence()
                .flatMap { it.emojis }
                .filter { it.unicode in recent }
                .associateBy { it.unicode }
            // Keeps the order of the recent list. With recent [a, b], where only b is in the
            // picker's data, the result is a with no variants, then b's entry.
            recent.map { known[it] ?: Emoji(it, emptyList()) }
        }
    }

    class MetroFactory(
        private val client: Provider<out RustMatrixClient>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
        private val emojibaseProvider: Provider<out DefaultEmojibaseProvider>,
    ) : Factory<DefaultGetRecentEmojis> {
        override fun invoke(): DefaultGetRecentEmojis = newInstance(client(), dispatchers(), emojibaseProvider())

        companion object {
            fun create(
                client: Provider<out RustMatrixClient>,
                dispatchers: Provider<out CoroutineDispatchers>,
                emojibaseProvider: Provider<out DefaultEmojibaseProvider>,
            ) = MetroFactory(client, dispatchers, emojibaseProvider)

            fun newInstance(client: RustMatrixClient, dispatchers: CoroutineDispatchers, emojibaseProvider: DefaultEmojibaseProvider) =
                DefaultGetRecentEmojis(client, dispatchers, emojibaseProvider)
        }
    }
}
