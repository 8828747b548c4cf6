package io.element.android.libraries.emoji.impl.picker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.emoji.impl.DefaultEmojibaseProvider
import kotlinx.coroutines.withContext

/** The emoji picker's presenter: the emoji categories of [emojibaseProvider], read off the main thread; null until they are read. */
class DefaultEmojiPickerPresenter(
    private val emojibaseProvider: DefaultEmojibaseProvider,
    private val dispatchers: CoroutineDispatchers,
) : Presenter<DefaultEmojiPickerState?> {
    @Composable
    override fun present(): DefaultEmojiPickerState? = produceState<DefaultEmojiPickerState?>(null) {
        value = withContext(dispatchers.io) { emojibaseProvider.emojibaseStore }
    }.value

    /** Metro's assisted factory: a picker presenter for each sheet that shows one. */
    fun interface Factory {
        fun create(): DefaultEmojiPickerPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(): DefaultEmojiPickerPresenter = delegateFactory.newInstance()
        }
    }

    class MetroFactory(
        private val emojibaseProvider: Provider<out DefaultEmojibaseProvider>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
    ) {
        fun newInstance(): DefaultEmojiPickerPresenter = DefaultEmojiPickerPresenter(emojibaseProvider.invoke(), dispatchers.invoke())
    }
}
