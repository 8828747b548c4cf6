package io.element.android.features.migration.impl.migrations

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.rageshake.impl.logs.DefaultLogFilesRemover

/**
 * The first data migration, built from the log files' remover as the first commit's merged push-test
 * factory (case 8) and the DI graph build it: the log files written before it are removed.
 */
class AppMigration01(
    private val logFilesRemover: DefaultLogFilesRemover,
) : AppMigration {
    override val order: Int = 1

    override suspend fun migrate() {
        logFilesRemover.perform()
    }

    class MetroFactory(
        private val logFilesRemover: Provider<out DefaultLogFilesRemover>,
    ) : Factory<AppMigration01> {
        override fun invoke(): AppMigration01 = newInstance(logFilesRemover.invoke())

        companion object {
            fun create(logFilesRemover: Provider<out DefaultLogFilesRemover>) = MetroFactory(logFilesRemover)

            fun newInstance(logFilesRemover: DefaultLogFilesRemover) = AppMigration01(logFilesRemover)
        }
    }
}
