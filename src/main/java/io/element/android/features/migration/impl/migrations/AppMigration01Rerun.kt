package io.element.android.features.migration.impl.migrations

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * A later data migration built from [AppMigration01] alone (the DI graph's R8 holder
 * `DefaultMigrationStore.MetroFactory(appMigration01, 23)`): it runs that migration again. Its order is its place in
 * the graph's migration set, which lists [AppMigration01] last: read as counting down, the tenth.
 */
class AppMigration01Rerun(
    private val appMigration01: AppMigration01,
) : AppMigration {
    override val order: Int = 10

    override suspend fun migrate() {
        appMigration01.migrate()
    }

    class MetroFactory(
        private val appMigration01: Provider<out AppMigration01>,
    ) : Factory<AppMigration01Rerun> {
        override fun invoke(): AppMigration01Rerun = newInstance(appMigration01.invoke())

        companion object {
            fun create(appMigration01: Provider<out AppMigration01>) = MetroFactory(appMigration01)

            fun newInstance(appMigration01: AppMigration01) = AppMigration01Rerun(appMigration01)
        }
    }
}
