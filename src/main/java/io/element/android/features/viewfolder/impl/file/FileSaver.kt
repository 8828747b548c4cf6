package io.element.android.features.viewfolder.impl.file

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers

/**
 * The file viewer's saver of a file, over what saving a file needs (as the media viewer's save does): the app's
 * context and the dispatchers. The graph builds it for [ViewFilePresenter] (R8's `ImageCompressor` #1); the viewer
 * calls no member of it yet.
 */
class FileSaver(
    private val context: Context,
    private val dispatchers: CoroutineDispatchers,
) {
    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
    ) : Factory<FileSaver> {
        override fun invoke(): FileSaver = FileSaver(context(), dispatchers())
    }
}
