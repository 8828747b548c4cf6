package io.element.android.libraries.androidutils.file

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * Held by the screens that make temporary files from picked content; none of them calls a member. The DI graph makes it
 * from the app's context.
 */
class DefaultTemporaryUriDeleter(
    private val context: Context,
) {
    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<DefaultTemporaryUriDeleter> {
        override fun invoke(): DefaultTemporaryUriDeleter = DefaultTemporaryUriDeleter(context())
    }
}
