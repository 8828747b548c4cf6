package io.element.android.libraries.matrix.impl.paths

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import java.io.File

/** Where one session keeps its own files and its cache. */
data class SessionPaths(
    val fileDirectory: File,
    val cacheDirectory: File,
)

/** Gives each session, by its session path, a directory under the app's files and cache directories. */
class SessionPathsFactory(
    private val baseDirectory: File,
    private val cacheDirectory: File,
) {
    fun create(sessionPath: String): SessionPaths = SessionPaths(
        fileDirectory = File(baseDirectory, sessionPath),
        cacheDirectory = File(cacheDirectory, sessionPath),
    )

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val baseDirectory: Provider<out File>,
        private val cacheDirectory: Provider<out File>,
    ) : Factory<SessionPathsFactory> {
        override fun invoke(): SessionPathsFactory = SessionPathsFactory(baseDirectory.invoke(), cacheDirectory.invoke())
    }
}
