package io.element.android.libraries.emoji.impl

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerState

/**
 * The app's emoji data, which the DI graph gives the emoji picker's presenter factory: the picker's categories,
 * read once from the emoji lists the app bundles, on first use.
 */
class DefaultEmojibaseProvider(
    private val context: Context,
) {
    val emojibaseStore: DefaultEmojiPickerState by lazy { DefaultEmojiPickerState.load(context.resources) }

    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<DefaultEmojibaseProvider> {
        override fun invoke(): DefaultEmojibaseProvider = newInstance(context.invoke())

        companion object {
            fun create(context: Provider<out Context>) = MetroFactory(context)

            fun newInstance(context: Context) = DefaultEmojibaseProvider(context)
        }
    }
}
