package io.element.android.libraries.emoji.impl.picker

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import kotlinx.coroutines.withContext

/** The emoji picker's presenter: the emoji categories, read off the main thread; null until they are read. */
class DefaultEmojiPickerPresenter(
    private val resources: Resources,
    private val dispatchers: CoroutineDispatchers,
) : Presenter<DefaultEmojiPickerState?> {
    @Composable
    override fun present(): DefaultEmojiPickerState? = produceState<DefaultEmojiPickerState?>(null) {
        value = withContext(dispatchers.io) { DefaultEmojiPickerState.load(resources) }
    }.value

    /** Metro's assisted factory: a picker presenter for each sheet that shows one. */
    fun interface Factory {
        fun create(): DefaultEmojiPickerPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(): DefaultEmojiPickerPresenter = delegateFactory.newInstance()
        }
    }

    class MetroFactory(
        private val resources: Provider<Resources>,
        private val dispatchers: Provider<CoroutineDispatchers>,
    ) {
        fun newInstance(): DefaultEmojiPickerPresenter = DefaultEmojiPickerPresenter(resources.invoke(), dispatchers.invoke())
    }
}
