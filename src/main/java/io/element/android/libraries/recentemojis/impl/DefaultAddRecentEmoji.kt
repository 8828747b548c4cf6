package io.element.android.libraries.recentemojis.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.withContext

/**
 * Keeps an emoji the user picked as the most recent one in the account's data (the graph's `addRecentEmoji`, which the
 * messages presenter takes); an emoji picked before moves to the front, and only the last [RecentEmojis.MAX_COUNT] stay.
 */
class DefaultAddRecentEmoji(
    private val client: RustMatrixClient,
    private val dispatchers: CoroutineDispatchers,
) {
    suspend operator fun invoke(emoji: String): Result<Unit> = withContext(dispatchers.io) {
        client.getAccountData(RecentEmojis.EVENT_TYPE).mapCatching { content ->
            val recent = listOf(emoji) + RecentEmojis.read(content).filterNot { it == emoji }
            client.setAccountData(RecentEmojis.EVENT_TYPE, RecentEmojis.write(recent.take(RecentEmojis.MAX_COUNT))).getOrThrow()
        }
    }

    class MetroFactory(
        private val client: Provider<out RustMatrixClient>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
    ) : Factory<DefaultAddRecentEmoji> {
        override fun invoke(): DefaultAddRecentEmoji = newInstance(client(), dispatchers())

        companion object {
            fun create(client: Provider<out RustMatrixClient>, dispatchers: Provider<out CoroutineDispatchers>) = MetroFactory(client, dispatchers)

            fun newInstance(client: RustMatrixClient, dispatchers: CoroutineDispatchers) = DefaultAddRecentEmoji(client, dispatchers)
        }
    }
}
