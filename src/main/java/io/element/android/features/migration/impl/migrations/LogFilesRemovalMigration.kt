package io.element.android.features.migration.impl.migrations

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.rageshake.impl.logs.DefaultLogFilesRemover

/**
 * A later data migration built, like [AppMigration01], from the log files' remover alone (the DI graph's R8 holder
 * `DefaultMigrationStore.MetroFactory(logFilesRemover, 24)`): the log files written before it are removed. Its order is
 * its place in the graph's migration set, which lists [AppMigration01] last: read as counting down, the fifth.
 */
class LogFilesRemovalMigration(
    private val logFilesRemover: DefaultLogFilesRemover,
) : AppMigration {
    override val order: Int = 5

    override suspend fun migrate() {
        logFilesRemover.perform()
    }

    class MetroFactory(
        private val logFilesRemover: Provider<out DefaultLogFilesRemover>,
    ) : Factory<LogFilesRemovalMigration> {
        override fun invoke(): LogFilesRemovalMigration = newInstance(logFilesRemover.invoke())

        companion object {
            fun create(logFilesRemover: Provider<out DefaultLogFilesRemover>) = MetroFactory(logFilesRemover)

            fun newInstance(logFilesRemover: DefaultLogFilesRemover) = LogFilesRemovalMigration(logFilesRemover)
        }
    }
}
