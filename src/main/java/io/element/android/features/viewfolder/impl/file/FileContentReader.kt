package io.element.android.features.viewfolder.impl.file

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import java.io.File
import kotlinx.coroutines.withContext

/**
 * Reads a file of the app's folder for [ViewFilePresenter], line by line, on the io dispatcher. The graph builds it
 * with the dispatchers (R8's `DefaultOAuthUrlParser` #10).
 */
class FileContentReader(
    private val dispatchers: CoroutineDispatchers,
) {
    suspend fun getLines(path: String): Result<List<String>> = withContext(dispatchers.io) {
        runCatching { File(path).readLines() }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val dispatchers: Provider<out CoroutineDispatchers>,
    ) : Factory<FileContentReader> {
        override fun invoke(): FileContentReader = FileContentReader(dispatchers())
    }
}
