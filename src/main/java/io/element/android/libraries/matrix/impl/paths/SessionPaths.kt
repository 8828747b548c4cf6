package io.element.android.libraries.matrix.impl.paths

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
}
