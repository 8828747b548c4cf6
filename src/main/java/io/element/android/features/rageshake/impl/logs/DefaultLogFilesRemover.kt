/*
 * Deletes chosen log files under the bug reporter's base log directory on the IO dispatcher. The
 * reporter is fetched from its provider only when perform runs, not when the remover is built.
 * Folders are walked but never removed.
 */
package io.element.android.features.rageshake.impl.logs

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Deletes the app's log files that [predicate] picks (all of them unless told otherwise). */
class DefaultLogFilesRemover(
    private val bugReporter: Provider<DefaultBugReporter>,
) {
    /**
     * The default predicate accepts every file, so a bare perform() empties every folder of the
     * log tree while leaving the folders in place.
     */
    suspend fun perform(predicate: (File) -> Boolean = { true }) = withContext(Dispatchers.IO) {
        DefaultBugReporter.deleteAllFilesRecursive(bugReporter().baseLogDirectory, predicate)
    }

    class MetroFactory(
        private val bugReporter: Provider<DefaultBugReporter>,
    ) : Factory<DefaultLogFilesRemover> {
        override fun invoke(): DefaultLogFilesRemover = newInstance(bugReporter)

        companion object {
            fun create(bugReporter: Provider<DefaultBugReporter>) = MetroFactory(bugReporter)

            fun newInstance(bugReporter: Provider<DefaultBugReporter>) = DefaultLogFilesRemover(bugReporter)
        }
    }
}
